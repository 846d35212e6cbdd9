// Stand-in for the maker's platform class com.ralnoro.util.SupportedSpecialValues: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Whether a prompt offers the special value All.
package com.ralnoro.util;

public class SupportedSpecialValues {
    private boolean _all;

    public boolean isAllSupported() {
        return _all;
    }
    public void setAllSupported(boolean a0) {
        _all = a0;
    }
}
