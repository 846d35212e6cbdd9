// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.LookThroughDataSelection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.iquery.metadata.business;

public class LookThroughDataSelection extends com.ralnoro.iquery.metadata.business.DataSelection {
    public LookThroughDataSelection() {
    }
    /** A query nested in the parent, on the same map: the parent's prompt answers answer it too (LocalQuery.promptAnswer). */
    public LookThroughDataSelection(DataSelection parent) {
        DataSelection made = DataSelectionFactory.newDataSelection(parent);
        _base = made._base;
        _queryId = made._queryId;
        _parentQuery = parent;
        parent._children.add(this);
    }
    public void addBusinessItem(com.ralnoro.iquery.metadata.business.DataItemReference a0) throws com.ralnoro.iquery.metadata.MetadataException {
        super.addBusinessItem(a0);
    }
    public void addResultItem(com.ralnoro.iquery.metadata.business.DataItemReference a0, com.ralnoro.iquery.metadata.business.Role a1) throws com.ralnoro.iquery.metadata.MetadataException {
        super.addResultItem(a0, a1);
    }
    /** The query this one is nested in: its section's query. */
    public com.ralnoro.iquery.metadata.business.DataSelection getParentQuery() {
        return getParentDataSelection();
    }
    /** The answers to the prompts of the query (where it has none, those of the queries it is nested in answer it). */
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues(boolean a0) {
        return getPromptValues();
    }
    public java.util.List getResultItems(com.ralnoro.iquery.metadata.business.Role a0) {
        java.util.List items = new java.util.ArrayList();
        for (DataItem item : _resultItems) {
            if (a0 == null || a0.equals(_roles.get(item))) {
                items.add(item);
            }
        }
        return items;
    }
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return super.newDataItemReference(a0);
    }
    /** The query sorts by none of its items again (its own order, here the one it has: answered). */
    public Object resetSortOrderPrecedence() throws com.ralnoro.iquery.metadata.MetadataException {
        java.util.List previous = getSortOrderPrecedence();
        setSortOrderPrecedence(java.util.Collections.EMPTY_LIST);
        return previous;
    }
    /** The query's total mode is that of a new query again (the cube's values). */
    public void resetTotalMode() throws com.ralnoro.iquery.metadata.MetadataException {
        setTotalMode(BusinessQueryTotalModeType.CUBE_VALUES);
    }
    public void setID(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _queryId = a0;
    }
    public void setResultItems(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("LookThroughDataSelection.setResultItems: not available in this stand-in");
    }
}
