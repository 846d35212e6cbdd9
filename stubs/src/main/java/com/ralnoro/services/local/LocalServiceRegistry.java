// Not a platform class: the service registry of the in-process platform (a Spring bean of the
// report webapp, handed to ServiceRegistryServiceBean and WIPBeans): the services (name and url)
// it is given.
package com.ralnoro.services.local;

import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalServiceRegistry implements ServiceRegistryInterface {
    private Map<String, String> _services = new LinkedHashMap<String, String>();

    public void setServices(Map<String, String> urlsByName) {
        _services = new LinkedHashMap<String, String>(urlsByName);
    }

    /** The services by name. */
    public Map getAllServices(SecurityContext context) {
        Map<String, RegisteredService> all = new LinkedHashMap<String, RegisteredService>();
        for (Map.Entry<String, String> e : _services.entrySet()) {
            all.put(e.getKey(), new RegisteredService(e.getValue()));
        }
        return all;
    }

    /** The service of that name, or null when none is registered. */
    public RegisteredService getService(SecurityContext context, String name) {
        String url = _services.get(name);
        return url == null ? null : new RegisteredService(url);
    }

    /** The registry is the bean's settings: there is nothing to read again. */
    public void reload() {
    }
}
