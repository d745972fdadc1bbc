/*
 * BoundMethod wraps one of these; name becomes the script function's name, and args arrive
 * unconverted from the engine.
 */
package org.appcelerator.kroll;

/**
 * A method a binding offers to scripts; the bridge calls invoke with the script's raw arguments.
 */
public abstract class KrollMethod
{
	protected final String name;

	public KrollMethod(String name)
	{
		this.name = name;
	}

	public abstract Object invoke(KrollInvocation invocation, Object[] args) throws Exception;
}
