/*
 * Exposes a native TCP socket proxy to JavaScript by mapping property and method names onto calls
 * to TCPProxy. The constructor registers every name with a null placeholder, and getBinding builds
 * the matching KrollDynamicProperty or KrollMethod the first time a name is asked for, then stores
 * it in the same bindings map so later lookups return the stored object. Each setter follows one
 * path: convert the incoming JavaScript value with the shared KrollConverter, record it as a
 * KrollArgument on the invocation, cast the invocation's proxy to TCPProxy and forward the value.
 * Getters run the reverse path, passing the proxy's Java result through convertNative. Names this
 * class does not know are passed to the superclass.
 */
package ti.modules.titanium.network.socket;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.util.Log;

public class TCPProxyBindingGen extends KrollProxyBindingGen
{
	/**
	 * Log tag used by the property accessors that only warn when read from or written to the
	 * unsupported direction.
	 */
	private static final String TAG = "TCPProxyBindingGen";
	
	// Dynamic property names
	private static final String DYNPROP_port = "port";
	private static final String DYNPROP_host = "host";
	private static final String DYNPROP_error = "error";
	private static final String DYNPROP_accepted = "accepted";
	private static final String DYNPROP_connected = "connected";
	private static final String DYNPROP_state = "state";
	private static final String DYNPROP_listenQueueSize = "listenQueueSize";
	private static final String DYNPROP_timeout = "timeout";
	private static final String DYNPROP_options = "options";

	// Method names
	private static final String METHOD_getState = "getState";
	/**
	 * Every method name doubles as its key in bindings and as the name visible from JavaScript.
	 * Several setters here reach the same proxy call as a property assignment; for example both
	 * setPort(80) and assigning port = 80 end in proxy.setPort(80).
	 */
	private static final String METHOD_setConnected = "setConnected";
	private static final String METHOD_setPort = "setPort";
	private static final String METHOD_connect = "connect";
	private static final String METHOD_accept = "accept";
	private static final String METHOD_isWritable = "isWritable";
	private static final String METHOD_close = "close";
	private static final String METHOD_setAccepted = "setAccepted";
	private static final String METHOD_setListenQueueSize = "setListenQueueSize";
	private static final String METHOD_setOptions = "setOptions";
	private static final String METHOD_setTimeout = "setTimeout";
	private static final String METHOD_isConnected = "isConnected";
	private static final String METHOD_write = "write";
	private static final String METHOD_read = "read";
	private static final String METHOD_isReadable = "isReadable";
	private static final String METHOD_listen = "listen";
	private static final String METHOD_setHost = "setHost";
	private static final String METHOD_setError = "setError";

	// API name and ID
	private static final String SHORT_API_NAME = "TCP";
	/**
	 * getAPIName returns the full name and getShortAPIName the short one; the warning messages
	 * below use the short form, as in "TCP.port".
	 */
	private static final String FULL_API_NAME = "Socket.TCP";
	/**
	 * Identifier returned by getId; the string is this package name followed by the proxy class
	 * name.
	 */
	private static final String ID = "ti.modules.titanium.network.socket.TCPProxy";

	/**
	 * Only registers names here; no property or method object is built until getBinding asks for
	 * it.
	 */
	public TCPProxyBindingGen()
	{
		super();

		// Namespace entries where we don't instantiate generator instances yet
		bindings.put(DYNPROP_port, null);
		// Each name goes in with a null value so the map lists it before its object exists.
		// getBinding treats a null value as "not built yet" and creates the binding on demand.
		bindings.put(DYNPROP_host, null);
		bindings.put(DYNPROP_error, null);
		bindings.put(DYNPROP_accepted, null);
		bindings.put(DYNPROP_connected, null);
		bindings.put(DYNPROP_state, null);
		bindings.put(DYNPROP_listenQueueSize, null);
		bindings.put(DYNPROP_timeout, null);
		bindings.put(DYNPROP_options, null);
		// Method names are registered the same way as the dynamic properties above, also with null
		// values.
		bindings.put(METHOD_getState, null);
		bindings.put(METHOD_setConnected, null);
		bindings.put(METHOD_setPort, null);
		bindings.put(METHOD_connect, null);
		bindings.put(METHOD_accept, null);
		bindings.put(METHOD_isWritable, null);
		bindings.put(METHOD_close, null);
		bindings.put(METHOD_setAccepted, null);
		bindings.put(METHOD_setListenQueueSize, null);
		bindings.put(METHOD_setOptions, null);
		bindings.put(METHOD_setTimeout, null);
		bindings.put(METHOD_isConnected, null);
		bindings.put(METHOD_write, null);
		bindings.put(METHOD_read, null);
		bindings.put(METHOD_isReadable, null);
		bindings.put(METHOD_listen, null);
		bindings.put(METHOD_setHost, null);
		bindings.put(METHOD_setError, null);
	}

	/**
	 * Left empty; this binding has no per-bridge setup, because every property and method is built
	 * lazily through getBinding.
	 */
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy) {
	}


	/*
	 * Binds a KrollDynamicProperty for the port property
	 */
	private Object getBindingPort() {
		// Write-only property: reading it logs a warning and yields undefined, while assigning
		// converts the value to an Integer and calls proxy.setPort. The constructor flags are the
		// reverse of those passed for the read-only state property.
		KrollDynamicProperty port_property = new KrollDynamicProperty("port", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.port isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				// Placeholders; port keeps 0 only until the converted value is unboxed into it
				// below.
				KrollArgument portArgument = null;
				int port = 0;
			
				portArgument = new KrollArgument("port");
				portArgument.setOptional(false);
				{
					// The shared converter turns the raw JavaScript value into the requested Java
					// type; the result is still an Object and may not be an Integer.
					Object setPortTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						Integer.class);
					// A ClassCastException here is rethrown as IllegalArgumentException naming the
					// argument and the value received. Unboxing a null result into the int throws
					// NullPointerException, which this catch does not translate.
					try {
						port = (Integer) setPortTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"port\" in "
							+ "\"setPort\", but got " + setPortTmp);
					}
				}
				// The converted value is recorded on the invocation before the proxy is called, so
				// it is already attached when setPort runs.
				portArgument.setValue(port);
				invocation.addArgument(portArgument);
			
				// The invocation's proxy is cast to TCPProxy, the class returned by getProxyClass;
				// a proxy of any other class would fail this cast.
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setPort(port);
			}

		};

		// The same KrollConverter instance serves both directions, JavaScript to Java and Java to
		// JavaScript.
		port_property.setJavascriptConverter(KrollConverter.getInstance());
		port_property.setNativeConverter(KrollConverter.getInstance());
		
		// Replaces the null placeholder, so the next getBinding("port") returns this object
		// without building it again.
		bindings.put(DYNPROP_port, port_property);
		return port_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the host property
	 */
	private Object getBindingHost() {
		// Same path as port, but converts to String. A null conversion result passes the cast and
		// is forwarded to setHost as null.
		KrollDynamicProperty host_property = new KrollDynamicProperty("host", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.host isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument hostArgument = null;
				String host = null;
			
				hostArgument = new KrollArgument("host");
				hostArgument.setOptional(false);
				{
					Object setHostTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						String.class);
					try {
						host = (String) setHostTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument "
							+ "\"host\" in \"setHost\", but got " + setHostTmp);
					}
				}
				hostArgument.setValue(host);
				invocation.addArgument(hostArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setHost(host);
			}

		};

		host_property.setJavascriptConverter(KrollConverter.getInstance());
		host_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_host, host_property);
		return host_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the error property
	 */
	private Object getBindingError() {
		// Write-only callback property; the assigned function is converted to a KrollCallback and
		// handed to proxy.setError.
		KrollDynamicProperty error_property = new KrollDynamicProperty("error", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.error isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument errorArgument = null;
				KrollCallback error = null;
			
				errorArgument = new KrollArgument("error");
				errorArgument.setOptional(false);
				{
					Object setErrorTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						KrollCallback.class);
					try {
						// Casting null to KrollCallback succeeds, so a null conversion result
						// reaches setError as null instead of raising the IllegalArgumentException
						// below.
						error = (KrollCallback) setErrorTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"error\" in \"setError\", but "
							+ "got " + setErrorTmp);
					}
				}
				errorArgument.setValue(error);
				invocation.addArgument(errorArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setError(error);
			}

		};

		error_property.setJavascriptConverter(KrollConverter.getInstance());
		error_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_error, error_property);
		return error_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the accepted property
	 */
	private Object getBindingAccepted() {
		// Same callback path as error, feeding proxy.setAccepted.
		KrollDynamicProperty accepted_property = new KrollDynamicProperty("accepted", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.accepted isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument acceptedArgument = null;
				KrollCallback accepted = null;
			
				acceptedArgument = new KrollArgument("accepted");
				acceptedArgument.setOptional(false);
				{
					Object setAcceptedTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						KrollCallback.class);
					try {
						accepted = (KrollCallback) setAcceptedTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"accepted\" in \"setAccepted\", but "
							+ "got " + setAcceptedTmp);
					}
				}
				acceptedArgument.setValue(accepted);
				invocation.addArgument(acceptedArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setAccepted(accepted);
			}

		};

		accepted_property.setJavascriptConverter(KrollConverter.getInstance());
		accepted_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_accepted, accepted_property);
		return accepted_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the connected property
	 */
	private Object getBindingConnected() {
		// Same callback path as error, feeding proxy.setConnected.
		KrollDynamicProperty connected_property = new KrollDynamicProperty("connected", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.connected isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument connectedArgument = null;
				KrollCallback connected = null;
			
				connectedArgument = new KrollArgument("connected");
				connectedArgument.setOptional(false);
				{
					Object setConnectedTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						KrollCallback.class);
					try {
						connected = (KrollCallback) setConnectedTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"connected\" in \"setConnected\", but "
							+ "got " + setConnectedTmp);
					}
				}
				connectedArgument.setValue(connected);
				invocation.addArgument(connectedArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setConnected(connected);
			}

		};

		connected_property.setJavascriptConverter(KrollConverter.getInstance());
		connected_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_connected, connected_property);
		return connected_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the state property
	 */
	private Object getBindingState() {
		// The one read-only property: reading calls proxy.getState and writing is ignored.
		KrollDynamicProperty state_property = new KrollDynamicProperty("state", true, false, false) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				KrollConverter getStateConverter = KrollConverter.getInstance();
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				// getState returns an int, which convertNative turns into a JavaScript number
				// before it is handed back.
				int retVal = proxy.getState();
			
				return getStateConverter.convertNative(invocation, retVal);
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				// The assigned value is dropped after this warning; no exception is thrown and the
				// proxy is not touched.
				Log.w(TAG, "Property TCP.state isn't writable");
			}

		};

		state_property.setJavascriptConverter(KrollConverter.getInstance());
		state_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_state, state_property);
		return state_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the listenQueueSize property
	 */
	private Object getBindingListenQueueSize() {
		// Write-only integer property following the port path, forwarding to
		// proxy.setListenQueueSize; the same NullPointerException case applies when unboxing.
		KrollDynamicProperty listenQueueSize_property = new KrollDynamicProperty("listenQueueSize", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.listenQueueSize isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument listenQueueSizeArgument = null;
				int listenQueueSize = 0;
			
				listenQueueSizeArgument = new KrollArgument("listenQueueSize");
				listenQueueSizeArgument.setOptional(false);
				{
					Object setListenQueueSizeTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						Integer.class);
					try {
						listenQueueSize = (Integer) setListenQueueSizeTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument "
							+ "\"listenQueueSize\" in \"setListenQueueSize\", but got " + setListenQueueSizeTmp);
					}
				}
				listenQueueSizeArgument.setValue(listenQueueSize);
				invocation.addArgument(listenQueueSizeArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setListenQueueSize(listenQueueSize);
			}

		};

		listenQueueSize_property.setJavascriptConverter(KrollConverter.getInstance());
		listenQueueSize_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_listenQueueSize, listenQueueSize_property);
		return listenQueueSize_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the timeout property
	 */
	private Object getBindingTimeout() {
		// Write-only integer property following the port path, forwarding to proxy.setTimeout.
		KrollDynamicProperty timeout_property = new KrollDynamicProperty("timeout", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.timeout isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
				KrollArgument timeoutArgument = null;
				int timeout = 0;
			
				timeoutArgument = new KrollArgument("timeout");
				timeoutArgument.setOptional(false);
				{
					Object setTimeoutTmp = KrollConverter.getInstance().convertJavascript(invocation, newValue, 
						Integer.class);
					try {
						timeout = (Integer) setTimeoutTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"timeout\" in "
							+ "\"setTimeout\", but got " + setTimeoutTmp);
					}
				}
				timeoutArgument.setValue(timeout);
				invocation.addArgument(timeoutArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setTimeout(timeout);
			}

		};

		timeout_property.setJavascriptConverter(KrollConverter.getInstance());
		timeout_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_timeout, timeout_property);
		return timeout_property;
	}

	/*
	 * Binds a KrollDynamicProperty for the options property
	 */
	private Object getBindingOptions() {
		// Write-only property whose setter takes a different path from the others: it builds no
		// KrollArgument and does no conversion.
		KrollDynamicProperty options_property = new KrollDynamicProperty("options", false, true, true) {

			@Override
			public Object dynamicGet(KrollInvocation invocation) {
				Log.w(TAG, "Property TCP.options isn't readable");
				return KrollProxy.UNDEFINED;
			}

			@Override
			public void dynamicSet(KrollInvocation invocation, Object newValue) {
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				// setOptions takes no parameters, so the assigned newValue is not passed on; the
				// assignment only triggers the call.
				proxy.setOptions();
			}

		};

		options_property.setJavascriptConverter(KrollConverter.getInstance());
		options_property.setNativeConverter(KrollConverter.getInstance());
		
		bindings.put(DYNPROP_options, options_property);
		return options_property;
	}


	/*
	 * Binds a KrollMethod for the getState method
	 */
	private Object getBindingGetState()
	{
		// Method form of the state getter: the same getState call and the same convertNative step,
		// reached as tcp.getState() instead of a property read.
		KrollMethod getState_method = new KrollMethod("getState") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter getStateConverter = KrollConverter.getInstance();
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				int retVal = proxy.getState();
			
				return getStateConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_getState, getState_method);
		return getState_method;
	}

	/*
	 * Binds a KrollMethod for the setConnected method
	 */
	private Object getBindingSetConnected()
	{
		KrollMethod setConnected_method = new KrollMethod("setConnected") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				// Runs before invokeArgs[0] is indexed below, with 1 as the required count and the
				// method name for its message.
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setConnected");
				KrollArgument connectedArgument = null;
				KrollCallback connected = null;
			
				connectedArgument = new KrollArgument("connected");
				connectedArgument.setOptional(false);
				{
					Object setConnectedTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], KrollCallback.class);
			
					try {
						connected = (KrollCallback) setConnectedTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"connected\" in \"setConnected\", but "
							+ "got " + setConnectedTmp);
					}
				}
				connectedArgument.setValue(connected);
				invocation.addArgument(connectedArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setConnected(connected);
				// Setters return KrollProxy.UNDEFINED, so the JavaScript call evaluates to
				// undefined.
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setConnected, setConnected_method);
		return setConnected_method;
	}

	/*
	 * Binds a KrollMethod for the setPort method
	 */
	private Object getBindingSetPort()
	{
		// Method twin of the port property setter, with the same Integer conversion and the same
		// error message, but reading its value from invokeArgs[0].
		KrollMethod setPort_method = new KrollMethod("setPort") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setPort");
				KrollArgument portArgument = null;
				int port = 0;
			
				portArgument = new KrollArgument("port");
				portArgument.setOptional(false);
				{
					Object setPortTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], Integer.class);
			
					try {
						port = (Integer) setPortTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"port\" in "
							+ "\"setPort\", but got " + setPortTmp);
					}
				}
				portArgument.setValue(port);
				invocation.addArgument(portArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setPort(port);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setPort, setPort_method);
		return setPort_method;
	}

	/*
	 * Binds a KrollMethod for the connect method
	 */
	private Object getBindingConnect()
	{
		// Takes no parameters; any arguments the caller passes are ignored, and proxy.connect() is
		// called with none.
		KrollMethod connect_method = new KrollMethod("connect") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.connect();
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_connect, connect_method);
		return connect_method;
	}

	/*
	 * Binds a KrollMethod for the accept method
	 */
	private Object getBindingAccept()
	{
		// Requires one argument converted to a KrollDict; it is recorded under the name
		// acceptOptions and passed whole to proxy.accept.
		KrollMethod accept_method = new KrollMethod("accept") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "accept");
				KrollArgument acceptOptionsArgument = null;
				KrollDict acceptOptions = null;
			
				acceptOptionsArgument = new KrollArgument("acceptOptions");
				acceptOptionsArgument.setOptional(false);
				{
					Object acceptTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], KrollDict.class);
			
					try {
						// A null conversion result passes this cast, so proxy.accept can receive
						// null.
						acceptOptions = (KrollDict) acceptTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type "
							+ "for argument \"acceptOptions\" in \"accept\", but got " + acceptTmp);
					}
				}
				acceptOptionsArgument.setValue(acceptOptions);
				invocation.addArgument(acceptOptionsArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.accept(acceptOptions);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_accept, accept_method);
		return accept_method;
	}

	/*
	 * Binds a KrollMethod for the isWritable method
	 */
	private Object getBindingIsWritable()
	{
		// proxy.isWritable returns a Java boolean, which convertNative turns into a JavaScript
		// boolean.
		KrollMethod isWritable_method = new KrollMethod("isWritable") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter isWritableConverter = KrollConverter.getInstance();
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				boolean retVal = proxy.isWritable();
			
				return isWritableConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_isWritable, isWritable_method);
		return isWritable_method;
	}

	/*
	 * Binds a KrollMethod for the close method
	 */
	private Object getBindingClose()
	{
		// No arguments are read; the call goes straight to proxy.close() and returns undefined.
		KrollMethod close_method = new KrollMethod("close") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.close();
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_close, close_method);
		return close_method;
	}

	/*
	 * Binds a KrollMethod for the setAccepted method
	 */
	private Object getBindingSetAccepted()
	{
		// Method twin of the accepted callback property, with a one-argument check first.
		KrollMethod setAccepted_method = new KrollMethod("setAccepted") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setAccepted");
				KrollArgument acceptedArgument = null;
				KrollCallback accepted = null;
			
				acceptedArgument = new KrollArgument("accepted");
				acceptedArgument.setOptional(false);
				{
					Object setAcceptedTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], KrollCallback.class);
			
					try {
						accepted = (KrollCallback) setAcceptedTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"accepted\" in \"setAccepted\", but "
							+ "got " + setAcceptedTmp);
					}
				}
				acceptedArgument.setValue(accepted);
				invocation.addArgument(acceptedArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setAccepted(accepted);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setAccepted, setAccepted_method);
		return setAccepted_method;
	}

	/*
	 * Binds a KrollMethod for the setListenQueueSize method
	 */
	private Object getBindingSetListenQueueSize()
	{
		// Method twin of the listenQueueSize property, with the same Integer conversion and
		// unboxing behaviour.
		KrollMethod setListenQueueSize_method = new KrollMethod("setListenQueueSize") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setListenQueueSize");
				KrollArgument listenQueueSizeArgument = null;
				int listenQueueSize = 0;
			
				listenQueueSizeArgument = new KrollArgument("listenQueueSize");
				listenQueueSizeArgument.setOptional(false);
				{
					Object setListenQueueSizeTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], Integer.class);
			
					try {
						listenQueueSize = (Integer) setListenQueueSizeTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument "
							+ "\"listenQueueSize\" in \"setListenQueueSize\", but got " + setListenQueueSizeTmp);
					}
				}
				listenQueueSizeArgument.setValue(listenQueueSize);
				invocation.addArgument(listenQueueSizeArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setListenQueueSize(listenQueueSize);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setListenQueueSize, setListenQueueSize_method);
		return setListenQueueSize_method;
	}

	/*
	 * Binds a KrollMethod for the setOptions method
	 */
	private Object getBindingSetOptions()
	{
		// Like the options property setter, this ignores invokeArgs entirely and calls
		// proxy.setOptions() with no arguments.
		KrollMethod setOptions_method = new KrollMethod("setOptions") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setOptions();
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setOptions, setOptions_method);
		return setOptions_method;
	}

	/*
	 * Binds a KrollMethod for the setTimeout method
	 */
	private Object getBindingSetTimeout()
	{
		// Method twin of the timeout property, with the same Integer conversion.
		KrollMethod setTimeout_method = new KrollMethod("setTimeout") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setTimeout");
				KrollArgument timeoutArgument = null;
				int timeout = 0;
			
				timeoutArgument = new KrollArgument("timeout");
				timeoutArgument.setOptional(false);
				{
					Object setTimeoutTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], Integer.class);
			
					try {
						timeout = (Integer) setTimeoutTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"timeout\" in "
							+ "\"setTimeout\", but got " + setTimeoutTmp);
					}
				}
				timeoutArgument.setValue(timeout);
				invocation.addArgument(timeoutArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setTimeout(timeout);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setTimeout, setTimeout_method);
		return setTimeout_method;
	}

	/*
	 * Binds a KrollMethod for the isConnected method
	 */
	private Object getBindingIsConnected()
	{
		// Converts proxy.isConnected's boolean result for JavaScript, as isWritable does.
		KrollMethod isConnected_method = new KrollMethod("isConnected") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter isConnectedConverter = KrollConverter.getInstance();
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				boolean retVal = proxy.isConnected();
			
				return isConnectedConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_isConnected, isConnected_method);
		return isConnected_method;
	}

	/*
	 * Binds a KrollMethod for the write method
	 */
	private Object getBindingWrite()
	{
		// Accepts any number of arguments: everything from position 0 on is gathered into an
		// Object array and passed to proxy.write, and its int result is returned to the caller.
		KrollMethod write_method = new KrollMethod("write") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter writeConverter = KrollConverter.getInstance();
			
				KrollArgument argsArgument = null;
				Object[] args = null;
			
				// The args argument is not marked optional or required, unlike the single-value
				// setters; with varargs, zero arguments still produce a call.
				argsArgument = new KrollArgument("args");
				{
					// Index 0 means no fixed leading parameters; the whole argument list is
					// gathered, with the shared converter passed twice as the two converter
					// arguments.
					args = KrollBindingUtils.getVarArgs(
						invocation,
						invokeArgs,
						0,
						KrollConverter.getInstance(),
						KrollConverter.getInstance());
				}
				argsArgument.setValue(args);
				invocation.addArgument(argsArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				// The int from proxy.write is converted with convertNative, so JavaScript receives
				// a number.
				int retVal = proxy.write(args);
			
				return writeConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_write, write_method);
		return write_method;
	}

	/*
	 * Binds a KrollMethod for the read method
	 */
	private Object getBindingRead()
	{
		// Same varargs path as write, forwarding the gathered array to proxy.read and returning
		// its int result as a JavaScript number.
		KrollMethod read_method = new KrollMethod("read") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter readConverter = KrollConverter.getInstance();
			
				KrollArgument argsArgument = null;
				Object[] args = null;
			
				argsArgument = new KrollArgument("args");
				{
					args = KrollBindingUtils.getVarArgs(
						invocation,
						invokeArgs,
						0,
						KrollConverter.getInstance(),
						KrollConverter.getInstance());
				}
				argsArgument.setValue(args);
				invocation.addArgument(argsArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				int retVal = proxy.read(args);
			
				return readConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_read, read_method);
		return read_method;
	}

	/*
	 * Binds a KrollMethod for the isReadable method
	 */
	private Object getBindingIsReadable()
	{
		// Converts proxy.isReadable's boolean result, the same way as isWritable.
		KrollMethod isReadable_method = new KrollMethod("isReadable") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollConverter isReadableConverter = KrollConverter.getInstance();
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				boolean retVal = proxy.isReadable();
			
				return isReadableConverter.convertNative(invocation, retVal);
			}
		};

		bindings.put(METHOD_isReadable, isReadable_method);
		return isReadable_method;
	}

	/*
	 * Binds a KrollMethod for the listen method
	 */
	private Object getBindingListen()
	{
		// No parameters are read; proxy.listen() is called and undefined is returned.
		KrollMethod listen_method = new KrollMethod("listen") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.listen();
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_listen, listen_method);
		return listen_method;
	}

	/*
	 * Binds a KrollMethod for the setHost method
	 */
	private Object getBindingSetHost()
	{
		// Method twin of the host property setter; a null conversion result reaches setHost as
		// null.
		KrollMethod setHost_method = new KrollMethod("setHost") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setHost");
				KrollArgument hostArgument = null;
				String host = null;
			
				hostArgument = new KrollArgument("host");
				hostArgument.setOptional(false);
				{
					Object setHostTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], String.class);
			
					try {
						host = (String) setHostTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument"
							+ " \"host\" in \"setHost\", but got " + setHostTmp);
					}
				}
				hostArgument.setValue(host);
				invocation.addArgument(hostArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setHost(host);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setHost, setHost_method);
		return setHost_method;
	}

	/*
	 * Binds a KrollMethod for the setError method
	 */
	private Object getBindingSetError()
	{
		// Method twin of the error callback property, with a one-argument check first.
		KrollMethod setError_method = new KrollMethod("setError") {

			@Override
			public Object invoke(KrollInvocation invocation, Object[] invokeArgs)
				throws Exception
			{
				KrollBindingUtils.assertRequiredArgs(invokeArgs, 1, "setError");
				KrollArgument errorArgument = null;
				KrollCallback error = null;
			
				errorArgument = new KrollArgument("error");
				errorArgument.setOptional(false);
				{
					Object setErrorTmp = KrollConverter.getInstance().convertJavascript(invocation, 
						invokeArgs[0], KrollCallback.class);
			
					try {
						error = (KrollCallback) setErrorTmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll."
							+ "KrollCallback type for argument \"error\" in \"setError\", but "
							+ "got " + setErrorTmp);
					}
				}
				errorArgument.setValue(error);
				invocation.addArgument(errorArgument);
			
				TCPProxy proxy = (TCPProxy) invocation.getProxy();
				proxy.setError(error);
				return KrollProxy.UNDEFINED;
			}
		};

		bindings.put(METHOD_setError, setError_method);
		return setError_method;
	}


	/**
	 * Lookup order: a stored binding is returned first; otherwise the name is matched against this
	 * class's names and the matching builder creates and stores the object; any other name falls
	 * to the superclass. For example, the first getBinding("connect") sees the null placeholder,
	 * calls getBindingConnect, which stores and returns a new KrollMethod, and a second call
	 * returns that same object straight from the map.
	 */
	public Object getBinding(String bindingName)
	{
		Object binding = bindings.get(bindingName);
		// Placeholders from the constructor are null, so this test fails until the name has been
		// built once.
		if (binding != null) {
			return binding;
		}

		// Dynamic properties of TCP
		if (bindingName.equals(DYNPROP_port)) {
			// Each builder stores its result in bindings before returning it, which is what makes
			// the early return above serve every later request.
			return getBindingPort();
		} else if (bindingName.equals(DYNPROP_host)) {
			return getBindingHost();
		} else if (bindingName.equals(DYNPROP_error)) {
			return getBindingError();
		} else if (bindingName.equals(DYNPROP_accepted)) {
			return getBindingAccepted();
		} else if (bindingName.equals(DYNPROP_connected)) {
			return getBindingConnected();
		} else if (bindingName.equals(DYNPROP_state)) {
			return getBindingState();
		} else if (bindingName.equals(DYNPROP_listenQueueSize)) {
			return getBindingListenQueueSize();
		} else if (bindingName.equals(DYNPROP_timeout)) {
			return getBindingTimeout();
		} else if (bindingName.equals(DYNPROP_options)) {
			// The property and method chains share one map, so a name used in both groups would
			// only reach its first branch; the names here are distinct, for example "port" and
			// "setPort".
			return getBindingOptions();

		// Methods of TCP
		} else if (bindingName.equals(METHOD_getState)) {
			return getBindingGetState();
		} else if (bindingName.equals(METHOD_setConnected)) {
			return getBindingSetConnected();
		} else if (bindingName.equals(METHOD_setPort)) {
			return getBindingSetPort();
		} else if (bindingName.equals(METHOD_connect)) {
			return getBindingConnect();
		} else if (bindingName.equals(METHOD_accept)) {
			return getBindingAccept();
		} else if (bindingName.equals(METHOD_isWritable)) {
			return getBindingIsWritable();
		} else if (bindingName.equals(METHOD_close)) {
			return getBindingClose();
		} else if (bindingName.equals(METHOD_setAccepted)) {
			return getBindingSetAccepted();
		} else if (bindingName.equals(METHOD_setListenQueueSize)) {
			return getBindingSetListenQueueSize();
		} else if (bindingName.equals(METHOD_setOptions)) {
			return getBindingSetOptions();
		} else if (bindingName.equals(METHOD_setTimeout)) {
			return getBindingSetTimeout();
		} else if (bindingName.equals(METHOD_isConnected)) {
			return getBindingIsConnected();
		} else if (bindingName.equals(METHOD_write)) {
			return getBindingWrite();
		} else if (bindingName.equals(METHOD_read)) {
			return getBindingRead();
		} else if (bindingName.equals(METHOD_isReadable)) {
			return getBindingIsReadable();
		} else if (bindingName.equals(METHOD_listen)) {
			return getBindingListen();
		} else if (bindingName.equals(METHOD_setHost)) {
			return getBindingSetHost();
		} else if (bindingName.equals(METHOD_setError)) {
			return getBindingSetError();

		// Hand off to superclass if we don't have a match
		} else {
			// Covers every name this class does not define, including any registered by the
			// superclass.
			return super.getBinding(bindingName);
		}
	}


	/**
	 * Returns the full name "Socket.TCP".
	 */
	public String getAPIName()
	{
		return FULL_API_NAME;
	}

	/**
	 * Returns the short name "TCP", the same prefix used in this class's warning messages.
	 */
	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	/**
	 * Returns the identifier string held in ID.
	 */
	public String getId()
	{
		return ID;
	}


	/**
	 * Returns null; isModule reports false, so this binding serves a proxy class and creates no
	 * module instance.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}


	/**
	 * Names the proxy class whose instances the bindings above cast invocation.getProxy() to.
	 */
	public Class<? extends KrollProxy> getProxyClass()
	{
		return TCPProxy.class;
	}

	/**
	 * false marks TCPProxy as a plain proxy type, consistent with newInstance returning null.
	 */
	public boolean isModule()
	{
		return false;	
	}


}
