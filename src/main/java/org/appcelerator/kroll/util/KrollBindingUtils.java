/*
 * Static helpers for binding code: a factory method that builds and configures a proxy, an
 * argument count check, and collection of trailing arguments.
 */
package org.appcelerator.kroll.util;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Helpers that the generated bindings call.
 */
public class KrollBindingUtils
{
	public interface KrollProxyCreator
	{
		KrollProxy create(TiContext context);
	}

	/**
	 * A method that makes a new proxy through the creator; each entry of an object given as its
	 * first argument is assigned on the new proxy as a script assignment would be.
	 */
	public static KrollMethod createCreateMethod(String name, final KrollProxyCreator creator)
	{
		return new KrollMethod(name) {
			@Override
			public Object invoke(KrollInvocation invocation, Object[] args)
			{
				KrollProxy proxy = creator.create(TiContext.getCurrentTiContext());
				// Only a script object first argument is read; for ({timeout: 5000, onload: f})
				// each entry goes through setProperty, so a dynamic property runs its setter and
				// other names are kept raw.
				if (args.length > 0 && args[0] instanceof Scriptable) {
					Scriptable options = (Scriptable) args[0];
					for (Object id : options.getIds()) {
						proxy.setProperty(id.toString(), ScriptableObject.getProperty(options, id.toString()));
					}
				}
				return KrollConverter.getInstance().convertNative(invocation, proxy);
			}
		};
	}

	public static void assertRequiredArgs(Object[] args, int count, String methodName)
	{
		// Extra arguments pass; too few throw, e.g. count 2 with one argument gives "open: Invalid
		// number of arguments. Expected 2 but got 1", which KrollProxy.call turns into a script
		// Error.
		if (args.length < count) {
			throw new IllegalArgumentException(methodName + ": Invalid number of arguments. Expected " + count
				+ " but got " + args.length);
		}
	}

	/**
	 * The arguments from start on, each converted for Java.
	 */
	public static Object[] getVarArgs(KrollInvocation invocation, Object[] args, int start,
		KrollConverter javascriptConverter, KrollConverter nativeConverter)
	{
		// Math.max keeps the size at zero past the end: start 2 with one argument gives an empty
		// array; args (a, b, c) with start 1 give converted b and c.
		Object[] varArgs = new Object[Math.max(0, args.length - start)];
		for (int i = 0; i < varArgs.length; i++) {
			varArgs[i] = javascriptConverter.convertJavascript(invocation, args[start + i], Object.class);
		}
		return varArgs;
	}
}
