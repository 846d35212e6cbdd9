// Stand-in for the maker's platform class com.ralnoro.storage.valueprovider.ValueProviderUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.valueprovider;

public class ValueProviderUtil {
    public static String getLabelFor(String a0) {
        throw new UnsupportedOperationException("ValueProviderUtil.getLabelFor: not available in this stand-in");
    }
    public static java.util.List splitOLAPName(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("ValueProviderUtil.splitOLAPName: not available in this stand-in");
    }
}
