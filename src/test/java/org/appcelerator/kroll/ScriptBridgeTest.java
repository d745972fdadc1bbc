/*
 * Tests how values cross between scripts and Java through KrollConverter, using an HTTPClient
 * proxy held in the script global c. It also checks how the client's properties go through its
 * bindings or stay on the proxy, and how callbacks behave. These behaviours include the this
 * binding, logged errors, and waiting while another thread holds the bridge.
 */
package org.appcelerator.kroll;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.appcelerator.titanium.ScriptTestCase;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import ti.modules.titanium.network.HTTPClientProxy;
import ti.modules.titanium.xml.DocumentProxy;

class ScriptBridgeTest extends ScriptTestCase
{
	private final KrollConverter converter = KrollConverter.getInstance();

	private HTTPClientProxy client()
	{
		// Evaluating this script also defines the global c. Later scripts in a test use c to refer
		// to the same proxy this method returns.
		return (HTTPClientProxy) converter.convertJavascript(null, bridge.evalString("c = Network.createHTTPClient()", "test"), Object.class);
	}

	/**
	 * The invocation decides which proxy a converted function gets as this.
	 */
	private Object js(KrollInvocation invocation, String source, Class<?> type)
	{
		return converter.convertJavascript(invocation, bridge.evalString(source, "test"), type);
	}

	@Test
	void scriptValuesConvertForJava()
	{
		KrollInvocation invocation = new KrollInvocation(client());
		assertNull(js(invocation, "undefined", String.class));
		assertNull(js(invocation, "null", Integer.class));
		// A number requested as Integer is truncated, so 2.9 becomes 2.
		assertEquals(2, js(invocation, "2.9", Integer.class));
		assertEquals(2.5, ((Number) js(invocation, "2.5", Object.class)).doubleValue());
		assertEquals("5", js(invocation, "5", String.class));
		assertEquals("true", js(invocation, "true", String.class));
		// A value of a different kind comes back as its own kind instead of the requested type.
		// Here a boolean stays a Boolean, and on the next line a string stays a String.
		assertEquals(Boolean.TRUE, js(invocation, "true", Integer.class));
		assertEquals("text", js(invocation, "'te' + 'xt'", Boolean.class));
		// A proxy's script object converts back to the very same Java proxy.
		assertSame(invocation.getProxy(), js(invocation, "c", Object.class));
		assertEquals("abc", js(invocation, "new java.lang.StringBuilder('abc')", Object.class).toString());
		// Arrays become Object[] and objects become KrollDict, recursively. A property whose value
		// is null is kept as a key.
		Object[] array = (Object[]) js(invocation, "[1, 'a', [true]]", Object.class);
		assertEquals("a", array[1]);
		assertArrayEquals(new Object[] { true }, (Object[]) array[2]);
		KrollDict dict = (KrollDict) js(invocation, "({name: 'x', inner: {n: null}})", Object.class);
		assertEquals("x", dict.get("name"));
		assertTrue(((KrollDict) dict.get("inner")).containsKey("n"));
	}

	@Test
	void functionBecomesCallbackWithTheProxyAsThis()
	{
		KrollInvocation invocation = new KrollInvocation(client());
		// The function is wrapped as a KrollCallback that runs with the invocation's proxy as
		// this, and it gets the event's entries as properties.
		KrollCallback callback = (KrollCallback) js(invocation, "(function(e) { seen = (this === c) + ' ' + e.value; })", Object.class);
		KrollDict event = new KrollDict();
		event.put("value", 7);
		callback.call(event);
		assertEquals("true 7", eval("seen"));
	}

	@Test
	void javaValuesConvertForScripts()
	{
		HTTPClientProxy client = client();
		// convertNative builds Rhino objects, which need a Context entered on the current thread.
		Context.enter();
		try {
			assertSame(KrollProxy.UNDEFINED, converter.convertNative(null, KrollProxy.UNDEFINED));
			assertSame(client.getScriptObject(), converter.convertNative(null, client));
			// DocumentProxy has no binding, so it falls back to Rhino's plain Java wrapper.
			assertInstanceOf(NativeJavaObject.class, converter.convertNative(null, new DocumentProxy(client.getTiContext(), null)));
			KrollDict dict = new KrollDict();
			dict.put("socket", client);
			dict.put("list", new Object[] { "a", 1 });
			Scriptable object = (Scriptable) converter.convertNative(null, dict);
			assertSame(client.getScriptObject(), ScriptableObject.getProperty(object, "socket"));
			NativeArray list = (NativeArray) ScriptableObject.getProperty(object, "list");
			assertEquals("a", list.get(0));
		} finally {
			Context.exit();
		}
	}

	@Test
	void propertiesSetThroughBindingsOrKeptOnTheProxy()
	{
		HTTPClientProxy client = client();
		assertEquals("false", eval("c.autoEncodeUrl = false; c.autoEncodeUrl"));
		// Assigning status from a script has no effect, and it still reads 0 before any request.
		assertEquals("0", eval("c.status = 404; c.status"));
		assertEquals("Expected Boolean type for argument \"value\" in \"setValidatesSecureCertificate\", but got yes",
			eval("try { c.validatesSecureCertificate = 'yes'; } catch (e) { e.message }"));
		assertTrue(client.getValidatesSecureCertificate());
		// A name that matches no binding is kept as a property on the proxy. A function stored
		// that way is read back in Java as a KrollCallback.
		assertEquals("3 function", eval("c.custom = 3; c.onload = function() {}; c.custom + ' ' + typeof c.onload"));
		assertEquals(3, ((Number) client.getProperty("custom")).intValue());
		assertEquals("string true", eval("var p = 'a'; c.tag = p + 'b'; typeof c.tag + ' ' + (c.tag === 'ab')"));
		assertInstanceOf(KrollCallback.class, client.getProperty("onload"));
		// The dictionary passed at creation goes through the same setters, and its unknown keys
		// are kept as properties too.
		assertEquals("false x", eval("var d = Network.createHTTPClient({autoEncodeUrl: false, extra: 'x'}); d.autoEncodeUrl + ' ' + d.extra"));
		assertEquals("open: Invalid number of arguments. Expected 2 but got 1", eval("try { c.open('GET'); } catch (e) { e.message }"));
	}

	@Test
	void callbackWaitsForRunningScriptAndLogsItsErrors() throws Exception
	{
		KrollInvocation invocation = new KrollInvocation(client());
		KrollCallback failing = (KrollCallback) js(invocation, "(function() { throw new Error('boom'); })", Object.class);
		// The script error is logged rather than thrown, and the test fails if this call throws.
		failing.call();
		KrollCallback callback = (KrollCallback) js(invocation, "(function() { called = true; })", Object.class);
		AtomicBoolean returned = new AtomicBoolean();
		Thread thread;
		// The test holds the bridge's monitor, so the callback on the other thread must block. It
		// runs only after the monitor is released.
		synchronized (bridge) {
			thread = new Thread(() -> {
				callback.call();
				returned.set(true);
			});
			thread.start();
			Thread.sleep(200);
			assertFalse(returned.get());
		}
		thread.join(5000);
		assertEquals("true", eval("called"));
	}
}
