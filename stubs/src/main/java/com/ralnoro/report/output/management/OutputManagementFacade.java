// Stand-in for the maker's platform class com.ralnoro.report.output.management.OutputManagementFacade:
// hands out the driver that makes a report's scheduled output (see Driver).
package com.ralnoro.report.output.management;

public class OutputManagementFacade {
    public com.ralnoro.report.output.management.OutputDriverInterface getDriver(Object a0, com.ralnoro.services.session.SessionContextInterface a1) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("OutputManagementFacade.getDriver: distributions are not made by this stand-in");
    }

    public Driver getDriver(com.ralnoro.report.output.management.metadata.MetadataEntityInterface entity) {
        return new Driver((com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity) entity);
    }
}
