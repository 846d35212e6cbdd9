// Stand-in for the maker's platform class com.ralnoro.report.render.models.tuning.TuningParameters: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models.tuning;

public class TuningParameters implements com.ralnoro.report.render.models.tuning.TuningParametersInterface {
    public void setOfflinePageCount(int a0) {
        throw new UnsupportedOperationException("TuningParameters.setOfflinePageCount: not available in this stand-in");
    }
    public void setTableRowsPerPage(int a0) {
        throw new UnsupportedOperationException("TuningParameters.setTableRowsPerPage: not available in this stand-in");
    }
}
