// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.JavaScriptNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.models;

public class JavaScriptNode implements com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface {
    public java.util.Map getNodeConstructorParameters() {
        throw new UnsupportedOperationException("JavaScriptNode.getNodeConstructorParameters: not available in this stand-in");
    }
    public String getValue() {
        throw new UnsupportedOperationException("JavaScriptNode.getValue: not available in this stand-in");
    }
    public void setImage(String a0) {
        throw new UnsupportedOperationException("JavaScriptNode.setImage: not available in this stand-in");
    }
    public void setIndentionLevel(int a0) {
        throw new UnsupportedOperationException("JavaScriptNode.setIndentionLevel: not available in this stand-in");
    }
    public void setNoWrap(boolean a0) {
        throw new UnsupportedOperationException("JavaScriptNode.setNoWrap: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("JavaScriptNode.setText: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("JavaScriptNode.setValue: not available in this stand-in");
    }
}
