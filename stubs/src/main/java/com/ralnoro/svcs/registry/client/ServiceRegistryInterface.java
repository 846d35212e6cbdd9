// Stand-in for the maker's platform interface com.ralnoro.svcs.registry.client.ServiceRegistryInterface: the registry of the platform's remote services, handed in as a Spring bean.
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface {

    default java.util.Map getAllServices(com.ralnoro.svcs.authentication.client.SecurityContext a0) {
        throw new UnsupportedOperationException("ServiceRegistryInterface.getAllServices: not available in this stand-in");
    }

    default com.ralnoro.svcs.registry.client.RegisteredService getService(com.ralnoro.svcs.authentication.client.SecurityContext a0, String a1) {
        throw new UnsupportedOperationException("ServiceRegistryInterface.getService: not available in this stand-in");
    }

    default void reload() {
        throw new UnsupportedOperationException("ServiceRegistryInterface.reload: not available in this stand-in");
    }
}
