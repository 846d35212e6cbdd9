// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataItem: an item of an
// information map over a CSV file (see InformationMap): its id, label, column, usage, type, format and
// aggregation, as the map's `item.<id>=` line gives them; in a query it also keeps its sort direction.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataItem extends com.ralnoro.iquery.metadata.business.BusinessItem implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    /** The item keeps its listeners (wrappers of the report model); the stand-in's items send no events. */
    public void addListener(Object a0) {
        _listeners.add(a0);
    }
    /** Adds a step (a rank filter) the query applies to the item's values. */
    public void addStep(com.ralnoro.iquery.metadata.business.step.StepInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _steps.add(a0);
    }
    // the item as the map describes it
    String _id;
    String _description;
    String _label;
    String _column;
    DataItemActionType _usage = DataItemActionType.USAGE_CATEGORY;
    int _expressionType = 3;
    String _format;
    AggregationType _aggregation;
    BusinessModel _model;
    // the member properties it shows (an OLAP category's)
    java.util.List<String> _memberProperties = new java.util.ArrayList<>();
    DataItemActionType _sortDirection = DataItemActionType.SORT_NONE;
    // the steps (rank filters) on the item's values
    final java.util.List<Object> _steps = new java.util.ArrayList<>();
    private final java.util.List<Object> _listeners = new java.util.ArrayList<>();

    public com.ralnoro.iquery.metadata.business.AggregationType getAggregationType() {
        return _aggregation;
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return _model;
    }
    /** The description the map's line gives the item (empty if none), or one set on the item (a custom filter's). */
    public String getDescription() {
        return _description;
    }
    public String getDescription(java.util.Locale a0) {
        return getDescription();
    }
    /** The item's expression: the column of its map's data it reads; a category of a map over a cube: the hierarchy of its level's dimension. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        InformationMap map = InformationMap.of(_model);
        if (map != null && _column != null && _usage == DataItemActionType.USAGE_CATEGORY) {
            try {
                String dimension = map.dimensionOf(_column);
                if (dimension != null) {
                    return new com.ralnoro.iquery.metadata.physical.Hierarchy(dimension, map.levelsOf(dimension));
                }
            } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return new com.ralnoro.iquery.metadata.physical.Column(this, _column);
    }
    /** 2 numeric, 3 character, 4 date (the codes 003 tests). */
    public int getExpressionType() {
        return _expressionType;
    }
    public int getExpressionTypeIgnoringFormattingForced() {
        return _expressionType;
    }
    /** A map gives its items and filters no extended attributes (such as a default-query flag): none. */
    public com.ralnoro.entities.EntityInterface getExtendedAttributes() {
        return null;
    }
    /** A map's item line names no extended type (such as a web link): 0. */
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
        return _id;
    }
    public String getLabel() {
        return _label;
    }
    public com.ralnoro.iquery.metadata.business.Lookup getLookupType() {
        // the values of an item are looked up by a query of its distinct values (LocalQuery)
        return new Lookup();
    }
    /** Why a label can't be the item's: a blank one can't. */
    public java.util.List getReasonsLabelNotValid(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List reasons = new java.util.ArrayList();
        if (a0 == null || a0.trim().isEmpty()) {
            reasons.add(new Reason("A data item needs a label."));
        }
        return reasons;
    }
    /** The resources of a type the item's expression refers to: its map's column (items of a map over a CSV file refer to no other item, prompt or hierarchy). */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        Object expression = getExpression();
        if (a0.isInstance(expression)) {
            result.add(expression);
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
    /** An item of a map over a CSV file is a column: it has no hierarchy levels. */
    public String getStartingLevelName() throws com.ralnoro.iquery.metadata.MetadataException {
        return null;
    }
    public java.util.List getSteps() {
        return new java.util.ArrayList(_steps);
    }
    /** The item's structure: its model's (relational for a map over a CSV file). */
    public com.ralnoro.iquery.metadata.business.StructureOfDataItem getStructure() {
        return new StructureOfDataItem(_model != null && _model.getStructure() != null && _model.getStructure().isOLAP());
    }
    public com.ralnoro.iquery.metadata.business.DataItemActionType getUsage() {
        return _usage;
    }
    /** The actions the item supports (isActionSupported). */
    public java.util.List getValidActions() {
        java.util.List result = new java.util.ArrayList();
        for (DataItemActionType action : new DataItemActionType[] {DataItemActionType.SORT_ASCENDING, DataItemActionType.SORT_DESCENDING,
                DataItemActionType.SORT_HIERARCHICAL_ASCENDING, DataItemActionType.SORT_HIERARCHICAL_DESCENDING, DataItemActionType.SORT_NONE,
                DataItemActionType.STEP_DATABASED_FILTER, DataItemActionType.STEP_MEMBER_FILTER, DataItemActionType.STEP_MEMBER_PROPERTY_FILTER,
                DataItemActionType.STEP_NAVIGATE, DataItemActionType.STEP_RANK, DataItemActionType.USAGE_AGGREGATE,
                DataItemActionType.USAGE_CATEGORY, DataItemActionType.USAGE_DETAIL}) {
            if (isActionSupported(action)) {
                result.add(action);
            }
        }
        return result;
    }
    public java.util.List getValidAggregationTypes() {
        throw new UnsupportedOperationException("DataItem.getValidAggregationTypes: not available in this stand-in");
    }
    /**
     * A relational item is sorted, filtered by value, used as category or detail; a number is also aggregated and ranked; no member steps.
     * A level of a cube (a hierarchy's item) is also ranked (its members by a measure) and filtered by its members.
     */
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.DataItemActionType a0) {
        if (_actionsSet.containsKey(a0)) {
            return _actionsSet.get(a0);
        }
        if (a0 == DataItemActionType.STEP_MEMBER_FILTER && getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy) {
            return true;
        }
        if (a0 == DataItemActionType.STEP_MEMBER_FILTER || a0 == DataItemActionType.STEP_MEMBER_PROPERTY_FILTER || a0 == DataItemActionType.STEP_NAVIGATE) {
            return false;
        }
        if (a0 == DataItemActionType.USAGE_AGGREGATE || a0 == DataItemActionType.STEP_RANK) {
            return _expressionType == 2 || a0 == DataItemActionType.STEP_RANK && getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy;
        }
        return true;
    }
    /** A numeric measure takes any aggregation the local engine carries out. */
    public boolean isAggregationTypeSupported(Object a0) {
        return a0 instanceof AggregationType && _expressionType == 2 && _usage == DataItemActionType.USAGE_AGGREGATE;
    }
    /** An item reads a column of its map's data: none is calculated. */
    public boolean isCalculatedItem() {
        return false;
    }
    /** The item belongs to a map or a query (a removed one no longer does). */
    public boolean isContainedInBusinessModel() {
        return _model != null && _model.contains(this);
    }
    // the item's own format is used over the column's (set on new category items of a query)
    private boolean _formattingForced;

    /** The item keeps the format its map gives it unless formatting is forced. */
    public boolean isFormattingForced() {
        return _formattingForced;
    }
    public boolean isReadOnly() {
        return _model instanceof InformationMap;
    }
    /** The item names no column of its map (and is no calculated, percent or relative-time item). */
    public boolean isUnresolved() {
        return _column == null && !(getExpression() instanceof com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression)
            && !(getExpression() instanceof com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression)
            && !(getExpression() instanceof com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure);
    }
    /** Every item of a map can be asked for in a query (an unresolved one still fails when it runs). */
    public boolean isUsableInQuery() {
        return true;
    }
    /** A character item takes a character format ($w.), the others a format without the $. */
    public boolean isValidFormat(String a0) {
        return a0 != null && a0.startsWith("$") == (_expressionType == 3);
    }
    public void removeListener(Object a0) {
        _listeners.remove(a0);
    }
    public void removeStep(int a0) {
        _steps.remove(a0);
    }
    // actions turned on or off on the item (setActionSupported), over those its type gives it
    private final java.util.Map<DataItemActionType, Boolean> _actionsSet = new java.util.HashMap<>();
    /** Turns an action on or off for the item; answers how many actions it then supports. */
    public int setActionSupported(com.ralnoro.iquery.metadata.business.DataItemActionType a0, boolean a1) throws com.ralnoro.iquery.metadata.MetadataException {
        _actionsSet.put(a0, a1);
        return getValidActions().size();
    }
    /** The aggregation the query applies to the measure (a function of ServerProperties, or the map's). */
    public void setAggregationType(com.ralnoro.iquery.metadata.serverprop.Function a0) {
        _aggregation = a0 == null || a0 instanceof AggregationType ? (AggregationType) a0
            : new AggregationType(com.ralnoro.iquery.metadata.serverprop.ServerProperties.label(a0.getFunctionNameID()));
    }
    public void setDescription(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _description = a0;
    }
    public void setFormat(Object a0) {
        _format = a0 == null ? null : String.valueOf(a0);
    }
    /** The format the item's values are written in (null: none). */
    public void setFormat(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _format = a0;
    }
    public void setFormattingForced(boolean a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _formattingForced = a0;
    }
    /** The item's id in its model becomes this one (an item already added is found under it). */
    public Object setIntraModelID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        if (_model != null && _model._items.get(_id) == this) {
            _model._items.remove(_id);
            _model._items.put(a0, this);
        }
        _id = a0;
        return null;
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _label = a0;
    }
    public void setLookupType(int a0) {
        throw new UnsupportedOperationException("DataItem.setLookupType: not available in this stand-in");
    }
    /** The member properties the item shows with its members (names of its level's properties). */
    public void setMemberProperties(java.util.List a0) {
        _memberProperties = new java.util.ArrayList<String>(a0 == null ? java.util.Collections.<String>emptyList() : a0);
    }
    public java.util.List getMemberProperties() {
        return new java.util.ArrayList<String>(_memberProperties);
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
    /** How the query uses the item (category, aggregate, detail); answers 0 (nothing else changed). */
    public int setUsage(com.ralnoro.iquery.metadata.business.DataItemActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _usage = a0;
        return 0;
    }
}
