// Stand-in for the maker's platform class com.ralnoro.swing.visuals.dataselectors.sort.SortedItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.visuals.dataselectors.sort;

public class SortedItem {
    public SortedItem(String a0, int a1, String a2) {
    }
    public SortedItem() {
    }
    public int getDirection() {
        throw new UnsupportedOperationException("SortedItem.getDirection: not available in this stand-in");
    }
    public Object getID() {
        throw new UnsupportedOperationException("SortedItem.getID: not available in this stand-in");
    }
    public void setDirection(int a0) {
        throw new UnsupportedOperationException("SortedItem.setDirection: not available in this stand-in");
    }
}
