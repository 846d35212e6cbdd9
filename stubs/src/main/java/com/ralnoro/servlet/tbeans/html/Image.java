// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class Image extends com.ralnoro.servlet.tbeans.BaseImage {
    public void setImageLocation(String a0) {
        _beanState.put("imageLocation", a0);
    }
    public void setImageName(String a0) {
        _beanState.put("imageName", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
}
