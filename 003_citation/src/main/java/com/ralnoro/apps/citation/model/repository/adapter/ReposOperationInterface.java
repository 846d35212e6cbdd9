/*
 * Declares four structural operations on CitationUrls. Copy, move and rename return the resulting
 * URL, delete returns nothing, and every one may throw CitationRepositoryException.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

/**
 * Implemented by MetadataBasedReposOperation.
 */
public interface ReposOperationInterface
{
	CitationUrl copy(CitationUrl source, CitationUrl dest) throws CitationRepositoryException;

	void delete(CitationUrl source) throws CitationRepositoryException;

	CitationUrl move(CitationUrl source, CitationUrl dest) throws CitationRepositoryException;

	CitationUrl rename(CitationUrl url, String newName) throws CitationRepositoryException;
}
