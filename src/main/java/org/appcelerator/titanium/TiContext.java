/*
 * Holds the bridge, and a process-wide current context that the converter and the create methods
 * read.
 */
package org.appcelerator.titanium;

import org.appcelerator.titanium.kroll.KrollBridge;

/**
 * The context that proxies are made in; the last one created is the current one.
 */
public class TiContext
{
	/**
	 * volatile so request threads see the context the main thread created.
	 */
	private static volatile TiContext currentTiContext;
	private KrollBridge krollBridge;

	public TiContext()
	{
		currentTiContext = this;
	}

	public static TiContext getCurrentTiContext()
	{
		return currentTiContext;
	}

	public KrollBridge getKrollBridge()
	{
		return krollBridge;
	}

	public void setKrollBridge(KrollBridge krollBridge)
	{
		this.krollBridge = krollBridge;
	}
}
