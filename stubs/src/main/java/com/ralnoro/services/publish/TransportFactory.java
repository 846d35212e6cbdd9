// Stand-in for the maker's platform class com.ralnoro.services.publish.TransportFactory: the transport
// that publishes packages to a channel of the in-process platform (services.local.LocalChannel).
package com.ralnoro.services.publish;

public class TransportFactory {
    public com.ralnoro.services.publish.ChannelTransport getChannelTransport(com.ralnoro.services.information.metadata.ChannelInterface a0, Object a1, com.ralnoro.services.session.SessionContextInterface a2) {
        return new ChannelTransport((com.ralnoro.services.local.LocalChannel) a0);
    }
}
