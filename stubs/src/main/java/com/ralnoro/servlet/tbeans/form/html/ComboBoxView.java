// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ComboBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.form.html;

public class ComboBoxView extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public ComboBoxView(String a0, javax.swing.DefaultComboBoxModel a1) {
    }
    public ComboBoxView() {
    }
    public void setEditable(boolean a0) {
        _props.put("Editable", a0);
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        _props.put("Model", a0);
    }
    public void setOnChange(String a0) {
        _props.put("OnChange", a0);
    }
    public void setRenderUsingIFrame(boolean a0) {
        _props.put("RenderUsingIFrame", a0);
    }
    public void setSelectedIndex(int a0) {
        _props.put("SelectedIndex", a0);
    }
    public void setSelectedItem(String a0) throws java.io.IOException {
        _props.put("SelectedItem", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _props.put("StyleInfo", a0);
    }
    public void setValidator(com.ralnoro.util.validators.CompositeValidator a0) {
        _props.put("Validator", a0);
    }
}
