package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Main access point for all remote services from the server side. Obtain proxies as required. 
 *
 */
public class RemoteServicesBridge
{
    public final static String NAME_CI = "CustomerIntelligence"; //$NON-NLS-1$
    
    private SessionScopeManager _ssm;
    
    /**
     * Holds one proxy per service name for the life of this bridge, so repeated getProxy calls
     * return the same instance.
     */
    private Map<String, RemoteServiceProxyInterface> _myProxies = new HashMap<String, RemoteServiceProxyInterface>();

    /**
     * Obtain object representing the remote services bridge. 
     */
    public static RemoteServicesBridge getRemoteServicesBridge(SessionScopeManager ssm)
    {
        // Locking on the session's lock means two threads cannot each create and store a separate
        // bridge for the same session.
        synchronized (ssm.getLocks().getSSMFineGrainGetterLock())
        {
            RemoteServicesBridge remoteServicesBridge = (RemoteServicesBridge) ssm.getRemoteServicesBridge();
            if (remoteServicesBridge == null)
            {
	        	remoteServicesBridge = new RemoteServicesBridge(ssm);
	            ssm.setRemoteServicesBridge(remoteServicesBridge);
            }
            return remoteServicesBridge;
        }
    }

    private RemoteServicesBridge(SessionScopeManager ssm)
    {
        _ssm = ssm;
    }


    /**
     * Used to obtain and instantiate a proxy to a given service.
     * Proxy instances will be re-used across calls to a factory method for the same service.  
     */
    public synchronized RemoteServiceProxyInterface getProxy(String service)
    {
        RemoteServiceProxyInterface rspi = _myProxies.get(service);
        
        if (rspi == null)
        {
        	// The proxy is cached only after it has been created. A failure is logged at level
        	// 40000 and rethrown, and nothing is cached, so the next call tries again.
        	try
        	{
	            rspi = RemoteServicesMappings.instance().newProxy(_ssm, service);
	            _myProxies.put(service, rspi);
        	}
        	catch(RuntimeException re)
        	{
        		getLog().log(
        				Log.ERROR, 
        				"configuration error...", 
        				re);
        		
        		throw re;
        	}
        }
        
        return rspi;
    }
    
    private Log getLog()
    {
        return _ssm.getLog(this);
    }
}
