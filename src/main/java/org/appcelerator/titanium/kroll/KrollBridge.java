/*
 * Owns the one global scope, set up with the standard objects and the Rhino shell's globals, and
 * evaluates scripts in it.
 */
package org.appcelerator.titanium.kroll;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.Global;

/**
 * Joins a TiContext to the script engine: one global scope, and one piece of script code running
 * at a time (this object's monitor is held while a script or callback runs).
 */
public class KrollBridge
{
	private final Global scope = new Global();

	public KrollBridge(TiContext context)
	{
		context.setKrollBridge(this);
		Context cx = enter();
		try {
			// Global.init needs an entered Context, hence the enter and exit around it.
			scope.init(cx);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Enters the engine on this thread; each call is paired with Context.exit().
	 */
	public static Context enter()
	{
		// Entering nests: a thread that already holds a Context counts up, and the matching exit
		// counts down.
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	public Scriptable getScope()
	{
		return scope;
	}

	public void bindToTopLevel(String name, Object value)
	{
		ScriptableObject.putProperty(scope, name, KrollConverter.getInstance().convertNative(null, value));
	}

	/**
	 * synchronized, so callbacks from request threads wait on this same monitor until the script
	 * returns.
	 */
	public synchronized Object evalString(String source, String sourceName)
	{
		Context cx = enter();
		try {
			return cx.evaluateString(scope, source, sourceName, 1, null);
		} finally {
			Context.exit();
		}
	}
}
