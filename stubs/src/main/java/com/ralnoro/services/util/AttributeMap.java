// Stand-in for the maker's platform class com.ralnoro.services.util.AttributeMap: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.util;

public class AttributeMap implements com.ralnoro.services.util.AttributeMapInterface {
    public void setAttribute(String a0, String a1) {
        throw new UnsupportedOperationException("AttributeMap.setAttribute: not available in this stand-in");
    }
}
