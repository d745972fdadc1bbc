/*
 * Exposes the `Network.Socket` namespace to the Kroll bridge. Five state constants are stored
 * eagerly as integers, from `INITIALIZED` = 1 up to `ERROR` = 5. The `createTCP` factory is built
 * lazily on first lookup and then cached. No names are placed at global scope.
 */
package ti.modules.titanium.network.socket;

import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class SocketModuleBindingGen extends KrollModuleBindingGen {

    private static final String TAG = "SocketModuleBindingGen";
    //Constants
    private static final String CONST_LISTENING = "LISTENING";
    private static final String CONST_CLOSED = "CLOSED";
    private static final String CONST_CONNECTED = "CONNECTED";
    private static final String CONST_ERROR = "ERROR";
    private static final String CONST_INITIALIZED = "INITIALIZED";
    //Api Names
    private static final String SHORT_API_NAME = "Socket";
    private static final String FULL_API_NAME = "Network.Socket";
    private static final String ID = "ti.modules.titanium.network.socket.SocketModule";
    //Create methods
    private static final String CREATE_TCP = "createTCP";


    /**
     * Constants are stored with their final integer values, so `getBinding` returns them straight
     * from the cache check. Only `createTCP` starts as a null placeholder.
     */
    public SocketModuleBindingGen()
    {
        super();
        bindings.put(CONST_LISTENING, 3);
        bindings.put(CONST_CLOSED, 4);
        bindings.put(CONST_CONNECTED, 2);
        bindings.put(CONST_ERROR, 5);
        bindings.put(CONST_INITIALIZED, 1);
        bindings.put(CREATE_TCP, null);
    }

	/**
	 * This module publishes nothing at global scope, so there is nothing to bind per context.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{

	}

    @Override
    public Object getBinding(String name) {
        Object ret = null;
        ret = bindings.get(name);
        if (ret != null) {
            return ret;
        }
        // Bindings are created lazily on first lookup and cached
        if (name.equals(CREATE_TCP)) {
            // Method from the module (create)
            KrollBindingUtils.KrollProxyCreator proxyCreator = new KrollBindingUtils.KrollProxyCreator() {
                public KrollProxy create(TiContext context) {
                    return new TCPProxy(context);
                }
            };
            KrollMethod TCP_method = KrollBindingUtils.createCreateMethod(CREATE_TCP, proxyCreator);
            bindings.put(CREATE_TCP, TCP_method);
            return TCP_method;
        }

        // Unmatched names, including unknown ones, are resolved by the superclass.
        return super.getBinding(name);
    }

	/**
	 * The full name places this module under Network, while the short name is just "Socket".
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

    public KrollModule newInstance(TiContext tiContext) {
        return new SocketModule(tiContext);
    }

    public Class<?extends KrollProxy> getProxyClass() {
        return SocketModule.class;
    }

    public boolean isModule() {
        return true;
    }
}
