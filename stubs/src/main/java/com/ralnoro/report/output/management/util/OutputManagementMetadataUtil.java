// Stand-in for the maker's platform class com.ralnoro.report.output.management.util.OutputManagementMetadataUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.util;

public class OutputManagementMetadataUtil {
    public static void deleteMetadataEntitiesWithNoReport(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("OutputManagementMetadataUtil.deleteMetadataEntitiesWithNoReport: not available in this stand-in");
    }
}
