// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseLabel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseLabel extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setFor(Object a0) {
        _beanState.put("for", a0);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public Object setNullTextString(String a0) {
        return (Object) _beanState.put("nullTextString", a0);
    }
    public Object setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        return (Object) _beanState.put("styleInfo", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
    public String getURL() {
        return (String) _beanState.get("uRL");
    }
    public boolean isEncodedURL() {
        return (Boolean) _beanState.getOrDefault("encodedURL", false);
    }
    public String getTarget() {
        return (String) _beanState.get("target");
    }
    public String getText() {
        return (String) _beanState.get("text");
    }
    public boolean isEncodeText() {
        return (Boolean) _beanState.getOrDefault("encodeText", false);
    }
    public String getFor() {
        return (String) _beanState.get("for");
    }
    public String getTitle() {
        return (String) _beanState.get("title");
    }
}
