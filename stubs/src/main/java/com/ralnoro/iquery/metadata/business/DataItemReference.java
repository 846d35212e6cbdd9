// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItemReference: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class DataItemReference extends com.ralnoro.iquery.metadata.business.DataItem {
    public com.ralnoro.iquery.metadata.business.DataItem getBaseDataItem() {
        throw new UnsupportedOperationException("DataItemReference.getBaseDataItem: not available in this stand-in");
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        throw new UnsupportedOperationException("DataItemReference.getID: not available in this stand-in");
    }
    public String getResultSetID() {
        throw new UnsupportedOperationException("DataItemReference.getResultSetID: not available in this stand-in");
    }
    public boolean isFormatModified() {
        throw new UnsupportedOperationException("DataItemReference.isFormatModified: not available in this stand-in");
    }
    public boolean isSortDirectionModified() {
        throw new UnsupportedOperationException("DataItemReference.isSortDirectionModified: not available in this stand-in");
    }
    public void resetFormat() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.resetFormat: not available in this stand-in");
    }
    public void resetSortDirection() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.resetSortDirection: not available in this stand-in");
    }
    public void resetUsage() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.resetUsage: not available in this stand-in");
    }
    public void setFormat(Object a0) {
        throw new UnsupportedOperationException("DataItemReference.setFormat: not available in this stand-in");
    }
    public void setFormattingForced(boolean a0) {
        throw new UnsupportedOperationException("DataItemReference.setFormattingForced: not available in this stand-in");
    }
    public Object setIntraModelID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setIntraModelID: not available in this stand-in");
    }
    public void setResultSetID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setResultSetID: not available in this stand-in");
    }
    public boolean setSortDirection(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setSortDirection: not available in this stand-in");
    }
}
