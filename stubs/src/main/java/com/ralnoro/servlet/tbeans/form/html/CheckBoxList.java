// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.CheckBoxList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBoxList {
    public CheckBoxList(javax.swing.ComboBoxModel a0) {
    }
    public CheckBoxList() {
    }
    public int[] getSelectedIndexes() {
        throw new UnsupportedOperationException("CheckBoxList.getSelectedIndexes: not available in this stand-in");
    }
    public javax.swing.ListModel getSelectedItems() {
        throw new UnsupportedOperationException("CheckBoxList.getSelectedItems: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("CheckBoxList.getStyleMap: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("CheckBoxList.setId: not available in this stand-in");
    }
    public void setImagesEnabled(boolean a0) {
        throw new UnsupportedOperationException("CheckBoxList.setImagesEnabled: not available in this stand-in");
    }
    public void setLabelSelectionEnabled(boolean a0) {
        throw new UnsupportedOperationException("CheckBoxList.setLabelSelectionEnabled: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("CheckBoxList.setLocale: not available in this stand-in");
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        throw new UnsupportedOperationException("CheckBoxList.setModel: not available in this stand-in");
    }
    public void setMultipleSelections(boolean a0) {
        throw new UnsupportedOperationException("CheckBoxList.setMultipleSelections: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("CheckBoxList.setOnClick: not available in this stand-in");
    }
    public void setPostSelectNodeFunctionName(String a0) {
        throw new UnsupportedOperationException("CheckBoxList.setPostSelectNodeFunctionName: not available in this stand-in");
    }
    public void setSelectedIndexes(int[] a0) throws java.io.IOException {
        throw new UnsupportedOperationException("CheckBoxList.setSelectedIndexes: not available in this stand-in");
    }
    public void setSize(int a0) {
        throw new UnsupportedOperationException("CheckBoxList.setSize: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("CheckBoxList.setStyleClassPrefix: not available in this stand-in");
    }
}
