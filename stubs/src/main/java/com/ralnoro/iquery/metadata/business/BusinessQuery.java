// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessQuery: a query on
// an information map: its result items (each with its role), filters, sort criteria and query
// properties, kept in plain lists; its listeners are told when its sorts or result items are set. LocalQuery runs it. Members no job reaches fail with
// UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class BusinessQuery extends com.ralnoro.iquery.metadata.business.BusinessModel {
    String _queryId;
    final java.util.List<DataItem> _resultItems = new java.util.ArrayList<>();
    final java.util.Map<DataItem, Role> _roles = new java.util.HashMap<>();
    final java.util.List<FilterItem> _filters = new java.util.ArrayList<>();
    final java.util.Map<Role, java.util.List<DataItem>> _sorts = new java.util.HashMap<>();
    final java.util.Set<Integer> _properties = new java.util.HashSet<>();
    // the query's own steps by axis
    final java.util.Map<Role, java.util.List<Object>> _axisSteps = new java.util.HashMap<>();
    com.ralnoro.prompts.PromptValues _promptValues;
    BusinessQuery _parentQuery;
    // the by-group item and value the query's rows are restricted to while a renderer draws one group (LocalQuery.restrict)
    DataItem _groupItem;
    Object _groupValue;
    // the listeners the query was given (the report's models of it)
    final java.util.List<Object> _listeners = new java.util.ArrayList<>();

    /** Tells the listeners that the query changed (the property named). */
    void fireChange(String name) {
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, name, null, null);
        for (Object listener : new java.util.ArrayList<>(_listeners)) {
            if (listener instanceof java.beans.PropertyChangeListener) {
                ((java.beans.PropertyChangeListener) listener).propertyChange(event);
            }
        }
    }

    /** Adds the item to the result in the role; the query's own reference to it is returned. */
    public Object addResultItem(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.business.Role a1) {
        DataItem ref = a0._model == this ? a0 : new DataItemReference(a0, this);
        _items.put(ref._id, ref);
        if (!_resultItems.contains(ref)) {
            _resultItems.add(ref);
        }
        _roles.put(ref, a1);
        return ref;
    }
    /** The information map the query is on. */
    public com.ralnoro.iquery.metadata.business.BusinessModel getBusinessModel() {
        return _base;
    }
    /** The cascade rules of the query's prompts: its rules and those of the queries it is nested in (the maps here define none). */
    public com.ralnoro.iquery.metadata.business.CascadeRuleSet getCascadeRuleSet() throws com.ralnoro.iquery.metadata.MetadataException {
        return new CascadeRuleSet(this);
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("BusinessQuery.getChildren: not available in this stand-in");
    }
    /** The filters in effect on the query: its own and those of the queries it is nested in. */
    public java.util.List getEffectiveFilters() {
        java.util.List result = new java.util.ArrayList();
        for (BusinessQuery q = this; q != null; q = q._parentQuery) {
            result.addAll(q._filters);
        }
        return result;
    }
    public java.util.List getEffectiveSortOrderPrecedence() {
        java.util.List result = new java.util.ArrayList();
        for (java.util.List<DataItem> list : _sorts.values()) {
            result.addAll(list);
        }
        return result;
    }
    public java.util.List getFilters() {
        return new java.util.ArrayList(_filters);
    }
    public String getID() {
        return _queryId;
    }
    /** The query this one is nested in (its section's), if any. */
    public com.ralnoro.iquery.metadata.business.BusinessQuery getParentQuery() {
        return _parentQuery;
    }
    public void setParentQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        _parentQuery = a0;
    }
    /** The answers to the prompts the query's filters name (`?<prompt>`) or hold (a custom filter's Prompt), over a group of those prompts' definitions (in the order set on it, new ones after); a prompt the query it is nested in (its section's) asks is left to it (its answer reaches this one). */
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        if (_promptValues == null || _parentQuery != null && _parentQuery._promptValues == _promptValues) {
            _promptValues = new com.ralnoro.prompts.PromptValues(new com.ralnoro.prompts.groups.PromptGroup());
        }
        com.ralnoro.prompts.groups.PromptGroupInterface group = _promptValues.getPromptGroup();
        if (_base instanceof InformationMap) {
            // the order the group had (the filter manager's prompt order) is kept; prompts new to it come after
            java.util.List order = group.getPromptDefinitions(true);
            group.removeAll();
            // the filters and the parts of those that combine others
            java.util.List<FilterItem> filters = new java.util.ArrayList<>(_filters);
            for (FilterItem filter : _filters) {
                filters.addAll(filter instanceof CompoundFilter ? filter.getResources(FilterItem.class, 65535) : java.util.List.of());
            }
            for (FilterItem filter : filters) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\?(\\w+)").matcher(filter._condition == null ? "" : filter._condition);
                while (m.find()) {
                    com.ralnoro.prompts.definitions.PromptDefinitionInterface d = ((InformationMap) _base)._prompts.get(m.group(1));
                    boolean outer = false;
                    for (BusinessQuery q = _parentQuery; q != null && !outer; q = q._parentQuery) {
                        outer = q.getPromptValues().getPromptDefinition(m.group(1), true) != null;
                    }
                    if (d != null && !outer && !group.hasPromptDefinition(d)) {
                        group.addPromptDefinition(d);
                    }
                }
                // a custom filter's prompts
                for (Object p : filter.getExpression() == null ? java.util.List.of() : LocalFilter.resources(filter.getExpression(), Prompt.class)) {
                    com.ralnoro.prompts.definitions.PromptDefinitionInterface d = ((Prompt) p).getPromptDefinition();
                    if (d != null && !group.hasPromptDefinition(d)) {
                        group.addPromptDefinition(d);
                    }
                }
            }
            java.util.List found = group.getPromptDefinitions(true);
            order.retainAll(found);
            found.removeAll(order);
            order.addAll(found);
            group.removeAll();
            group.addPromptDefinitions(order);
        }
        return _promptValues;
    }

    /** The answer to the prompt of that name, or null. */
    Object promptAnswer(String name) {
        com.ralnoro.prompts.PromptValuesInterface values = getPromptValues();
        com.ralnoro.prompts.definitions.PromptDefinitionInterface d = values.getPromptDefinition(name, true);
        if (d == null) {
            return null;
        }
        try {
            Object v = values.getPromptValue(d);
            return v instanceof java.util.List && ((java.util.List) v).isEmpty() || "".equals(v) ? null : v;
        } catch (com.ralnoro.prompts.PromptValueNotFoundException e) {
            return null;
        }
    }
    public boolean getQueryProperty(int a0) {
        return _properties.contains(a0);
    }
    /** Why the query can't run: each result item that names no column of its map. */
    public java.util.List getReasonsNotValid() {
        java.util.List reasons = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            if (item.isUnresolved()) {
                reasons.add(new Reason("The item " + item._id + " names no column of its information map"));
            }
        }
        return reasons;
    }
    public com.ralnoro.iquery.metadata.business.Role getResultItemRole(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return _roles.get(a0);
    }
    public java.util.List getResultItems() {
        return new java.util.ArrayList(_resultItems);
    }
    public java.util.List getResultItems(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List result = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            if (_roles.get(item) == a0) {
                result.add(item);
            }
        }
        return result;
    }
    /** The result items with their roles, in order. */
    public java.util.List getSelectedItems() {
        java.util.List result = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            result.add(new SelectedItem(item, _roles.get(item)));
        }
        return result;
    }
    /** The result items become these, in their roles (an item of another model is shown through the query's reference to it). */
    public void setSelectedItems(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _resultItems.clear();
        _roles.clear();
        for (Object o : a0) {
            addResultItem(((SelectedItem) o).getItem(), ((SelectedItem) o).getRole());
        }
        fireChange("The result items have changed");
    }
    /** Takes the item out of the query: its result, its sorts and its own items. */
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _resultItems.remove(a0);
        _roles.remove(a0);
        for (java.util.List<DataItem> sorts : _sorts.values()) {
            sorts.remove(a0);
        }
        return removeBusinessItem((BusinessItem) a0);
    }
    public java.util.List getSortCriteria(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return sortCriteria(a0);
    }

    java.util.List sortCriteria(Role role) {
        java.util.List<DataItem> list = _sorts.get(role);
        return list == null ? new java.util.ArrayList() : new java.util.ArrayList(list);
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryActionType getSortDirection(com.ralnoro.iquery.metadata.business.Role a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.getSortDirection: not available in this stand-in");
    }
    /** The items the query sorts by, first the one sorted by first (each keeps its direction). */
    public java.util.List getSortOrderPrecedence() throws com.ralnoro.iquery.metadata.MetadataException {
        return getEffectiveSortOrderPrecedence();
    }
    /** The query's own steps on the role's axis (a relational query keeps its ranks on its items). */
    public java.util.List getSteps(com.ralnoro.iquery.metadata.business.Role a0) {
        return new java.util.ArrayList(_axisSteps.getOrDefault(a0, java.util.Collections.emptyList()));
    }
    /** The local query takes result items, sort criteria and their precedence; it has no sort direction of an axis (SORT_NONE). */
    public boolean isActionSupported(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return a0 != BusinessQueryActionType.SORT_NONE;
    }
    public boolean isValid() {
        return getReasonsNotValid().isEmpty();
    }
    /** Drops the listener; the one removed is returned (null if it was not listening). */
    public Object removeListener(Object a0) {
        return _listeners.remove(a0) ? a0 : null;
    }
    public void removeResultItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.removeResultItem: not available in this stand-in");
    }
    public int removeStep(int a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List steps = _axisSteps.get(a1);
        if (steps != null && a0 >= 0 && a0 < steps.size()) {
            steps.remove(a0);
        }
        return steps == null ? 0 : steps.size();
    }
    public Object setFilters(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _filters.clear();
        if (a0 != null) {
            _filters.addAll(a0);
        }
        return null;
    }
    public void setQueryProperty(int a0, boolean a1) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a1) {
            _properties.add(a0);
        } else {
            _properties.remove(a0);
        }
    }
    /** The items to sort the role's rows by, first the most significant; each keeps its direction. */
    public int setSortCriteria(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        _sorts.put(a1, new java.util.ArrayList<DataItem>(a0 == null ? java.util.List.of() : a0));
        fireChange("The sort criteria have changed");
        return a0 == null ? 0 : a0.size();
    }
    public int setSortDirection(com.ralnoro.iquery.metadata.business.BusinessQueryActionType a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQuery.setSortDirection: not available in this stand-in");
    }
    /** Sorts by the items in this order (each keeps its direction). */
    public void setSortOrderPrecedence(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _sorts.clear();
        _sorts.put(Role.COLUMN, new java.util.ArrayList<DataItem>(a0));
        fireChange("The sort criteria have changed");
    }
    public int setSteps(java.util.List a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        _axisSteps.put(a1, new java.util.ArrayList(a0));
        return a0.size();
    }
}
