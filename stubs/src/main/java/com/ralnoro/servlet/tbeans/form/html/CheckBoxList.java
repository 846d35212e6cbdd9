// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.CheckBoxList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its selected items are the values of the model's items at the selected indexes.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBoxList {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public CheckBoxList(javax.swing.ComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public CheckBoxList() {
    }
    public int[] getSelectedIndexes() {
        return (int[]) _beanState.get("selectedIndexes");
    }
    public javax.swing.ListModel getSelectedItems() {
        javax.swing.DefaultListModel<Object> items = new javax.swing.DefaultListModel<Object>();
        javax.swing.ListModel model = (javax.swing.ListModel) _beanState.get("model");
        int[] selected = getSelectedIndexes();
        for (int i = 0; model != null && selected != null && i < selected.length; i++) {
            Object item = model.getElementAt(selected[i]);
            items.addElement(item instanceof com.ralnoro.servlet.tbeans.models.JavaScriptNode
                             ? ((com.ralnoro.servlet.tbeans.models.JavaScriptNode) item).getValue() : item);
        }
        return items;
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setImagesEnabled(boolean a0) {
        _beanState.put("imagesEnabled", a0);
    }
    public void setLabelSelectionEnabled(boolean a0) {
        _beanState.put("labelSelectionEnabled", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setModel(javax.swing.ComboBoxModel a0) {
        _beanState.put("model", a0);
    }
    public void setMultipleSelections(boolean a0) {
        _beanState.put("multipleSelections", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
    public void setPostSelectNodeFunctionName(String a0) {
        _beanState.put("postSelectNodeFunctionName", a0);
    }
    public void setSelectedIndexes(int[] a0) throws java.io.IOException {
        _beanState.put("selectedIndexes", a0);
    }
    public void setSize(int a0) {
        _beanState.put("size", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
}
