// Stand-in for the maker's platform class com.ralnoro.report.models.data.Data: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.data;

public class Data extends com.ralnoro.report.models.ReportElement {
    public java.util.List getIQDataList() {
        return parts("iQDataList");
    }
    public int getRefreshPolicy() {
        return intProp("refreshPolicy");
    }
    public void setRefreshPolicy(int a0) {
        prop("refreshPolicy", a0);
    }
}
