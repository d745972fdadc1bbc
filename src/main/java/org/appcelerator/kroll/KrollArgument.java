/*
 * Holds what a binding records for one argument of a call: its name, whether the call may omit it,
 * whether a default stood in for it, and its converted value.
 */
package org.appcelerator.kroll;

/**
 * One converted argument of a call, recorded on its KrollInvocation.
 */
public class KrollArgument
{
	private final String name;
	private boolean optional;
	private boolean valueDefault;
	private Object value;

	public KrollArgument(String name)
	{
		this.name = name;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public void setValueDefault(boolean valueDefault)
	{
		this.valueDefault = valueDefault;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
