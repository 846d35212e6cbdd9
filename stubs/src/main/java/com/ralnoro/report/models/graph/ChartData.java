// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class ChartData {
    public Object getData() {
        throw new UnsupportedOperationException("ChartData.getData: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("ChartData.getName: not available in this stand-in");
    }
    public com.ralnoro.report.models.graph.RoleList getRoleList() {
        throw new UnsupportedOperationException("ChartData.getRoleList: not available in this stand-in");
    }
    public void setCollation(String a0) {
        throw new UnsupportedOperationException("ChartData.setCollation: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("ChartData.setData: not available in this stand-in");
    }
    public void setDataName(Object a0) {
        throw new UnsupportedOperationException("ChartData.setDataName: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ChartData.setName: not available in this stand-in");
    }
}
