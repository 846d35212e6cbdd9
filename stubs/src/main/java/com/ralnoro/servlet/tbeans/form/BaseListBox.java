// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseListBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form;

public class BaseListBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public Object getModel() {
        throw new UnsupportedOperationException("BaseListBox.getModel: not available in this stand-in");
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        throw new UnsupportedOperationException("BaseListBox.setModel: not available in this stand-in");
    }
    public void setMultipleSelections(boolean a0) {
        throw new UnsupportedOperationException("BaseListBox.setMultipleSelections: not available in this stand-in");
    }
    public void setSize(int a0) {
        throw new UnsupportedOperationException("BaseListBox.setSize: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseListBox.setStyleInfo: not available in this stand-in");
    }
}
