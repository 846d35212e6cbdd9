// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelectorPanel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("SortSelectorPanel.getComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseLabel a1) {
        throw new UnsupportedOperationException("SortSelectorPanel.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel a1) {
        throw new UnsupportedOperationException("SortSelectorPanel.setComponent: not available in this stand-in");
    }
}
