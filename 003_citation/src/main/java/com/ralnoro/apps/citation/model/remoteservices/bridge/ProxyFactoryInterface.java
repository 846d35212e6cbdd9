package com.ralnoro.apps.citation.model.remoteservices.bridge;

/**
 * Implemented by RemoteServicesMappings.
 */
public interface ProxyFactoryInterface
{
	RemoteServiceProxyInterface newInstance();
}
