// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseImage: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseImage extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getImageLocation() {
        throw new UnsupportedOperationException("BaseImage.getImageLocation: not available in this stand-in");
    }
    public String getImageName() {
        throw new UnsupportedOperationException("BaseImage.getImageName: not available in this stand-in");
    }
    public Object setAlternateText(String a0) {
        throw new UnsupportedOperationException("BaseImage.setAlternateText: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("BaseImage.setOnClick: not available in this stand-in");
    }
}
