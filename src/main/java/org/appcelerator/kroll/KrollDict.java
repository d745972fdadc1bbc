package org.appcelerator.kroll;

import java.util.HashMap;

/**
 * A map of names to values, the Java form of a plain script object.
 */
public class KrollDict extends HashMap<String, Object>
{
	private static final long serialVersionUID = 1L;
}
