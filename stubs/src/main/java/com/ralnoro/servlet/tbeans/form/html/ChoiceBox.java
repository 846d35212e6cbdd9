// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ChoiceBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class ChoiceBox extends com.ralnoro.servlet.tbeans.form.BaseChoiceBox {
    public javax.swing.ComboBoxModel getModel() {
        throw new UnsupportedOperationException("ChoiceBox.getModel: not available in this stand-in");
    }
    public int getSelectedIndex() {
        throw new UnsupportedOperationException("ChoiceBox.getSelectedIndex: not available in this stand-in");
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        throw new UnsupportedOperationException("ChoiceBox.setModel: not available in this stand-in");
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        throw new UnsupportedOperationException("ChoiceBox.setModel: not available in this stand-in");
    }
    public void setSelectedIndex(int a0) {
        throw new UnsupportedOperationException("ChoiceBox.setSelectedIndex: not available in this stand-in");
    }
    public void setSelectedItem(String a0) {
        throw new UnsupportedOperationException("ChoiceBox.setSelectedItem: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        throw new UnsupportedOperationException("ChoiceBox.setStyleInfo: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("ChoiceBox.setStyleInfo: not available in this stand-in");
    }
}
