// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseButton: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseButton extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public String getAlternateText() {
        throw new UnsupportedOperationException("BaseButton.getAlternateText: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("BaseButton.getLabel: not available in this stand-in");
    }
    public String getOnBlur() {
        throw new UnsupportedOperationException("BaseButton.getOnBlur: not available in this stand-in");
    }
    public String getOnClick() {
        throw new UnsupportedOperationException("BaseButton.getOnClick: not available in this stand-in");
    }
    public String getOnFocus() {
        throw new UnsupportedOperationException("BaseButton.getOnFocus: not available in this stand-in");
    }
    public String getOnKeyDown() {
        throw new UnsupportedOperationException("BaseButton.getOnKeyDown: not available in this stand-in");
    }
    public String getOnKeyPress() {
        throw new UnsupportedOperationException("BaseButton.getOnKeyPress: not available in this stand-in");
    }
    public String getOnKeyUp() {
        throw new UnsupportedOperationException("BaseButton.getOnKeyUp: not available in this stand-in");
    }
    public String getOnMouseDown() {
        throw new UnsupportedOperationException("BaseButton.getOnMouseDown: not available in this stand-in");
    }
    public String getOnMouseOut() {
        throw new UnsupportedOperationException("BaseButton.getOnMouseOut: not available in this stand-in");
    }
    public String getOnMouseOver() {
        throw new UnsupportedOperationException("BaseButton.getOnMouseOver: not available in this stand-in");
    }
    public String getOnMouseUp() {
        throw new UnsupportedOperationException("BaseButton.getOnMouseUp: not available in this stand-in");
    }
    public void setAccessKey(String a0) {
        throw new UnsupportedOperationException("BaseButton.setAccessKey: not available in this stand-in");
    }
    public void setDescription(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setDescription: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("BaseButton.setEnabled: not available in this stand-in");
    }
    public void setFocus(boolean a0) {
        throw new UnsupportedOperationException("BaseButton.setFocus: not available in this stand-in");
    }
    public void setImage(String a0) {
        throw new UnsupportedOperationException("BaseButton.setImage: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("BaseButton.setLabel: not available in this stand-in");
    }
    public void setOnBlur(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnBlur: not available in this stand-in");
    }
    public void setOnClick(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnClick: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("BaseButton.setOnClick: not available in this stand-in");
    }
    public void setOnKeyDown(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnKeyDown: not available in this stand-in");
    }
    public void setOnKeyPress(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnKeyPress: not available in this stand-in");
    }
    public void setOnMouseOut(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnMouseOut: not available in this stand-in");
    }
    public void setOnMouseOut(String a0) {
        throw new UnsupportedOperationException("BaseButton.setOnMouseOut: not available in this stand-in");
    }
    public void setOnMouseOver(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setOnMouseOver: not available in this stand-in");
    }
    public void setOnMouseOver(String a0) {
        throw new UnsupportedOperationException("BaseButton.setOnMouseOver: not available in this stand-in");
    }
    public void setTabIndex(int a0) {
        throw new UnsupportedOperationException("BaseButton.setTabIndex: not available in this stand-in");
    }
    public void setURL(Object a0) {
        throw new UnsupportedOperationException("BaseButton.setURL: not available in this stand-in");
    }
    public void setImagePosition(int a0) {
        throw new UnsupportedOperationException("BaseButton.setImagePosition: not available in this stand-in");
    }
    public int getImagePosition() {
        throw new UnsupportedOperationException("BaseButton.getImagePosition: not available in this stand-in");
    }
    public boolean isEnabled() {
        throw new UnsupportedOperationException("BaseButton.isEnabled: not available in this stand-in");
    }
    public int getTabIndex() {
        throw new UnsupportedOperationException("BaseButton.getTabIndex: not available in this stand-in");
    }
    public String getAccessKey() {
        throw new UnsupportedOperationException("BaseButton.getAccessKey: not available in this stand-in");
    }
    public boolean isFocused() {
        throw new UnsupportedOperationException("BaseButton.isFocused: not available in this stand-in");
    }
    public String getURL() {
        throw new UnsupportedOperationException("BaseButton.getURL: not available in this stand-in");
    }
}
