// Stand-in for the maker's platform class com.ralnoro.services.discovery.DiscoveryService: finds the
// platform services of this process by the types they implement. The maker's discovery of remote
// services can't be had; the services here are the in-process ones (the logging service).
package com.ralnoro.services.discovery;

import com.ralnoro.services.local.LocalLoggingService;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryService {
    private static DiscoveryService _default;

    private final List<Object> _services = new ArrayList<Object>();

    private DiscoveryService() {
        _services.add(new LocalLoggingService());
    }

    public static synchronized com.ralnoro.services.discovery.DiscoveryService defaultInstance() {
        if (_default == null) {
            _default = new DiscoveryService();
        }
        return _default;
    }

    /** Ends the default instance; the next defaultInstance() starts a new one. */
    public void destroy() {
        synchronized (DiscoveryService.class) {
            if (_default == this) {
                _default = null;
            }
        }
    }

    /** The first service that implements the template's types, or null. */
    public synchronized Object findService(com.ralnoro.services.discovery.ServiceTemplate template) {
        for (Object s : _services) {
            if (template.matches(s)) {
                return s;
            }
        }
        return null;
    }
}
