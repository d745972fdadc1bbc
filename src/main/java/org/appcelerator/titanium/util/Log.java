/*
 * Writes each message as one line, prefixed with its level and tag, e.g. "[ERROR] KrollCallback:
 * ...".
 */
package org.appcelerator.titanium.util;

/**
 * Writes warnings and errors to standard error.
 */
public class Log
{
	public static void w(String tag, String message)
	{
		System.err.println("[WARN] " + tag + ": " + message);
	}

	public static void e(String tag, String message)
	{
		System.err.println("[ERROR] " + tag + ": " + message);
	}
}
