// Stand-in for the maker's platform class com.ralnoro.report.output.management.OutputManagementFacade: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management;

public class OutputManagementFacade {
    public com.ralnoro.report.output.management.OutputDriverInterface getDriver(Object a0, com.ralnoro.services.session.SessionContextInterface a1) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("OutputManagementFacade.getDriver: not available in this stand-in");
    }
    public com.ralnoro.report.output.management.Driver getDriver(com.ralnoro.report.output.management.metadata.MetadataEntityInterface a0) {
        throw new UnsupportedOperationException("OutputManagementFacade.getDriver: not available in this stand-in");
    }
}
