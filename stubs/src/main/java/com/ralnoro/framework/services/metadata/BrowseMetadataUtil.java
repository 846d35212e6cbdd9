// Stand-in for the maker's platform class com.ralnoro.framework.services.metadata.BrowseMetadataUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.services.metadata;

public class BrowseMetadataUtil {
    public static java.util.List getAssociation(com.ralnoro.services.information.browse.BrowseMetadataInterface a0, String a1) {
        throw new UnsupportedOperationException("BrowseMetadataUtil.getAssociation: not available in this stand-in");
    }
    public static String getAttribute(com.ralnoro.services.information.browse.BrowseMetadataInterface a0, String a1) {
        throw new UnsupportedOperationException("BrowseMetadataUtil.getAttribute: not available in this stand-in");
    }
}
