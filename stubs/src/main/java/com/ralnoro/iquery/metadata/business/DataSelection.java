// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSelection: the query
// (BusinessQuery) the report application builds on an information map (DataSelectionFactory), with
// its id. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataSelection extends com.ralnoro.iquery.metadata.business.BusinessQuery {
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _items.put(a0._id, a0);
        a0._model = this;
    }
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        throw new UnsupportedOperationException("DataSelection.addBusinessItem: not available in this stand-in");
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
    // the listeners told of the selection's changes (the models that show it)
    final java.util.List<Object> _listeners = new java.util.ArrayList<>();
    // the queries that look through this one (LookThroughDataSelection)
    final java.util.List<DataSelection> _children = new java.util.ArrayList<>();
    // the totals asked for on each axis (a role), by their type name
    final java.util.Map<Role, String> _totalTypes = new java.util.HashMap<>();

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
    public boolean contains(com.ralnoro.iquery.metadata.business.BusinessItem a0) {
        return _items.containsValue(a0);
    }
    public boolean contains(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return _items.containsValue(a0);
    }
    public com.ralnoro.iquery.metadata.business.DataSelection copy() {
        throw new UnsupportedOperationException("DataSelection.copy: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessItem getBusinessItemByID(String a0) {
        BusinessItem item = _items.get(a0);
        return item == null && _base != null ? _base._items.get(a0) : item;
    }
    public java.util.List getChildren() {
        return new java.util.ArrayList(_children);
    }
    public java.util.List getEffectiveSortOrderPrecedence() {
        throw new UnsupportedOperationException("DataSelection.getEffectiveSortOrderPrecedence: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.InputStructure getInputStructure() {
        throw new UnsupportedOperationException("DataSelection.getInputStructure: not available in this stand-in");
    }
    /** The information map the selection is made from. */
    public com.ralnoro.iquery.metadata.business.BusinessModel getParentBusinessModel() {
        return getBusinessModel();
    }
    public com.ralnoro.iquery.metadata.business.DataSelection getParentDataSelection() {
        throw new UnsupportedOperationException("DataSelection.getParentDataSelection: not available in this stand-in");
    }
    public java.util.List getReasonsNotValid() {
        java.util.List reasons = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            if (item.isUnresolved()) {
                reasons.add(new Reason("The data item " + item._label + " names no column of the map."));
            }
        }
        return reasons;
    }
    public java.util.List getSelectedItems() {
        java.util.List selected = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            selected.add(new SelectedItem(item, _roles.get(item)));
        }
        return selected;
    }
    public com.ralnoro.iquery.metadata.serverprop.ServerProperties getServerProperties() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataSelection.getServerProperties: not available in this stand-in");
    }
    public java.util.List getSortCriteria(com.ralnoro.iquery.metadata.business.Role a0) {
        return sortCriteria(a0);
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryActionType getSortDirection(com.ralnoro.iquery.metadata.business.Role a0) {
        throw new UnsupportedOperationException("DataSelection.getSortDirection: not available in this stand-in");
    }
    public java.util.List getSortOrderPrecedence() {
        return new java.util.ArrayList(_sortPrecedence);
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType getTotalLocation() {
        throw new UnsupportedOperationException("DataSelection.getTotalLocation: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType getTotalMode() {
        throw new UnsupportedOperationException("DataSelection.getTotalMode: not available in this stand-in");
    }
    public String getTotalType(com.ralnoro.iquery.metadata.business.Role a0) {
        return _totalTypes.get(a0);
    }
    public com.ralnoro.iquery.metadata.business.LookThroughDataSelection insertNewChild(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataSelection.insertNewChild: not available in this stand-in");
    }
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0) {
        // what this query keeps and LocalQuery applies: result items, sort criteria and their precedence
        return a0 == BusinessQueryActionType.RESULT_ITEM || a0 == BusinessQueryActionType.SORT_CRITERIA
            || a0 == BusinessQueryActionType.SORT_ORDER_PRECEDENCE;
    }
    public boolean isAxisValuesCoalesced() {
        throw new UnsupportedOperationException("DataSelection.isAxisValuesCoalesced: not available in this stand-in");
    }
    public boolean isValid() {
        return getReasonsNotValid().isEmpty();
    }
    public com.ralnoro.iquery.metadata.business.RootDataItem newDataItem() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataSelection.newDataItem: not available in this stand-in");
    }
    /** A new item of the query that refers to the item (of the map, or of the query this one looks through). */
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        DataItemReference ref = new DataItemReference(a0, this);
        _items.put(ref._id, ref);
        return ref;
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
        _items.values().remove(a0);
        _resultItems.remove(a0);
        _roles.remove(a0);
        return null;
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) {
        _items.values().remove(a0);
        removeResultItem(a0);
    }
    public Object removeListener(Object a0) {
        _listeners.remove(a0);
        return null;
    }
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _resultItems.remove(a0);
        _roles.remove(a0);
    }
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) {
        _resultItems.remove(a0);
        _roles.remove(a0);
    }
    public void setAxisValuesCoalesced(boolean a0) {
        throw new UnsupportedOperationException("DataSelection.setAxisValuesCoalesced: not available in this stand-in");
    }
    public Object setFilters(java.util.List a0) {
        _filters.clear();
        if (a0 != null) {
            _filters.addAll(a0);
        }
        return null;
    }
    public void setID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _queryId = a0;
    }
    public void setSelectedItems(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _resultItems.clear();
        _roles.clear();
        for (Object o : a0) {
            SelectedItem selected = (SelectedItem) o;
            DataItem item = selected.getItem();
            if (!_items.containsValue(item)) {
                _items.put(item._id, item);
            }
            _resultItems.add(item);
            _roles.put(item, selected.getRole());
        }
    }
    public int setSortDirection(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("DataSelection.setSortDirection: not available in this stand-in");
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
    public void setTotalLocation(Object a0) {
        throw new UnsupportedOperationException("DataSelection.setTotalLocation: not available in this stand-in");
    }
    public Object setTotalMode(com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType a0) {
        throw new UnsupportedOperationException("DataSelection.setTotalMode: not available in this stand-in");
    }
    public int setTotalType(String a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        _totalTypes.put(a1, a0);
        return 0;
    }
}
