// Stand-in for the maker's platform interface com.ralnoro.storage.valueprovider.ValueProviderInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.valueprovider;

public interface ValueProviderInterface {
    Object getValues(java.util.Locale a0) throws com.ralnoro.storage.valueprovider.ValueProviderException;
}
