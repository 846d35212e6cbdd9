// Stand-in for the maker's platform class com.ralnoro.services.publish.ChannelTransport: publishes a
// result package to its channel, which keeps it (services.local.LocalChannel.publish).
package com.ralnoro.services.publish;

public class ChannelTransport {
    private final com.ralnoro.services.local.LocalChannel _channel;

    ChannelTransport(com.ralnoro.services.local.LocalChannel channel) {
        _channel = channel;
    }

    public void publishResultPackage(com.ralnoro.services.publish.ResultPackageInterface a0, boolean a1) throws com.ralnoro.services.TransportException {
        try {
            _channel.publish((ResultPackage) a0);
        } catch (com.ralnoro.report.repository.RepositoryException e) {
            throw new com.ralnoro.services.TransportException(e, e.getMessage());
        }
    }
}
