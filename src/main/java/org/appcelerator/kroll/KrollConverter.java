/*
 * Converts in both directions and recurses through arrays and objects: script objects become
 * KrollDict, arrays Object[], functions KrollCallback and wrapped Java objects their Java value,
 * and convertNative maps each back. Both directions read the current TiContext's bridge, and
 * convertNative needs a Context entered on the calling thread when it builds objects or arrays.
 */
package org.appcelerator.kroll;

import java.util.Map;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Converts values between the script engine and Java. A value that does not fit the asked type
 * comes back unchanged, so that the bindings' casts report it.
 */
public class KrollConverter
{
	private static final KrollConverter INSTANCE = new KrollConverter();

	public static KrollConverter getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The checks run in this order because a Function and a NativeArray are themselves Scriptable;
	 * placed after the Scriptable case, either would come back as a KrollDict.
	 */
	public Object convertJavascript(KrollInvocation invocation, Object value, Class<?> type)
	{
		if (value == null || value instanceof Undefined) {
			return null;
		}
		// Only String and Integer change a number: 2.5 asked as String gives "2.5", as Integer
		// gives 2, as any other type stays the Double; a Boolean asked as Integer stays a Boolean.
		if (value instanceof Number || value instanceof Boolean) {
			if (type == String.class) {
				return Context.toString(value);
			}
			return value instanceof Number && type == Integer.class ? ((Number) value).intValue() : value;
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		// Needs a non-null invocation and a current TiContext; the callback's this is the script
		// object of the invocation's proxy.
		if (value instanceof Function) {
			return new KrollCallback(TiContext.getCurrentTiContext().getKrollBridge(), (Function) value,
				invocation.getProxy().getScriptObject());
		}
		// A proxy's script object is a Wrapper, so it comes back as the proxy itself.
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof NativeArray) {
			NativeArray array = (NativeArray) value;
			Object[] result = new Object[(int) array.getLength()];
			for (int i = 0; i < result.length; i++) {
				result[i] = convertJavascript(invocation, array.get(i, array), Object.class);
			}
			return result;
		}
		if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			KrollDict dict = new KrollDict();
			for (Object id : object.getIds()) {
				String key = id.toString();
				// Integer ids are read by index and their keys become strings, so {0: "a"} gives
				// the key "0".
				Object item = id instanceof Integer ? ScriptableObject.getProperty(object, (Integer) id)
					: ScriptableObject.getProperty(object, key);
				dict.put(key, convertJavascript(invocation, item, Object.class));
			}
			return dict;
		}
		return value;
	}

	public Object convertNative(KrollInvocation invocation, Object value)
	{
		if (value == null || value == KrollProxy.UNDEFINED || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
			|| value instanceof Scriptable) {
			return value;
		}
		if (value instanceof KrollCallback) {
			return ((KrollCallback) value).getFunction();
		}
		Scriptable scope = TiContext.getCurrentTiContext().getKrollBridge().getScope();
		// Only a proxy with a binding becomes its single script object; one without falls through
		// to javaToJS.
		if (value instanceof KrollProxy && ((KrollProxy) value).getBindingGen() != null) {
			return ((KrollProxy) value).getScriptObject();
		}
		if (value instanceof KrollDict) {
			Scriptable object = Context.getCurrentContext().newObject(scope);
			for (Map.Entry<String, Object> entry : ((KrollDict) value).entrySet()) {
				ScriptableObject.putProperty(object, entry.getKey(), convertNative(invocation, entry.getValue()));
			}
			return object;
		}
		if (value instanceof Object[]) {
			// Cloned so the caller's array keeps its Java values.
			Object[] array = ((Object[]) value).clone();
			for (int i = 0; i < array.length; i++) {
				array[i] = convertNative(invocation, array[i]);
			}
			return Context.getCurrentContext().newArray(scope, array);
		}
		return Context.javaToJS(value, scope);
	}

	/**
	 * The value of an omitted argument: null, as no binding asks for a primitive default.
	 */
	public Object getDefaultValue(Class<?> type)
	{
		return null;
	}
}
