/*
 * Creates the Socket namespace as a module object on the context and adds no state or behaviour to
 * KrollModule.
 */
package ti.modules.titanium.network.socket;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/**
 * The Network.Socket module; its constants and createTCP are all in its binding.
 */
public class SocketModule extends KrollModule
{
	public SocketModule(TiContext context)
	{
		super(context);
	}
}
