/*
 * KrollProxy's script object handles what getBinding returns by type; TiMain calls
 * bindContextSpecific after binding the module at top level, and here it does nothing.
 */
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.kroll.KrollBridge;

/**
 * Base of a proxy's bindings: the names a script can use on it, each null until built.
 */
public abstract class KrollProxyBindingGen
{
	protected final Map<String, Object> bindings = new HashMap<String, Object>();

	/**
	 * Null for a name that no binding knows.
	 */
	public Object getBinding(String name)
	{
		return null;
	}

	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}
}
