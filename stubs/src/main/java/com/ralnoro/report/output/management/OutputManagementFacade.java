// Stand-in for the maker's platform class com.ralnoro.report.output.management.OutputManagementFacade:
// hands out the driver that makes a report's scheduled output (see Driver) and the one that runs a
// distribution definition (bursting.BurstDriver).
package com.ralnoro.report.output.management;

public class OutputManagementFacade {
    public com.ralnoro.report.output.management.OutputDriverInterface getDriver(Object a0, com.ralnoro.services.session.SessionContextInterface a1) throws com.ralnoro.report.output.management.OutputManagementException {
        return new com.ralnoro.report.output.management.bursting.BurstDriver(
            (com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface) a0);
    }

    public Driver getDriver(com.ralnoro.report.output.management.metadata.MetadataEntityInterface entity) {
        return new Driver((com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity) entity);
    }
}
