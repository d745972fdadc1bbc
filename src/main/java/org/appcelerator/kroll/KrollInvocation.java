/*
 * Made fresh for each script read, assignment or call on a proxy; the converter uses getProxy to
 * give callbacks the proxy's script object as this.
 */
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

/**
 * One call from a script into a proxy: the proxy it acts on and the arguments the binding
 * converted for it.
 */
public class KrollInvocation
{
	private final KrollProxy proxy;
	private final List<KrollArgument> arguments = new ArrayList<KrollArgument>();

	public KrollInvocation(KrollProxy proxy)
	{
		this.proxy = proxy;
	}

	public KrollProxy getProxy()
	{
		return proxy;
	}

	public void addArgument(KrollArgument argument)
	{
		arguments.add(argument);
	}
}
