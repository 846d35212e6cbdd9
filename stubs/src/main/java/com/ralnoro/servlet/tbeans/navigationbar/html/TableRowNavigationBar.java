// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class TableRowNavigationBar extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The bar holds its scrolling element from the start. */
    public TableRowNavigationBar() {
        setComponent("NAVIGATIONBAR_ROW_ELEMENT", new NavigationBarRowScrollingElement());
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setModel(Object a0) {
        _beanState.put("model", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
}
