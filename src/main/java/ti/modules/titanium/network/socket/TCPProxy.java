/*
 * Runs blocking socket work on background threads and reports the outcome through the connected,
 * accepted and error callbacks. Every event carries this proxy as "socket". connect and accept
 * each start a thread of their own, while read and write block on the caller's thread. Host, port,
 * timeout and the callbacks are read when connect, listen or accept runs, so they must be set
 * before those calls. The state field is written by the background threads and read by scripts and
 * by the other methods, and it decides which calls are allowed.
 */
package ti.modules.titanium.network.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.util.Log;

/**
 * A TCP socket over the JDK's sockets: a client that connects, or a server that listens and
 * accepts; its state is one of the Socket module's constants.
 */
public class TCPProxy extends KrollProxy
{
	private static final String TAG = "TCPProxy";
	/**
	 * Scripts see these values as Network.Socket's INITIALIZED to ERROR, numbered 1 to 5, so the
	 * two sets must stay in step.
	 */
	private static final int INITIALIZED = 1;
	private static final int CONNECTED = 2;
	private static final int LISTENING = 3;
	private static final int CLOSED = 4;
	private static final int ERROR = 5;

	/**
	 * This field is volatile because the connect and accept threads write it while the script's
	 * thread reads it.
	 */
	private volatile int state = INITIALIZED;
	private String host;
	/**
	 * The value -1 means the port has not been set. connect refuses it, and ServerSocket rejects
	 * it in listen.
	 */
	private int port = -1;
	/**
	 * The timeout is in milliseconds and applies both to connecting and to each read. A value of 0
	 * waits without limit.
	 */
	private int timeout;
	private int listenQueueSize;
	private KrollCallback connected;
	private KrollCallback error;
	private KrollCallback accepted;
	private volatile Socket socket;
	private volatile ServerSocket serverSocket;

	public TCPProxy(TiContext context)
	{
		super(context);
	}

	public void connect()
	{
		if (host == null || port < 0) {
			throw new IllegalStateException("Unable to connect: host and port are required");
		}
		// Because only CONNECTED and LISTENING are refused, a socket in the INITIALIZED, CLOSED or
		// ERROR state may connect again.
		if (state == CONNECTED || state == LISTENING) {
			throw new IllegalStateException("Unable to connect: socket is already connected or listening");
		}
		new Thread(() -> {
			try {
				Socket client = new Socket();
				client.connect(new InetSocketAddress(host, port), timeout);
				// The socket is stored before the state becomes CONNECTED. Any thread that sees
				// CONNECTED through the volatile write therefore also sees the socket.
				socket = client;
				state = CONNECTED;
				fire(connected, event());
			} catch (IOException | IllegalArgumentException e) {
				fail(e);
			}
		}, TAG).start();
	}

	public void listen() throws IOException
	{
		try {
			// With no host set, the socket binds to every local address. A listenQueueSize of 0 or
			// less gets the JDK's default backlog.
			serverSocket = new ServerSocket(port, listenQueueSize, host == null ? null : InetAddress.getByName(host));
			state = LISTENING;
		} catch (IOException | IllegalArgumentException e) {
			state = ERROR;
			throw e;
		}
	}

	/**
	 * Waits in the background for one connection and hands it to the accepted callback as a new
	 * TCP, with each entry of options set on it as a property (a function with the new TCP as this).
	 */
	public void accept(final KrollDict options)
	{
		if (state != LISTENING) {
			throw new IllegalStateException("Unable to accept: socket is not listening");
		}
		// The server socket is read once, so the thread keeps using the socket that was listening
		// when accept was called.
		final ServerSocket server = serverSocket;
		new Thread(() -> {
			try {
				TCPProxy client = new TCPProxy(getTiContext());
				// This call blocks until a peer connects. Closing the server socket ends the wait
				// with a SocketException.
				client.socket = server.accept();
				client.state = CONNECTED;
				// The thread holds the bridge's monitor, which KrollCallback calls also wait on as
				// ScriptBridgeTest shows. Setting the options and firing accepted therefore run as
				// one step against other script work.
				synchronized (getTiContext().getKrollBridge()) {
					if (options != null) {
						for (Map.Entry<String, Object> option : options.entrySet()) {
							Object value = option.getValue();
							client.setProperty(option.getKey(), value instanceof KrollCallback ? ((KrollCallback) value).getFunction() : value);
						}
					}
					fire(accepted, client.event());
				}
			} catch (IOException e) {
				// close sets the state to CLOSED before it closes the server, so the exception
				// that a deliberate close causes is dropped. Only a failure that happens while the
				// server is still listening reaches the error callback.
				if (state == LISTENING) {
					fail(e);
				}
			}
		}, TAG).start();
	}

	/**
	 * Writes a string's UTF-8 bytes or a TiBlob's bytes, or the slice given by offset and length;
	 * returns the count, or -1 after an I/O failure.
	 */
	public int write(Object[] args)
	{
		assertConnected("write");
		byte[] bytes = args.length > 0 ? bytes(args[0]) : null;
		if (bytes == null) {
			throw new IllegalArgumentException("write: data must be a string or a TiBlob");
		}
		int offset = intArgument(args, 1, "offset", 0);
		// By default the length covers the rest of the array from the offset. For example, a
		// 7-byte blob with offset 2 writes 5 bytes.
		int length = intArgument(args, 2, "length", bytes.length - offset);
		try {
			socket.getOutputStream().write(bytes, offset, length);
			// OutputStream.write either writes every requested byte or throws, so the requested
			// length is the true count.
			return length;
		} catch (IOException e) {
			fail(e);
			return -1;
		}
	}

	/**
	 * Reads the bytes that are there, at least one, into a TiBlob's bytes or the slice given by
	 * offset and length; returns the count, -1 at the end of the stream or after an I/O failure.
	 */
	public int read(Object[] args)
	{
		assertConnected("read");
		if (args.length == 0 || !(args[0] instanceof TiBlob)) {
			throw new IllegalArgumentException("read: buffer must be a TiBlob");
		}
		byte[] bytes = ((TiBlob) args[0]).getBytes();
		int offset = intArgument(args, 1, "offset", 0);
		int length = intArgument(args, 2, "length", bytes.length - offset);
		try {
			// The timeout is set again before every read, so a change to it takes effect on the
			// next read. A read that times out becomes an error with the message "Read timed out".
			socket.setSoTimeout(timeout);
			// The read may return fewer bytes than length. It returns -1 once the peer has closed
			// its side.
			return socket.getInputStream().read(bytes, offset, length);
		} catch (IOException e) {
			fail(e);
			return -1;
		}
	}

	public void close() throws IOException
	{
		// A socket in the ERROR state can still be closed, so a failed connection can be released.
		// Closing an INITIALIZED or already CLOSED socket throws.
		if (state != CONNECTED && state != LISTENING && state != ERROR) {
			throw new IllegalStateException("Unable to close: socket is not connected or listening");
		}
		state = CLOSED;
		if (socket != null) {
			socket.close();
		}
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	private byte[] bytes(Object data)
	{
		if (data instanceof String) {
			return ((String) data).getBytes(StandardCharsets.UTF_8);
		}
		return data instanceof TiBlob ? ((TiBlob) data).getBytes() : null;
	}

	private static int intArgument(Object[] args, int index, String name, int missing)
	{
		if (args.length <= index) {
			return missing;
		}
		if (!(args[index] instanceof Number)) {
			throw new IllegalArgumentException(name + " must be a number, but got " + args[index]);
		}
		return ((Number) args[index]).intValue();
	}

	private void assertConnected(String action)
	{
		if (state != CONNECTED) {
			throw new IllegalStateException("Unable to " + action + ": socket is not connected");
		}
	}

	private KrollDict event()
	{
		KrollDict event = new KrollDict();
		event.put("socket", this);
		return event;
	}

	/**
	 * An I/O failure: state ERROR, and the error callback with the failure's message.
	 */
	private void fail(Exception e)
	{
		state = ERROR;
		KrollDict event = event();
		// Some exceptions carry no message, and toString at least gives the exception's type.
		event.put("error", e.getMessage() != null ? e.getMessage() : e.toString());
		fire(error, event);
	}

	private static void fire(KrollCallback callback, KrollDict event)
	{
		if (callback != null) {
			callback.call(event);
		}
	}

	public int getState()
	{
		return state;
	}

	public boolean isConnected()
	{
		return state == CONNECTED;
	}

	public boolean isReadable()
	{
		return state == CONNECTED;
	}

	public boolean isWritable()
	{
		return state == CONNECTED;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setListenQueueSize(int listenQueueSize)
	{
		this.listenQueueSize = listenQueueSize;
	}

	public void setConnected(KrollCallback connected)
	{
		this.connected = connected;
	}

	public void setError(KrollCallback error)
	{
		this.error = error;
	}

	public void setAccepted(KrollCallback accepted)
	{
		this.accepted = accepted;
	}

	/**
	 * The binding hands no value on, so socket options can't be set.
	 */
	public void setOptions()
	{
		Log.w(TAG, "Socket options are not supported");
	}
}
