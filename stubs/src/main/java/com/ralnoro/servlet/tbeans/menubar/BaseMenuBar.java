// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menubar.BaseMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.menubar;

public class BaseMenuBar extends com.ralnoro.servlet.tbeans.BaseTransformation {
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
    public String getSeparator() {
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
