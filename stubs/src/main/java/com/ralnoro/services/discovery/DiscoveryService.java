// Stand-in for the maker's platform class com.ralnoro.services.discovery.DiscoveryService: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.discovery;

public class DiscoveryService {
    public static com.ralnoro.services.discovery.DiscoveryService defaultInstance() {
        throw new UnsupportedOperationException("DiscoveryService.defaultInstance: not available in this stand-in");
    }
    public void destroy() {
        throw new UnsupportedOperationException("DiscoveryService.destroy: not available in this stand-in");
    }
    public Object findService(com.ralnoro.services.discovery.ServiceTemplate a0) {
        throw new UnsupportedOperationException("DiscoveryService.findService: not available in this stand-in");
    }
}
