// Stand-in for the maker's platform interface com.ralnoro.report.render.models.tuning.TuningParametersInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.models.tuning;

public interface TuningParametersInterface {
    void setOfflinePageCount(int a0);
    void setTableRowsPerPage(int a0);
}
