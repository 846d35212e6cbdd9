package com.ralnoro.apps.citation.model.remoteservices.bridge;

/**
 * Makes the proxy objects of one remote service mapping. Implemented by the mappings' class-based ProxyFactory and by CIPackageHelper.
 */
public interface ProxyFactoryInterface
{
	RemoteServiceProxyInterface newInstance();
}
