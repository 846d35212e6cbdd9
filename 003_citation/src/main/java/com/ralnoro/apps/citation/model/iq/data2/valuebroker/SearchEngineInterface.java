package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * Implemented by DataItemValueBroker, DataItemValueBroker.
 */
public interface SearchEngineInterface
{
}
