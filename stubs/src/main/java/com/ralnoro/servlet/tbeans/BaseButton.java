// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseButton: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseButton {
    public String getId() {
        throw new UnsupportedOperationException("BaseButton.getId: not available in this stand-in");
    }
    public void setAccessKey(String a0) {
        throw new UnsupportedOperationException("BaseButton.setAccessKey: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("BaseButton.setLabel: not available in this stand-in");
    }
}
