// Stand-in for the maker's platform class com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.dataitems;

public class DataItemTreeNodeInfo {
    public DataItemTreeNodeInfo(String a0, String a1, String a2) {
    }
    public DataItemTreeNodeInfo() {
    }
    public DataItemTreeNodeInfo(Object a0, Object a1, Object a2, boolean a3, boolean a4) {
    }
    public void setCategory(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setCategory: not available in this stand-in");
    }
    public void setDefaultImage(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setDefaultImage: not available in this stand-in");
    }
    public void setDisabledImage(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setDisabledImage: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setEnabled: not available in this stand-in");
    }
    public void setExpanded(boolean a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setExpanded: not available in this stand-in");
    }
    public void setItemDescription(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setItemDescription: not available in this stand-in");
    }
    public void setItemId(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setItemId: not available in this stand-in");
    }
    public void setItemText(String a0) {
        throw new UnsupportedOperationException("DataItemTreeNodeInfo.setItemText: not available in this stand-in");
    }
}
