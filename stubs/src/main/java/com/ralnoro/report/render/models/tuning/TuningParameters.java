// Stand-in for the maker's platform class com.ralnoro.report.render.models.tuning.TuningParameters: the
// tuning a report model is drawn with (rows of a table per page, pages kept offline). The stand-in's
// views draw every row, so the values are only kept.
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
