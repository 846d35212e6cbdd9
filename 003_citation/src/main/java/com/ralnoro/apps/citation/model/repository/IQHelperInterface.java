/*
 * Declares one factory method that returns a new metadata query service and may fail with
 * MetadataException or IllegalStateException.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;

/**
 * Implemented by IQHelper.
 */
public interface IQHelperInterface
{
	IntelligentQueryMetadataServiceInterface getNewIQService() throws MetadataException, IllegalStateException;
}
