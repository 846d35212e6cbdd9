// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ListEditor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class ListEditor extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.BaseButton getAddButton() {
        throw new UnsupportedOperationException("ListEditor.getAddButton: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getDeleteButton() {
        throw new UnsupportedOperationException("ListEditor.getDeleteButton: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getUpdateButton() {
        throw new UnsupportedOperationException("ListEditor.getUpdateButton: not available in this stand-in");
    }
    public void setPostAddTrigger(String a0) {
        throw new UnsupportedOperationException("ListEditor.setPostAddTrigger: not available in this stand-in");
    }
}
