// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseListBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form;

public class BaseListBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public Object getModel() {
        return (Object) _beanState.get("model");
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setMultipleSelections(boolean a0) {
        _beanState.put("multipleSelections", a0);
    }
    public void setSize(int a0) {
        _beanState.put("size", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
}
