/*
 * Declares a single getter that gives a MetadataInterface.
 */
package com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap;

import com.ralnoro.storage.olap.MetadataInterface;

/**
 * Implemented by DataItemValueBroker.
 */
public interface OLAPFilteringAgentInterface
{
	MetadataInterface getMetadataBroker();
}
