// Stand-in for the maker's platform interface com.ralnoro.metadata.TCPIPConnection: a TCP/IP server connection.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface TCPIPConnection extends Connection
{
}
