// Stand-in for the maker's platform interface
// com.ralnoro.servlet.beans.mddbtable.MDSelectorMenuItemInterface: a menu item that shows one of
// the selectors of a multidimensional table.
package com.ralnoro.servlet.beans.mddbtable;

public interface MDSelectorMenuItemInterface
{
    int getSelectorType();

    void setSelectorType(int type);
}
