/*
 * Builds the localized messages used while reading build data and loading configuration
 * properties. The build summary and build date use the caller's locale. Every other message goes
 * through getL10N with a null locale. Each method feeds its arguments into a fixed resource key,
 * in the order the key's placeholders expect.
 */
package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.L10N;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * L10N support for the code read the configuration information.
 */
@SuppressWarnings("nls")
final class ConfigurationMessages 
{
	static String createMessageBuildSummary(Locale locale, 
			                                String theProductName, 
			                                String theBuildVersion,
			                                String theBuildDate)
	{
		// Arguments go in the order product name, build version, build date.
		return L10N.getL10N(locale).processFormat("wrs.config.buildsummary.fmt.txt", 
		                                          theProductName, 
		                                          theBuildVersion,
		                                          theBuildDate);
	}

	static String createMessageBuildDate(Locale locale, Date d)
	{
		String result;
		
		// A missing build date, as set when the build file cannot be read, yields a fixed message
		// rather than a formatted date.
		if (null == d)
		{
			result = L10N.getL10N(locale).getString("wrs.config.nobuilddate.txt");
		}
		else
		{
			// The Date itself is the format argument, so the pattern in
			// wrs.config.builddate.fmt.txt controls how it is rendered for the locale.
			result = L10N.getL10N(locale).processFormat("wrs.config.builddate.fmt.txt", d);
		}
		
		return result;
	}

	static String createMessageReadingUnknownFile(String fileName)
	{
		return getL10N().processFormat("wrs.config.reading.unknown.file.fmt.txt", fileName);
	}

	private static L10N getL10N()
    {
	    // The cast picks the Locale overload of getL10N, so the bare null is not ambiguous.
	    return L10N.getL10N((Locale)null);
    }

	static String createMessageReadingPropertyFile(String fileName)
	{
		return getL10N().processFormat("wrs.config.reading.property.file.fmt.txt", fileName);
	}

	static String createMessageReadingXMLFile(File file)
    {
		return getL10N().processFormat("wrs.config.reading.xml.file.fmt.txt", file);
    }

	static String createMessageReadingXMLStream(String source)
    {
		// Reuses the XML-file key, with a source description taking the place of the File
		// argument.
		return getL10N().processFormat("wrs.config.reading.xml.file.fmt.txt", source);
    }

	static String createMessageSetProperty(String key, String value)
	{
		return getL10N().processFormat("wrs.config.setProperty.fmt.txt", key, value);
	}

	static String createMessageOverwroteProperty(String key, String oldValue, String newValue)
	{
		return getL10N().processFormat("wrs.config.overwroteProperty.fmt.txt", key, oldValue, newValue);
	}

	static String createMessageAttemptedPropertyOverwrite(String key, String oldValue, String newValue)
	{
		return getL10N().processFormat("wrs.config.attemptedPropertyOverwrite.fmt.txt", key, oldValue, newValue);
	}

	static String createMessageErrorAccessingProperty(String key, Exception e)
	{
		// Only the exception's message is formatted, not its type or stack trace.
		return getL10N().processFormat("wrs.config.errorAccessingProperty.fmt.txt", key, e.getMessage());
	}

	static String createMessageCannotReadEmbeddedFile(String file) 
    {
	    return getL10N().processFormat("wrs.util.cannotreadembeddedfile.fmt.txt", file);
    }

	static String createMessageErrorLoadingProperties(String fileName, Exception e)
    {
	    return getL10N().processFormat("wrs.config.errorLoadingProperties.fmt.txt",
	                                   fileName, e.getMessage());
    }

	static String createMessageAccessedProperty(String key, Object value)
	{
		return getL10N().processFormat("wrs.config.accessedProperty.fmt.txt", key, value);
	}

	static String createMessageReadIncludeFile(File file)
    {
	    return getL10N().processFormat("wrs.config.readIncludeFile.fmt.txt", file);
    }

	static String createMessageIncludeFileDoesNotExist(File file)
    {
	    return getL10N().processFormat("wrs.config.includeFileDoesNotExist.fmt.txt", file);
    }

	static String createMessageInitialProperties()
    {
	    return getL10N().getString("wrs.config.initialProperties.txt");
    }

	static String createMessageAddedProperties()
    {
	    return getL10N().getString("wrs.config.addedProperties.txt");
    }

	static String createMessagePropertyManagerInitialized()
    {
	    // The class name is passed in as a literal argument rather than written into the resource
	    // text.
	    return getL10N().processFormat("wrs.config.propertyManagerInitialized.fmt.txt", "PropertyManager");
    }
}
