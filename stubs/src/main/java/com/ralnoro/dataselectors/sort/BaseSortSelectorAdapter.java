// Stand-in for the maker's platform class com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter:
// the model behind the sort selector: the items that can be sorted on, those offered, those hidden,
// and the items sorted on with their directions.
package com.ralnoro.dataselectors.sort;

import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;

public class BaseSortSelectorAdapter {
    private SortedItem[] _allItems = new SortedItem[0];
    private SortedItem[] _availableItems = new SortedItem[0];
    private SortedItem[] _hiddenAvailableItems = new SortedItem[0];
    private SortedItem[] _sortedItems = new SortedItem[0];
    private int[] _sortedDirections = new int[0];

    public void setAllItems(SortedItem[] items) {
        _allItems = items;
    }
    public SortedItem[] getAvailableItems() {
        return _availableItems;
    }
    public void setAvailableItems(SortedItem[] items) {
        _availableItems = items;
    }
    public void setHiddenAvailableItems(SortedItem[] items) {
        _hiddenAvailableItems = items;
    }
    public SortedItem[] getSortedItems() {
        return _sortedItems;
    }
    public void setSortedItems(SortedItem[] items) {
        _sortedItems = items;
    }
    public void setSortedDirections(int[] directions) {
        _sortedDirections = directions;
    }
}
