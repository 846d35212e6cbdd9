// Stand-in for the maker's platform class com.ralnoro.entities.AttributeTypeUtility: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AttributeTypeUtility {
    public static final int COLOR_NAME = 1;
    public static Object convertToDate(String a0) {
        throw new UnsupportedOperationException("AttributeTypeUtility.convertToDate: not available in this stand-in");
    }
    public static boolean isColor(com.ralnoro.entities.AttributeDescriptorInterface a0) {
        throw new UnsupportedOperationException("AttributeTypeUtility.isColor: not available in this stand-in");
    }
    public static boolean isNullValidForAttributeType(Object a0) throws com.ralnoro.entities.AttributeSetException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("AttributeTypeUtility.isNullValidForAttributeType: not available in this stand-in");
    }
    public static Object transformDefaultValue(String a0, Object a1) {
        throw new UnsupportedOperationException("AttributeTypeUtility.transformDefaultValue: not available in this stand-in");
    }
}
