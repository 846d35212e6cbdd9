// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ComboBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class ComboBoxView {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public ComboBoxView(String a0, javax.swing.DefaultComboBoxModel a1) {
    }
    public ComboBoxView() {
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setEditable(boolean a0) {
        _beanState.put("editable", a0);
    }
    public void setId(Object a0) {
        _beanState.put("id", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void setOnChange(String a0) {
        _beanState.put("onChange", a0);
    }
    public void setRenderUsingIFrame(boolean a0) {
        _beanState.put("renderUsingIFrame", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void setSelectedIndex(int a0) {
        _beanState.put("selectedIndex", a0);
    }
    public void setSelectedItem(String a0) throws java.io.IOException {
        _beanState.put("selectedItem", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setValidator(com.ralnoro.util.validators.CompositeValidator a0) {
        _beanState.put("validator", a0);
    }
}
