// Stand-in for the maker's platform class com.ralnoro.services.discovery.ServiceTemplate: what a
// service looked up through DiscoveryService must implement.
package com.ralnoro.services.discovery;

public class ServiceTemplate {
    private final Class[] _types;

    public ServiceTemplate(Class[] types) {
        _types = types == null ? new Class[0] : types.clone();
    }

    public ServiceTemplate() {
        this(null);
    }

    /** Whether the service implements every type of the template. */
    public boolean matches(Object service) {
        for (Class c : _types) {
            if (!c.isInstance(service)) {
                return false;
            }
        }
        return true;
    }
}
