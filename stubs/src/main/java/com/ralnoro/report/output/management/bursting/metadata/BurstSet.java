// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.BurstSet: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.bursting.metadata;

public class BurstSet implements com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface {
    public void close() {
        throw new UnsupportedOperationException("BurstSet.close: not available in this stand-in");
    }
    public void deleteBurstSetSource() {
        throw new UnsupportedOperationException("BurstSet.deleteBurstSetSource: not available in this stand-in");
    }
    public com.ralnoro.metadata.remote.PhysicalTable getBurstSetSource() {
        throw new UnsupportedOperationException("BurstSet.getBurstSetSource: not available in this stand-in");
    }
    public com.ralnoro.metadata.remote.Column[] getBygroupColumns() {
        throw new UnsupportedOperationException("BurstSet.getBygroupColumns: not available in this stand-in");
    }
    public void open(Object a0) {
        throw new UnsupportedOperationException("BurstSet.open: not available in this stand-in");
    }
    public void open(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("BurstSet.open: not available in this stand-in");
    }
    public java.sql.ResultSet retrieveResultSet() {
        throw new UnsupportedOperationException("BurstSet.retrieveResultSet: not available in this stand-in");
    }
    public void setBurstSetSource(com.ralnoro.metadata.remote.PhysicalTable a0) {
        throw new UnsupportedOperationException("BurstSet.setBurstSetSource: not available in this stand-in");
    }
    public void setBygroupColumns(com.ralnoro.metadata.remote.Column[] a0) {
        throw new UnsupportedOperationException("BurstSet.setBygroupColumns: not available in this stand-in");
    }
}
