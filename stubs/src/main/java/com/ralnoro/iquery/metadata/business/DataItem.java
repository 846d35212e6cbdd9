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
    String _description;
    // the item's listeners (kept; the stand-in fires no events)
    final java.util.List<Object> _listeners = new java.util.ArrayList<>();
    // the steps (rank filters) on the item's values
    final java.util.List<Object> _steps = new java.util.ArrayList<>();

    public com.ralnoro.iquery.metadata.business.AggregationType getAggregationType() {
        return _aggregation;
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return _model;
    }
    public String getDescription() {
        return _description == null ? "" : _description;
    }
    public String getDescription(java.util.Locale a0) {
        return getDescription();
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        // an item reads its CSV column as it is: it has no computed expression of its own
        return null;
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
    public int getExtendedType() {
        // the maps here hold plain values: no extended type (such as HTML links)
        return 0;
    }
    public String getFormat() {
        return _format;
    }
    public String getID() throws com.ralnoro.iquery.metadata.InvalidIDException {
        return _id;
    }
    public String getIntraModelID() {
        return _id;
    }
    public String getLabel() {
        return _label;
    }
    public com.ralnoro.iquery.metadata.business.Lookup getLookupType() {
        // the values of an item are looked up by a query of its distinct values (LocalQuery)
        return new Lookup();
    }
    public java.util.List getReasonsLabelNotValid(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.getReasonsLabelNotValid: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        // the items this one is built on: none for a map item
        java.util.List result = new java.util.ArrayList();
        DataItem base = this instanceof DataItemReference ? ((DataItemReference) this).getBaseDataItem() : null;
        if (base != null && (a0 == null || a0.isInstance(base))) {
            result.add(base);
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
        throw new UnsupportedOperationException("DataItem.getStructure: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItemActionType getUsage() {
        return _usage;
    }
    public java.util.List getValidActions() {
        throw new UnsupportedOperationException("DataItem.getValidActions: not available in this stand-in");
    }
    public java.util.List getValidAggregationTypes() {
        throw new UnsupportedOperationException("DataItem.getValidAggregationTypes: not available in this stand-in");
    }
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.DataItemActionType a0) {
        throw new UnsupportedOperationException("DataItem.isActionSupported: not available in this stand-in");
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
        return false;
    }
    public boolean isReadOnly() {
        return _model instanceof InformationMap;
    }
    /** The item names no column of its map. */
    public boolean isUnresolved() {
        return _column == null;
    }
    public boolean isUsableInQuery() {
        return !isUnresolved();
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
        _description = a0;
    }
    public void setFormat(Object a0) {
        throw new UnsupportedOperationException("DataItem.setFormat: not available in this stand-in");
    }
    public void setFormat(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataItem.setFormat: not available in this stand-in");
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
        throw new UnsupportedOperationException("DataItem.setUsage: not available in this stand-in");
    }
}
