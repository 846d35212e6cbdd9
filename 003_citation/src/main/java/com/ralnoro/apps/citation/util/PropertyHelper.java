package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.config.PropertySourceCollector;
import com.ralnoro.apps.citation.config.PropertySourceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * Methods for property files.  The actual code for
 * doing this has been delegated to the PropertyManager class in
 * com.ralnoro.apps.citation.config.
 */
public final class PropertyHelper {
    /**
     * This type may be used as the parameter for loadAndExpandProperties.
     */
    public static final Boolean IS_UNKNOWN_FILETYPE = null;
    /**
     * This type may be used as the parameter for loadAndExpandProperties.
     */
    public static final Boolean IS_XML_FILE = Boolean.TRUE;
    /**
     * This type may be used as the parameter for loadAndExpandProperties.
     */
    public static final Boolean IS_PROPERTIES_FILE = Boolean.FALSE;
    /**
     * Package-private file names, visible only inside this package.
     */
    static final String CITATION_PROPERTIES_FILENAME = "WebReportStudioProperties.xml";
    final static String WRV_PROPERTIES_FILENAME = "WebReportViewerProperties.xml";

    /**
     * Get a comma-delimited property as an array of values.
     */
    public static final String[] getCommaDelimitedProperty(final String key) {
        // Every method here forwards its arguments unchanged to PropertyManager, so defaults, null
        // handling and placeholder rules are all decided there.
        return PropertyManager.getCommaDelimitedProperty(key);
    }

    /**
     * Get a comma-delimited property as an array of values, using the
     * default when not set.
     */
    public static String[] getCommaDelimitedProperty(final String key,
                                                     final String def) {
        return PropertyManager.getCommaDelimitedProperty(key, def);
    }

    /**
     * Get property value by key.
     */
    public static final String getProperty(final String key) {
        return PropertyManager.getProperty(key);
    }

    /**
     * Get property as boolean value by key.
     */
    public static final boolean getPropertyAsBool(final String key,
                                                  final boolean def) {
        return PropertyManager.getPropertyAsBool(key, def);
    }

    /**
     * Get property by key or return a specified default value if the property
     * was not set.
     */
    public static final String getProperty(final String key,
                                           final String def) {
        return PropertyManager.getProperty(key, def);
    }

    /**
     * Get property value by key only if the value is non-empty and not a
     * placeholder.
     */
    public static final String getPropertyIfNonEmptyAndProperlyConfigured(final String key) {
        return PropertyManager.getPropertyIfNonEmptyAndProperlyConfigured(key);
    }

    /**
     * Get property value by key only if the value is non-empty and not a
     * placeholder or return a specified default value.
     */
    public static final String getPropertyIfNonEmptyAndProperlyConfigured(final String key,
                                                                          final String def) {
        return PropertyManager.getPropertyIfNonEmptyAndProperlyConfigured(key, def);
    }

    /**
     * Get property as int value by key or return a specified int value if
     * unspecified.
     */
    public static final int getPropertyAsInt(final String key,
                                             final int def) {
        return PropertyManager.getPropertyAsInt(key, def);
    }

    /**
     * Get property as double value by key or return a specified double value if
     * unspecified.
     */
    public static final double getPropertyAsDouble(final String key,
                                                   final double def) {
        return PropertyManager.getPropertyAsDouble(key, def);
    }

    /**
     * Set a property value by key.
     */
    public static final boolean setProperty(String key, String value, boolean override, boolean force, PropertySourceInterface source){
        // override and force are passed through as given. The returned flag is PropertyManager's.
        return PropertyManager.setProperty(key,value,override,force,source);
    }

    /**
     * xml is tri-state: IS_XML_FILE, IS_PROPERTIES_FILE, or null (IS_UNKNOWN_FILETYPE) when the
     * type is not known.
     */
    public static final Properties loadAndExpandProperties(File file, Boolean xml, PropertySourceCollector sources) {
        return PropertyManager.loadAndExpandProperties(file, xml, sources);
    }

    public static final String getPropertySourceReport() {
        return PropertyManager.getPropertySourceReport();
    }

    public static final String getSourceForProperty(String propertyName) {
        return PropertyManager.getSourceForProperty(propertyName);
    }

    /**
     * Unlike the File overload, the file type must be given as a primitive boolean here. extraInfo
     * is forwarded as is.
     */
    public static Properties loadAndExpandProperties(InputStream is, String extraInfo, boolean fIsXMLFile,
                                                     PropertySourceCollector sources) {
              return PropertyManager.loadAndExpandProperties(is, extraInfo, fIsXMLFile, sources);
    }

    /**
     * The value with each ${name} or ${name=default} replaced by the property's value.
     */
    public static String dereferenceTokens(String value) {
        return PropertyManager.dereferenceTokens(value);
    }

    /**
     * The bounds and the default are passed together to PropertyManager.
     */
    public static int getPropertyAsInt(String propName, int defVal, int min, int max) {
        return PropertyManager.getPropertyAsInt(propName, defVal, min, max);
    }
}
