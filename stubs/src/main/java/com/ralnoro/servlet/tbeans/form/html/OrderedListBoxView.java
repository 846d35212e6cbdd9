// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.OrderedListBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class OrderedListBoxView {
    public OrderedListBoxView(String a0, javax.swing.ListModel a1) {
    }
    public OrderedListBoxView() {
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("OrderedListBoxView.getStyleMap: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("OrderedListBoxView.setId: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("OrderedListBoxView.setLocale: not available in this stand-in");
    }
    public void setMultipleSelections(boolean a0) {
        throw new UnsupportedOperationException("OrderedListBoxView.setMultipleSelections: not available in this stand-in");
    }
    public void setSize(int a0) {
        throw new UnsupportedOperationException("OrderedListBoxView.setSize: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("OrderedListBoxView.setStyleClassPrefix: not available in this stand-in");
    }
}
