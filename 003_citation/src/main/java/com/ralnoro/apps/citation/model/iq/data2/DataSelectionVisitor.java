package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Used by its callers in this package.
 */
public interface DataSelectionVisitor
{
	void visit(DataSelection dataSelection);
}
