/*
 * Reports whether the machine has a usable network connection, and percent-encodes and decodes URI
 * components the way a script's global encodeURIComponent and decodeURIComponent do. The type
 * number from getNetworkType feeds both getNetworkTypeName and getOnline, so the three always
 * agree on a single reading of the interfaces. The encoder works one code point at a time, while
 * the decoder gathers each run of escapes into bytes before decoding them. Both report any bad
 * input as an IllegalArgumentException with the message "URI malformed".
 */
package ti.modules.titanium.network;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/**
 * The Network module: the machine's network state, and URI component encoding as the script
 * language's own encodeURIComponent and decodeURIComponent do it.
 */
public class NetworkModule extends KrollModule
{
	/**
	 * The values of these constants are also indexes into NETWORK_TYPE_NAMES, so the constants and
	 * the array must stay in step.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_LAN = 1;
	public static final int NETWORK_UNKNOWN = 2;
	private static final String[] NETWORK_TYPE_NAMES = { "NONE", "LAN", "UNKNOWN" };
	/**
	 * These marks, with ASCII letters and digits, are the only characters the encoder leaves as
	 * they are.
	 */
	private static final String UNRESERVED = "-_.!~*'()";

	public NetworkModule(TiContext context)
	{
		super(context);
	}

	/**
	 * LAN when an interface is up, not loopback and has an address; NONE when none is; UNKNOWN
	 * when the interfaces can't be read.
	 */
	public int getNetworkType()
	{
		try {
			// Any one interface that qualifies is enough. A loopback interface is skipped even
			// when it is up, so a machine whose only interface is loopback reports NONE.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && !networkInterface.isLoopback()
					&& networkInterface.getInetAddresses().hasMoreElements()) {
					return NETWORK_LAN;
				}
			}
			return NETWORK_NONE;
		} catch (SocketException e) {
			return NETWORK_UNKNOWN;
		}
	}

	public String getNetworkTypeName()
	{
		return NETWORK_TYPE_NAMES[getNetworkType()];
	}

	public boolean getOnline()
	{
		int type = getNetworkType();
		// This is true only for LAN, because NONE and UNKNOWN are the only other values
		// getNetworkType returns.
		return type != NETWORK_NONE && type != NETWORK_UNKNOWN;
	}

	public String encodeURIComponent(String component)
	{
		StringBuilder encoded = new StringBuilder();
		// The index steps by one or two chars, so each supplementary character is read as a single
		// code point rather than as two surrogates.
		for (int i = 0; i < component.length(); i += Character.charCount(component.codePointAt(i))) {
			int codePoint = component.codePointAt(i);
			// The check against 0x80 limits letters and digits to ASCII, so a character such as
			// 'é' goes on to be escaped even though it is a letter.
			if (codePoint < 0x80 && (Character.isLetterOrDigit(codePoint) || UNRESERVED.indexOf(codePoint) >= 0)) {
				encoded.append((char) codePoint);
				continue;
			}
			// A surrogate can only reach this point unpaired, because codePointAt joins a valid
			// pair into one code point. There are no UTF-8 bytes for an unpaired surrogate.
			if (Character.getType(codePoint) == Character.SURROGATE) {
				throw new IllegalArgumentException("URI malformed");
			}
			for (byte b : new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8)) {
				// The mask turns a signed byte into 0 to 255. For example, 'é' encodes as the
				// bytes -61 and -87, which become 195 and 169 and so are written as "%C3%A9".
				encoded.append(String.format("%%%02X", b & 0xff));
			}
		}
		return encoded.toString();
	}

	/**
	 * Decodes each run of escapes as UTF-8; '+' stays, and a malformed escape is an error.
	 */
	public String decodeURIComponent(String component)
	{
		StringBuilder decoded = new StringBuilder();
		int i = 0;
		while (i < component.length()) {
			if (component.charAt(i) != '%') {
				decoded.append(component.charAt(i++));
				continue;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Decoding a whole run together lets a multi-byte character work across several
			// escapes. For example, "%E2%82%AC" gives three bytes that decode to "€".
			while (i < component.length() && component.charAt(i) == '%') {
				// An escape needs two hex digits after '%'. Both "%" and "%4" are rejected because
				// they are too short.
				if (i + 3 > component.length()
					|| Character.digit(component.charAt(i + 1), 16) < 0 || Character.digit(component.charAt(i + 2), 16) < 0) {
					throw new IllegalArgumentException("URI malformed");
				}
				bytes.write(Integer.parseInt(component.substring(i + 1, i + 3), 16));
				i += 3;
			}
			try {
				// A new decoder reports malformed input rather than replacing it. That makes a
				// truncated sequence such as "%E2%82", or an invalid one such as "%C0%AF", fail
				// here.
				decoded.append(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())));
			} catch (CharacterCodingException e) {
				throw new IllegalArgumentException("URI malformed");
			}
		}
		return decoded.toString();
	}
}
