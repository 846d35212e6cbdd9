// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableColumn: a column
// of a table view over the model column of its index: identifier, header value and renderer, size.
package com.ralnoro.servlet.tbeans.tableview;

public class TableColumn {
    private final int _modelIndex;
    private Object _identifier;
    private Object _headerRenderer;
    private String _headerValue;
    private int _size;

    public TableColumn(int modelIndex) {
        _modelIndex = modelIndex;
    }
    public TableColumn() {
        this(0);
    }
    public Object getHeaderRenderer() {
        return _headerRenderer;
    }
    /** The identifier set, else the header value. */
    public Object getIdentifier() {
        return _identifier != null ? _identifier : _headerValue;
    }
    /** The model column the column shows. */
    public Object getUniqueModelIdentifier() {
        return Integer.valueOf(_modelIndex);
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer renderer) {
        _headerRenderer = renderer;
    }
    public void setHeaderRenderer(com.ralnoro.servlet.tbeans.tableview.TableCellRenderer renderer) {
        _headerRenderer = renderer;
    }
    public void setHeaderValue(String value) {
        _headerValue = value;
    }
    public void setIdentifier(String identifier) {
        _identifier = identifier;
    }
    /** Sets the width; gives back the previous one. */
    public Object setSize(int size) {
        Object previous = Integer.valueOf(_size);
        _size = size;
        return previous;
    }
}
