package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;

/**
 * Adds a property to identify formatted value searches.  This enables the search
 * methods to return enough information for both formatted and unformatted searches
 * are accommodated by the same value broker.
 *
 */
public class RelationalSearchCriteria extends SearchCriteria {
    /**
     * Defaults to false, so a criteria object that is never set describes an unformatted search.
     */
    private boolean _isFormattedValueSearch = false;

    public boolean isFormattedValueSearch() {
        return _isFormattedValueSearch;
    }

    /**
     * Pass true when the search should cover formatted values rather than raw ones.
     */
    public void setFormattedValueSearch(boolean isFormattedValueSearch) {
        this._isFormattedValueSearch = isFormattedValueSearch;
    }
}
