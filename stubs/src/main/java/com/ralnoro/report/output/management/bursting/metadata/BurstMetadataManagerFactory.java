// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.bursting.metadata;

public class BurstMetadataManagerFactory {
    public static com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface newBurstMetadataManager(com.ralnoro.services.session.SessionContextInterface a0, String a1) {
        throw new UnsupportedOperationException("BurstMetadataManagerFactory.newBurstMetadataManager: not available in this stand-in");
    }
}
