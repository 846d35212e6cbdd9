// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menubar.BaseMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.menubar;

public class BaseMenuBar extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void add(Object a0) {
        throw new UnsupportedOperationException("BaseMenuBar.add: not available in this stand-in");
    }
    public boolean getHorizontalOrientation() {
        return (Boolean) _beanState.getOrDefault("horizontalOrientation", false);
    }
    public int getMenuCount() {
        return (Integer) _beanState.getOrDefault("menuCount", 0);
    }
    public java.util.List getMenus() {
        return (java.util.List) _beanState.computeIfAbsent("menus", n -> new java.util.ArrayList());
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public String getSeparator() {
        return (String) _beanState.get("separator");
    }
    public String getSeparatorImage() {
        return (String) _beanState.get("separatorImage");
    }
    public void setHorizontalOrientation(boolean a0) {
        _beanState.put("horizontalOrientation", a0);
    }
    public void setMenuType(int a0) {
        _beanState.put("menuType", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("BaseMenuBar.write: not available in this stand-in");
    }
    // A JSP writer is wrapped so the PrintWriter form (overridden by subclasses) does the writing.
    public void write(java.io.Writer a0) throws java.io.IOException {
        java.io.PrintWriter pw = new java.io.PrintWriter(a0);
        write(pw);
        pw.flush();
    }
}
