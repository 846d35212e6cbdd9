// Stand-in for the maker's platform interface com.ralnoro.metadata.AssociationList: the objects associated with a metadata object, a list.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface AssociationList extends java.util.List
{
}
