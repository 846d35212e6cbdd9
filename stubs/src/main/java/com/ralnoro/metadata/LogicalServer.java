// Stand-in for the maker's platform interface com.ralnoro.metadata.LogicalServer: a logical server.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface LogicalServer extends ServerComponent
{
}
