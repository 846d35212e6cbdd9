// Stand-in for the maker's platform class com.ralnoro.report.models.data.DataElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.data;

public class DataElement extends com.ralnoro.report.models.data.Data {
    public java.util.List getIQDataList() {
        throw new UnsupportedOperationException("DataElement.getIQDataList: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("DataElement.getName: not available in this stand-in");
    }
}
