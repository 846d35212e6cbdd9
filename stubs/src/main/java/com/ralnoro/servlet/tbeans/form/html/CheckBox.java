// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.CheckBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBox extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setText(Object a0) {
        _props.put("Text", a0);
    }
}
