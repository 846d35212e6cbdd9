// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Radio: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class Radio extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
}
