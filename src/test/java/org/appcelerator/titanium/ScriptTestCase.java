/*
 * Gives script tests a new bridge for each test, plus helpers to evaluate scripts as strings, find
 * a free local port, and poll for values that background callbacks set.
 */
package org.appcelerator.titanium;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.net.ServerSocket;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.junit.jupiter.api.BeforeEach;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

/**
 * Evaluates scripts against the bridge that the program's start makes.
 */
public abstract class ScriptTestCase
{
	protected KrollBridge bridge;

	@BeforeEach
	void startBridge()
	{
		bridge = TiMain.start();
	}

	protected String eval(String source)
	{
		Object result = bridge.evalString(source, "test");
		Context.enter();
		try {
			// undefined becomes null so that await can tell an unset value apart. Context.toString
			// needs an entered Context.
			return result instanceof Undefined ? null : Context.toString(result);
		} finally {
			Context.exit();
		}
	}

	/**
	 * A port on this machine that nothing listens on.
	 */
	protected static int freePort() throws IOException
	{
		// Binding port 0 lets the system choose a free port. The socket is closed before the
		// method returns, so nothing listens on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Evaluates expression until it is defined, as background callbacks set it.
	 */
	protected String await(String expression) throws InterruptedException
	{
		// The loop polls at most 200 times, 50 ms apart, which is about ten seconds in all.
		for (int i = 0; i < 200; i++) {
			// The typeof guard keeps an undeclared global from throwing a ReferenceError.
			String value = eval("typeof " + expression + " === 'undefined' ? undefined : " + expression);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		fail(expression + " was never set");
		return null;
	}
}
