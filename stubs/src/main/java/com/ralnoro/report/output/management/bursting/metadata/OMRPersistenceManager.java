// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.bursting.metadata;

public class OMRPersistenceManager {
    public OMRPersistenceManager(com.ralnoro.services.session.SessionContextInterface a0) {
    }
    public OMRPersistenceManager() {
    }
    public boolean delete(com.ralnoro.services.information.metadata.PathUrl a0) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("OMRPersistenceManager.delete: not available in this stand-in");
    }
}
