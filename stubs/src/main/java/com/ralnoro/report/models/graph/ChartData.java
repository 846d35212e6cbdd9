// Stand-in for the maker's platform class com.ralnoro.report.models.graph.ChartData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class ChartData extends com.ralnoro.report.models.ReportElement {
    public Object getData() {
        return value("data");
    }
    /** Its list of roles (an empty one for new chart data). */
    public com.ralnoro.report.models.graph.RoleList getRoleList() {
        if (part("roleList") == null) {
            part("roleList", new com.ralnoro.report.models.graph.RoleList());
        }
        return (com.ralnoro.report.models.graph.RoleList) part("roleList");
    }
    public void setCollation(String a0) {
        prop("collation", a0);
    }
    public void setData(Object a0) {
        value("data", a0);
    }
    public void setDataName(Object a0) {
        value("dataName", a0);
    }
}
