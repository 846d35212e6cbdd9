// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkTableModelProperty: the value, row and column
// of a table change event.
package com.ralnoro.atk.model;

public class AtkTableModelProperty {
    private final Object _value;
    private final int _row, _column;

    public AtkTableModelProperty(Object value, int row, int column) {
        _value = value;
        _row = row;
        _column = column;
    }

    public Object getValue() { return _value; }
    public int getRow() { return _row; }
    public int getColumn() { return _column; }
}
