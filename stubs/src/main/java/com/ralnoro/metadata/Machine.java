// Stand-in for the maker's platform interface com.ralnoro.metadata.Machine: a machine.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Machine extends Root
{
}
