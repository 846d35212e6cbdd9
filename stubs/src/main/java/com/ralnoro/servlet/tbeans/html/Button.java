// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Button: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class Button extends com.ralnoro.servlet.tbeans.BaseButton {
    public void setAlternateText(Object a0) {
        throw new UnsupportedOperationException("Button.setAlternateText: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("Button.setOnClick: not available in this stand-in");
    }
}
