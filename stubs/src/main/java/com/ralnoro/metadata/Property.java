// Stand-in for the maker's platform interface com.ralnoro.metadata.Property: a property of a metadata object.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Property extends Root
{
    String getDefaultValue() throws MdException;
    String getPropertyName() throws MdException;
}
