// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ListEditor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class ListEditor extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.BaseButton getAddButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("addButton");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getDeleteButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("deleteButton");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getUpdateButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("updateButton");
    }
    public void setPostAddTrigger(String a0) {
        _beanState.put("postAddTrigger", a0);
    }
}
