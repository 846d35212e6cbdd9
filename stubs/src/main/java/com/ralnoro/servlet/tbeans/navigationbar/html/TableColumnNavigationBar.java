// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class TableColumnNavigationBar extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The bar holds its scrolling element from the start. */
    public TableColumnNavigationBar() {
        setComponent("NAVIGATIONBAR_COLUMN_ELEMENT", new NavigationBarColumnScrollingElement());
    }
}
