/*
 * Exposes the network module to JavaScript through the Kroll bridge. The constructor registers
 * each exposed name in the inherited `bindings` map with a null value. `getBinding` replaces that
 * null with a real property, method, child module or factory the first time the name is requested,
 * then returns the cached object on later lookups. The read-only properties and their matching
 * getter methods call the same `NetworkModule` accessors and pass the native result through the
 * shared `KrollConverter`. The two URI methods first check and convert one string argument, and
 * `bindContextSpecific` also publishes them as global functions.
 */
package ti.modules.titanium.network;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.Log;

import ti.modules.titanium.network.socket.SocketModule;

public class NetworkModuleBindingGen extends KrollModuleBindingGen {

    private static final String TAG = "NetworkModuleBindingGen";
    //Properties
    private static final String DYNPROP_networkType = "networkType";
    private static final String DYNPROP_online = "online";
    private static final String DYNPROP_networkTypeName = "networkTypeName";
    //Methods
    private static final String METHOD_getNetworkType = "getNetworkType";
    private static final String METHOD_getOnline = "getOnline";
    private static final String METHOD_getNetworkTypeName = "getNetworkTypeName";
    private static final String METHOD_encodeURIComponent = "encodeURIComponent";
    private static final String METHOD_decodeURIComponent = "decodeURIComponent";
    //Top Level props
    private static final String TOP_LEVEL_encodeURIComponent = "encodeURIComponent";
    private static final String TOP_LEVEL_METHOD_encodeURIComponent = "encodeURIComponent";
    private static final String TOP_LEVEL_decodeURIComponent = "decodeURIComponent";
    private static final String TOP_LEVEL_METHOD_decodeURIComponent = "decodeURIComponent";
    //Api Names
    private static final String SHORT_API_NAME = "Network";
    private static final String FULL_API_NAME = "Network";
    private static final String ID = "ti.modules.titanium.network.NetworkModule";
    //Create methods
    private static final String CREATE_HTTPClient = "createHTTPClient";
    //Child property names (which are Modules too)
    private static final String CHILD_MODULE_Socket = "Socket";


    /**
     * Every value stored here is null, so the cache check in `getBinding` misses on the first
     * lookup of each name and falls through to the code that builds the real object.
     */
    public NetworkModuleBindingGen()
    {
        super();
        bindings.put(CREATE_HTTPClient, null);
        bindings.put(CHILD_MODULE_Socket, null);
        bindings.put(DYNPROP_networkType, null);
        bindings.put(DYNPROP_online, null);
        bindings.put(DYNPROP_networkTypeName, null);
        bindings.put(METHOD_getNetworkType, null);
        bindings.put(METHOD_getOnline, null);
        bindings.put(METHOD_getNetworkTypeName, null);
        bindings.put(METHOD_encodeURIComponent, null);
        bindings.put(METHOD_decodeURIComponent, null);
    }

	/**
	 * Publishes `encodeURIComponent` and `decodeURIComponent` as global names, each bound to the
	 * given proxy's method of the same name, alongside their module-level bindings.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	    bridge.bindToTopLevel(TOP_LEVEL_encodeURIComponent,
			    proxy.getBoundMethodForThis(TOP_LEVEL_METHOD_encodeURIComponent));
		bridge.bindToTopLevel(TOP_LEVEL_decodeURIComponent,
			    proxy.getBoundMethodForThis(TOP_LEVEL_METHOD_decodeURIComponent));
	}

    @Override
    public Object getBinding(String name) {
        Object ret = null;
        // A cached non-null object is returned as is. A null value, whether a constructor
        // placeholder or an unknown name, falls through to the name checks below.
        ret = bindings.get(name);
        if (ret != null) {
            return ret;
        }
        // Bindings are created lazily on first lookup and cached
        if (name.equals(CREATE_HTTPClient)) {
            // Method from the module (create)
            KrollBindingUtils.KrollProxyCreator proxyCreator = new KrollBindingUtils.KrollProxyCreator() {
                public KrollProxy create(TiContext context) {
                    return new HTTPClientProxy(context);
                }
            };
            KrollMethod HTTPClient_method = KrollBindingUtils.createCreateMethod(CREATE_HTTPClient, proxyCreator);
            bindings.put(CREATE_HTTPClient, HTTPClient_method);
            return HTTPClient_method;
        }
        // The child module is built with the context that is current at the first lookup. Because
        // it is cached, every later lookup returns that same `SocketModule` instance.
        if (name.equals(CHILD_MODULE_Socket)) {
            // Module
            KrollModule Socket_module =
                new SocketModule(TiContext.getCurrentTiContext());
            bindings.put(CHILD_MODULE_Socket, Socket_module);
            return Socket_module;
        }
        if (name.equals(DYNPROP_networkType)) {
        //READONLY Property
            KrollDynamicProperty dynProp_networkType = new KrollDynamicProperty(DYNPROP_networkType,
                true, false, false) {
				public Object dynamicGet(KrollInvocation invocation) {
				    KrollConverter converter = KrollConverter.getInstance();
					// The cast assumes the invoking proxy is a `NetworkModule`, the class
					// `getProxyClass` reports. The int is then converted for the script side.
					int retVal = ((NetworkModule) invocation.getProxy()).getNetworkType();
					return converter.convertNative(invocation, retVal);
				}

				public void dynamicSet(KrollInvocation invocation, Object value) {
					Log.w(TAG, "Property Network.networkType isn't writable");
				}
			};
			// Both directions share the singleton converter. The other two properties are set up
			// the same way.
			dynProp_networkType.setJavascriptConverter(KrollConverter.getInstance());
			dynProp_networkType.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_networkType, dynProp_networkType);
			return dynProp_networkType;
        }
        if (name.equals(DYNPROP_online)) {
        //READONLY Property
            KrollDynamicProperty dynProp_online = new KrollDynamicProperty(DYNPROP_online,
                true, false, false) {
				public Object dynamicGet(KrollInvocation invocation) {
				    KrollConverter converter = KrollConverter.getInstance();
					// Same pattern as `networkType`, returning the module's boolean online state.
					boolean retVal = ((NetworkModule) invocation.getProxy()).getOnline();
					return converter.convertNative(invocation, retVal);
				}

				public void dynamicSet(KrollInvocation invocation, Object value) {
					Log.w(TAG, "Property Network.online isn't writable");
				}
			};
			dynProp_online.setJavascriptConverter(KrollConverter.getInstance());
			dynProp_online.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_online, dynProp_online);
			return dynProp_online;
        }
        if (name.equals(DYNPROP_networkTypeName)) {
        //READONLY Property
            KrollDynamicProperty dynProp_networkTypeName = new KrollDynamicProperty(DYNPROP_networkTypeName,
                true, false, false) {
				public Object dynamicGet(KrollInvocation invocation) {
				    KrollConverter converter = KrollConverter.getInstance();
					// Same pattern again, returning the module's network type name as a string.
					java.lang.String retVal = ((NetworkModule) invocation.getProxy()).getNetworkTypeName();
					return converter.convertNative(invocation, retVal);
				}

				public void dynamicSet(KrollInvocation invocation, Object value) {
					Log.w(TAG, "Property Network.networkTypeName isn't writable");
				}
			};
			dynProp_networkTypeName.setJavascriptConverter(KrollConverter.getInstance());
			dynProp_networkTypeName.setNativeConverter(KrollConverter.getInstance());
			bindings.put(DYNPROP_networkTypeName, dynProp_networkTypeName);
			return dynProp_networkTypeName;
        }
        // The explicit getter methods ignore `args` and return the same converted value as the
        // matching read-only property, so `getNetworkType()` and `networkType` always agree.
        if (name.equals(METHOD_getNetworkType)) {
        //Method
            KrollMethod Method_getNetworkType = new KrollMethod(METHOD_getNetworkType) {
				public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
					KrollConverter converter = KrollConverter.getInstance();

					int retVal = ((NetworkModule) invocation.getProxy()).getNetworkType();
					return converter.convertNative(invocation, retVal);
				}
			};
			bindings.put(METHOD_getNetworkType, Method_getNetworkType);
			return Method_getNetworkType;
        }
        if (name.equals(METHOD_getOnline)) {
        //Method
            KrollMethod Method_getOnline = new KrollMethod(METHOD_getOnline) {
				public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
					KrollConverter converter = KrollConverter.getInstance();

					boolean retVal = ((NetworkModule) invocation.getProxy()).getOnline();
					return converter.convertNative(invocation, retVal);
				}
			};
			bindings.put(METHOD_getOnline, Method_getOnline);
			return Method_getOnline;
        }
        if (name.equals(METHOD_getNetworkTypeName)) {
        //Method
            KrollMethod Method_getNetworkTypeName = new KrollMethod(METHOD_getNetworkTypeName) {
				public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
					KrollConverter converter = KrollConverter.getInstance();

					java.lang.String retVal = ((NetworkModule) invocation.getProxy()).getNetworkTypeName();
					return converter.convertNative(invocation, retVal);
				}
			};
			bindings.put(METHOD_getNetworkTypeName, Method_getNetworkTypeName);
			return Method_getNetworkTypeName;
        }
        if (name.equals(METHOD_encodeURIComponent)) {
        //Method
            KrollMethod Method_encodeURIComponent = new KrollMethod(METHOD_encodeURIComponent) {
				public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
					// Rejects the call when fewer than one argument is supplied, before `args[0]`
					// is read below.
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_encodeURIComponent);
					KrollConverter converter = KrollConverter.getInstance();KrollArgument component_arg = new KrollArgument("component");
					component_arg.setOptional(false);
					String component;
					Class<?> component_class = String.class;
					// The raw JavaScript value is converted with `String` as the target. If the
					// converter returns something else, the cast fails and becomes an
					// `IllegalArgumentException` naming the argument, the method and the value
					// received.
					Object component_rawvalue = converter.convertJavascript(invocation, args[0], component_class);
					try {
						component = (String) component_rawvalue;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected " + component_class.getName() +
								" type for argument" + " \"" + "component" +
								"\" in \"" + METHOD_encodeURIComponent + "\", but got " + component_rawvalue);
					}
					// The converted argument is recorded on the invocation before the module
					// method runs.
					component_arg.setValue(component);
					invocation.addArgument(component_arg);
					// Delegates the actual encoding to the module and converts the returned string
					// back for JavaScript.
					java.lang.String retVal = ((NetworkModule) invocation.getProxy()).encodeURIComponent

					(component);
					return converter.convertNative(invocation, retVal);
				}
			};
			bindings.put(METHOD_encodeURIComponent, Method_encodeURIComponent);
			return Method_encodeURIComponent;
        }
        if (name.equals(METHOD_decodeURIComponent)) {
        //Method
            KrollMethod Method_decodeURIComponent = new KrollMethod(METHOD_decodeURIComponent) {
				public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
					// Mirrors `encodeURIComponent`: one required string argument named
					// `component`, checked the same way, then delegated to the module's decode
					// method.
					KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_decodeURIComponent);
					KrollConverter converter = KrollConverter.getInstance();KrollArgument component_arg = new KrollArgument("component");
					component_arg.setOptional(false);
					String component;
					Class<?> component_class = String.class;
					Object component_rawvalue = converter.convertJavascript(invocation, args[0], component_class);
					try {
						component = (String) component_rawvalue;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected " + component_class.getName() +
								" type for argument" + " \"" + "component" +
								"\" in \"" + METHOD_decodeURIComponent + "\", but got " + component_rawvalue);
					}
					component_arg.setValue(component);
					invocation.addArgument(component_arg);
					java.lang.String retVal = ((NetworkModule) invocation.getProxy()).decodeURIComponent

					(component);
					return converter.convertNative(invocation, retVal);
				}
			};
			bindings.put(METHOD_decodeURIComponent, Method_decodeURIComponent);
			return Method_decodeURIComponent;
        }

        // Any name not matched above, such as one this class never registered, is resolved by the
        // superclass.
        return super.getBinding(name);
    }

	/**
	 * The full and short API names are both "Network" because this is a top-level module, unlike
	 * the nested "Network.Socket".
	 */
	public String getAPIName() {
		return FULL_API_NAME;
	}

	public String getShortAPIName() {
		return SHORT_API_NAME;
	}

    public String getId() {
        return ID;
    }

    /**
     * Creates the module instance whose type matches `getProxyClass`. Every getter and method
     * above casts the invoking proxy to this type.
     */
    public KrollModule newInstance(TiContext tiContext) {
        return new NetworkModule(tiContext);
    }

    public Class<?extends KrollProxy> getProxyClass() {
        return NetworkModule.class;
    }

    public boolean isModule() {
        return true;
    }
}
