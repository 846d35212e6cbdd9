// Stand-in for the maker's platform class com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.sort;

public class BaseSortSelectorAdapter {
    public com.ralnoro.swing.visuals.dataselectors.sort.SortedItem[] getAvailableItems() {
        throw new UnsupportedOperationException("BaseSortSelectorAdapter.getAvailableItems: not available in this stand-in");
    }
    public com.ralnoro.swing.visuals.dataselectors.sort.SortedItem[] getSortedItems() {
        throw new UnsupportedOperationException("BaseSortSelectorAdapter.getSortedItems: not available in this stand-in");
    }
}
