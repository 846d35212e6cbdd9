// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItem: an item of an
// information map over a CSV file (see InformationMap): its id, label, column, usage, type, format and
// aggregation, as the map's `item.<id>=` line gives them; in a query it also keeps its sort direction.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataItem extends com.ralnoro.iquery.metadata.business.BusinessItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public void addListener(Object a0) {
        _listeners.add(a0);
    }
    /** Adds a step (a rank filter) the query applies to the item's values. */
    public void addStep(com.ralnoro.iquery.metadata.business.step.StepInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _steps.add(a0);
    }
    // the item as the map describes it
    String _id;
    String _label;
    String _column;
    DataItemActionType _usage = DataItemActionType.USAGE_CATEGORY;
    int _expressionType = 3;
    String _format;
    AggregationType _aggregation;
    BusinessModel _model;
    DataItemActionType _sortDirection = DataItemActionType.SORT_NONE;
    // the steps (rank filters) on the item's values
    final java.util.List<Object> _steps = new java.util.ArrayList<>();
    // the listeners told of the item's changes
    final java.util.List<Object> _listeners = new java.util.ArrayList<>();

    public com.ralnoro.iquery.metadata.business.AggregationType getAggregationType() {
        return _aggregation;
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return _model;
    }
    /** A map's item line gives no description. */
    public String getDescription() {
        return "";
    }
    public String getDescription(java.util.Locale a0) {
        return getDescription();
    }
    /** An item of a map is its own expression: the values of its column. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        return this;
    }
    /** 2 numeric, 3 character, 4 date (the codes 003 tests). */
    public int getExpressionType() {
        return _expressionType;
    }
    public int getExpressionTypeIgnoringFormattingForced() {
        return _expressionType;
    }
    public com.ralnoro.entities.EntityInterface getExtendedAttributes() {
        throw new UnsupportedOperationException("DataItem.getExtendedAttributes: not available in this stand-in");
    }
    /** A map's item is plain data: no extended type (such as DataItemExtendedType.HTML, a web link). */
    public int getExtendedType() {
        return 0;
    }
    public String getFormat() {
        return _format;
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        return _id;
    }
    public String getIntraModelID() {
        throw new UnsupportedOperationException("DataItem.getIntraModelID: not available in this stand-in");
    }
    public String getLabel() {
        return _label;
    }
    public com.ralnoro.iquery.metadata.business.Lookup getLookupType() {
        throw new UnsupportedOperationException("DataItem.getLookupType: not available in this stand-in");
    }
    /** Why the label can't be the item's: it is blank, or another item of the same model has it. */
    public java.util.List getReasonsLabelNotValid(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List reasons = new java.util.ArrayList();
        if (a0 == null || a0.trim().isEmpty()) {
            reasons.add(new Reason("The label of a data item can't be blank."));
        } else if (_model != null) {
            for (BusinessItem other : _model._items.values()) {
                if (other != this && other instanceof DataItem && !(other instanceof FilterItem)
                        && a0.equals(((DataItem) other)._label) && !String.valueOf(_id).equals(((DataItem) other)._id)) {
                    reasons.add(new Reason("The label " + a0 + " is already the label of another data item."));
                    break;
                }
            }
        }
        return reasons;
    }
    /** What the item's values come from: a reference's map item (and what that reads), a map item's column. */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        DataItem base = this instanceof DataItemReference ? ((DataItemReference) this).getBaseDataItem() : null;
        if (base != null) {
            if (a0.isInstance(base)) {
                result.add(base);
            }
            result.addAll(base.getResources(a0, a1));
        } else if (_column != null && a0.isAssignableFrom(QualifiedColumn.class)) {
            result.add(new QualifiedColumn(_column));
        }
        return result;
    }
    /** The column name of the item in a query's result set: its id. */
    public String getResultSetID() {
        return _id;
    }
    public com.ralnoro.iquery.metadata.business.DataItemActionType getSortDirection() {
        return _sortDirection;
    }
    public String getStartingLevelName() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.getStartingLevelName: not available in this stand-in");
    }
    public java.util.List getSteps() {
        return new java.util.ArrayList(_steps);
    }
    public com.ralnoro.iquery.metadata.business.StructureOfDataItem getStructure() {
        return new StructureOfDataItem(_model != null && _model.getStructure().isOLAP());
    }
    public com.ralnoro.iquery.metadata.business.DataItemActionType getUsage() {
        return _usage;
    }
    public java.util.List getValidActions() {
        java.util.List actions = new java.util.ArrayList(java.util.List.of(DataItemActionType.SORT_NONE, DataItemActionType.SORT_ASCENDING,
            DataItemActionType.SORT_DESCENDING, DataItemActionType.USAGE_CATEGORY, DataItemActionType.USAGE_DETAIL,
            DataItemActionType.STEP_MEMBER_FILTER, DataItemActionType.STEP_DATABASED_FILTER));
        if (_expressionType == 2) {
            actions.add(DataItemActionType.USAGE_AGGREGATE);
            actions.add(DataItemActionType.STEP_RANK);
        }
        return actions;
    }
    public java.util.List getValidAggregationTypes() {
        throw new UnsupportedOperationException("DataItem.getValidAggregationTypes: not available in this stand-in");
    }
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.DataItemActionType a0) {
        return getValidActions().contains(a0);
    }
    public boolean isAggregationTypeSupported(Object a0) {
        throw new UnsupportedOperationException("DataItem.isAggregationTypeSupported: not available in this stand-in");
    }
    public boolean isCalculatedItem() {
        return false;
    }
    public boolean isContainedInBusinessModel() {
        return _model != null;
    }
    public boolean isFormattingForced() {
        throw new UnsupportedOperationException("DataItem.isFormattingForced: not available in this stand-in");
    }
    public boolean isReadOnly() {
        throw new UnsupportedOperationException("DataItem.isReadOnly: not available in this stand-in");
    }
    /** The item names no column of its map. */
    public boolean isUnresolved() {
        return _column == null;
    }
    /** An item of a map can be asked for in a query; a filter (FilterItem) can't. */
    public boolean isUsableInQuery() {
        return !(this instanceof FilterItem);
    }
    public boolean isValidFormat(String a0) {
        throw new UnsupportedOperationException("DataItem.isValidFormat: not available in this stand-in");
    }
    public void removeListener(Object a0) {
        _listeners.remove(a0);
    }
    public void removeStep(int a0) {
        _steps.remove(a0);
    }
    public int setActionSupported(com.ralnoro.iquery.metadata.business.DataItemActionType a0, boolean a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.setActionSupported: not available in this stand-in");
    }
    public void setAggregationType(com.ralnoro.iquery.metadata.serverprop.Function a0) {
        throw new UnsupportedOperationException("DataItem.setAggregationType: not available in this stand-in");
    }
    public void setDescription(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.setDescription: not available in this stand-in");
    }
    public void setFormat(Object a0) {
        throw new UnsupportedOperationException("DataItem.setFormat: not available in this stand-in");
    }
    public void setFormat(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _format = a0;
    }
    public void setFormattingForced(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.setFormattingForced: not available in this stand-in");
    }
    public Object setIntraModelID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.setIntraModelID: not available in this stand-in");
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _label = a0;
    }
    public void setLookupType(int a0) {
        throw new UnsupportedOperationException("DataItem.setLookupType: not available in this stand-in");
    }
    public void setMemberProperties(java.util.List a0) {
        throw new UnsupportedOperationException("DataItem.setMemberProperties: not available in this stand-in");
    }
    public boolean setSortDirection(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        boolean changed = _sortDirection != a0;
        _sortDirection = a0;
        return changed;
    }
    public void setStartingLevelName(Object a0) {
        throw new UnsupportedOperationException("DataItem.setStartingLevelName: not available in this stand-in");
    }
    public void setSteps(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _steps.clear();
        if (a0 != null) {
            _steps.addAll(a0);
        }
    }
    public int setUsage(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _usage = a0;
        return 0;
    }
}
