// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseButton: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseButton extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getAlternateText() {
        return (String) _beanState.get("alternateText");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public String getLabel() {
        return (String) _beanState.get("label");
    }
    public String getOnBlur() {
        return (String) _beanState.get("onBlur");
    }
    public String getOnClick() {
        return (String) _beanState.get("onClick");
    }
    public String getOnFocus() {
        return (String) _beanState.get("onFocus");
    }
    public String getOnKeyDown() {
        return (String) _beanState.get("onKeyDown");
    }
    public String getOnKeyPress() {
        return (String) _beanState.get("onKeyPress");
    }
    public String getOnKeyUp() {
        return (String) _beanState.get("onKeyUp");
    }
    public String getOnMouseDown() {
        return (String) _beanState.get("onMouseDown");
    }
    public String getOnMouseOut() {
        return (String) _beanState.get("onMouseOut");
    }
    public String getOnMouseOver() {
        return (String) _beanState.get("onMouseOver");
    }
    public String getOnMouseUp() {
        return (String) _beanState.get("onMouseUp");
    }
    public String getTitle() {
        return (String) _beanState.get("title");
    }
    public void setAccessKey(String a0) {
        _beanState.put("accessKey", a0);
    }
    public void setDescription(Object a0) {
        _beanState.put("description", a0);
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public void setFocus(boolean a0) {
        _beanState.put("focus", a0);
    }
    public void setImage(String a0) {
        _beanState.put("image", a0);
    }
    public void setLabel(String a0) {
        _beanState.put("label", a0);
    }
    public void setOnBlur(Object a0) {
        _beanState.put("onBlur", a0);
    }
    public void setOnClick(Object a0) {
        _beanState.put("onClick", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
    public void setOnKeyDown(Object a0) {
        _beanState.put("onKeyDown", a0);
    }
    public void setOnKeyPress(Object a0) {
        _beanState.put("onKeyPress", a0);
    }
    public void setOnMouseOut(Object a0) {
        _beanState.put("onMouseOut", a0);
    }
    public void setOnMouseOut(String a0) {
        _beanState.put("onMouseOut", a0);
    }
    public void setOnMouseOver(Object a0) {
        _beanState.put("onMouseOver", a0);
    }
    public void setOnMouseOver(String a0) {
        _beanState.put("onMouseOver", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setStyleClassPrefix(Object a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public void setTabIndex(int a0) {
        _beanState.put("tabIndex", a0);
    }
    public void setURL(Object a0) {
        _beanState.put("uRL", a0);
    }
    public void setImagePosition(int a0) {
        _beanState.put("imagePosition", a0);
    }
    public int getImagePosition() {
        return (Integer) _beanState.getOrDefault("imagePosition", 0);
    }
    public boolean isEnabled() {
        return (Boolean) _beanState.getOrDefault("enabled", false);
    }
    public int getTabIndex() {
        return (Integer) _beanState.getOrDefault("tabIndex", 0);
    }
    public String getAccessKey() {
        return (String) _beanState.get("accessKey");
    }
    public boolean isFocused() {
        return (Boolean) _beanState.getOrDefault("focused", false);
    }
    public String getURL() {
        return (String) _beanState.get("uRL");
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
}
