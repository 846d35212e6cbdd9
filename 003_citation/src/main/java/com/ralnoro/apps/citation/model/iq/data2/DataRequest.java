/*
 * Declares the hidden items as a List and the result items as a Collection. SectionDataRequest
 * merges both into its result items without duplicates.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import java.util.Collection;
import java.util.List;

/**
 * Implemented by GraphElementDataSettings, TableDataRequest, TextDataRequest.
 */
public interface DataRequest
{
	List getHiddenItems();

	Collection getResultItems();
}
