package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.ProxyFactoryInterface;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceProxyInterface;

/**
 * Makes the proxies of the built-in remote service mapping "CustomerIntelligence".
 */
public class CIPackageHelper implements ProxyFactoryInterface
{
	public RemoteServiceProxyInterface newInstance()
	{
		return new CIProxyImpl();
	}
}
