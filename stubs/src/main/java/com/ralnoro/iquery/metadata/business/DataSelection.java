// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSelection: the query
// (BusinessQuery) the report application builds on an information map (DataSelectionFactory), with
// its id, and the queries nested in it. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataSelection extends com.ralnoro.iquery.metadata.business.BusinessQuery {
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _items.put(a0._id, a0);
        a0._model = this;
    }
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        _items.put(a0._id, a0);
        a0._model = this;
    }
    public void addBusinessRule(com.ralnoro.iquery.metadata.business.DrillThroughToDetail a0) {
        throw new UnsupportedOperationException("DataSelection.addBusinessRule: not available in this stand-in");
    }
    public void addDataSource(com.ralnoro.iquery.metadata.business.DataSource a0) {
        throw new UnsupportedOperationException("DataSelection.addDataSource: not available in this stand-in");
    }
    public void addDataSource(com.ralnoro.iquery.metadata.business.DataSourceCube a0) {
        throw new UnsupportedOperationException("DataSelection.addDataSource: not available in this stand-in");
    }
    public void addListener(Object a0) {
        _listeners.add(a0);
    }
    public void addResultItem(com.ralnoro.iquery.metadata.business.DataItemReference a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        addResultItem((DataItem) a0, a1);
    }
    public int addResultItems(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        for (Object item : a0) {
            addResultItem((DataItem) item, a1);
        }
        return a0.size();
    }
    /** The item is one of the query's own items. */
    public boolean contains(com.ralnoro.iquery.metadata.business.BusinessItem a0) {
        return _items.containsValue(a0);
    }
    public boolean contains(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return _items.containsValue(a0);
    }
    /** A new query on the same map and in the same place, with the same items (roles, labels, formats, sorts), filters, totals, steps and prompt answers. */
    public com.ralnoro.iquery.metadata.business.DataSelection copy() {
        DataSelection c = DataSelectionFactory.newDataSelection(_base);
        c._promptValues = _promptValues;
        c._parentQuery = _parentQuery;
        java.util.Map<DataItem, DataItem> copies = new java.util.HashMap<>();
        for (DataItem item : _resultItems) {
            DataItem from = item instanceof DataItemReference && ((DataItemReference) item).getBaseDataItem() != null
                ? ((DataItemReference) item).getBaseDataItem() : item;
            DataItem to = (DataItem) c.addResultItem(from, _roles.get(item));
            to._label = item._label;
            to._format = item._format;
            to._usage = item._usage;
            to._aggregation = item._aggregation;
            to._sortDirection = item._sortDirection;
            if (to instanceof DataItemReference && item instanceof DataItemReference) {
                ((DataItemReference) to)._sortModified = ((DataItemReference) item)._sortModified;
            }
            to._steps.addAll(item._steps);
            copies.put(item, to);
        }
        for (java.util.Map.Entry<String, BusinessItem> e : _items.entrySet()) {
            c._items.putIfAbsent(e.getKey(), e.getValue());
        }
        c._filters.addAll(_filters);
        c._properties.addAll(_properties);
        c._totalTypes.putAll(_totalTypes);
        for (java.util.Map.Entry<Role, java.util.List<DataItem>> e : _sorts.entrySet()) {
            java.util.List<DataItem> sorts = new java.util.ArrayList<>();
            for (DataItem d : e.getValue()) {
                sorts.add(copies.getOrDefault(d, d));
            }
            c._sorts.put(e.getKey(), sorts);
        }
        for (java.util.Map.Entry<Role, java.util.List<Object>> e : _axisSteps.entrySet()) {
            c._axisSteps.put(e.getKey(), new java.util.ArrayList<>(e.getValue()));
        }
        return c;
    }
    public com.ralnoro.iquery.metadata.business.BusinessItem getBusinessItemByID(String a0) {
        BusinessItem item = _items.get(a0);
        return item == null && _base != null ? _base._items.get(a0) : item;
    }
    // the queries nested in this one (its elements' queries)
    final java.util.List<DataSelection> _children = new java.util.ArrayList<>();

    public java.util.List getChildren() {
        return new java.util.ArrayList(_children);
    }
    public java.util.List getEffectiveSortOrderPrecedence() {
        return super.getEffectiveSortOrderPrecedence();
    }
    public com.ralnoro.iquery.metadata.business.InputStructure getInputStructure() {
        throw new UnsupportedOperationException("DataSelection.getInputStructure: not available in this stand-in");
    }
    /** The model the query is built on: the query it is nested in (its section's), else its information map. */
    public com.ralnoro.iquery.metadata.business.BusinessModel getParentBusinessModel() {
        return _parentQuery != null ? _parentQuery : _base;
    }
    /** The selection is the model of its own items and filters; its parent model is the information map. */
    @Override
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return this;
    }
    /** The query this one is nested in (its section's query), or null for a section's own query. */
    public com.ralnoro.iquery.metadata.business.DataSelection getParentDataSelection() {
        return _parentQuery instanceof DataSelection ? (DataSelection) _parentQuery : null;
    }
    public java.util.List getReasonsNotValid() {
        return super.getReasonsNotValid();
    }
    /** The query's result items, each with its role. */
    public java.util.List getSelectedItems() {
        return super.getSelectedItems();
    }
    public com.ralnoro.iquery.metadata.serverprop.ServerProperties getServerProperties() throws com.ralnoro.iquery.metadata.MetadataException {
        // the queries here run in the local query engine
        return new com.ralnoro.iquery.metadata.serverprop.ServerProperties();
    }
    public java.util.List getSortCriteria(com.ralnoro.iquery.metadata.business.Role a0) {
        return sortCriteria(a0);
    }
    /** A role with sort criteria is sorted by them (SORT_CRITERIA), each item in its own direction; one without is not (SORT_NONE). */
    public com.ralnoro.iquery.metadata.business.BusinessQueryActionType getSortDirection(com.ralnoro.iquery.metadata.business.Role a0) {
        return sortCriteria(a0).isEmpty() ? BusinessQueryActionType.SORT_NONE : BusinessQueryActionType.SORT_CRITERIA;
    }
    public java.util.List getSortOrderPrecedence() {
        try {
            return super.getSortOrderPrecedence();
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    public java.util.List getSteps(com.ralnoro.iquery.metadata.business.Role a0) {
        return super.getSteps(a0);
    }
    // where an OLAP query's totals go (the cube engine's follow their group: bottom and right), whether
    // they are the cube's values, and whether axis values are coalesced: as set
    private Object _totalLocation = BusinessQueryTotalLocationType.TOTAL_ROW_BOTTOM_COLUMN_RIGHT;
    private BusinessQueryTotalModeType _totalMode = BusinessQueryTotalModeType.CUBE_VALUES;
    private boolean _axisValuesCoalesced;

    public com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType getTotalLocation() {
        return (BusinessQueryTotalLocationType) _totalLocation;
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType getTotalMode() {
        return _totalMode;
    }
    // the totals asked for on each axis (GRANDTOTAL, SUBTOTAL, ALLTOTAL, TOTAL_NONE); the local query adds the grand total row
    final java.util.Map<Role, String> _totalTypes = new java.util.HashMap<>();

    public String getTotalType(com.ralnoro.iquery.metadata.business.Role a0) {
        return _totalTypes.get(a0);
    }
    /**
     * A new query nested in this one, between it and the given queries nested in it (they become nested in the
     * new one, and their items refer to its items): it shows this query's items through references to them, in
     * their roles (a by-group's query).
     */
    public com.ralnoro.iquery.metadata.business.LookThroughDataSelection insertNewChild(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        LookThroughDataSelection child = new LookThroughDataSelection(this);
        for (DataItem item : new java.util.ArrayList<>(_resultItems)) {
            child.addResultItem(item, _roles.get(item));
        }
        for (Object o : a0 == null ? java.util.List.of() : a0) {
            DataSelection nested = (DataSelection) o;
            if (nested != child && _children.remove(nested)) {
                nested._parentQuery = child;
                child._children.add(nested);
                // its items that refer to this query's items (or to their map items) now refer to the new query's
                for (DataItem item : nested._resultItems) {
                    DataItem base = item instanceof DataItemReference ? ((DataItemReference) item).getBaseDataItem() : null;
                    for (DataItem own : _resultItems) {
                        DataItem ownBase = own instanceof DataItemReference ? ((DataItemReference) own).getBaseDataItem() : null;
                        if (base != null && (base == own || base == ownBase)) {
                            ((DataItemReference) item).rebase((DataItem) child._items.get(own._id));
                        }
                    }
                }
            }
        }
        return child;
    }
    /**
     * Undoes insertNewChild: the query nested in this one goes, the queries nested in it become nested in this
     * one again and their items refer again to what its items referred to.
     */
    @Override
    public void removeChildAndCollapse(com.ralnoro.iquery.metadata.business.LookThroughDataSelection a0) {
        if (!_children.remove(a0)) {
            return;
        }
        for (DataSelection nested : a0._children) {
            nested._parentQuery = this;
            _children.add(nested);
            for (DataItem item : nested._resultItems) {
                DataItem base = item instanceof DataItemReference ? ((DataItemReference) item).getBaseDataItem() : null;
                if (base instanceof DataItemReference && base._model == a0) {
                    ((DataItemReference) item).rebase(((DataItemReference) base).getBaseDataItem());
                }
            }
        }
        a0._children.clear();
        a0._parentQuery = null;
    }
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0) {
        try {
            return super.isActionSupported(a0);
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    public boolean isAxisValuesCoalesced() {
        return _axisValuesCoalesced;
    }
    public boolean isValid() {
        return super.isValid();
    }
    /** A new calculated item of the query (a percent item), not yet added (it is once it becomes a result item), with an id no item of it has or was given. */
    public com.ralnoro.iquery.metadata.business.RootDataItem newDataItem() throws com.ralnoro.iquery.metadata.MetadataException {
        RootDataItem item = new RootDataItem();
        item._id = newId("Calc");
        item._label = item._id;
        item._model = this;
        return item;
    }
    /** A new reference of this query to the item (of its map or its parent query). */
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return super.newDataItemReference(a0);
    }
    public com.ralnoro.iquery.metadata.business.DataSourceCube newDataSourceCube(com.ralnoro.iquery.metadata.physical.OlapServer a0, com.ralnoro.iquery.metadata.physical.OlapSchema a1, com.ralnoro.iquery.metadata.physical.Cube a2) {
        throw new UnsupportedOperationException("DataSelection.newDataSourceCube: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataSource newDataSourceTable(com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData a0, com.ralnoro.iquery.metadata.physical.Table a1) {
        throw new UnsupportedOperationException("DataSelection.newDataSourceTable: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DrillThroughToDetail newDrillThroughToDetail() {
        throw new UnsupportedOperationException("DataSelection.newDrillThroughToDetail: not available in this stand-in");
    }
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return super.removeBusinessItem(a0);
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) {
        _items.values().remove(a0);
        _resultItems.remove(a0);
        _roles.remove(a0);
    }
    public Object removeListener(Object a0) {
        return super.removeListener(a0);
    }
    /** The item leaves the result, and the sort criteria. */
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _resultItems.remove(a0);
        _roles.remove(a0);
        _items.remove(a0._id);
        for (java.util.List<DataItem> sorts : _sorts.values()) {
            sorts.remove(a0);
        }
    }
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) {
        _resultItems.remove(a0);
        _roles.remove(a0);
        _items.remove(a0._id);
        for (java.util.List<DataItem> sorts : _sorts.values()) {
            sorts.remove(a0);
        }
    }
    public void setAxisValuesCoalesced(boolean a0) {
        _axisValuesCoalesced = a0;
    }
    /** The query's filters become these; its listeners are told. */
    public Object setFilters(java.util.List a0) {
        _filters.clear();
        if (a0 != null) {
            _filters.addAll(a0);
        }
        fireChange("The filters have changed");
        return null;
    }
    public void setID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _queryId = a0;
    }
    /** The query's result items become these, in their roles. */
    public void setSelectedItems(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        super.setSelectedItems(a0);
    }
    /** SORT_NONE drops the role's sort criteria; SORT_CRITERIA sorts it by the criteria it holds. Answers their count. */
    public int setSortDirection(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        return a0 == BusinessQueryActionType.SORT_NONE ? setSortCriteria(null, a1) : sortCriteria(a1).size();
    }
    public Object setSortDirection(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0, int a1) {
        throw new UnsupportedOperationException("DataSelection.setSortDirection: not available in this stand-in");
    }
    public void setSortDirection(int a0, com.ralnoro.iquery.metadata.business.Role a1) {
        throw new UnsupportedOperationException("DataSelection.setSortDirection: not available in this stand-in");
    }
    public Object setSortDirection(int a0, int a1) {
        throw new UnsupportedOperationException("DataSelection.setSortDirection: not available in this stand-in");
    }
    public void setSortOrderPrecedence(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        super.setSortOrderPrecedence(a0);
    }
    public int setSteps(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        return super.setSteps(a0, a1);
    }
    public void setTotalLocation(Object a0) {
        _totalLocation = a0;
    }
    public Object setTotalMode(com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType a0) {
        Object old = _totalMode;
        _totalMode = a0;
        return old;
    }
    public int setTotalType(String a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        _totalTypes.put(a1, a0);
        return 0;
    }
}
