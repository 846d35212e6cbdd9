/*
 * Declares one call that turns a FilterItem into a description string.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.iquery.metadata.business.FilterItem;

/**
 * 
 */
public interface DescriptionAgentInterface
{
	String generateDescription(FilterItem filterItem);
}
