// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.TextEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class TextEntry extends com.ralnoro.servlet.tbeans.form.BaseTextEntry {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public int getSize() {
        return (Integer) _beanState.getOrDefault("size", 0);
    }
    public void setId(Object a0) {
        _beanState.put("id", a0);
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void setOnKeyPress(String a0) {
        _beanState.put("onKeyPress", a0);
    }
    public void setOnMouseOver(String a0) {
        _beanState.put("onMouseOver", a0);
    }
    public void setSize(int a0) {
        _beanState.put("size", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setText(Object a0) {
        _beanState.put("text", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    /** An HTML text input of the entry's name, id, size and text. */
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        StringBuilder b = new StringBuilder("<input type=\"text\"");
        for (String attr : new String[] {"name", "id", "size", "text", "title"}) {
            Object v = _beanState.get(attr);
            if (v != null && !(attr.equals("size") && Integer.valueOf(0).equals(v))) {
                b.append(' ').append(attr.equals("text") ? "value" : attr).append("=\"").append(com.ralnoro.servlet.beans.Html.escape(v.toString())).append('"');
            }
        }
        a0.print(b.append("/>").toString());
    }
}
