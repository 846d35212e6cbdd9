// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ImagePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
// A component of composites: it writes its placeholder image and a text field for the image's address.
package com.ralnoro.servlet.tbeans.html;

public class ImagePicker extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setImagePlaceholder(String a0) {
        _beanState.put("imagePlaceholder", a0);
    }
    public void setImagePlaceholderDisabled(String a0) {
        _beanState.put("imagePlaceholderDisabled", a0);
    }
    public void write(java.io.PrintWriter out) {
        Object image = _beanState.get("imagePlaceholder");
        out.print("<img src=\"" + (image == null ? "" : image) + "\" alt=\"\"/><input type=\"text\" name=\""
                + _beanState.getOrDefault("id", "image") + "\" value=\"\"/>");
    }
}
