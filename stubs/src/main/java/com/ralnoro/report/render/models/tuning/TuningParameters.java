// Stand-in for the maker's platform class com.ralnoro.report.render.models.tuning.TuningParameters: the
// paging settings a report model is drawn with, as set (the stand-in draws each section on one page).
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
