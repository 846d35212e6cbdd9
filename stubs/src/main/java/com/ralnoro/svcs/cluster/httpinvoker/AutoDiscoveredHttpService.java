// Stand-in for the maker's platform class com.ralnoro.svcs.cluster.httpinvoker.AutoDiscoveredHttpService: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.cluster.httpinvoker;

public class AutoDiscoveredHttpService {
    public AutoDiscoveredHttpService(com.ralnoro.svcs.cluster.balance.RandomPolicy a0, String a1) {
    }
    public AutoDiscoveredHttpService() {
    }
    public void afterPropertiesSet() {
        throw new UnsupportedOperationException("AutoDiscoveredHttpService.afterPropertiesSet: not available in this stand-in");
    }
}
