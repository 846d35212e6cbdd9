// Stand-in for the maker's platform class com.ralnoro.swing.visuals.dataselectors.sort.SortedItem: an
// item of a sort selector: its label, its direction (0 ascending, 1 descending, 2 none) and its id.
package com.ralnoro.swing.visuals.dataselectors.sort;

public class SortedItem {
    private String _label;
    private int _direction;
    private Object _id;

    public SortedItem(String a0, int a1, String a2) {
        _label = a0;
        _direction = a1;
        _id = a2;
    }
    public SortedItem() {
    }
    public int getDirection() {
        return _direction;
    }
    public Object getID() {
        return _id;
    }
    /** The item's label. */
    public String getLabel() {
        return _label;
    }
    public void setDirection(int a0) {
        _direction = a0;
    }
}
