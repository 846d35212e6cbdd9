// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItemReference: an
// item of a query (DataSelection) that refers to an item of its information map: it carries the map
// item's description and keeps its own sort direction. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataItemReference extends com.ralnoro.iquery.metadata.business.DataItem {
    private DataItem _base;

    public DataItemReference() {
    }

    DataItemReference(DataItem base, BusinessModel query) {
        _base = base;
        _id = base._id;
        _label = base._label;
        _column = base._column;
        _usage = base._usage;
        _expressionType = base._expressionType;
        _format = base._format;
        _aggregation = base._aggregation;
        _model = query;
    }

    public com.ralnoro.iquery.metadata.business.DataItem getBaseDataItem() {
        return _base;
    }
    public boolean isFormatModified() {
        throw new UnsupportedOperationException("DataItemReference.isFormatModified: not available in this stand-in");
    }
    public boolean isSortDirectionModified() {
        return getSortDirection() != _base.getSortDirection();
    }
    public void resetFormat() throws com.ralnoro.iquery.metadata.MetadataException {
        _format = _base == null ? null : _base._format;
    }
    public void resetSortDirection() throws com.ralnoro.iquery.metadata.MetadataException {
        setSortDirection(_base.getSortDirection());
    }
    public void resetUsage() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.resetUsage: not available in this stand-in");
    }
    public Object setIntraModelID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setIntraModelID: not available in this stand-in");
    }
    public void setResultSetID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setResultSetID: not available in this stand-in");
    }
}
