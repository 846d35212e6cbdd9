// Stand-in for the maker's platform class com.ralnoro.entities.persist.ConfigurationXMLPersistenceUtility: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities.persist;

public class ConfigurationXMLPersistenceUtility {
    public static com.ralnoro.entities.persist.ParsedConfigurationXMLObject createParsedConfigurationXMLObject(String a0) {
        throw new UnsupportedOperationException("ConfigurationXMLPersistenceUtility.createParsedConfigurationXMLObject: not available in this stand-in");
    }
    public static String writeConfigurationXML(com.ralnoro.entities.persist.ParsedConfigurationXMLObject a0) {
        throw new UnsupportedOperationException("ConfigurationXMLPersistenceUtility.writeConfigurationXML: not available in this stand-in");
    }
}
