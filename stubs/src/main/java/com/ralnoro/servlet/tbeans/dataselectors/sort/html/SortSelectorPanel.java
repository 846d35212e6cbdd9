// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseLabel a1) {
        setComponent(a0, (Object) a1);
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel a1) {
        setComponent(a0, (Object) a1);
    }
}
