/*
 * Lazily created singleton that lists the remote services the application can link to, drawn from
 * the registry details supplied by the CI factory.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.RemoteCIFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.List;

public class RegisteredServices
{
    private static RegisteredServices _instance;
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RegisteredServices instance()
    {
        if (_instance == null)
        {
            _instance = new RegisteredServices();
        }
        return _instance;
    }
    private RegisteredServices()
    {}

    
    
    public List<RegisteredServiceDetails> getKnownLinkableServices(SessionScopeManager ssm)
    {
        // A new list on each call, holding one entry or none when the factory returns null for
        // this session.
        List<RegisteredServiceDetails> retVal = new ArrayList<RegisteredServiceDetails>(1);
        RegisteredServiceDetails rsd = RemoteCIFactory.instance().getRegistryDetails(ssm);
        if (rsd != null)
        {
            retVal.add(rsd);
        }
        return retVal;
    }
}
