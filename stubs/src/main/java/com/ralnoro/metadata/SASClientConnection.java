// Stand-in for the maker's platform interface com.ralnoro.metadata.SASClientConnection: a client connection.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface SASClientConnection extends Connection
{
}
