// Stand-in for the maker's platform interface com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management.bursting.metadata;

public interface BurstSetInterface {
    void close();
    void deleteBurstSetSource();
    com.ralnoro.metadata.remote.PhysicalTable getBurstSetSource();
    com.ralnoro.metadata.remote.Column[] getBygroupColumns();
    void open(Object a0);
    void open(com.ralnoro.services.session.SessionContextInterface a0);
    java.sql.ResultSet retrieveResultSet();
    void setBurstSetSource(com.ralnoro.metadata.remote.PhysicalTable a0);
    void setBygroupColumns(com.ralnoro.metadata.remote.Column[] a0);
}
