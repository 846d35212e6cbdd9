// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

public class PopupMenu {
    public PopupMenu(String a0) {
    }
    public PopupMenu() {
    }
    public Object attachTo(String a0, Object a1, String a2) {
        throw new UnsupportedOperationException("PopupMenu.attachTo: not available in this stand-in");
    }
    public Object getModelAsJSON(boolean a0) {
        throw new UnsupportedOperationException("PopupMenu.getModelAsJSON: not available in this stand-in");
    }
    public void setModel(java.util.ArrayList a0) {
        throw new UnsupportedOperationException("PopupMenu.setModel: not available in this stand-in");
    }
    public void setPositionRelativeTo(String a0) {
        throw new UnsupportedOperationException("PopupMenu.setPositionRelativeTo: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("PopupMenu.setRequest: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("PopupMenu.setResponse: not available in this stand-in");
    }
    public void write(java.io.Writer a0) {
        throw new UnsupportedOperationException("PopupMenu.write: not available in this stand-in");
    }
}
