// Stand-in for the maker's platform interface com.ralnoro.metadata.Cube: an OLAP cube.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Cube extends Root
{
    File getAssociatedFile() throws MdException;
}
