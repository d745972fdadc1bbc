/*
 * KrollProxy's script object calls dynamicGet when a script reads the name, and
 * KrollProxy.setProperty calls dynamicSet on assignment, each with a fresh KrollInvocation for the
 * proxy.
 */
package org.appcelerator.kroll;

/**
 * A property a binding offers to scripts: reading it calls dynamicGet, assigning it dynamicSet.
 */
public abstract class KrollDynamicProperty
{
	protected final String name;
	protected final boolean get;
	protected final boolean set;
	protected final boolean retain;
	/**
	 * Both converters stay null until their setters are called; the name and flags are fixed at
	 * construction.
	 */
	protected KrollConverter javascriptConverter;
	protected KrollConverter nativeConverter;

	public KrollDynamicProperty(String name, boolean get, boolean set, boolean retain)
	{
		this.name = name;
		this.get = get;
		this.set = set;
		this.retain = retain;
	}

	public abstract Object dynamicGet(KrollInvocation invocation);

	public abstract void dynamicSet(KrollInvocation invocation, Object value);

	public void setJavascriptConverter(KrollConverter javascriptConverter)
	{
		this.javascriptConverter = javascriptConverter;
	}

	public void setNativeConverter(KrollConverter nativeConverter)
	{
		this.nativeConverter = nativeConverter;
	}
}
