package org.appcelerator.kroll;

/**
 * Base of a module's bindings.
 */
public abstract class KrollModuleBindingGen extends KrollProxyBindingGen
{
}
