// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessModel: a set of
// business items (data items, filters) found by id; a model built on another one (a query on its map)
// also finds the base model's items. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class BusinessModel extends com.ralnoro.iquery.metadata.business.BusinessModelResource {
    // the model's own items by id, in the order added
    final java.util.Map<String, BusinessItem> _items = new java.util.LinkedHashMap<>();
    // the model this one is built on, or null
    BusinessModel _base;
    // the model's rules (cascades of prompts)
    final java.util.List<Object> _rules = new java.util.ArrayList<>();

    // the ids given to new items (added to the model or not yet)
    private final java.util.Set<String> _newIds = new java.util.HashSet<>();

    /** A new item of this model (not yet added) with an id no other item of the model has or was given. */
    private <T extends DataItem> T newItem(T item, String prefix) {
        item._id = newId(prefix);
        item._label = item._id;
        item._model = this;
        return item;
    }

    /** An id of the prefix and a number that no item of the model (or its base) has or was given. */
    String newId(String prefix) {
        int n = 1;
        while (_items.containsKey(prefix + n) || _newIds.contains(prefix + n) || (_base != null && _base._items.containsKey(prefix + n))) {
            n++;
        }
        _newIds.add(prefix + n);
        return prefix + n;
    }

    public void addBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _items.put(a0._id, a0);
        a0._model = this;
    }
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        addBusinessItem((DataItem) a0);
    }
    public Object addBusinessItem(com.ralnoro.iquery.metadata.business.Prompt a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _items.put(a0._id, a0);
        a0._model = this;
        return null;
    }
    public void addBusinessRule(com.ralnoro.iquery.metadata.business.FilterCascadeRule a0) {
        _rules.add(a0);
    }
    public boolean contains(boolean a0, com.ralnoro.iquery.metadata.business.DataItem a1) {
        throw new UnsupportedOperationException("BusinessModel.contains: not available in this stand-in");
    }
    /** Whether the item is one of the model's (or its base model's). */
    public boolean contains(com.ralnoro.iquery.metadata.business.DataItem a0) {
        return _items.containsValue(a0) || _base != null && _base.contains(a0);
    }
    public void dispose() {
        _items.clear();
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getBaseModel() {
        return _base;
    }
    public com.ralnoro.iquery.metadata.business.BusinessItem getBusinessItemByID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        BusinessItem item = _items.get(a0);
        return item == null && _base != null ? _base.getBusinessItemByID(a0) : item;
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("BusinessModel.getChildren: not available in this stand-in");
    }
    /** The locale the engine reads and compares the data in (LocalFilter upper-cases in it): the root locale. */
    public java.util.Locale getDataLocale() {
        return java.util.Locale.ROOT;
    }
    /**
     * The items (and rules) that are instances of the class; with true, also those of the base model. A filter
     * (here a kind of DataItem) is no data item to the callers asking for DataItem.
     */
    public java.util.List getObjects(boolean a0, Class a1) {
        java.util.List result = new java.util.ArrayList();
        if (a0 && _base != null) {
            result.addAll(_base.getObjects(true, a1));
        }
        for (BusinessItem item : _items.values()) {
            if (a1 == null || a1.isInstance(item) && !(a1 == DataItem.class && item instanceof FilterItem)) {
                result.add(item);
            }
        }
        for (Object rule : _rules) {
            if (a1 != null && a1.isInstance(rule)) {
                result.add(rule);
            }
        }
        return result;
    }
    /** The model's own items of the class whose expression reads the item. */
    public java.util.List getObjectsBasedOn(com.ralnoro.iquery.metadata.business.BusinessItem a0, Class a1) throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List result = new java.util.ArrayList();
        for (BusinessItem item : _items.values()) {
            if (item != a0 && a1.isInstance(item) && item instanceof DataItem
                    && ((DataItem) item).getResources(DataItem.class, 65535).contains(a0)) {
                result.add(item);
            }
        }
        return result;
    }
    public com.ralnoro.iquery.metadata.business.BusinessModel getParentBusinessModel() {
        throw new UnsupportedOperationException("BusinessModel.getParentBusinessModel: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("BusinessModel.getResources: not available in this stand-in");
    }
    public java.util.List getResultItems() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.getResultItems: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.ServerProperties getServerProperties() throws com.ralnoro.iquery.metadata.MetadataException {
        // the queries here run in the local query engine
        return new com.ralnoro.iquery.metadata.serverprop.ServerProperties();
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        return _base != null ? _base.getStructure() : new Structure(false);
    }
    public com.ralnoro.iquery.metadata.business.CompoundFilter newCompoundFilter() throws com.ralnoro.iquery.metadata.MetadataException {
        return newItem(new CompoundFilter(), "Combination");
    }
    public com.ralnoro.iquery.metadata.business.DataItem newDataItem() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessModel.newDataItem: not available in this stand-in");
    }
    /** A new item of this model that refers to the item (it becomes the model's once added). */
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return new DataItemReference(a0, this);
    }
    /** A new rule of this model (not yet added). */
    public com.ralnoro.iquery.metadata.business.FilterCascadeRule newFilterCascadeRule() throws com.ralnoro.iquery.metadata.MetadataException {
        FilterCascadeRule rule = new FilterCascadeRule();
        rule._model = this;
        return rule;
    }
    public com.ralnoro.iquery.metadata.business.FilterItem newFilterItem() throws com.ralnoro.iquery.metadata.MetadataException {
        return newItem(new FilterItem(), "Filter");
    }
    /** A new prompt of this model (not yet added) with an id no other item of the model has or was given. */
    public com.ralnoro.iquery.metadata.business.Prompt newPrompt() {
        Prompt prompt = new Prompt();
        prompt._id = newId("Prompt");
        prompt._model = this;
        return prompt;
    }
    /** Takes the item out of the model's own items (an item of the base model stays there). */
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.BusinessItem a0) {
        return _items.values().remove(a0) ? a0 : null;
    }
    public Object removeBusinessItem(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return removeBusinessItem((BusinessItem) a0);
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        removeBusinessItem((BusinessItem) a0);
    }
    public void removeBusinessItem(com.ralnoro.iquery.metadata.business.Prompt a0) {
        removeBusinessItem((BusinessItem) a0);
    }
    public Object removeBusinessRule(com.ralnoro.iquery.metadata.business.BusinessRule a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _rules.remove(a0);
        return null;
    }
    public void removeChildAndCollapse(com.ralnoro.iquery.metadata.business.LookThroughDataSelection a0) {
        throw new UnsupportedOperationException("BusinessModel.removeChildAndCollapse: not available in this stand-in");
    }
    /** The filters of the model (its filter items and, in a query, the filters it applies) that compare with the prompt a0 compare with a1 instead. */
    public void replaceResource(com.ralnoro.iquery.metadata.business.Prompt a0, com.ralnoro.iquery.metadata.business.Prompt a1, boolean a2) {
        java.util.Set<Object> filters = new java.util.LinkedHashSet<>(_items.values());
        if (this instanceof BusinessQuery) {
            filters.addAll(((BusinessQuery) this)._filters);
        }
        for (Object f : filters) {
            if (f instanceof FilterItem && ((FilterItem) f)._expression != null) {
                try {
                    LocalFilter.replace(((FilterItem) f)._expression, a0, a1);
                } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
