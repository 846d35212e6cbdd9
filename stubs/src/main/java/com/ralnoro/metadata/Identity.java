// Stand-in for the maker's platform interface com.ralnoro.metadata.Identity: a user or group identity.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Identity extends Root
{
}
