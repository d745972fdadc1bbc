/*
 * Exposes an HTTP client object to JavaScript by mapping each script-visible name to a Java
 * wrapper that calls HTTPClientProxy. The constructor seeds the inherited bindings map: the five
 * ready-state names get fixed integers, and every property and method name gets null. getBinding
 * returns a non-null entry as is; for a null or absent entry it builds a KrollDynamicProperty or
 * KrollMethod, stores it under the same name so later lookups reuse it, and returns it. Each
 * wrapper converts JavaScript values with KrollConverter.convertJavascript, records them as
 * KrollArgument objects on the invocation, calls the proxy taken from invocation.getProxy(), and
 * passes any result back through convertNative.
 */
package ti.modules.titanium.network;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.Log;

import ti.modules.titanium.xml.DocumentProxy;

/**
 * Binding table for the Network.HTTPClient proxy; names it does not handle fall through to
 * KrollProxyBindingGen.getBinding.
 */
public class HTTPClientProxyBindingGen
	extends KrollProxyBindingGen
{
	/**
	 * Log tag for the warnings written when script code reads the write-only property or writes a
	 * read-only one.
	 */
	private static final String TAG = "HTTPClientProxyBindingGen";
	/**
	 * Names of the ready-state constants; the constructor stores their integer values directly, so
	 * getBinding returns them without building anything.
	 */
	private static final String CONST_LOADING = "LOADING";
	private static final String CONST_DONE = "DONE";
	private static final String CONST_UNSENT = "UNSENT";
	private static final String CONST_HEADERS_RECEIVED = "HEADERS_RECEIVED";
	private static final String CONST_OPENED = "OPENED";
	/**
	 * Names of the script properties; each resolves to a KrollDynamicProperty whose getter and
	 * setter call the matching get/set methods on HTTPClientProxy.
	 */
	private static final String DYNPROP_validatesSecureCertificate = "validatesSecureCertificate";
	private static final String DYNPROP_responseData = "responseData";
	private static final String DYNPROP_allResponseHeaders = "allResponseHeaders";
	private static final String DYNPROP_location = "location";
	private static final String DYNPROP_status = "status";
	private static final String DYNPROP_responseXML = "responseXML";
	private static final String DYNPROP_connected = "connected";
	private static final String DYNPROP_connectionType = "connectionType";
	private static final String DYNPROP_statusText = "statusText";
	private static final String DYNPROP_responseText = "responseText";
	private static final String DYNPROP_readyState = "readyState";
	private static final String DYNPROP_autoEncodeUrl = "autoEncodeUrl";
	private static final String DYNPROP_timeout = "timeout";
	/**
	 * Names of the script methods; several duplicate a property (getStatus and status both reach
	 * HTTPClientProxy.getStatus()), but each name is built and cached as its own binding.
	 */
	private static final String METHOD_getStatus = "getStatus";
	private static final String METHOD_getResponseText = "getResponseText";
	private static final String METHOD_getAllResponseHeaders = "getAllResponseHeaders";
	private static final String METHOD_getAutoEncodeUrl = "getAutoEncodeUrl";
	private static final String METHOD_send = "send";
	private static final String METHOD_getReadyState = "getReadyState";
	private static final String METHOD_getResponseXML = "getResponseXML";
	private static final String METHOD_getConnectionType = "getConnectionType";
	private static final String METHOD_getValidatesSecureCertificate = "getValidatesSecureCertificate";
	private static final String METHOD_getResponseData = "getResponseData";
	private static final String METHOD_getLocation = "getLocation";
	private static final String METHOD_open = "open";
	private static final String METHOD_getStatusText = "getStatusText";
	private static final String METHOD_setRequestHeader = "setRequestHeader";
	private static final String METHOD_getResponseHeader = "getResponseHeader";
	private static final String METHOD_setTimeout = "setTimeout";
	private static final String METHOD_setValidatesSecureCertificate = "setValidatesSecureCertificate";
	private static final String METHOD_getConnected = "getConnected";
	private static final String METHOD_setAutoEncodeUrl = "setAutoEncodeUrl";
	private static final String METHOD_abort = "abort";
	/**
	 * Short and full API names; the short name is the prefix used in the read/write warning
	 * messages.
	 */
	private static final String SHORT_API_NAME = "HTTPClient";
	private static final String FULL_API_NAME = "Network.HTTPClient";
	/**
	 * Equals the fully qualified name of HTTPClientProxy, the class returned by getProxyClass.
	 */
	private static final String ID = "ti.modules.titanium.network.HTTPClientProxy";

	/**
	 * Fills the bindings map before any lookup so that getBinding can tell prebuilt values from
	 * names whose wrapper is still to be made.
	 */
	public HTTPClientProxyBindingGen()
	{
		// Ready-state values run UNSENT 0, OPENED 1, HEADERS_RECEIVED 2, LOADING 3, DONE 4; being
		// non-null, they are returned as is by getBinding's first check.
		bindings.put(CONST_LOADING, 3);
		bindings.put(CONST_DONE, 4);
		bindings.put(CONST_UNSENT, 0);
		bindings.put(CONST_HEADERS_RECEIVED, 2);
		bindings.put(CONST_OPENED, 1);
		// A null value marks a name whose wrapper is created on first lookup; after that
		// getBinding replaces the null with the built object.
		bindings.put(DYNPROP_validatesSecureCertificate, null);
		bindings.put(DYNPROP_responseData, null);
		bindings.put(DYNPROP_allResponseHeaders, null);
		bindings.put(DYNPROP_location, null);
		bindings.put(DYNPROP_status, null);
		bindings.put(DYNPROP_responseXML, null);
		bindings.put(DYNPROP_connected, null);
		bindings.put(DYNPROP_connectionType, null);
		bindings.put(DYNPROP_statusText, null);
		bindings.put(DYNPROP_responseText, null);
		bindings.put(DYNPROP_readyState, null);
		bindings.put(DYNPROP_autoEncodeUrl, null);
		bindings.put(DYNPROP_timeout, null);
		// Method names use the same null placeholder scheme as the properties above.
		bindings.put(METHOD_getStatus, null);
		bindings.put(METHOD_getResponseText, null);
		bindings.put(METHOD_getAllResponseHeaders, null);
		bindings.put(METHOD_getAutoEncodeUrl, null);
		bindings.put(METHOD_send, null);
		bindings.put(METHOD_getReadyState, null);
		bindings.put(METHOD_getResponseXML, null);
		bindings.put(METHOD_getConnectionType, null);
		bindings.put(METHOD_getValidatesSecureCertificate, null);
		bindings.put(METHOD_getResponseData, null);
		bindings.put(METHOD_getLocation, null);
		bindings.put(METHOD_open, null);
		bindings.put(METHOD_getStatusText, null);
		bindings.put(METHOD_setRequestHeader, null);
		bindings.put(METHOD_getResponseHeader, null);
		bindings.put(METHOD_setTimeout, null);
		bindings.put(METHOD_setValidatesSecureCertificate, null);
		bindings.put(METHOD_getConnected, null);
		bindings.put(METHOD_setAutoEncodeUrl, null);
		bindings.put(METHOD_abort, null);
	}

	/**
	 * Adds nothing per bridge; all of this proxy's entries come from the constructor and
	 * getBinding.
	 */
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	/**
	 * Lazily builds and caches the wrapper for one name; a name no branch matches is passed to the
	 * superclass. For example, the first lookup of "status" finds null, builds the property,
	 * stores it, and the second lookup returns that stored object from the first check.
	 */
	public Object getBinding(String name)
	{
		// A missing key and a null placeholder both yield null here, so both go on to the name
		// checks below.
		Object object = bindings.get(name);

		// Cached wrappers and the integer constants end the lookup here, so every wrapper is built
		// at most once per binding instance.
		if (object != null) {
			return object;
		}

		// Read/write boolean property; the getter and setter reach the same proxy accessors as the
		// getValidatesSecureCertificate and setValidatesSecureCertificate methods.
		if (name.equals(DYNPROP_validatesSecureCertificate)) {
			// The flags true, true, true are used only by the two read/write properties; the
			// read-only ones pass true, false, false and timeout passes false, true, true.
			KrollDynamicProperty DYNPROP_validatesSecureCertificate_property = new KrollDynamicProperty(DYNPROP_validatesSecureCertificate, true, true, true) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					// The proxy is cast from the invocation on each call, so one cached property
					// object serves whatever HTTPClientProxy the invocation carries.
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getValidatesSecureCertificate();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					// The setter builds a required "value" argument record for the invocation even
					// though the property assignment supplies exactly one value.
					KrollArgument valueArgument = new KrollArgument("value");
					valueArgument.setOptional(false);

					// Asks the converter for a Boolean; the cast below decides whether the result
					// is usable.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, jsValue, Boolean.class);
					boolean value;
					try {
						// A non-Boolean result raises ClassCastException, turned into an
						// IllegalArgumentException naming the argument; a null result would
						// instead fail on unboxing with NullPointerException, which this catch
						// does not cover.
						value = (Boolean) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"value\" in \"setValidatesSecureCertificate\", but got " + converted);
					}

					// The converted value is recorded on the invocation before the proxy setter
					// runs, so it is already attached if that setter throws.
					valueArgument.setValue(value);
					invocation.addArgument(valueArgument);

					((HTTPClientProxy) invocation.getProxy()).setValidatesSecureCertificate(value);
				}
			};

			// Both converters are the shared KrollConverter instance, the same one the accessor
			// bodies use directly.
			DYNPROP_validatesSecureCertificate_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_validatesSecureCertificate_property.setNativeConverter(KrollConverter.getInstance());
			// Replacing the null placeholder makes later lookups of this name return this object
			// from the first check.
			bindings.put(DYNPROP_validatesSecureCertificate, DYNPROP_validatesSecureCertificate_property);

			return DYNPROP_validatesSecureCertificate_property;
		}
		// Read-only: the getter returns the proxy's TiBlob through convertNative, and assignments
		// only log a warning.
		if (name.equals(DYNPROP_responseData)) {
			KrollDynamicProperty DYNPROP_responseData_property = new KrollDynamicProperty(DYNPROP_responseData, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					TiBlob retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseData();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					// Assignments are ignored without an exception; the script keeps running and
					// the proxy is unchanged.
					Log.w(TAG, "Property HTTPClient.responseData isn't writable");
				}
			};

			DYNPROP_responseData_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_responseData_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_responseData, DYNPROP_responseData_property);

			return DYNPROP_responseData_property;
		}
		// Read-only string property; same getter/warning pattern as responseData.
		if (name.equals(DYNPROP_allResponseHeaders)) {
			KrollDynamicProperty DYNPROP_allResponseHeaders_property = new KrollDynamicProperty(DYNPROP_allResponseHeaders, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getAllResponseHeaders();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.allResponseHeaders isn't writable");
				}
			};

			DYNPROP_allResponseHeaders_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_allResponseHeaders_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_allResponseHeaders, DYNPROP_allResponseHeaders_property);

			return DYNPROP_allResponseHeaders_property;
		}
		// Read-only string property backed by HTTPClientProxy.getLocation().
		if (name.equals(DYNPROP_location)) {
			KrollDynamicProperty DYNPROP_location_property = new KrollDynamicProperty(DYNPROP_location, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getLocation();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.location isn't writable");
				}
			};

			DYNPROP_location_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_location_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_location, DYNPROP_location_property);

			return DYNPROP_location_property;
		}
		// Read-only integer property backed by HTTPClientProxy.getStatus().
		if (name.equals(DYNPROP_status)) {
			KrollDynamicProperty DYNPROP_status_property = new KrollDynamicProperty(DYNPROP_status, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					// The primitive int is boxed when passed to convertNative.
					int retVal = ((HTTPClientProxy) invocation.getProxy()).getStatus();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.status isn't writable");
				}
			};

			DYNPROP_status_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_status_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_status, DYNPROP_status_property);

			return DYNPROP_status_property;
		}
		// Read-only property returning the proxy's DocumentProxy through convertNative.
		if (name.equals(DYNPROP_responseXML)) {
			KrollDynamicProperty DYNPROP_responseXML_property = new KrollDynamicProperty(DYNPROP_responseXML, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					DocumentProxy retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseXML();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.responseXML isn't writable");
				}
			};

			DYNPROP_responseXML_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_responseXML_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_responseXML, DYNPROP_responseXML_property);

			return DYNPROP_responseXML_property;
		}
		// Read-only boolean property backed by HTTPClientProxy.getConnected().
		if (name.equals(DYNPROP_connected)) {
			KrollDynamicProperty DYNPROP_connected_property = new KrollDynamicProperty(DYNPROP_connected, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getConnected();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.connected isn't writable");
				}
			};

			DYNPROP_connected_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_connected_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_connected, DYNPROP_connected_property);

			return DYNPROP_connected_property;
		}
		// Read-only string property backed by HTTPClientProxy.getConnectionType().
		if (name.equals(DYNPROP_connectionType)) {
			KrollDynamicProperty DYNPROP_connectionType_property = new KrollDynamicProperty(DYNPROP_connectionType, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getConnectionType();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.connectionType isn't writable");
				}
			};

			DYNPROP_connectionType_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_connectionType_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_connectionType, DYNPROP_connectionType_property);

			return DYNPROP_connectionType_property;
		}
		// Read-only string property backed by HTTPClientProxy.getStatusText().
		if (name.equals(DYNPROP_statusText)) {
			KrollDynamicProperty DYNPROP_statusText_property = new KrollDynamicProperty(DYNPROP_statusText, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getStatusText();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.statusText isn't writable");
				}
			};

			DYNPROP_statusText_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_statusText_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_statusText, DYNPROP_statusText_property);

			return DYNPROP_statusText_property;
		}
		// Read-only string property backed by HTTPClientProxy.getResponseText().
		if (name.equals(DYNPROP_responseText)) {
			KrollDynamicProperty DYNPROP_responseText_property = new KrollDynamicProperty(DYNPROP_responseText, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseText();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.responseText isn't writable");
				}
			};

			DYNPROP_responseText_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_responseText_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_responseText, DYNPROP_responseText_property);

			return DYNPROP_responseText_property;
		}
		// Read-only integer property; its values can be compared with the UNSENT..DONE constants
		// seeded in the constructor.
		if (name.equals(DYNPROP_readyState)) {
			KrollDynamicProperty DYNPROP_readyState_property = new KrollDynamicProperty(DYNPROP_readyState, true, false, false) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					int retVal = ((HTTPClientProxy) invocation.getProxy()).getReadyState();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					Log.w(TAG, "Property HTTPClient.readyState isn't writable");
				}
			};

			DYNPROP_readyState_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_readyState_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_readyState, DYNPROP_readyState_property);

			return DYNPROP_readyState_property;
		}
		// Read/write boolean property; the setter follows the same convert, cast, record, call
		// order as validatesSecureCertificate.
		if (name.equals(DYNPROP_autoEncodeUrl)) {
			KrollDynamicProperty DYNPROP_autoEncodeUrl_property = new KrollDynamicProperty(DYNPROP_autoEncodeUrl, true, true, true) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					KrollConverter converter = KrollConverter.getInstance();
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getAutoEncodeUrl();
					return converter.convertNative(invocation, retVal);
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					KrollArgument valueArgument = new KrollArgument("value");
					valueArgument.setOptional(false);

					// Conversion target is Boolean, so the cast below either unboxes or raises the
					// wrapped IllegalArgumentException.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, jsValue, Boolean.class);
					boolean value;
					try {
						value = (Boolean) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"value\" in \"setAutoEncodeUrl\", but got " + converted);
					}

					valueArgument.setValue(value);
					invocation.addArgument(valueArgument);

					((HTTPClientProxy) invocation.getProxy()).setAutoEncodeUrl(value);
				}
			};

			DYNPROP_autoEncodeUrl_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_autoEncodeUrl_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_autoEncodeUrl, DYNPROP_autoEncodeUrl_property);

			return DYNPROP_autoEncodeUrl_property;
		}
		// Write-only integer property; it shares HTTPClientProxy.setTimeout with the setTimeout
		// method.
		if (name.equals(DYNPROP_timeout)) {
			// Flags are the reverse of the read-only properties: false for the first, true for the
			// other two, matching a getter that only warns.
			KrollDynamicProperty DYNPROP_timeout_property = new KrollDynamicProperty(DYNPROP_timeout, false, true, true) {
				@Override
				public Object dynamicGet(KrollInvocation invocation)
				{
					// Reading logs a warning and yields KrollProxy.UNDEFINED rather than a number.
					Log.w(TAG, "Property HTTPClient.timeout isn't readable");
					return KrollProxy.UNDEFINED;
				}

				@Override
				public void dynamicSet(KrollInvocation invocation, Object jsValue)
				{
					// The argument is named "millis", matching the setTimeout method, so both
					// paths record the same argument name.
					KrollArgument millisArgument = new KrollArgument("millis");
					millisArgument.setOptional(false);

					// For an assignment of 5000 the converter is asked for an Integer, the cast
					// unboxes it to 5000, and setTimeout(5000) is called.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, jsValue, Integer.class);
					int millis;
					try {
						// A non-Integer result becomes an IllegalArgumentException whose message
						// names setTimeout, as the method path's message does.
						millis = (Integer) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"millis\" in \"setTimeout\", but got " + converted);
					}

					millisArgument.setValue(millis);
					invocation.addArgument(millisArgument);

					((HTTPClientProxy) invocation.getProxy()).setTimeout(millis);
				}
			};

			// Converters and cache entry are set just as for the other properties.
			DYNPROP_timeout_property.setJavascriptConverter(KrollConverter.getInstance());
			DYNPROP_timeout_property.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_timeout, DYNPROP_timeout_property);

			return DYNPROP_timeout_property;
		}

		// No-argument getter; any arguments passed from script are ignored.
		if (name.equals(METHOD_getStatus)) {
			KrollMethod getStatus_method = new KrollMethod(METHOD_getStatus) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					// Same proxy call as the status property getter; only the binding kind
					// differs.
					int retVal = ((HTTPClientProxy) invocation.getProxy()).getStatus();
					return converter.convertNative(invocation, retVal);
				}
			};

			// Cached under its own name, independent of the status property entry.
			bindings.put(METHOD_getStatus, getStatus_method);
			return getStatus_method;
		}

		// No-argument getter returning the proxy's response text.
		if (name.equals(METHOD_getResponseText)) {
			KrollMethod getResponseText_method = new KrollMethod(METHOD_getResponseText) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseText();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getResponseText, getResponseText_method);
			return getResponseText_method;
		}

		// No-argument getter returning the proxy's header string.
		if (name.equals(METHOD_getAllResponseHeaders)) {
			KrollMethod getAllResponseHeaders_method = new KrollMethod(METHOD_getAllResponseHeaders) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getAllResponseHeaders();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getAllResponseHeaders, getAllResponseHeaders_method);
			return getAllResponseHeaders_method;
		}

		// No-argument getter returning the autoEncodeUrl flag.
		if (name.equals(METHOD_getAutoEncodeUrl)) {
			KrollMethod getAutoEncodeUrl_method = new KrollMethod(METHOD_getAutoEncodeUrl) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getAutoEncodeUrl();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getAutoEncodeUrl, getAutoEncodeUrl_method);
			return getAutoEncodeUrl_method;
		}

		// Sends with an optional body; called with no arguments, the proxy receives the
		// converter's default for Object.
		if (name.equals(METHOD_send)) {
			KrollMethod send_method = new KrollMethod(METHOD_send) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// Marked optional, unlike the arguments of open and setRequestHeader.
					KrollArgument dataArgument = new KrollArgument("data");
					dataArgument.setOptional(true);

					Object data;
					// Only args[0] is read; further arguments are ignored.
					if (args.length >= 1) {
						// Conversion targets Object, so whatever the converter returns is passed
						// to the proxy without a type check.
						Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0], Object.class);
						try {
							data = converted;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.Object type for argument \"data\" in \"send\", but got " + converted);
						}
					}
					else {
						// Flags the recorded argument as defaulted so the invocation shows the
						// caller supplied nothing.
						dataArgument.setValueDefault(true);
						data = KrollConverter.getInstance().getDefaultValue(Object.class);
					}

					// Records the supplied or default value on the invocation before the proxy
					// call.
					dataArgument.setValue(data);
					invocation.addArgument(dataArgument);

					((HTTPClientProxy) invocation.getProxy()).send(data);
					// Returns UNDEFINED to script; results are read later through the response
					// getters.
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_send, send_method);
			return send_method;
		}

		// No-argument getter returning the proxy's integer ready state.
		if (name.equals(METHOD_getReadyState)) {
			KrollMethod getReadyState_method = new KrollMethod(METHOD_getReadyState) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					int retVal = ((HTTPClientProxy) invocation.getProxy()).getReadyState();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getReadyState, getReadyState_method);
			return getReadyState_method;
		}

		// No-argument getter returning the response as a DocumentProxy.
		if (name.equals(METHOD_getResponseXML)) {
			KrollMethod getResponseXML_method = new KrollMethod(METHOD_getResponseXML) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					DocumentProxy retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseXML();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getResponseXML, getResponseXML_method);
			return getResponseXML_method;
		}

		// No-argument getter returning the connection type string.
		if (name.equals(METHOD_getConnectionType)) {
			KrollMethod getConnectionType_method = new KrollMethod(METHOD_getConnectionType) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getConnectionType();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getConnectionType, getConnectionType_method);
			return getConnectionType_method;
		}

		// No-argument getter returning the certificate-validation flag.
		if (name.equals(METHOD_getValidatesSecureCertificate)) {
			KrollMethod getValidatesSecureCertificate_method = new KrollMethod(METHOD_getValidatesSecureCertificate) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getValidatesSecureCertificate();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getValidatesSecureCertificate, getValidatesSecureCertificate_method);
			return getValidatesSecureCertificate_method;
		}

		// No-argument getter returning the response body as a TiBlob.
		if (name.equals(METHOD_getResponseData)) {
			KrollMethod getResponseData_method = new KrollMethod(METHOD_getResponseData) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					TiBlob retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseData();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getResponseData, getResponseData_method);
			return getResponseData_method;
		}

		// No-argument getter returning the location string.
		if (name.equals(METHOD_getLocation)) {
			KrollMethod getLocation_method = new KrollMethod(METHOD_getLocation) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getLocation();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getLocation, getLocation_method);
			return getLocation_method;
		}

		// Takes a method string and a URL string and passes both to HTTPClientProxy.open.
		if (name.equals(METHOD_open)) {
			KrollMethod open_method = new KrollMethod(METHOD_open) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// The count check comes before args[0] and args[1] are indexed; with fewer
					// than two entries the indexing itself would throw
					// ArrayIndexOutOfBoundsException.
					KrollBindingUtils.assertRequiredArgs(args, 2, METHOD_open);

					KrollArgument methodArgument = new KrollArgument("method");
					methodArgument.setOptional(false);

					// Each argument is converted to String in order, so a bad first argument fails
					// before the second is looked at.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.String.class);
					String method;
					try {
						method = (String) converted;
					} catch (ClassCastException e) {
						// The message names both the argument and "open" so the script-side caller
						// can find which value was wrong.
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"method\" in \"open\", but got " + converted);
					}

					methodArgument.setValue(method);
					invocation.addArgument(methodArgument);

					// The second argument is recorded after the first, keeping the invocation's
					// argument order the same as the call's.
					KrollArgument urlArgument = new KrollArgument("url");
					urlArgument.setOptional(false);

					converted = KrollConverter.getInstance().convertJavascript(invocation, args[1],java.lang.String.class);
					String url;
					try {
						url = (String) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"url\" in \"open\", but got " + converted);
					}

					urlArgument.setValue(url);
					invocation.addArgument(urlArgument);

					((HTTPClientProxy) invocation.getProxy()).open(method,url);
					// open returns nothing to script; UNDEFINED is returned.
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_open, open_method);
			return open_method;
		}

		// No-argument getter returning the status text.
		if (name.equals(METHOD_getStatusText)) {
			KrollMethod getStatusText_method = new KrollMethod(METHOD_getStatusText) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getStatusText();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getStatusText, getStatusText_method);
			return getStatusText_method;
		}

		// Takes a header name and value, both converted to String, and passes them to the proxy in
		// that order.
		if (name.equals(METHOD_setRequestHeader)) {
			KrollMethod setRequestHeader_method = new KrollMethod(METHOD_setRequestHeader) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// Checked for two arguments before either index is read, as in open.
					KrollBindingUtils.assertRequiredArgs(args, 2, METHOD_setRequestHeader);

					KrollArgument headerArgument = new KrollArgument("header");
					headerArgument.setOptional(false);

					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.String.class);
					String header;
					try {
						header = (String) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"header\" in \"setRequestHeader\", but got " + converted);
					}

					headerArgument.setValue(header);
					invocation.addArgument(headerArgument);

					KrollArgument valueArgument = new KrollArgument("value");
					valueArgument.setOptional(false);

					// The converted variable is reused for the second argument after the first has
					// been assigned.
					converted = KrollConverter.getInstance().convertJavascript(invocation, args[1],java.lang.String.class);
					String value;
					try {
						value = (String) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"value\" in \"setRequestHeader\", but got " + converted);
					}

					valueArgument.setValue(value);
					invocation.addArgument(valueArgument);

					((HTTPClientProxy) invocation.getProxy()).setRequestHeader(header,value);
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_setRequestHeader, setRequestHeader_method);
			return setRequestHeader_method;
		}

		// Takes one header name and returns the proxy's String for it, converted back for script.
		if (name.equals(METHOD_getResponseHeader)) {
			KrollMethod getResponseHeader_method = new KrollMethod(METHOD_getResponseHeader) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// One argument is required before args[0] is read.
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_getResponseHeader);

					// The converter is fetched first because the method both converts an argument
					// in and a result out.
					KrollConverter converter = KrollConverter.getInstance();
					KrollArgument headerArgument = new KrollArgument("header");
					headerArgument.setOptional(false);

					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.String.class);
					String header;
					try {
						header = (String) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"header\" in \"getResponseHeader\", but got " + converted);
					}

					headerArgument.setValue(header);
					invocation.addArgument(headerArgument);

					// The proxy's return value, whatever String it is, goes through convertNative.
					String retVal = ((HTTPClientProxy) invocation.getProxy()).getResponseHeader(header);
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getResponseHeader, getResponseHeader_method);
			return getResponseHeader_method;
		}

		// Method form of the timeout setter; same conversion and proxy call as the timeout
		// property.
		if (name.equals(METHOD_setTimeout)) {
			KrollMethod setTimeout_method = new KrollMethod(METHOD_setTimeout) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// Unlike the property setter, which always has one value, this path must check
					// that an argument was passed.
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_setTimeout);

					KrollArgument millisArgument = new KrollArgument("millis");
					millisArgument.setOptional(false);

					// Converted to Integer and unboxed to int before HTTPClientProxy.setTimeout is
					// called.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.Integer.class);
					int millis;
					try {
						millis = (Integer) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"millis\" in \"setTimeout\", but got " + converted);
					}

					millisArgument.setValue(millis);
					invocation.addArgument(millisArgument);

					((HTTPClientProxy) invocation.getProxy()).setTimeout(millis);
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_setTimeout, setTimeout_method);
			return setTimeout_method;
		}

		// Method form of the validatesSecureCertificate setter with a required boolean argument.
		if (name.equals(METHOD_setValidatesSecureCertificate)) {
			KrollMethod setValidatesSecureCertificate_method = new KrollMethod(METHOD_setValidatesSecureCertificate) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					// One argument is required before args[0] is read.
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_setValidatesSecureCertificate);

					KrollArgument valueArgument = new KrollArgument("value");
					valueArgument.setOptional(false);

					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.Boolean.class);
					boolean value;
					try {
						value = (Boolean) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"value\" in \"setValidatesSecureCertificate\", but got " + converted);
					}

					valueArgument.setValue(value);
					invocation.addArgument(valueArgument);

					((HTTPClientProxy) invocation.getProxy()).setValidatesSecureCertificate(value);
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_setValidatesSecureCertificate, setValidatesSecureCertificate_method);
			return setValidatesSecureCertificate_method;
		}

		// No-argument getter returning the connected flag.
		if (name.equals(METHOD_getConnected)) {
			KrollMethod getConnected_method = new KrollMethod(METHOD_getConnected) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollConverter converter = KrollConverter.getInstance();
					boolean retVal = ((HTTPClientProxy) invocation.getProxy()).getConnected();
					return converter.convertNative(invocation, retVal);
				}
			};

			bindings.put(METHOD_getConnected, getConnected_method);
			return getConnected_method;
		}

		// Method form of the autoEncodeUrl setter with a required boolean argument.
		if (name.equals(METHOD_setAutoEncodeUrl)) {
			KrollMethod setAutoEncodeUrl_method = new KrollMethod(METHOD_setAutoEncodeUrl) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_setAutoEncodeUrl);

					KrollArgument valueArgument = new KrollArgument("value");
					valueArgument.setOptional(false);

					// Converted to Boolean; the cast below unboxes it or reports the wrong type.
					Object converted = KrollConverter.getInstance().convertJavascript(invocation, args[0],java.lang.Boolean.class);
					boolean value;
					try {
						value = (Boolean) converted;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"value\" in \"setAutoEncodeUrl\", but got " + converted);
					}

					valueArgument.setValue(value);
					invocation.addArgument(valueArgument);

					((HTTPClientProxy) invocation.getProxy()).setAutoEncodeUrl(value);
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_setAutoEncodeUrl, setAutoEncodeUrl_method);
			return setAutoEncodeUrl_method;
		}

		// Takes no arguments, records none, and calls HTTPClientProxy.abort().
		if (name.equals(METHOD_abort)) {
			KrollMethod abort_method = new KrollMethod(METHOD_abort) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args)
					throws Exception
				{
					((HTTPClientProxy) invocation.getProxy()).abort();
					// UNDEFINED is returned whatever abort does.
					return KrollProxy.UNDEFINED;
				}
			};

			bindings.put(METHOD_abort, abort_method);
			return abort_method;
		}


		// Names not matched above, including the inherited ones, are resolved by the superclass.
		return super.getBinding(name);
	}

	/**
	 * Returns the dotted full API name, "Network.HTTPClient".
	 */
	public String getAPIName()
	{
		return FULL_API_NAME;
	}

	/**
	 * Returns the short name used in this binding's warning messages.
	 */
	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	/**
	 * Returns the proxy identifier, the same text as HTTPClientProxy's class name.
	 */
	public String getId()
	{
		return ID;
	}

	/**
	 * Returns null; this binding describes a proxy, not a module, which isModule also reports.
	 */
	public KrollModule newInstance(TiContext context)
	{
		return null;
	}

	/**
	 * The class whose instances every wrapper above casts invocation.getProxy() to.
	 */
	public Class<? extends KrollProxy> getProxyClass()
	{
		return HTTPClientProxy.class;
	}

	/**
	 * Marks the binding as a proxy binding rather than a module.
	 */
	public boolean isModule()
	{
		return false;
	}
}
