// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ChoiceBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class ChoiceBox extends com.ralnoro.servlet.tbeans.form.BaseChoiceBox {
    public javax.swing.ComboBoxModel getModel() {
        return (javax.swing.ComboBoxModel) _beanState.get("model");
    }
    public int getSelectedIndex() {
        return (Integer) _beanState.getOrDefault("selectedIndex", 0);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setSelectedIndex(int a0) {
        _beanState.put("selectedIndex", a0);
    }
    public void setSelectedItem(String a0) {
        _beanState.put("selectedItem", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
}
