// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its panel is made on first use.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The selector's panel (the sort lists), made with the selector. */
    public Object getDataSelectorPanel() {
        return _beanState.computeIfAbsent("dataSelectorPanel", k -> new SortSelectorPanel());
    }
    public com.ralnoro.servlet.tbeans.dataselectors.sort.html.FormObject getFormObject() {
        return (com.ralnoro.servlet.tbeans.dataselectors.sort.html.FormObject) _beanState.get("formObject");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public Object getSelectorModel() {
        return (Object) _beanState.get("selectorModel");
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
}
