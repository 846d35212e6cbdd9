// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseChoiceBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form;

public class BaseChoiceBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public javax.swing.ComboBoxModel getModel() {
        throw new UnsupportedOperationException("BaseChoiceBox.getModel: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("BaseChoiceBox.setEnabled: not available in this stand-in");
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        throw new UnsupportedOperationException("BaseChoiceBox.setModel: not available in this stand-in");
    }
    public void setSelectedIndex(int a0) throws java.io.IOException {
        throw new UnsupportedOperationException("BaseChoiceBox.setSelectedIndex: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseChoiceBox.setStyleInfo: not available in this stand-in");
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        throw new UnsupportedOperationException("BaseChoiceBox.setModel: not available in this stand-in");
    }
}
