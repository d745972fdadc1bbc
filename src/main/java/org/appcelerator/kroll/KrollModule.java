/*
 * Behaves as any KrollProxy; only its type marks it as a module.
 */
package org.appcelerator.kroll;

import org.appcelerator.titanium.TiContext;

/**
 * A proxy that stands for a module, such as Network.
 */
public class KrollModule extends KrollProxy
{
	public KrollModule(TiContext context)
	{
		super(context);
	}
}
