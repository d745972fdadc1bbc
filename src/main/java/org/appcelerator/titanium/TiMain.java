/*
 * main reads the file as UTF-8, evaluates it on the main thread, and exits with status 2 on bad
 * usage or 1 on an uncaught script error.
 */
package org.appcelerator.titanium;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.RhinoException;

import ti.modules.titanium.network.NetworkModuleBindingGen;

/**
 * Runs a script file with the Network module bound at its top level. The program ends when the
 * script and the work that it started in the background are done.
 */
public class TiMain
{
	/**
	 * A new context and bridge with the Network module bound into its scope.
	 */
	public static KrollBridge start()
	{
		// Order matters: the context must be current before the bridge registers on it, and the
		// bridge must exist before the module's script object is made in its scope.
		TiContext context = new TiContext();
		KrollBridge bridge = new KrollBridge(context);
		NetworkModuleBindingGen binding = new NetworkModuleBindingGen();
		KrollModule network = binding.newInstance(context);
		bridge.bindToTopLevel(binding.getAPIName(), network);
		binding.bindContextSpecific(bridge, network);
		return bridge;
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 1) {
			System.err.println("usage: java -jar target/network.jar SCRIPT.js");
			System.exit(2);
		}
		String source = Files.readString(Path.of(args[0]));
		try {
			start().evalString(source, args[0]);
		} catch (RhinoException e) {
			// Reported as the error's details followed by (file#line).
			System.err.println(e.details() + " (" + e.sourceName() + "#" + e.lineNumber() + ")");
			System.exit(1);
		}
	}
}
