// Stand-in for the maker's platform interface com.ralnoro.metadata.Directory: a directory known to the metadata.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Directory extends Root
{
    String getDirectoryName() throws MdException;
}
