// Stand-in for the maker's platform interface com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management.bursting.metadata;

public interface BurstDefinitionInterface {
    boolean delete();
    boolean exists();
    boolean getAllSections();
    com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface getBurstSet();
    int getFormat();
    int getLevel();
    String getMedatadataEntityKey();
    com.ralnoro.report.output.management.metadata.MessageTemplateInterface getMessageTemplate();
    Object getPathUrl();
    String getPromptSetName();
    String getReportMetadataEntityKey();
    int getSection();
    boolean getSendDiagnosticEmail();
    boolean isGroupBreakValueInSubject();
    void setAllSections(boolean a0);
    void setBurstSet(com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface a0);
    void setFormat(int a0);
    void setGroupBreakValueInSubject(boolean a0);
    void setLevel(int a0);
    void setMessageTemplate(com.ralnoro.report.output.management.metadata.MessageTemplateInterface a0);
    void setPathUrl(com.ralnoro.services.information.metadata.PathUrl a0);
    void setPromptSetName(String a0);
    void setReportMetadataEntityKey(String a0);
    void setSection(int a0);
    void setSendDiagnosticEmail(boolean a0);
    void update();
}
