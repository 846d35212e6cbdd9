/*
 * Declares lookups keyed by a map path URL string: the data source, its tree and the
 * InformationMap, each throwing CitationIQException. getDefaultInfoMapKey takes no path and may
 * also throw CitationRepositoryException.
 */
package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.InformationMap;

/**
 * Implemented by InfoMapManager.
 */
public interface InfoMapManagerInterface
{
	BusinessModelResource getDataSource(String mapPathUrl) throws CitationIQException;

	CitationTree getDataSourceTree(String mapPathUrl) throws CitationIQException;

	String getDefaultInfoMapKey() throws CitationIQException, CitationRepositoryException;

	InformationMap getInformationMap(String mapPathUrl) throws CitationIQException;
}
