// Stand-in for the maker's platform interface com.ralnoro.dataselectors.export.ExportColumnsInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.export;

public interface ExportColumnsInterface {
    void setViewer(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0);
}
