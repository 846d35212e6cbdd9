package com.ralnoro.apps.citationmigration.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This class manages the loading and retrieval of configuration properties.
 * Information from the XML properties file is loaded using the class SDWXMLPropertyLoader
 * and then stored in maps for retrieval.
 */
public class SDWPropertyHelper {

	/**
	 * A constant used to signify that the file type is unknown.
	 */
	public static final Boolean IS_UNKNOWN_FILETYPE = null;

	/** The Constant IS_XML_FILE. */
	public static final Boolean IS_XML_FILE = Boolean.TRUE;

	/** The Constant KEY_MIGRATION_REPOS. */
	public static final String KEY_MIGRATION_REPOS = "citation.default.repository";

	/** The Constant KEY_COMPONENT_NAME. */
	public static final String KEY_COMPONENT_NAME = "WRS.component.name";

	/** The Constant KEY_LEGAL_NAME. */
	public static final String KEY_LEGAL_NAME = "WRS.productLegalName";

	/** The Constant KEY_APP_RELEASE. */
	public static final String KEY_APP_RELEASE = "WRS.productRelease";

	/** The Constant KEY_SYSTEM_APPLICATIONS_PATH_OVERRIDE. */
	public static final String KEY_SYSTEM_APPLICATIONS_PATH_OVERRIDE = "WRS.system.applications.path.override";

	/** The Constant _COMMA. */
	private static final String _COMMA = ",";

	/** The _92 regex. */
	private static final Pattern _92_REGEX = Pattern.compile("^[@].+[@]$");

	/** The _pre92 regex. */
	private static final Pattern _PRE_92_REGEX = Pattern.compile("^[$].+[$]$");

	/**
	 * This value represents the estimated property count. It is used to seed the
	 * properties with a suitably sized HashMap.
	 */
	private static final int _ESTIMATED_PROPERTY_COUNT = 100;

	/** The include file. */
	private static File _includeFile;

	/** The servlet properties. */
	private static Map<String, String> _servletProperties = new HashMap<String, String>(_ESTIMATED_PROPERTY_COUNT);

	/** The override Properties map. */
	private static Map<String, String> _overrideProperties = new HashMap<String, String>();

	/** Properties that did not have values when requested. */
	public static Set<String> _propertiesWithoutValues = new HashSet<String>();

	static {
		// This block must stay after the map declarations. Static initializers run in text order,
		// and the stubs write into _servletProperties. It also loads SDWLogger, because each added
		// entry is logged.
		addUnitTestStubs();
	}

	private static void addUnitTestStubs() {

		// copy system properties
		Properties properties = java.lang.System.getProperties();
		// System properties are copied first, so a -D setting with the same name as one of the
		// stubs below wins over the stub.
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			putIfEmpty(entry.getKey().toString(), entry.getValue().toString());
		}

		// name of the folder used as the root of all paths
		// if an existing property is specified, that value is NOT overridden
		putIfEmpty("citation.model.repository.rootFolderName", "BIP Tree");

		// set root of relative paths to the source tree's root
		putIfEmpty("citation.model.repository.path.root", "/");

		// relative path under root to the folder containing the model files for SDW
		putIfEmpty("citation.model.repository.path.citationweb", "ReportStudio");

		// relative path under root to the folder containing the banner images
		putIfEmpty("citation.model.repository.path.bannerImages", "ReportStudio/BannerImages");

		// relative path under root to the folder containing the shared area
		putIfEmpty("citation.model.repository.path.shared", "ReportStudio/Shared");

		// relative path under root to repository from which reports
		// are displayed
		putIfEmpty("citation.default.repository", "FakeRepos");

		putIfEmpty(KEY_COMPONENT_NAME, "Web Report Studio 4.4");

	}

	private static void putIfEmpty(final String key, final String value) {
		// Existing entries are never overwritten.
		if (!_servletProperties.containsKey(key)) {
			_servletProperties.put(key, value);
			String msg = String.format("putIfEmpty: add %s=%s\n", key, value);
			SDWLogger.log(SDWLogger.DEBUG, msg);
		}
	}

	/**
	 * Method to obtain the comma-separated values defined in the specified key.
	 * 
	 * @param key
	 *            -- string key representing a set of comma-separated values
	 * @return A non-null array of non-empty string values
	 */
	public static String[] getCommaDelimitedProperty(final String key) {
		// For example, " a, ,b ,," gives {"a", "b"}. StringTokenizer drops empty tokens, blank
		// tokens are skipped, and the rest are trimmed. A blank raw value gives a zero-length
		// array, never null.
		String[] rval;

		// gets the property
		String rawValue = fetchProperty(key);

		// if the property exists, return that property value
		// otherwise, return an empty list as the result
		if (SDWCommonUtils.isEmptyOrWhiteSpace(rawValue)) {
			rval = new String[0];
		} else {
			// extract the component values of the property
			// and return them as array
			StringTokenizer tokenizer = new StringTokenizer(rawValue, _COMMA);
			List<String> values = new ArrayList<String>(tokenizer.countTokens());
			while (tokenizer.hasMoreElements()) {
				String val = tokenizer.nextToken();

				// add the token if it is neither empty nor just whitespace
				if (!SDWCommonUtils.isEmptyOrWhiteSpace(val)) {
					values.add(val.trim());
				}
			}

			// return the accumulated values
			rval = values.toArray(new String[values.size()]);
		}

		return rval;
	}

	/**
	 * Return an unmodifiable view of the properties.
	 * 
	 * @return an unmodifiable view of the properties
	 */
	public static Map<String, String> getProperties() {
		// override properties supersede servlet properties
		// this approach must track getProperty
		Map<String, String> effectiveProperties = new HashMap<String, String>(_servletProperties);
		// Overrides win, matching fetchProperty. System properties appear here only as copied at
		// class load, and setServletProperties clears those copies. This map can therefore lack
		// values that getProperty still finds.
		effectiveProperties.putAll(_overrideProperties);

		// report each override property
		for (Map.Entry<String, String> entry : _overrideProperties.entrySet()) {
			String msg = String.format("getProperties: add %s=%s\n", entry.getKey(), entry.getValue());
			SDWLogger.log(SDWLogger.DEBUG, msg);
		}

		return Collections.unmodifiableMap(effectiveProperties);
	}

	/**
	 * Gets the property value of the string key.
	 * 
	 * @param key
	 *            -- string key representing the property value
	 * @return the property value of the string key. This results is null if the key has no value
	 */
	public static String getProperty(final String key) {

		// get the property
		String rval = fetchProperty(key);
		if (rval == null) {
			// Each unset key is recorded once, since this is a set. The set is public and only
			// grows.
			_propertiesWithoutValues.add(key);
		}
		return rval;
	}

	/**
	 * Gets the property.
	 *
	 * @param key the key
	 * @param defaultValue the default value
	 * @return the property
	 */
	public static String getProperty(final String key, final String defaultValue) {
		String rval = getProperty(key);
		if (rval == null) {
			// The default applies only when every source returns null; an empty string is returned
			// as is.
			rval = defaultValue;
		}
		return rval;
	}

	/**
	 * Method to obtain the boolean property value for the desired key where no value is found.
	 * 
	 * @param key
	 *            desired property key
	 * @param defaultValue
	 *            default value to be returned when the specified key is not found
	 * @return The defaultValue when no property value is set for the specified
	 *         key. Otherwise, the value associated with the key converted to a boolean.
	 */
	public static boolean getPropertyAsBool(final String key, final boolean defaultValue) {
		return SDWCommonUtils.asBool(getProperty(key), defaultValue);
	}

	/**
	 * Method to obtain the integer property value for the desired key where no value is found.
	 * 
	 * @param key
	 *            desired property key
	 * @param defaultValue
	 *            default value to be returned when the specified key is not found
	 * @return The defaultValue when no property value is set for the specified key. Otherwise, parse the returned string
	 *         as an integer and return the result of the parsing.
	 */
	public static int getPropertyAsInt(final String key, final int defaultValue) {
		return SDWCommonUtils.asInt(getProperty(key), defaultValue);
	}

	/**
	 * Method to obtain the String property value for the desired key.
	 * 
	 * @param key
	 *            desired property key
	 * @return null when no property value is set for the specified key, the
	 *         value is empty or whitespace, or it looks like an unconfigured
	 *         placeholder. Otherwise, the property value.
	 */
	public static String getPropertyIfNonEmptyAndProperlyConfigured(final String key) {
		String rval = null;
		String value = getProperty(key);
		// The trim applies only to the placeholder test; a returned value keeps its surrounding
		// whitespace.
		if (SDWCommonUtils.isEmptyOrWhiteSpace(value)) {

			// empty value indicates failure
			rval = null;
		} else if (looksLikeUnconfiguredProperty(value)) {

			// unexpanded value indicates failure
			rval = null;
		} else {

			// property may be used
			rval = value;
		}
		return rval;
	}

	/**
	 * Return property value if set and properly configured; otherwise, returns
	 * the default value.
	 * 
	 * @param key -- the property of the string identifier that may have a
	 *            property value
	 * @param defaultValue -- the default property value when the desired property value is not
	 *            set
	 * @return property value if set and properly configured. Otherwise, the
	 *         default value
	 */
	public static String getPropertyIfNonEmptyAndProperlyConfigured(final String key, final String defaultValue) {

		// attempt to get the property
		// only return property if it has a non-empty, properly configured value
		String rval = getPropertyIfNonEmptyAndProperlyConfigured(key);

		// use default value if a property was not found
		if (null == rval) {
			// return defaultValue if and only if there is no property value
			rval = defaultValue;
		}
		return rval;
	}

	/**
	 * Sets the property with the specified value in the servlet properties map keyed by the specified key.
	 *
	 * @param key the key
	 * @param newValue the desired new value; null removes the property
	 * @return the value previously associated with the specified key, or null if there was no mapping for the key
	 */
	public static String setProperty(final String key, final String newValue) {

		// determine behavior based on if the value is
		// specified or not
		String rval;
		// Only the servlet map is changed, so an override with the same key still wins on lookup.
		if (newValue == null) {

			// by convention put with a null value will remove the value
			rval = _servletProperties.remove(key);
		} else {
			rval = _servletProperties.put(key, newValue);
			String msg = String.format("setProperty: add %s=%s\n", key, newValue);
			SDWLogger.log(SDWLogger.DEBUG, msg);
		}
		return rval;
	}

	/**
	 * Sets the property with the specified value in the OVERRIDE properties map keyed by the specified key.
	 *
	 * @param key the key
	 * @param value the desired new value
	 * @return the old value
	 */
	public static String setOverrideProperty(final String key, final String value) {
		// A null value is stored, but fetchProperty treats it as absent and falls through to the
		// servlet map.
		return _overrideProperties.put(key, value);
	}

	/**
	 * Add the value of the property to the servlet properties if this property has not yet been set
	 * in the override properties, the servlet properties or the system properties.
	 * 
	 * @param key
	 *            -- the key to a possible property
	 * @param value
	 *            -- the value to be set
	 */
	static void addProperty(final String key, final String value) {

		// get value in existing properties
		String property = fetchProperty(key);
		// A value from any source, including a system property, blocks the add; existing values
		// are never replaced.
		if (null == property) {

			// if the property is not set, put to fill the value
			_servletProperties.put(key, value);
			String msg = String.format("addProperty: add %s=%s\n", key, value);
			SDWLogger.log(SDWLogger.DEBUG, msg);
		}
	}

	/**
	 * Gets the include file.
	 *
	 * @return the include file
	 */
	static File getIncludeFile() {
		return _includeFile;
	}

	/**
	 * Process file.
	 *
	 * @param file
	 *            the file
	 */
	static void processFile(final File file) {

		// exceptional case: file is null
		if (null == file) {

			// nothing to process
			return;
		}

		// process the specified configuration file
		SDWXMLPropertyLoader.processXMLFile(file);
	}

	/**
	 * Clear the servlet properties, remember the include file and load the
	 * specified properties file.
	 * 
	 * @param propertiesFile
	 *            -- configuration file for properties that can be accessed
	 *            via this class
	 * @param includeFile
	 *            -- the include file
	 */
	public static void setServletProperties(final File propertiesFile, final File includeFile) {

		// remember the include file
		_includeFile = includeFile;

		// clear prior state
		_servletProperties.clear();
		// Clearing also drops the stubs and the copied system properties; override properties
		// survive. The include file was recorded before loading, so getIncludeFile returns the new
		// file during the load.
		SDWLogger.log(SDWLogger.DEBUG, "setServletProperties: clear");

		// load the properties file
		processFile(propertiesFile);
	}

	/**
	 * Fetch property.
	 *
	 * @param key
	 *            the key
	 * @return the string
	 */
	private static String fetchProperty(final String key) {

		// default the return value
		String rval = null;

		// catch unexpected errors
		try {

			// get from override properties
			rval = _overrideProperties.get(key);
			// Lookup order is override, then servlet, then JVM system properties; the first
			// non-null value wins.
			if (null == rval) {

				// get value from properties added by servlet
				rval = _servletProperties.get(key);
				// System.getProperty throws NullPointerException for a null key and
				// IllegalArgumentException for an empty one. These, and SecurityException, are
				// logged at ERROR, and null is returned.
				if (null == rval) {

					// get property from jre properties
					rval = System.getProperty(key);
				}
			}
		} catch (SecurityException e) {

			// complains that we do not have permission to read the property
			handleErrorAccessingProperty(key, e);
		} catch (NullPointerException e) {

			// should never happen unless key is null
			handleErrorAccessingProperty(key, e);
		} catch (IllegalArgumentException e) {

			// should never happen unless key is empty
			handleErrorAccessingProperty(key, e);
		} catch (ClassCastException e) {

			// should never happen unless keys are not instances of string
			handleErrorAccessingProperty(key, e);
		}
		return rval;
	}

	/**
	 * Report exception during property access.
	 *
	 * @param key the key
	 * @param e the e
	 */
	private static void handleErrorAccessingProperty(final String key, final Exception e) {
		String message = SDWL10N.processFormat("wrs.config.errorAccessingProperty.fmt.txt", key, e.getMessage());
		SDWLogger.log(SDWLogger.ERROR, message, e);
	}

	/**
	 * Looks like unconfigured property.
	 *
	 * @param value
	 *            the value
	 * @return true, if successful
	 */
	private static boolean looksLikeUnconfiguredProperty(final String value) {
		String testvalue = value.trim();
		// Marks "$name$" or "@name@", after trimming, as unconfigured. At least one character must
		// sit between the markers, so "@@" does not match.
		return _PRE_92_REGEX.matcher(testvalue).matches() || _92_REGEX.matcher(testvalue).matches();
	}
}
