/*
 * Builds the localized log lines written while configuration properties are read, set, overwritten
 * and included from files. Each package-level static method passes a fixed resource key and its
 * arguments to SDWL10N.processFormat, which fills them into that key's pattern, or, for the three
 * header messages, fetches the key's text with SDWL10N.getString. No state is held, so the methods
 * may be called in any order.
 */
package com.ralnoro.apps.citationmigration.common;

import java.io.File;

public class SDWConfigurationMessages {
    static String createMessageReadingUnknownFile(String filename) {
        return SDWL10N.processFormat("wrs.configuration.reading.unknown.format.file.fmt.log", filename);
    }

    static String createMessageReadingXMLFile(File file) {
        return SDWL10N.processFormat("wrs.configuration.reading.xml.file.fmt.log", file);
    }

    static String createMessageReadingXMLStream(String streamName) {
        // Shares the XML-file key with the method above, so a stream name fills the same slot that
        // a File fills there.
        return SDWL10N.processFormat("wrs.configuration.reading.xml.file.fmt.log", streamName);
    }


    static String createMessageSetProperty(String key, String val) {
        return SDWL10N.processFormat("wrs.configuration.setting.property.fmt.log", key, val);
    }

    static String createMessageOverwroteProperty(String key, String val, String oldValue) {
        return SDWL10N.processFormat("wrs.configuration.overwriting.property.fmt.log", key, val, oldValue);
    }

    static String createMessageAttemptedPropertyOverwrite(String key, String val, String oldValue) {
        // The old value is passed before the new one here, the reverse of the overwrite message
        // above, so this key's pattern must expect its placeholders in that order.
        return SDWL10N.processFormat("wrs.configuration.tried.to.overwrite.property.fmt.log", key, oldValue, val);
    }

    static String createMessageErrorAccessingProperty(String key, Exception e) {
        // Only the exception's message text goes into the line, so e must not be null, and a null
        // message is formatted as whatever the pattern makes of null.
        return SDWL10N.processFormat("wrs.configuration.error.accessing.property.fmt.log", key, e.getMessage());
    }

    static String createMessageErrorLoadingProperties(String filename, Exception e) {
        return SDWL10N.processFormat("wrs.configuration.error.loading.properties.from.file.fmt.log", filename, e.getMessage());
    }

    static String createMessageAccessedProperty(String key, Object value) {
        return SDWL10N.processFormat("wrs.configuration.reading.property.fmt.log", key, value);
    }

    static String createMessageReadIncludeFile(File file) {
        return SDWL10N.processFormat("wrs.configuration.finished.reading.include.file.fmt.log",  file);
    }

    static String createMessageIncludeFileDoesNotExist(File file) {
        return SDWL10N.processFormat("wrs.configuration.include.file.does.not.exist.fmt.log", file);
    }


    static String createMessageInitialProperties() {
        return SDWL10N.getString("wrs.configuration.initial.properties.header.log");
    }

    static String createMessageAddedProperties() {
        return SDWL10N.getString("wrs.configuration.added.properties.header.log");
    }

    static String createMessagePropertyManagerInitialized() {
        return SDWL10N.getString("wrs.configuration.property.manager.initialized.log");
    }
}
