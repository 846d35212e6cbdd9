package com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;

/**
 * Search criteria for the members of an OLAP data item: the text to match, how to match it and
 * whether case matters, as for every search.
 */
public class OLAPSearchCriteria extends SearchCriteria {

	public OLAPSearchCriteria() {
		super();
	}
}
