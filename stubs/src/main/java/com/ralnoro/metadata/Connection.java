// Stand-in for the maker's platform interface com.ralnoro.metadata.Connection: a server connection.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Connection extends Root
{
    String getApplicationProtocol() throws MdException;
    AuthenticationDomain getDomain() throws MdException;
}
