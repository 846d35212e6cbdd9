// Stand-in for the maker's platform class com.ralnoro.entities.persist.EntityHelper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities.persist;

public class EntityHelper {
    public static boolean isMultiValueStructured(com.ralnoro.entities.AttributeDescriptorInterface a0, com.ralnoro.entities.persist.ParsedConfigurationXMLObject a1) {
        throw new UnsupportedOperationException("EntityHelper.isMultiValueStructured: not available in this stand-in");
    }
    public static boolean isMultipleValuesAllowed(com.ralnoro.entities.AttributeDescriptorInterface a0, com.ralnoro.entities.persist.ParsedConfigurationXMLObject a1) {
        throw new UnsupportedOperationException("EntityHelper.isMultipleValuesAllowed: not available in this stand-in");
    }
}
