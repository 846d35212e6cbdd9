package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Every method returns null when either of its string arguments is null. Otherwise the result
 * comes from ConfigFileImpl.getConfigurationFile.
 */
public class ConfigFileFactory {
	public static ConfigFile getConfigurationFile(String productHome,
			String productName) {
		ConfigFile configfile = null;

		if (isValidInput(productHome, productName)) {
			// The configuration is looked up under the productHome/productName directory.
			ConfigFileImpl configfileImpl = new ConfigFileImpl(new File(
					productHome, productName));
			configfile = configfileImpl.getConfigurationFile();
		}

		return configfile;
	}

	public static ConfigFile getConfigurationFile(String productHome,
			String productName, String configFileName) {
		ConfigFile configfile = null;

		if (isValidInput(productHome, productName)) {
			ConfigFileImpl configfileImpl = new ConfigFileImpl(new File(
					productHome, productName), configFileName);
			configfile = configfileImpl.getConfigurationFile();
		}

		return configfile;
	}

	/**
	 * Given product home and product name return the config file
	 * 
	 * @param productHome
	 * @param productName
	 * @param configFileName
	 * @return
	 * @throws FileNotFoundException
	 */
	public static ConfigFile getConfigFile(String productHome,
			String productName, String configFileName)
			throws FileNotFoundException {
		ConfigFile configfile = null;

		if (isValidInput(productHome, productName)) {
			ConfigFileImpl configfileImpl = new ConfigFileImpl(new File(
					productHome, productName), configFileName, "");
			configfile = configfileImpl.getConfigurationFile();
		}

		return configfile;
	}

	/**
	 * Generate configuration file using the config file name, specified relative to the
	 * given directory.
	 * 
	 * @param directory
	 * @param configFileName
	 * @return ConfigFile
	 */
	public static ConfigFile getCustomConfigFile(String directory,
			String configFileName) {
		ConfigFile configfile = null;

		if (isValidInput(directory, configFileName)) {
			// The directory is used as given, without a product subfolder.
			ConfigFileImpl configfileImpl = new ConfigFileImpl(
					new File(directory), configFileName);
			configfile = configfileImpl.getConfigurationFile();
		}

		return configfile;
	}

	/**
	 * method to check whether the given input is correct.
	 * 
	 * @param productHome
	 * @param productName
	 * @return
	 */
	private static boolean isValidInput(String productHome, String productName) {
		// Only null is rejected; empty strings pass.
		return (productHome != null) && (productName != null);
	}
}
