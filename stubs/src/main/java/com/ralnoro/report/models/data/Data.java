// Stand-in for the maker's platform class com.ralnoro.report.models.data.Data: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.data;

public class Data {
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("Data.getChildren: not available in this stand-in");
    }
    public java.util.List getIQDataList() {
        throw new UnsupportedOperationException("Data.getIQDataList: not available in this stand-in");
    }
    public int getRefreshPolicy() {
        throw new UnsupportedOperationException("Data.getRefreshPolicy: not available in this stand-in");
    }
    public void setRefreshPolicy(int a0) {
        throw new UnsupportedOperationException("Data.setRefreshPolicy: not available in this stand-in");
    }
}
