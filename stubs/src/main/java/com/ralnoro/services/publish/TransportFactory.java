// Stand-in for the maker's platform class com.ralnoro.services.publish.TransportFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.publish;

public class TransportFactory {
    public com.ralnoro.services.publish.ChannelTransport getChannelTransport(com.ralnoro.services.information.metadata.ChannelInterface a0, Object a1, com.ralnoro.services.session.SessionContextInterface a2) {
        throw new UnsupportedOperationException("TransportFactory.getChannelTransport: not available in this stand-in");
    }
}
