// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.menus.model;

public class PopupMenuItem {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setCascadingMenu(java.util.ArrayList a0) {
        _beanState.put("cascadingMenu", a0);
    }
    public void setDisabled(boolean a0) {
        _beanState.put("disabled", a0);
    }
    public void setDisabledImage(String a0) {
        _beanState.put("disabledImage", a0);
    }
    public void setHandle(String a0) {
        _beanState.put("handle", a0);
    }
    public void setImage(String a0) {
        _beanState.put("image", a0);
    }
    public void setJavascript(String a0) {
        _beanState.put("javascript", a0);
    }
    public void setSeparator(boolean a0) {
        _beanState.put("separator", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    /** The item as the menu's model gives it to the page: its set values, a cascading menu as a list. */
    public java.util.Map<String, Object> toMap(boolean oneLevelDeep) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>(_beanState);
        Object cascade = m.remove("cascadingMenu");
        if (cascade != null && !oneLevelDeep) {
            java.util.List<Object> items = new java.util.ArrayList<>();
            for (Object o : (java.util.List) cascade) {
                items.add(((PopupMenuItem) o).toMap(false));
            }
            m.put("cascadingMenu", items);
        }
        return m;
    }
}
