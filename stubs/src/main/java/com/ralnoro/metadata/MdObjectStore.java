// Stand-in for the maker's platform interface com.ralnoro.metadata.MdObjectStore: a store of metadata objects read from the server.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface MdObjectStore
{
}
