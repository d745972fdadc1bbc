/*
 * Keeps a function with the bridge and the this object it was made with; call runs it under the
 * bridge's monitor, with a Context entered on the calling thread.
 */
package org.appcelerator.titanium.kroll;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.titanium.util.Log;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * A script function that Java code calls later, from any thread, once the script code running
 * now has returned.
 */
public class KrollCallback
{
	private static final String TAG = "KrollCallback";
	private final KrollBridge bridge;
	private final Function function;
	private final Scriptable thisObject;

	public KrollCallback(KrollBridge bridge, Function function, Scriptable thisObject)
	{
		this.bridge = bridge;
		this.function = function;
		this.thisObject = thisObject;
	}

	public Function getFunction()
	{
		return function;
	}

	/**
	 * Calls the function with each argument converted for the script; an error inside it is
	 * logged.
	 */
	public void call(Object... args)
	{
		// The monitor is reentrant, so a call from the script thread, as HTTPClientProxy.open
		// makes, runs at once, while a request thread waits for the running script.
		synchronized (bridge) {
			Context cx = KrollBridge.enter();
			try {
				Object[] scriptArgs = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					// A KrollDict event arrives in the script as a plain object, e.g. {error:
					// message}.
					scriptArgs[i] = KrollConverter.getInstance().convertNative(null, args[i]);
				}
				function.call(cx, bridge.getScope(), thisObject, scriptArgs);
			} catch (RhinoException e) {
				// Errors are logged, not rethrown, so the calling thread carries on; the
				// function's return value is dropped.
				Log.e(TAG, "Error in callback: " + e.details() + " (" + e.sourceName() + "#" + e.lineNumber() + ")");
			} catch (RuntimeException e) {
				Log.e(TAG, "Error in callback: " + e);
			} finally {
				Context.exit();
			}
		}
	}
}
