// Stand-in for the maker's platform interface com.ralnoro.storage.valueprovider.AllowUserValuesInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.valueprovider;

public interface AllowUserValuesInterface {
    boolean isAllowUserValues();
}
