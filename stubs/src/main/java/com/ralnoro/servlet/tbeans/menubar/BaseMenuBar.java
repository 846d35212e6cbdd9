// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menubar.BaseMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.menubar;

public class BaseMenuBar {
    public void add(Object a0) {
        throw new UnsupportedOperationException("BaseMenuBar.add: not available in this stand-in");
    }
    public boolean getHorizontalOrientation() {
        throw new UnsupportedOperationException("BaseMenuBar.getHorizontalOrientation: not available in this stand-in");
    }
    public int getMenuCount() {
        throw new UnsupportedOperationException("BaseMenuBar.getMenuCount: not available in this stand-in");
    }
    public java.util.List getMenus() {
        throw new UnsupportedOperationException("BaseMenuBar.getMenus: not available in this stand-in");
    }
    public Object getRequest() {
        throw new UnsupportedOperationException("BaseMenuBar.getRequest: not available in this stand-in");
    }
    public Object getSeparator() {
        throw new UnsupportedOperationException("BaseMenuBar.getSeparator: not available in this stand-in");
    }
    public String getSeparatorImage() {
        throw new UnsupportedOperationException("BaseMenuBar.getSeparatorImage: not available in this stand-in");
    }
    public void setHorizontalOrientation(boolean a0) {
        throw new UnsupportedOperationException("BaseMenuBar.setHorizontalOrientation: not available in this stand-in");
    }
    public void setMenuType(int a0) {
        throw new UnsupportedOperationException("BaseMenuBar.setMenuType: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("BaseMenuBar.setRequest: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("BaseMenuBar.setResponse: not available in this stand-in");
    }
}
