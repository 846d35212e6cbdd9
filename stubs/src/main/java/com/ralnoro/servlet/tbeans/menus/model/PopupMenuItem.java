// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.menus.model;

public class PopupMenuItem {
    public void setCascadingMenu(java.util.ArrayList a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setCascadingMenu: not available in this stand-in");
    }
    public void setDisabled(boolean a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setDisabled: not available in this stand-in");
    }
    public void setDisabledImage(String a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setDisabledImage: not available in this stand-in");
    }
    public void setHandle(String a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setHandle: not available in this stand-in");
    }
    public void setImage(String a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setImage: not available in this stand-in");
    }
    public void setJavascript(String a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setJavascript: not available in this stand-in");
    }
    public void setSeparator(boolean a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setSeparator: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("PopupMenuItem.setText: not available in this stand-in");
    }
}
