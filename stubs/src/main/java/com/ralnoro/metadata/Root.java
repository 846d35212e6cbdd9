// Stand-in for the maker's platform interface com.ralnoro.metadata.Root: the base of the metadata object types.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Root extends CMetadata
{
    AssociationList getProperties() throws MdException;
}
