// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseLabel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseLabel extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setFor(Object a0) {
        throw new UnsupportedOperationException("BaseLabel.setFor: not available in this stand-in");
    }
    public Object setNullTextString(String a0) {
        throw new UnsupportedOperationException("BaseLabel.setNullTextString: not available in this stand-in");
    }
    public Object setStyleInfo(com.ralnoro.servlet.tbeans.ImmutableStyleInfo a0) {
        throw new UnsupportedOperationException("BaseLabel.setStyleInfo: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseLabel.setStyleInfo: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("BaseLabel.setText: not available in this stand-in");
    }
    public String getURL() {
        throw new UnsupportedOperationException("BaseLabel.getURL: not available in this stand-in");
    }
    public boolean isEncodedURL() {
        throw new UnsupportedOperationException("BaseLabel.isEncodedURL: not available in this stand-in");
    }
    public String getTarget() {
        throw new UnsupportedOperationException("BaseLabel.getTarget: not available in this stand-in");
    }
    public String getText() {
        throw new UnsupportedOperationException("BaseLabel.getText: not available in this stand-in");
    }
    public boolean isEncodeText() {
        throw new UnsupportedOperationException("BaseLabel.isEncodeText: not available in this stand-in");
    }
    public String getFor() {
        throw new UnsupportedOperationException("BaseLabel.getFor: not available in this stand-in");
    }
}
