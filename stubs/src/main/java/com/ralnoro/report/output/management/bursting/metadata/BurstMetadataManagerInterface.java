// Stand-in for the maker's platform interface com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management.bursting.metadata;

public interface BurstMetadataManagerInterface {
    Object createNewBurstSetSourceOnBurstDefinition(com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface a0, String a1, com.ralnoro.services.session.SessionContextInterface a2) throws com.ralnoro.report.output.management.OutputManagementException;
    com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface[] getBurstDefinitionsForReport(com.ralnoro.services.information.metadata.MetadataInterface a0);
    java.util.List getListOfBurstSetSources(com.ralnoro.services.session.SessionContextInterface a0, String a1);
    com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface newBurstDefinition();
    com.ralnoro.report.output.management.metadata.MessageTemplateInterface newSmtpMessageTemplate();
    com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface retrieveBurstDefinition(com.ralnoro.services.information.metadata.PathUrl a0) throws com.ralnoro.report.output.management.OutputManagementException;
    com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface retrieveBurstDefinitionByEntityKey(String a0) throws com.ralnoro.report.output.management.OutputManagementException;
}
