// Stand-in for the maker's platform class com.ralnoro.entities.AttributeTypeFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AttributeTypeFactory {
    public static final com.ralnoro.entities.AttributeTypeInterface BOOLEAN_ATTRIBUTE_TYPE = null;
    public static final com.ralnoro.entities.AttributeTypeInterface DATE_ATTRIBUTE_TYPE = null;
    public static final com.ralnoro.entities.AttributeTypeInterface DOUBLE_ATTRIBUTE_TYPE = null;
    public static final com.ralnoro.entities.AttributeTypeInterface FLOAT_ATTRIBUTE_TYPE = null;
    public static final com.ralnoro.entities.AttributeTypeInterface INT_ATTRIBUTE_TYPE = null;
    public static final com.ralnoro.entities.AttributeTypeInterface STRING_ATTRIBUTE_TYPE = null;
}
