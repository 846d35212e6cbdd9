// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ImagePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class ImagePicker {
    public void setImagePlaceholder(String a0) {
        throw new UnsupportedOperationException("ImagePicker.setImagePlaceholder: not available in this stand-in");
    }
    public void setImagePlaceholderDisabled(String a0) {
        throw new UnsupportedOperationException("ImagePicker.setImagePlaceholderDisabled: not available in this stand-in");
    }
}
