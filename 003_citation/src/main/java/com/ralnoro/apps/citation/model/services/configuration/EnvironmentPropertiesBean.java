package com.ralnoro.apps.citation.model.services.configuration;

import java.util.Properties;

public class EnvironmentPropertiesBean {

	private static Properties _environmentProperties;

	// Set once unitTestSetup has been used
	private static boolean _unitTestMode = false;

	/**
	 * Sets the shared environment properties; null values are ignored.
	 */
	public void setEnvironmentProperties(Properties props) {
	    // A null never clears existing properties.
	    if (null == props) return;

	    synchronized(EnvironmentPropertiesBean.class) {
	        System.out.println("WRS: EnvironmentProperties initialized");
	        _environmentProperties = props;
	    }
	}

	/**
	 * @return Returns the _environmentProperties.
	 */
	static Properties getEnvironmentProperties() {
	    synchronized(EnvironmentPropertiesBean.class) {
	        return _environmentProperties;
	    }
	}

	/**
	 * @return true if the properties have been initialized.
	 */
	public static boolean isInitialized() {
		return _environmentProperties != null;
	}

	/**
	 * For unit testing, can be used to pre-initialize the properties
	 * and put into unit test mode.
	 * This method can only be called when not already initialized.
	 */
	public synchronized static void unitTestSetup(Properties props) {
		// Setup is refused once real properties are in place, so a test cannot replace a
		// configured environment.
		if (isInitialized()) {
			// Can't unit test post initialized
			throw new IllegalStateException("Unit test setup not allowed once already setup");
		}
		(new EnvironmentPropertiesBean()).setEnvironmentProperties(props);
		_unitTestMode = true;
	}

	/**
	 * @return whether the current mode is Unit test mode.
	 */
	public synchronized static boolean isUnitTestMode() {
		return _unitTestMode;
	}


}
