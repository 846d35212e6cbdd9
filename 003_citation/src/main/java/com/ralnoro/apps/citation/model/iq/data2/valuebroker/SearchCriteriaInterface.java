package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * Implemented by SearchCriteria.
 */
public interface SearchCriteriaInterface
{
}
