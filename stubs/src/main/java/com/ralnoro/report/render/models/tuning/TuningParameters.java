// Stand-in for the maker's platform class com.ralnoro.report.render.models.tuning.TuningParameters: the
// page tuning the report model is given (table rows per page, pages rendered ahead), kept as set.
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
