// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager:
// removes a distribution definition kept in the platform's folder tree (BurstDefinition).
package com.ralnoro.report.output.management.bursting.metadata;

public class OMRPersistenceManager {
    public OMRPersistenceManager(com.ralnoro.services.session.SessionContextInterface a0) {
    }
    public OMRPersistenceManager() {
    }
    public boolean delete(com.ralnoro.services.information.metadata.PathUrl a0) throws com.ralnoro.report.output.management.OutputManagementException {
        BurstDefinition d = BurstDefinition.read(null, a0);
        return d != null && d.delete();
    }
}
