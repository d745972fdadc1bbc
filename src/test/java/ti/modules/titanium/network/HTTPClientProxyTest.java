/*
 * Drives the script-side HTTP client against a JDK HttpServer on a loopback port chosen by the
 * system. Before each test, a script defines base, the client c, and default onload and onerror
 * handlers that write a summary into the global done. Each test then waits for done with await.
 * The server's handler routes requests by raw path, and every request it sees is recorded in
 * requests.
 */
package ti.modules.titanium.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.appcelerator.titanium.ScriptTestCase;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

class HTTPClientProxyTest extends ScriptTestCase
{
	private HttpServer server;
	private String base;
	/**
	 * The handler runs on the pool's threads, so the queue must be safe to use from several
	 * threads at once.
	 */
	private final Queue<String> requests = new ConcurrentLinkedQueue<String>();

	@BeforeEach
	void startServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			requests.add(exchange.getRequestMethod() + " " + path);
			if (path.equals("/redirect")) {
				exchange.getResponseHeaders().add("Location", "/final");
				respond(exchange, 302, "text/plain", "");
			} else if (path.equals("/xml")) {
				respond(exchange, 200, "application/xml", "<root><item/></root>");
			} else if (path.equals("/slow")) {
				sleep(1500);
				respond(exchange, 200, "text/plain", "late");
			} else if (path.equals("/unknown-charset")) {
				// The charset that this route names does not exist, which tests how the client
				// reads a body it cannot decode by the declared charset.
				respond(exchange, 200, "text/plain; charset=nonesuch", "café");
			} else if (path.equals("/missing")) {
				respond(exchange, 404, "text/plain", "no such page");
			} else {
				exchange.getResponseHeaders().add("X-Test", "yes");
				exchange.getResponseHeaders().add("X-Bars", "one");
				exchange.getResponseHeaders().add("X-Bars", "two");
				// The echo joins the method, the path, the X-Custom and Content-Type headers and
				// the body. A missing header appears as "null", and an empty body leaves two
				// spaces before the final "é".
				String echo = exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Custom")
					+ " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " é";
				// The reply is sent in ISO-8859-1, so the trailing "é" reads correctly only if the
				// client honours the declared charset.
				respond(exchange, 200, "text/plain; charset=ISO-8859-1", echo);
			}
		});
		// A cached pool lets the 1500 ms sleep on /slow run while other requests are served, and
		// the abort test relies on this.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		eval("var base = '" + base + "'; var c = Network.createHTTPClient(); c.onload = function() { done = 'load ' + this.status"
			+ " + ' ' + this.responseText; }; c.onerror = function(e) { done = 'error ' + e.error; };");
	}

	@AfterEach
	void stopServer()
	{
		server.stop(0);
	}

	private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException
	{
		byte[] bytes = body.getBytes(type.contains("ISO-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type);
		// A length of -1 tells HttpExchange that there is no body, whereas 0 would mean a chunked
		// body.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void sleep(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	void getReportsTheResponse() throws Exception
	{
		// The lower-case method is sent as GET, and the query string is left out of the raw path.
		// This script reads connected and connectionType before send, and its new onload replaces
		// the default one.
		eval("states = []; c.onreadystatechange = function() { states.push(this.readyState); };"
			+ "c.open('get', base + '/page?q=1'); sent = c.connected + ' ' + c.connectionType; c.send('');"
			+ "c.onload = function() { done = [this.status, this.statusText, this.responseText, this.getResponseHeader('x-TEST'),"
			+ " this.getResponseHeader('X-Bars'), this.getResponseHeader('X-Absent'), /X-test: yes\\n/i.test(this.allResponseHeaders),"
			+ " states, this.connected, this === c].join('|'); };");
		// In the expected string, header lookup ignores case and the repeated X-Bars is joined as
		// "one, two". The missing header joins as empty. The states run from 1 to 4, and connected
		// is false again after the load.
		assertEquals("200|OK|GET /page null null  é|yes|one, two||true|1,2,3,4|false|true", await("done"));
		assertEquals("false GET", eval("sent"));
	}

	@Test
	void postsStringFormAndBlobWithHeaders() throws Exception
	{
		eval("c.open('POST', base + '/echo'); c.setRequestHeader('X-Custom', 'v1'); c.send('text é');");
		// A string body gets the content type "text/plain; charset=UTF-8".
		assertEquals("load 200 POST /echo v1 text/plain; charset=UTF-8 text é é", await("done"));
		eval("done = undefined; c.open('PUT', base + '/echo'); c.send({n: 3, name: 'a b', 7: 'x'});");
		// An object body is form-encoded in the script's key order, with integer keys first, and a
		// space becomes '+'.
		assertEquals("load 200 PUT /echo null application/x-www-form-urlencoded 7=x&n=3&name=a+b é", await("done"));
		eval("done = undefined; c.open('POST', base + '/echo');"
			+ "c.send(new org.appcelerator.titanium.TiBlob(new java.lang.String('raw').getBytes(), 'application/octet-stream'));");
		assertEquals("load 200 POST /echo null application/octet-stream raw é", await("done"));
		// A number is sent as its string, so 10 / 2 is sent as "5".
		eval("done = undefined; c.open('POST', base + '/echo'); var ten = 10; c.send(ten / 2);");
		assertEquals("load 200 POST /echo null text/plain; charset=UTF-8 5 é", await("done"));
	}

	@Test
	void responseDataXmlAndStatusOfAnErrorPage() throws Exception
	{
		eval("c.onload = function() { done = this.responseData.getBytes().length + ' ' + this.responseData.getMimeType() + ' '"
			+ " + this.responseXML.getDocument().getDocumentElement().getTagName(); }; c.open('GET', base + '/xml'); c.send();");
		// The XML body is 20 bytes long, and responseXML is a DocumentProxy that wraps the parsed
		// document.
		assertEquals("20 application/xml root", await("done"));
		eval("done = undefined; c.onload = function() { done = this.status + ' ' + this.responseText + ' ' + this.responseXML; };"
			+ "c.open('GET', base + '/missing'); c.send();");
		// A 404 response still ends in onload, and a text/plain reply gives null for responseXML.
		assertEquals("404 no such page null", await("done"));
		eval("done = undefined; c.open('GET', base + '/unknown-charset'); c.send();");
		// An unknown charset still gives the right text here, because the server encoded the body
		// as UTF-8.
		assertEquals("200 café null", await("done"));
	}

	@Test
	void redirectGivesTheFinalLocation() throws Exception
	{
		eval("c.open('GET', base + '/redirect'); before = c.location; c.send();");
		await("done");
		// location is the URL that was opened until the redirect is followed, and after that it is
		// the final URL.
		assertEquals(base + "/redirect " + base + "/final", eval("before + ' ' + c.location"));
	}

	@Test
	void closedPortAndTimeoutCallOnerror() throws Exception
	{
		eval("states = []; c.onreadystatechange = function() { states.push(this.readyState); };"
			+ "c.open('GET', 'http://127.0.0.1:" + freePort() + "/'); c.send();");
		assertTrue(await("done").startsWith("error Connection refused"));
		// A refused connection runs only the ready states 1 and 4 before onerror.
		assertEquals("1,4", eval("states.join()"));
		eval("done = undefined; c.timeout = 200; c.open('GET', base + '/slow'); c.send();");
		// The 200 ms timeout runs out before the server's 1500 ms sleep ends.
		assertEquals("error Read timed out", await("done"));
		eval("done = undefined; c.open('GET', 'file:///'); c.send();");
		assertTrue(await("done").startsWith("error "));
		assertEquals("false", eval("c.connected"));
	}

	@Test
	void abortEndsTheRequestWithoutCallbacks() throws Exception
	{
		eval("c.open('GET', base + '/slow'); c.send(); c.abort(); state = c.readyState + ' ' + c.connected;");
		Thread.sleep(2000);
		// The 2000 ms wait is longer than /slow takes. It shows that an aborted request fires no
		// callback, and that the client is left in ready state 0 and not connected.
		assertEquals("0 false undefined", eval("state + ' ' + (typeof done)"));
		eval("c.open('GET', base + '/slow'); c.send(); c.open('POST', base + '/echo'); c.send('second');");
		Thread.sleep(2000);
		// Opening the client again while a request is in flight drops the first request's result.
		// The server still receives both requests.
		assertEquals("load 200 POST /echo null text/plain; charset=UTF-8 second é|POST /echo null text/plain; charset=UTF-8 second é",
			eval("done + '|' + c.responseText"));
		// The requests are sorted because the handler threads can add them in any order.
		assertEquals("[GET /slow, GET /slow, POST /echo]", requests.stream().sorted().toList().toString());
	}

	@Test
	void autoEncodeUrlBothWays() throws Exception
	{
		eval("c.open('GET', base + '/a b/é%41'); c.send();");
		// A space and 'é' are percent-encoded, while the existing escape %41 is left as it is.
		assertEquals("load 200 GET /a%20b/%C3%A9%41 null null  é", await("done"));
		eval("done = undefined; c.autoEncodeUrl = false; c.open('GET', base + '/a b'); c.send();");
		// With auto-encoding turned off, the raw space reaches URI parsing and is rejected there.
		assertTrue(await("done").startsWith("error Illegal character in path"));
	}

	@Test
	void validatesSecureCertificateBothWays(@TempDir Path dir) throws Exception
	{
		Path keystore = dir.resolve("server.p12");
		// keytool makes a self-signed RSA key for localhost, valid for one day, in a PKCS12 store.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
			"-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server",
			"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore.toFile())) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> respond(exchange, 200, "text/plain", "secure"));
		https.start();
		try {
			eval("var secure = 'https://127.0.0.1:" + https.getAddress().getPort() + "/'; c.open('GET', secure); c.send();");
			// Default validation rejects the self-signed certificate.
			assertTrue(await("done").contains("PKIX path building failed"));
			eval("done = undefined; c.validatesSecureCertificate = false; c.open('GET', secure); c.send();");
			assertEquals("load 200 secure", await("done"));
		} finally {
			https.stop(0);
		}
	}
}
