// Stand-in for the maker's platform class com.ralnoro.report.render.models.tuning.TuningParameters: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the tuning values the application sets.
package com.ralnoro.report.render.models.tuning;

public class TuningParameters implements com.ralnoro.report.render.models.tuning.TuningParametersInterface {
    private int _offlinePageCount;
    private int _tableRowsPerPage;

    public void setOfflinePageCount(int a0) {
        _offlinePageCount = a0;
    }
    public void setTableRowsPerPage(int a0) {
        _tableRowsPerPage = a0;
    }
}
