/*
 * Declares checking metadata out, either from a look-through query or unfiltered from a business
 * model, and checking it back in. It also adds and removes secondary managers of the same
 * interface, and releases active metadata either for this manager alone or recursively.
 */
package com.ralnoro.apps.citation.model.iq.data2.olap;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.storage.olap.MetadataInterface;

/**
 * Implemented by MetadataManager.
 */
public interface MetadataManagerInterface
{
	void addSecondaryManager(MetadataManagerInterface secondaryManager);

	void checkInMetadata(MetadataInterface metadata);

	MetadataInterface checkOutNewMetadata(LookThroughBusinessQuery businessQuery) throws Exception;

	MetadataInterface checkOutUnfilteredMetadata(BusinessModel businessModel) throws Exception;

	void releaseActiveMetadataInterfaces();

	void releaseActiveMetadataInterfacesRecursively();

	/**
	 * Gives a boolean, whereas addSecondaryManager gives nothing.
	 */
	boolean removeSecondaryManager(MetadataManagerInterface secondaryManager);
}
