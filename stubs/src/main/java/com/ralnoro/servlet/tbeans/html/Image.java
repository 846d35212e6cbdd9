// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class Image extends com.ralnoro.servlet.tbeans.BaseImage {
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("Image.setImageLocation: not available in this stand-in");
    }
    public void setImageName(String a0) {
        throw new UnsupportedOperationException("Image.setImageName: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        throw new UnsupportedOperationException("Image.setStyleInfo: not available in this stand-in");
    }
}
