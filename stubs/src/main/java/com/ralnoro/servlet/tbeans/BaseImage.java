// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseImage: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseImage extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public String getImageLocation() {
        return (String) _beanState.get("imageLocation");
    }
    public String getImageName() {
        return (String) _beanState.get("imageName");
    }
    public boolean isVisible() {
        return (Boolean) _beanState.getOrDefault("visible", true);
    }
    public Object setAlternateText(String a0) {
        return (Object) _beanState.put("alternateText", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
}
