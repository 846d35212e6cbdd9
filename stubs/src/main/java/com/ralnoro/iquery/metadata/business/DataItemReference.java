// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItemReference: an
// item of a query (DataSelection) that refers to an item of its information map: it carries the map
// item's description and keeps its own sort direction once one is set on it (until then, the sort of
// the item it refers to: a section's item for an element's query nested in it). Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataItemReference extends com.ralnoro.iquery.metadata.business.DataItem {
    private DataItem _base;
    private boolean _formatModified;
    private boolean _aggregationModified;
    private boolean _labelModified;
    boolean _sortModified;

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
        if (base instanceof RootDataItem) {
            ((RootDataItem) base)._references.add(this);
        }
    }
    /** The expression of the query's calculated item it refers to (at the end of its references), else as DataItem's. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        DataItem root = this;
        while (root instanceof DataItemReference && ((DataItemReference) root)._base != null) {
            root = ((DataItemReference) root)._base;
        }
        return root instanceof RootDataItem ? root.getExpression() : super.getExpression();
    }

    /** A reference to an item removed from its query (a section's) is no longer contained either. */
    public boolean isContainedInBusinessModel() {
        return super.isContainedInBusinessModel() && (_base == null || _base.isContainedInBusinessModel());
    }
    public com.ralnoro.iquery.metadata.business.DataItem getBaseDataItem() {
        return _base;
    }
    /** The reference now refers to that item (its query became nested in the item's: DataSelection.insertNewChild). */
    void rebase(DataItem base) {
        _base = base;
    }
    /**
     * Whether a format was set on this reference; else it writes its values in the format of the
     * item of its id in its query's parent query (a section's), or else of its base item.
     */
    public boolean isFormatModified() {
        return _formatModified;
    }
    public String getFormat() {
        if (_formatModified || _base == null) {
            return _format;
        }
        DataItem same = sameInParent();
        if (same != null) {
            return same.getFormat();
        }
        return _base.getFormat();
    }
    /**
     * The aggregation set on this reference; else that of the item of its id in its query's parent
     * query (a section's), or else the one its base item gave it.
     */
    public com.ralnoro.iquery.metadata.business.AggregationType getAggregationType() {
        if (_aggregationModified || _base == null) {
            return _aggregation;
        }
        DataItem same = sameInParent();
        if (same != null) {
            return same.getAggregationType();
        }
        return _aggregation;
    }
    /** The result item of its id in its query's parent query (a section's), if any. */
    private DataItem sameInParent() {
        BusinessQuery parent = _model instanceof BusinessQuery ? ((BusinessQuery) _model)._parentQuery : null;
        if (parent != null) {
            for (DataItem item : parent._resultItems) {
                if (item != this && _id != null && _id.equals(item._id)) {
                    return item;
                }
            }
        }
        return null;
    }
    /** The label set on this reference; else that of the item of its id in its query's parent query (a section's), or else its own. */
    public String getLabel() {
        DataItem same = _labelModified || _base == null ? null : sameInParent();
        return same != null ? same.getLabel() : _label;
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        super.setLabel(a0);
        _labelModified = true;
    }
    /** Whether an aggregation was set on this reference (not the one it follows). */
    public boolean isAggregationModified() {
        return _aggregationModified;
    }
    public void setAggregationType(com.ralnoro.iquery.metadata.serverprop.Function a0) {
        super.setAggregationType(a0);
        _aggregationModified = true;
    }
    /** The sort direction set on this reference; else that of the item it refers to. */
    public com.ralnoro.iquery.metadata.business.DataItemActionType getSortDirection() {
        return _sortModified || _base == null ? super.getSortDirection() : _base.getSortDirection();
    }
    public boolean setSortDirection(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _sortModified = true;
        return super.setSortDirection(a0);
    }
    public boolean isSortDirectionModified() {
        return getSortDirection() != _base.getSortDirection();
    }
    public void resetFormat() throws com.ralnoro.iquery.metadata.MetadataException {
        _formatModified = false;
    }
    public void resetSortDirection() throws com.ralnoro.iquery.metadata.MetadataException {
        setSortDirection(_base.getSortDirection());
    }
    /** Back to the usage of its base item (a measure aggregates, a category groups). */
    public void resetUsage() throws com.ralnoro.iquery.metadata.MetadataException {
        if (_base != null) {
            _usage = _base._usage;
        }
    }
    public void setFormat(Object a0) {
        setFormat(a0 == null ? (String) null : String.valueOf(a0));
    }
    public void setFormat(String a0) {
        _format = a0;
        _formatModified = true;
    }
    public Object setIntraModelID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setIntraModelID: not available in this stand-in");
    }
    public void setResultSetID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItemReference.setResultSetID: not available in this stand-in");
    }
}
