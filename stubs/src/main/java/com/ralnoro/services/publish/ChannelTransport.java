// Stand-in for the maker's platform class com.ralnoro.services.publish.ChannelTransport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.publish;

public class ChannelTransport {
    public void publishResultPackage(com.ralnoro.services.publish.ResultPackageInterface a0, boolean a1) throws com.ralnoro.services.TransportException {
        throw new UnsupportedOperationException("ChannelTransport.publishResultPackage: not available in this stand-in");
    }
}
