// Stand-in for the maker's platform interface com.ralnoro.metadata.ServerContext: a server context (application server).
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface ServerContext extends ServerComponent
{
}
