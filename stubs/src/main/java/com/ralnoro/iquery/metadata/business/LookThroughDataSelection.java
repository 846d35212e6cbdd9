// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.LookThroughDataSelection: a
// query nested in another one (a report element's query on its section's query), on the same map.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class LookThroughDataSelection extends com.ralnoro.iquery.metadata.business.DataSelection {
    /** A new query on the map of the parent query, nested in it (one of its children), with its prompt answers. */
    public static LookThroughDataSelection on(DataSelection parent) {
        LookThroughDataSelection ds = new LookThroughDataSelection();
        DataSelection plain = DataSelectionFactory.newDataSelection(parent);
        ds._base = plain._base;
        ds._promptValues = plain._promptValues;
        ds._queryId = plain._queryId;
        ds._parentQuery = parent;
        parent._children.add(ds);
        return ds;
    }

    /** The query this one is nested in: its section's query. */
    public com.ralnoro.iquery.metadata.business.DataSelection getParentQuery() {
        return getParentDataSelection();
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues(boolean a0) {
        throw new UnsupportedOperationException("LookThroughDataSelection.getPromptValues: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType getTotalMode() {
        throw new UnsupportedOperationException("LookThroughDataSelection.getTotalMode: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItemReference newDataItemReference(com.ralnoro.iquery.metadata.business.DataItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        return super.newDataItemReference(a0);
    }
    public Object resetSortOrderPrecedence() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("LookThroughDataSelection.resetSortOrderPrecedence: not available in this stand-in");
    }
    public void resetTotalMode() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("LookThroughDataSelection.resetTotalMode: not available in this stand-in");
    }
    public void setResultItems(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("LookThroughDataSelection.setResultItems: not available in this stand-in");
    }
}
