// Stand-in for the maker's platform interface com.ralnoro.metadata.OLAPSchema: an OLAP schema.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface OLAPSchema extends Root
{
}
