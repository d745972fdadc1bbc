/*
 * Insertion order is kept, so entries come back in the order the converter added them.
 */
package org.appcelerator.kroll;

import java.util.LinkedHashMap;

/**
 * A map of names to values in the order given, the Java form of a plain script object.
 */
public class KrollDict extends LinkedHashMap<String, Object>
{
	private static final long serialVersionUID = 1L;
}
