// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ImagePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class ImagePicker {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setImagePlaceholder(String a0) {
        _beanState.put("imagePlaceholder", a0);
    }
    public void setImagePlaceholderDisabled(String a0) {
        _beanState.put("imagePlaceholderDisabled", a0);
    }
}
