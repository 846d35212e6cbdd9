// Stand-in for the maker's platform class com.ralnoro.metadata.remote.ServerContext: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class ServerContext {
    public String getName() {
        throw new UnsupportedOperationException("ServerContext.getName: not available in this stand-in");
    }
}
