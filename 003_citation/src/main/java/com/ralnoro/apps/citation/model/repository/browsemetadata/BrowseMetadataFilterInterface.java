/*
 * A yes-or-no test deciding whether one browse metadata entry is accepted.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * Implemented by Filters.
 */
public interface BrowseMetadataFilterInterface
{
	boolean accept(BrowseMetadataInterface browseMetadata);
}
