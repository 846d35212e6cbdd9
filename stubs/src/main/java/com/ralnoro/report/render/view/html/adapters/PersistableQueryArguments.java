// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.PersistableQueryArguments:
// what a query for a selection of a drawn element asks for: the items to return, the selected cell
// (row, column of the element's rows) and the form of its values (FormatType).
package com.ralnoro.report.render.view.html.adapters;

public class PersistableQueryArguments {
    java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _items = new java.util.ArrayList<>();
    int _row;
    int _column;
    int _returnType;

    public PersistableQueryArguments(java.util.List<com.ralnoro.iquery.metadata.business.DataItem> a0, int a1, int a2, int a3) {
        _items = a0 == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(a0);
        _row = a1;
        _column = a2;
        _returnType = a3;
    }
    public PersistableQueryArguments() {
    }
}
