// Stand-in for the maker's platform interface com.ralnoro.metadata.AuthenticationDomain: an authentication domain.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface AuthenticationDomain extends Root
{
    AssociationList getLogins() throws MdException;
}
