// Stand-in for the maker's platform interface com.ralnoro.services.information.metadata.ChannelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.metadata;

public interface ChannelInterface {
    String getReposId() throws java.rmi.RemoteException;
}
