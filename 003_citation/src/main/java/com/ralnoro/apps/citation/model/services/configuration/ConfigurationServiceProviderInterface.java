/*
 * Gives the configuration properties and their source, whether loading succeeded, and record
 * strings for the property manager and for a given log message.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertySourceInterface;
import java.util.Map;

/**
 * Implemented by NullConfiguration, SpringBasedConfiguration.
 */
public interface ConfigurationServiceProviderInterface
{
	String getLogRecord(String message);

	Map<String, String> getProperties();

	String getPropertyManagerRecord();

	PropertySourceInterface getPropertySource();

	boolean succeeded();
}
