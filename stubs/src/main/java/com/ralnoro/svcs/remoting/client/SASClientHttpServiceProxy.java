// Stand-in for the maker's platform class com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.remoting.client;

public class SASClientHttpServiceProxy {
    public SASClientHttpServiceProxy(com.ralnoro.svcs.registry.client.ServiceRegistryInterface a0, Class a1) {
    }
    public SASClientHttpServiceProxy() {
    }
    public void afterPropertiesSet() {
        throw new UnsupportedOperationException("SASClientHttpServiceProxy.afterPropertiesSet: not available in this stand-in");
    }
    public Object getObject() {
        throw new UnsupportedOperationException("SASClientHttpServiceProxy.getObject: not available in this stand-in");
    }
    public void setServiceInterface(Class a0) {
        throw new UnsupportedOperationException("SASClientHttpServiceProxy.setServiceInterface: not available in this stand-in");
    }
    public void setServiceRegistry(com.ralnoro.svcs.registry.client.ServiceRegistryInterface a0) {
        throw new UnsupportedOperationException("SASClientHttpServiceProxy.setServiceRegistry: not available in this stand-in");
    }
}
