// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory:
// hands out the manager of distribution definitions and recipient lists of a library (BurstMetadataManager).
package com.ralnoro.report.output.management.bursting.metadata;

public class BurstMetadataManagerFactory {
    public static com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface newBurstMetadataManager(com.ralnoro.services.session.SessionContextInterface a0, String a1) {
        return new BurstMetadataManager(a1);
    }
}
