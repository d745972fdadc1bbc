/*
 * Tracks one request per client through ready states 0 to 4. open resets the response; send copies
 * method, URL and headers and starts a thread running request, which fills status, headers and
 * body and calls advance at each state. Fields both threads touch are written under the bridge's
 * monitor, and requestThread names the current request: a thread that is no longer it, after abort
 * or a later send, changes nothing and fires nothing. Handlers are looked up when fired, so they
 * may be assigned after send.
 */
package ti.modules.titanium.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.mozilla.javascript.Context;

import ti.modules.titanium.xml.DocumentProxy;

/**
 * An HTTP client in the XMLHttpRequest model over the JDK's HttpURLConnection. send runs the
 * request in the background and calls the script functions kept on the client as
 * onreadystatechange, onload and onerror.
 */
public class HTTPClientProxy extends KrollProxy
{
	private static final String TAG = "HTTPClientProxy";
	private static final int UNSENT = 0;
	private static final int OPENED = 1;
	private static final int HEADERS_RECEIVED = 2;
	private static final int LOADING = 3;
	private static final int DONE = 4;
	/**
	 * The printable ASCII characters that encodeUrl still escapes; every other one from 0x21 to
	 * 0x7E is kept.
	 */
	private static final String URL_SAFE = "\"<>\\^`{|}";

	private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
	private volatile int readyState = UNSENT;
	private volatile boolean connected;
	private boolean validatesSecureCertificate = true;
	private boolean autoEncodeUrl = true;
	/**
	 * Milliseconds for both connecting and reading; 0, the default, lets HttpURLConnection wait
	 * without limit.
	 */
	private int timeout;
	private String method;
	private String url;
	private String location;
	private int status;
	private String statusText;
	private Map<String, List<String>> responseHeaders;
	private TiBlob responseData;
	private volatile Thread requestThread;
	/**
	 * Kept so abort, on the script thread, can disconnect the request in flight.
	 */
	private volatile HttpURLConnection connection;

	public HTTPClientProxy(TiContext context)
	{
		super(context);
	}

	public void open(String method, String url)
	{
		// Locale.ROOT so "get" becomes "GET" whatever the default locale.
		this.method = method.toUpperCase(Locale.ROOT);
		this.url = url;
		this.location = url;
		requestHeaders.clear();
		status = 0;
		statusText = null;
		responseHeaders = null;
		responseData = null;
		readyState = OPENED;
		// Fires on the calling script thread, before open returns, with readyState 1.
		callback("onreadystatechange", new KrollDict());
	}

	public void setRequestHeader(String header, String value)
	{
		// A later value for the same name replaces the earlier one, but names that differ only in
		// case are both kept; open clears them all.
		requestHeaders.put(header, value);
	}

	public void send(final Object data)
	{
		connected = true;
		final String method = this.method;
		final String url = this.url;
		// Copied so open or setRequestHeader after send cannot change the request already started.
		final Map<String, String> headers = new LinkedHashMap<String, String>(requestHeaders);
		// Replacing requestThread makes an earlier request still running no longer current, so its
		// results are dropped.
		requestThread = new Thread(() -> request(method, url, headers, data), TAG);
		requestThread.start();
	}

	public void abort()
	{
		// Cleared first, so the old thread's advance calls, including the one after disconnect
		// fails its IO, find it no longer current and fire nothing.
		requestThread = null;
		connected = false;
		readyState = UNSENT;
		HttpURLConnection active = connection;
		if (active != null) {
			active.disconnect();
		}
	}

	/**
	 * Runs the request as send found it; the results are kept only while it is the client's
	 * current request.
	 */
	private void request(String method, String url, Map<String, String> requestHeaders, Object data)
	{
		try {
			HttpURLConnection conn = (HttpURLConnection) new URI(autoEncodeUrl ? encodeUrl(url) : url).toURL().openConnection();
			connection = conn;
			// Only for https with validation turned off: any certificate chain and any host name
			// are accepted.
			if (conn instanceof HttpsURLConnection && !validatesSecureCertificate) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier((host, session) -> true);
			}
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// A GET never has a body, even when send was given data.
			writeBody(conn, "GET".equals(method) ? null : data);

			// Sends the request and blocks for the status line; a refused connection or a timeout
			// throws IOException here.
			int code = conn.getResponseCode();
			Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
			// Reads fields until the first missing index; repeated names collect in one list, so
			// two Set-Cookie lines give one key with two values.
			for (int i = 1; conn.getHeaderField(i) != null; i++) {
				headers.computeIfAbsent(conn.getHeaderFieldKey(i), key -> new ArrayList<String>()).add(conn.getHeaderField(i));
			}
			synchronized (getTiContext().getKrollBridge()) {
				// Checked under the monitor before writing, so an aborted request leaves the
				// fields as open set them.
				if (Thread.currentThread() != requestThread) {
					return;
				}
				status = code;
				statusText = conn.getResponseMessage();
				responseHeaders = headers;
				// The URL the connection ended at, which differs from url after a followed
				// redirect.
				location = conn.getURL().toString();
			}
			advance(HEADERS_RECEIVED, "onreadystatechange", new KrollDict());
			// Status 400 and above read the error stream, which may be null when there is no body;
			// a 404 still ends in onload, not onerror.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			advance(LOADING, "onreadystatechange", new KrollDict());
			// Read outside the monitor so the script keeps running during the transfer.
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			synchronized (getTiContext().getKrollBridge()) {
				if (Thread.currentThread() != requestThread) {
					return;
				}
				responseData = new TiBlob(body, conn.getContentType());
			}
			advance(DONE, "onreadystatechange", new KrollDict());
			advance(DONE, "onload", new KrollDict());
		} catch (IOException | URISyntaxException | IllegalArgumentException | ClassCastException | GeneralSecurityException e) {
			KrollDict event = new KrollDict();
			// The event holds only the message, or the exception's text when it has none.
			event.put("error", e.getMessage() != null ? e.getMessage() : e.toString());
			advance(DONE, "onreadystatechange", new KrollDict());
			advance(DONE, "onerror", event);
		}
	}

	private void writeBody(HttpURLConnection conn, Object data) throws IOException
	{
		byte[] body;
		String contentType;
		// A blob is sent as its bytes with its own MIME type; a null type leaves Content-Type
		// unset.
		if (data instanceof TiBlob) {
			body = ((TiBlob) data).getBytes();
			contentType = ((TiBlob) data).getMimeType();
		} else if (data instanceof KrollDict) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> field : ((KrollDict) data).entrySet()) {
				// UTF-8 form encoding: {a: "1 2", b: "x&y"} becomes "a=1+2&b=x%26y"; values go
				// through Context.toString, so 1.0 becomes "1".
				form.append(form.length() == 0 ? "" : "&")
					.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(Context.toString(field.getValue()), StandardCharsets.UTF_8));
			}
			body = form.toString().getBytes(StandardCharsets.UTF_8);
			contentType = "application/x-www-form-urlencoded";
		} else if (data != null) {
			body = Context.toString(data).getBytes(StandardCharsets.UTF_8);
			contentType = "text/plain; charset=UTF-8";
		} else {
			return;
		}
		// A Content-Type from setRequestHeader wins, since headers are set before writeBody runs.
		if (conn.getRequestProperty("Content-Type") == null && contentType != null) {
			conn.setRequestProperty("Content-Type", contentType);
		}
		// setDoOutput must come before getOutputStream; closing the stream finishes the body.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body);
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of characters that a URL may not hold; escapes already
	 * there are kept.
	 */
	private static String encodeUrl(String url)
	{
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking to 0..255 makes the bytes of non-ASCII characters escape, so "é" becomes
			// "%C3%A9"; '%', '?' and '#' are kept, which is how escapes already present survive.
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && URL_SAFE.indexOf(c) < 0) {
				encoded.append((char) c);
			} else {
				encoded.append(String.format("%%%02X", c));
			}
		}
		return encoded.toString();
	}

	/**
	 * From the request thread, unless the request was aborted: sets the ready state and calls the
	 * script function kept on the client under name, with the client as this.
	 */
	private void advance(int state, String name, KrollDict event)
	{
		// State and handler change together under the monitor, so a handler reading readyState
		// sees the state it was fired for; connected turns false only at DONE.
		synchronized (getTiContext().getKrollBridge()) {
			if (Thread.currentThread() == requestThread) {
				readyState = state;
				connected = state != DONE;
				callback(name, event);
			}
		}
	}

	private void callback(String name, KrollDict event)
	{
		// getProperty turns a kept script function into a KrollCallback with this client as this;
		// any other value, or none, fires nothing.
		Object callback = getProperty(name);
		if (callback instanceof KrollCallback) {
			((KrollCallback) callback).call(event);
		}
	}

	public boolean getValidatesSecureCertificate()
	{
		return validatesSecureCertificate;
	}

	public void setValidatesSecureCertificate(boolean validatesSecureCertificate)
	{
		this.validatesSecureCertificate = validatesSecureCertificate;
	}

	public boolean getAutoEncodeUrl()
	{
		return autoEncodeUrl;
	}

	public void setAutoEncodeUrl(boolean autoEncodeUrl)
	{
		this.autoEncodeUrl = autoEncodeUrl;
	}

	public void setTimeout(int millis)
	{
		this.timeout = millis;
	}

	public int getReadyState()
	{
		return readyState;
	}

	public boolean getConnected()
	{
		return connected;
	}

	public String getConnectionType()
	{
		// The method as open upper-cased it, null before the first open.
		return method;
	}

	public String getLocation()
	{
		return location;
	}

	public int getStatus()
	{
		return status;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public TiBlob getResponseData()
	{
		return responseData;
	}

	public String getResponseText()
	{
		return responseData == null ? null : responseData.getText();
	}

	/**
	 * The body parsed as XML, or null when it is not XML.
	 */
	public DocumentProxy getResponseXML()
	{
		if (responseData == null) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Parses the bytes again on each call.
			factory.setNamespaceAware(true);
			return new DocumentProxy(getTiContext(),
				factory.newDocumentBuilder().parse(new ByteArrayInputStream(responseData.getBytes())));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The header's value in any letter case, or null when it is absent.
	 */
	public String getResponseHeader(String header)
	{
		if (responseHeaders != null) {
			for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
				if (header.equalsIgnoreCase(entry.getKey())) {
					// Repeated values are joined, so "a=1" and "b=2" give "a=1, b=2".
					return String.join(", ", entry.getValue());
				}
			}
		}
		return null;
	}

	/**
	 * One "Name: value" line a header.
	 */
	public String getAllResponseHeaders()
	{
		StringBuilder lines = new StringBuilder();
		if (responseHeaders != null) {
			for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
				// A null key is skipped and each value gets its own line; before headers arrive
				// the text is empty.
				if (entry.getKey() != null) {
					for (String value : entry.getValue()) {
						lines.append(entry.getKey()).append(": ").append(value).append("\n");
					}
				}
			}
		}
		return lines.toString();
	}

	/**
	 * Accepts every certificate, for a client that does not validate them.
	 */
	private static class TrustAllManager implements X509TrustManager
	{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		{
		}

		/**
		 * Returning without throwing is how an X509TrustManager accepts a chain.
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		{
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}
	}
}
