// Stand-in for the maker's platform interface com.ralnoro.metadata.CMetadata: a metadata object with an id and a name.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface CMetadata
{
    String getId();
    String getName();
}
