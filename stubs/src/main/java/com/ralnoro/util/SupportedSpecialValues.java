// Stand-in for the maker's platform class com.ralnoro.util.SupportedSpecialValues: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class SupportedSpecialValues {
    public boolean isAllSupported() {
        throw new UnsupportedOperationException("SupportedSpecialValues.isAllSupported: not available in this stand-in");
    }
    public void setAllSupported(boolean a0) {
        throw new UnsupportedOperationException("SupportedSpecialValues.setAllSupported: not available in this stand-in");
    }
}
