// Stand-in for the maker's platform interface com.ralnoro.prompts.DynamicValueProviderInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts;

public interface DynamicValueProviderInterface {
    Object getValues(java.util.Locale a0, int a1) throws com.ralnoro.storage.valueprovider.ValueProviderException;
}
