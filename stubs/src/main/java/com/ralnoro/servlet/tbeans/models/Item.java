// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.Item: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.models;

public class Item implements com.ralnoro.servlet.tbeans.models.ItemInterface {
    public Item(String a0, String a1) {
    }
    public Item() {
    }
    public Object getValue() {
        throw new UnsupportedOperationException("Item.getValue: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("Item.setText: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("Item.setValue: not available in this stand-in");
    }
}
