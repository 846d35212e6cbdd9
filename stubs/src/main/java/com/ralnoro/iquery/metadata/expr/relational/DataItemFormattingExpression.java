// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A data item as an operand of a filter: its value, or (formatted) its value as its format writes it;
// LocalFilter reads it from the row.
package com.ralnoro.iquery.metadata.expr.relational;

public class DataItemFormattingExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private com.ralnoro.iquery.metadata.business.DataItem _dataItem;
    private boolean _formatted;
    private boolean _characterWhenNoFormat;

    /** The item's type, or character when its formatted value is compared. */
    public int getExpressionType() {
        return _formatted && (_characterWhenNoFormat || _dataItem.getFormat() != null) ? 3 : _dataItem.getExpressionType();
    }
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        if (_dataItem != null && (a0 == null || a0.isInstance(_dataItem))) {
            result.add(_dataItem);
        }
        return result;
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        return _dataItem;
    }
    public boolean isFormatted() {
        return _formatted;
    }
    public void setDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _dataItem = a0;
    }
    public void setIsCharacterFormattedWhenNoFormat(boolean a0) {
        _characterWhenNoFormat = a0;
    }
    public void setIsFormatted(boolean a0) {
        _formatted = a0;
    }
}
