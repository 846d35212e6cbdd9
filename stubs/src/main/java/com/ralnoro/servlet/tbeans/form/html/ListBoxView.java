// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ListBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class ListBoxView extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setImagesEnabled(boolean a0) {
        throw new UnsupportedOperationException("ListBoxView.setImagesEnabled: not available in this stand-in");
    }
    public void setMultipleSelections(boolean a0) {
        throw new UnsupportedOperationException("ListBoxView.setMultipleSelections: not available in this stand-in");
    }
    public void setOnChange(String a0) {
        throw new UnsupportedOperationException("ListBoxView.setOnChange: not available in this stand-in");
    }
    public void setOnDblClick(String a0) {
        throw new UnsupportedOperationException("ListBoxView.setOnDblClick: not available in this stand-in");
    }
    public void setSize(int a0) {
        throw new UnsupportedOperationException("ListBoxView.setSize: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("ListBoxView.setStyleInfo: not available in this stand-in");
    }
    public void setModel(javax.swing.ListModel a0) {
        throw new UnsupportedOperationException("ListBoxView.setModel: not available in this stand-in");
    }
}
