// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ListBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class ListBoxView extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setImagesEnabled(boolean a0) {
        _beanState.put("imagesEnabled", a0);
    }
    public void setMultipleSelections(boolean a0) {
        _beanState.put("multipleSelections", a0);
    }
    public void setOnChange(String a0) {
        _beanState.put("onChange", a0);
    }
    public void setOnDblClick(String a0) {
        _beanState.put("onDblClick", a0);
    }
    public void setSize(int a0) {
        _beanState.put("size", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setModel(javax.swing.ListModel a0) {
        _beanState.put("model", a0);
    }
}
