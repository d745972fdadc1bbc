/*
 * Each proxy gets one script object, ScriptObject, whose reads and writes are answered from the
 * binding first and the kept properties second. Reading a method name yields a BoundMethod that
 * calls the KrollMethod on this proxy; reading a dynamic property runs its getter; every
 * assignment goes through setProperty. Work done for a script passes through call, so a Java
 * exception reaches the script as a catchable Error.
 */
package org.appcelerator.kroll;

import java.util.concurrent.Callable;

import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * A Java object that scripts use through the bindings of its class (XBindingGen beside class X).
 * Names that no binding knows are kept on the proxy as properties.
 */
public class KrollProxy
{
	public static final Object UNDEFINED = Undefined.instance;

	protected final TiContext context;
	private final KrollDict properties = new KrollDict();
	private KrollProxyBindingGen binding;
	private boolean bindingLoaded;
	private Scriptable scriptObject;

	public KrollProxy(TiContext context)
	{
		this.context = context;
	}

	public TiContext getTiContext()
	{
		return context;
	}

	/**
	 * This proxy's binding, or null when its class has none.
	 */
	public synchronized KrollProxyBindingGen getBindingGen()
	{
		if (!bindingLoaded) {
			bindingLoaded = true;
			try {
				// The binding class is found by name, e.g. HTTPClientProxy looks up
				// HTTPClientProxyBindingGen in its own package, and is made once per proxy; a
				// missing class is remembered as null, and as the flag is set first, calls after a
				// failed construction also return null.
				binding = (KrollProxyBindingGen) Class.forName(getClass().getName() + "BindingGen")
					.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				binding = null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return binding;
	}

	public Object getBinding(String name)
	{
		KrollProxyBindingGen gen = getBindingGen();
		return gen == null ? null : gen.getBinding(name);
	}

	/**
	 * Assigns a value as a script assignment would: through a dynamic property's setter, else
	 * kept on the proxy.
	 */
	public void setProperty(String name, Object value)
	{
		Object binding = getBinding(name);
		if (binding instanceof KrollDynamicProperty) {
			((KrollDynamicProperty) binding).dynamicSet(new KrollInvocation(this), value);
		} else {
			// Kept raw, as the script gave it; getProperty and ScriptObject.get convert it on each
			// read.
			properties.put(name, value);
		}
	}

	/**
	 * A property kept on the proxy, converted for Java (a script function as a KrollCallback).
	 */
	public Object getProperty(String name)
	{
		return KrollConverter.getInstance().convertJavascript(new KrollInvocation(this), properties.get(name), Object.class);
	}

	/**
	 * A script function that invokes this proxy's method binding name on this proxy.
	 */
	public Object getBoundMethodForThis(String name)
	{
		// A new function on each read, so two reads of the same method give different objects.
		BoundMethod method = new BoundMethod(this, (KrollMethod) getBinding(name));
		// Gives the function the scope's Function prototype and parent, as a script-made function
		// has.
		ScriptRuntime.setFunctionProtoAndParent(method, context.getKrollBridge().getScope());
		return method;
	}

	/**
	 * The one script object that stands for this proxy.
	 */
	public synchronized Scriptable getScriptObject()
	{
		if (scriptObject == null) {
			Scriptable scope = context.getKrollBridge().getScope();
			scriptObject = new ScriptObject(this);
			scriptObject.setParentScope(scope);
			// With Object.prototype behind it, a name the proxy doesn't know, such as toString, is
			// found there once get returns NOT_FOUND.
			scriptObject.setPrototype(ScriptableObject.getObjectPrototype(scope));
		}
		return scriptObject;
	}

	/**
	 * Runs a binding's work, handing a Java exception to the script as an Error with its message.
	 */
	private static Object call(Callable<Object> work)
	{
		try {
			return work.call();
		} catch (RhinoException e) {
			// Engine errors, including those thrown by script code the work called, pass through
			// unchanged.
			throw e;
		} catch (Exception e) {
			// For example an IllegalArgumentException from assertRequiredArgs becomes an Error
			// with the same text.
			throw ScriptRuntime.constructError("Error", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	private static class BoundMethod extends BaseFunction
	{
		private static final long serialVersionUID = 1L;
		private final transient KrollProxy proxy;
		private final transient KrollMethod method;

		BoundMethod(KrollProxy proxy, KrollMethod method)
		{
			this.proxy = proxy;
			this.method = method;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
		{
			// thisObj is ignored: a method read from one proxy and called detached or on another
			// object still acts on the first proxy.
			return KrollProxy.call(() -> method.invoke(new KrollInvocation(proxy), args));
		}

		@Override
		public String getFunctionName()
		{
			return method.name;
		}
	}

	private static class ScriptObject extends ScriptableObject implements Wrapper
	{
		private static final long serialVersionUID = 1L;
		private final transient KrollProxy proxy;

		ScriptObject(KrollProxy proxy)
		{
			this.proxy = proxy;
		}

		@Override
		public String getClassName()
		{
			return proxy.getClass().getSimpleName();
		}

		@Override
		public Object unwrap()
		{
			return proxy;
		}

		@Override
		public boolean has(String name, Scriptable start)
		{
			// A name counts whether it is bound or only kept, so the in operator sees both.
			return proxy.getBinding(name) != null || proxy.properties.containsKey(name);
		}

		@Override
		public Object get(String name, Scriptable start)
		{
			// A binding wins over a kept property of the same name and is handled by kind: dynamic
			// property, method, nested proxy, then any other value as is.
			Object binding = proxy.getBinding(name);
			if (binding instanceof KrollDynamicProperty) {
				return call(() -> ((KrollDynamicProperty) binding).dynamicGet(new KrollInvocation(proxy)));
			}
			if (binding instanceof KrollMethod) {
				return proxy.getBoundMethodForThis(name);
			}
			if (binding instanceof KrollProxy) {
				return ((KrollProxy) binding).getScriptObject();
			}
			if (binding != null) {
				return binding;
			}
			if (proxy.properties.containsKey(name)) {
				return KrollConverter.getInstance().convertNative(null, proxy.properties.get(name));
			}
			return NOT_FOUND;
		}

		@Override
		public void put(String name, Scriptable start, Object value)
		{
			// Wrapped so an exception from a dynamic setter reaches the script as an Error.
			call(() -> {
				proxy.setProperty(name, value);
				return null;
			});
		}
	}
}
