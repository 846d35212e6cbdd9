// Stand-in for the maker's platform interface com.ralnoro.metadata.File: a file known to the metadata.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface File extends Root
{
    AssociationList getDirectories() throws MdException;
}
