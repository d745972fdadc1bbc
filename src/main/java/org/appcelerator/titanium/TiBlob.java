/*
 * Keeps the byte array it is given and decodes it as text on request.
 */
package org.appcelerator.titanium;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bytes and their MIME type; a script makes one through the engine's Java access, e.g. as a
 * buffer for a socket's reads.
 */
public class TiBlob
{
	/**
	 * Takes the charset parameter up to a quote, semicolon or space, in any letter case:
	 * "text/html; Charset=\"ISO-8859-1\"" yields ISO-8859-1.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
	private final byte[] data;
	private final String mimeType;

	public TiBlob(byte[] data, String mimeType)
	{
		this.data = data;
		this.mimeType = mimeType;
	}

	/**
	 * The bytes themselves, not a copy, so that a read fills them.
	 */
	public byte[] getBytes()
	{
		return data;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	/**
	 * The bytes as text in the MIME type's charset, UTF-8 when it names none or one that the JVM
	 * doesn't know.
	 */
	public String getText()
	{
		Matcher matcher = CHARSET.matcher(mimeType == null ? "" : mimeType);
		Charset charset = StandardCharsets.UTF_8;
		try {
			// Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException,
			// both IllegalArgumentException.
			charset = matcher.find() ? Charset.forName(matcher.group(1)) : charset;
		} catch (IllegalArgumentException e) {
			// an unknown or illegal charset name: the bytes are read as UTF-8
		}
		return new String(data, charset);
	}
}
