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
    /** The value set under that property name (for the menu that writes the item), or null. */
    public Object valueOf(String name) {
        return _beanState.get(name);
    }
}
