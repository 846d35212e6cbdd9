// Stand-in for the maker's platform interface com.ralnoro.metadata.Tree: a tree (group) of metadata objects.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Tree extends Root
{
    java.util.List getAssociatedObjects(String association) throws MdException;
    String getTreeType() throws MdException;
}
