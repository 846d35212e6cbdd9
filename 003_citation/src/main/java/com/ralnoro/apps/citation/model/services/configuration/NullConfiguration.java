package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertySourceInterface;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Collections;
import java.util.Map;

/**
 * Implementation of the ConfigurationServiceProviderInterface that
 * provides empty data.
 */
class NullConfiguration implements ConfigurationServiceProviderInterface {
	/**
	 * The Line separator for the current operating system.
	 */
	private static final String _LS = System.getProperty("line.separator");

	/**
	 * Implementation of the getProperties method
	 * that returns an empty Map.
	 *
	 * @return an empty Map
	 * @see ConfigurationServiceProviderInterface#getProperties()
	 */
	public Map<String,String> getProperties() {
		// Returns an immutable empty map; callers must not add to it.
		return Collections.emptyMap();
	}

	/**
	 * @return the number of records parsed and the given header
	 */
	public String getLogRecord(String header) {
		StringBuilder buf = new StringBuilder();
		buf.append(header).append(_LS);
		// Reports a property count of 0, matching getProperties.
		buf.append(L10N.getDefaultL10N().processFormat("wrs.registered.service.configuration.property.count.fmt.txt", Integer.valueOf(0))).append(_LS);
		return buf.toString();
	}

	/**
	 * Implementation of the succeeded method that
	 * returns true.
	 * @return true
	 * @see ConfigurationServiceProviderInterface#succeeded()
	 */
	public boolean succeeded() {
		// Reports success, so callers treat missing configuration as an empty but valid source.
		return true;
	}

	/**
	 * @return Log record as contained by the PropertyManager
	 */
	public String getPropertyManagerRecord() {
		return L10N.getDefaultL10N().processFormat("wrs.registered.service.access.success.fmt.txt",
				ConfigurationServiceFactory.getDefaultServiceName(), null, Long.valueOf(0));
	}

	/**
	 * @return null
	 */
	public PropertySourceInterface getPropertySource()
	{
		// Callers must handle a null property source.
		return null;
	}
}
