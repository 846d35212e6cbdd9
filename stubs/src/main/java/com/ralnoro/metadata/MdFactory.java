// Stand-in for the maker's platform interface com.ralnoro.metadata.MdFactory: the metadata object factory.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface MdFactory
{
    void setDebug(boolean debug);
    void setLoggingEnabled(boolean enabled);
}
