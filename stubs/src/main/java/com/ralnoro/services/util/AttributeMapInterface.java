// Stand-in for the maker's platform interface com.ralnoro.services.util.AttributeMapInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.util;

public interface AttributeMapInterface {
    void setAttribute(String a0, String a1);
}
