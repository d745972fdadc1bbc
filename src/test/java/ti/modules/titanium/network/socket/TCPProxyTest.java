/*
 * Runs TCP sockets against real local sockets. In one test the script is the client and a Java
 * ServerSocket is the peer, in another a plain Java socket connects to a script server, and a
 * third covers the refused calls and the state after each one.
 */
package ti.modules.titanium.network.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.appcelerator.titanium.ScriptTestCase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TCPProxyTest extends ScriptTestCase
{
	@BeforeEach
	void defineBuffer()
	{
		// The buffer is a 16-byte Java array inside a TiBlob. text decodes the first count bytes
		// as UTF-8.
		eval("var TiBlob = org.appcelerator.titanium.TiBlob;"
			+ "var buffer = new TiBlob(java.lang.reflect.Array.newInstance(java.lang.Byte.TYPE, 16), 'application/octet-stream');"
			+ "function text(count) { return new java.lang.String(buffer.getBytes(), 0, count, 'UTF-8'); }");
	}

	@Test
	void connectExchangesBytesBothWays() throws Exception
	{
		AtomicReference<String> received = new AtomicReference<String>();
		try (ServerSocket peer = new ServerSocket(0)) {
			Thread thread = new Thread(() -> {
				try (Socket socket = peer.accept()) {
					// The peer reads one line and replies, then closes the socket, which gives the
					// script's second read -1.
					received.set(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
					socket.getOutputStream().write("pong é".getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					received.set(e.toString());
				}
			});
			thread.start();
			eval("var t = Network.Socket.createTCP({host: '127.0.0.1', port: " + peer.getLocalPort() + ", connected: function(e) {"
				+ " var s = e.socket, blob = new TiBlob(new java.lang.String('xxabcxx').getBytes(), 'text/plain');"
				+ " var counts = [s.write('ping '), s.write(blob, 2, 3), s.write('\\n')];"
				+ " var wrong = ''; try { s.write(5); } catch (x) { wrong = x.message; }"
				+ " var count = s.read(buffer), first = text(count);"
				+ " done = [counts, first, s.read(buffer), wrong, s === t, s.isConnected(), s.isReadable(), s.isWritable(), s.state].join('|'); }});"
				+ "before = t.state; t.connect();");
			assertEquals("5,3,1|pong é|-1|write: data must be a string or a TiBlob|true|true|true|true|2", await("done"));
			assertEquals("ping abc", received.get());
			// The socket starts in state 1 (INITIALIZED) and reads 4 (CLOSED) after close.
			assertEquals("1 4 false", eval("before + ' ' + (t.close(), t.state) + ' ' + t.isConnected()"));
		}
	}

	@Test
	void listenAcceptsWithOptionsOnTheNewSocket() throws Exception
	{
		int port = freePort();
		eval("var server = Network.Socket.createTCP({host: '127.0.0.1', port: " + port + ", listenQueueSize: 2});"
			+ "server.accepted = function(e) { var s = e.socket; accepted = text(s.read(buffer)) + '|' + s.read(buffer) + '|' + s.state + '|' + (s.close(), s.state); };"
			+ "server.listen(); listening = server.state;"
			+ "server.accept({timeout: 300, error: function(e) { failed = e.error + '|' + e.socket.state + '|' + (this === e.socket); }});");
		assertEquals("3", eval("listening"));
		try (Socket client = new Socket("127.0.0.1", port)) {
			client.getOutputStream().write("hi".getBytes(StandardCharsets.UTF_8));
			// The first read returns "hi". The second read waits 300 ms and times out, which sets
			// state 5 and calls the error function before the accepted handler finishes.
			assertEquals("Read timed out|5|true", await("failed"));
			assertEquals("hi|-1|5|4", await("accepted"));
			// Closing the accepted socket from the script shows up here as the end of the stream.
			assertEquals(-1, client.getInputStream().read());
		}
		assertEquals("4", eval("server.close(); server.state"));
	}

	@Test
	void errorPaths() throws Exception
	{
		int closedPort = freePort();
		eval("var t = Network.Socket.createTCP(); t.host = '127.0.0.1'; t.port = " + closedPort + ";"
			+ "t.error = function(e) { failed = e.error + '|' + e.socket.state; }; t.connect();");
		assertTrue(await("failed").startsWith("Connection refused"));
		assertEquals("5", eval("t.state"));
		String errors = eval("var u = Network.Socket.createTCP(), messages = [];"
			+ "[function() { u.connect(); }, function() { u.read(buffer); }, function() { u.write('x'); }, function() { u.close(); },"
			+ " function() { u.accept({}); }].forEach(function(f) { try { f(); messages.push('none'); } catch (e) { messages.push(e.message); } });"
			+ "messages.join('\\n')");
		assertEquals("Unable to connect: host and port are required\nUnable to read: socket is not connected\n"
			+ "Unable to write: socket is not connected\nUnable to close: socket is not connected or listening\n"
			+ "Unable to accept: socket is not listening", errors);
		int port = freePort();
		assertEquals("Unable to close: socket is not connected or listening|4",
			eval("var v = Network.Socket.createTCP({port: " + port + "}); v.listen(); v.close();"
				+ "try { v.close(); } catch (e) { e.message + '|' + v.state }"));
	}
}
