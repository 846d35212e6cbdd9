// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseChoiceBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form;

public class BaseChoiceBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public javax.swing.ComboBoxModel getModel() {
        return (javax.swing.ComboBoxModel) _beanState.get("model");
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void setSelectedIndex(int a0) throws java.io.IOException {
        _beanState.put("selectedIndex", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        _beanState.put("model", a0);
    }
}
