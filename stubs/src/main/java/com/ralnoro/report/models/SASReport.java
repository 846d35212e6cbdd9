// Stand-in for the maker's platform class com.ralnoro.report.models.SASReport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class SASReport extends com.ralnoro.report.models.ReportElement {
    public void applyPromptValueOverrides(java.io.InputStream a0) {
        throw new UnsupportedOperationException("SASReport.applyPromptValueOverrides: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.Actions getActions() {
        throw new UnsupportedOperationException("SASReport.getActions: not available in this stand-in");
    }
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("SASReport.getAttributeExtensions: not available in this stand-in");
    }
    public com.ralnoro.report.models.conditions.Conditions getConditions() {
        throw new UnsupportedOperationException("SASReport.getConditions: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("SASReport.getData: not available in this stand-in");
    }
    public String getLastRegisteredApplicationName() {
        throw new UnsupportedOperationException("SASReport.getLastRegisteredApplicationName: not available in this stand-in");
    }
    public String getLastRegisteredApplicationVersion() {
        throw new UnsupportedOperationException("SASReport.getLastRegisteredApplicationVersion: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("SASReport.getLocale: not available in this stand-in");
    }
    public java.util.Map getNamespace() {
        throw new UnsupportedOperationException("SASReport.getNamespace: not available in this stand-in");
    }
    public com.ralnoro.report.models.Properties getProperties() {
        throw new UnsupportedOperationException("SASReport.getProperties: not available in this stand-in");
    }
    public com.ralnoro.report.models.util.ReposEntryHolderInterface getReposEntryHolder() {
        throw new UnsupportedOperationException("SASReport.getReposEntryHolder: not available in this stand-in");
    }
    public java.util.List getSchemes() {
        throw new UnsupportedOperationException("SASReport.getSchemes: not available in this stand-in");
    }
    public com.ralnoro.services.session.SessionContextInterface getSession() {
        throw new UnsupportedOperationException("SASReport.getSession: not available in this stand-in");
    }
    public String getVersion() {
        throw new UnsupportedOperationException("SASReport.getVersion: not available in this stand-in");
    }
    public com.ralnoro.report.models.View getView() {
        throw new UnsupportedOperationException("SASReport.getView: not available in this stand-in");
    }
    public void registerApplication(String a0, String a1) {
        throw new UnsupportedOperationException("SASReport.registerApplication: not available in this stand-in");
    }
    public void setActions(Object a0) {
        throw new UnsupportedOperationException("SASReport.setActions: not available in this stand-in");
    }
    public void setActions(com.ralnoro.report.models.actions.Actions a0) {
        throw new UnsupportedOperationException("SASReport.setActions: not available in this stand-in");
    }
    public void setConditions(com.ralnoro.report.models.conditions.Conditions a0) {
        throw new UnsupportedOperationException("SASReport.setConditions: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("SASReport.setData: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.Data a0) {
        throw new UnsupportedOperationException("SASReport.setData: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("SASReport.setLocale: not available in this stand-in");
    }
    public void setModified(boolean a0) {
        throw new UnsupportedOperationException("SASReport.setModified: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("SASReport.setName: not available in this stand-in");
    }
    public void setProperties(com.ralnoro.report.models.Properties a0) {
        throw new UnsupportedOperationException("SASReport.setProperties: not available in this stand-in");
    }
    public void setReposEntryHolder(com.ralnoro.report.models.util.ReposEntryHolderInterface a0) {
        throw new UnsupportedOperationException("SASReport.setReposEntryHolder: not available in this stand-in");
    }
    public void setSession(Object a0) {
        throw new UnsupportedOperationException("SASReport.setSession: not available in this stand-in");
    }
    public void setSession(com.ralnoro.services.session.SessionContextInterface a0) {
        throw new UnsupportedOperationException("SASReport.setSession: not available in this stand-in");
    }
    public void setUsage(int a0) {
        throw new UnsupportedOperationException("SASReport.setUsage: not available in this stand-in");
    }
    public void setView(com.ralnoro.report.models.View a0) {
        throw new UnsupportedOperationException("SASReport.setView: not available in this stand-in");
    }
}
