// Stand-in for the maker's platform interface com.ralnoro.metadata.Login: a login.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Login extends Root
{
    Identity getAssociatedIdentity() throws MdException;
    AssociationList getSourceTransformations() throws MdException;
    String getUserID() throws MdException;
}
