// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelector {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("SortSelector.getComponent: not available in this stand-in");
    }
    public Object getDataSelectorPanel() {
        throw new UnsupportedOperationException("SortSelector.getDataSelectorPanel: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.dataselectors.sort.html.FormObject getFormObject() {
        throw new UnsupportedOperationException("SortSelector.getFormObject: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("SortSelector.getLocale: not available in this stand-in");
    }
    public Object getSelectorModel() {
        throw new UnsupportedOperationException("SortSelector.getSelectorModel: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("SortSelector.setComponent: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("SortSelector.setLocale: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("SortSelector.setSelectorModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("SortSelector.setTemplateKey: not available in this stand-in");
    }
}
