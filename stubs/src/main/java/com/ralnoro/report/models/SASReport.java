// Stand-in for the maker's platform class com.ralnoro.report.models.SASReport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASReport extends com.ralnoro.report.models.ReportElement {
    /** A new report is of the model's version (the one the sample reports have). */
    public SASReport() {
        prop("version", "4.4");
    }
    /**
     * Answers the prompts of the report's queries with the saved answers (a ReportParameters memento). The report keeps
     * them, so that the queries of its copies (an export's) get them too when they are made (IQData asks answerPrompts).
     */
    public void applyPromptValueOverrides(java.io.InputStream a0) {
        try {
            prop("promptValueOverrides", new String(a0.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        for (Object d : getData().getIQDataList()) {
            answerPrompts(((com.ralnoro.report.models.data.IQData) d).getBusinessQuery(0, getSession()));
        }
    }
    /** Answers the query's prompts with the answers the report keeps (applyPromptValueOverrides), if any. */
    public void answerPrompts(Object query) {
        if (prop("promptValueOverrides") == null) {
            return;
        }
        for (Object p : ((ReportParameters) com.ralnoro.report.models.xml.XML.readReport(new java.io.ByteArrayInputStream(
                prop("promptValueOverrides").getBytes(java.nio.charset.StandardCharsets.UTF_8)), null)).getParameterList()) {
            com.ralnoro.prompts.PromptValuesInterface values = ((com.ralnoro.iquery.metadata.business.BusinessQuery) query).getPromptValues();
            com.ralnoro.prompts.definitions.PromptDefinitionInterface definition = values.getPromptDefinition(((ReportParameter) p).getID(), true);
            if (definition != null) {
                values.setPromptValue(definition, ((ReportParameter) p).getPromptValue(), null);
            }
        }
    }
    public com.ralnoro.report.models.actions.Actions getActions() {
        return (com.ralnoro.report.models.actions.Actions) part("actions");
    }
    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    public com.ralnoro.report.models.conditions.Conditions getConditions() {
        return (com.ralnoro.report.models.conditions.Conditions) part("conditions");
    }
    public com.ralnoro.report.models.data.Data getData() {
        return (com.ralnoro.report.models.data.Data) part("data");
    }
    public String getLastRegisteredApplicationName() {
        return prop("lastRegisteredApplicationName");
    }
    public String getLastRegisteredApplicationVersion() {
        return prop("lastRegisteredApplicationVersion");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) transientValue("locale");
    }
    public java.util.Map getNamespace() {
        return (java.util.Map) bag("namespace", java.util.LinkedHashMap::new);
    }
    public com.ralnoro.report.models.Properties getProperties() {
        return (com.ralnoro.report.models.Properties) part("properties");
    }
    public com.ralnoro.report.models.util.ReposEntryHolderInterface getReposEntryHolder() {
        return (com.ralnoro.report.models.util.ReposEntryHolderInterface) transientValue("reposEntryHolder");
    }
    public java.util.List getSchemes() {
        return parts("schemes");
    }
    public com.ralnoro.services.session.SessionContextInterface getSession() {
        return (com.ralnoro.services.session.SessionContextInterface) transientValue("session");
    }
    public String getVersion() {
        return prop("version");
    }
    public com.ralnoro.report.models.View getView() {
        return (com.ralnoro.report.models.View) part("view");
    }
    public void registerApplication(String a0, String a1) {
        prop("lastRegisteredApplicationName", a0);
        prop("lastRegisteredApplicationVersion", a1);
    }
    public void setActions(Object a0) {
        value("actions", a0);
    }
    public void setActions(com.ralnoro.report.models.actions.Actions a0) {
        part("actions", a0);
    }
    public void setConditions(com.ralnoro.report.models.conditions.Conditions a0) {
        part("conditions", a0);
    }
    public void setData(Object a0) {
        value("data", a0);
    }
    public void setData(com.ralnoro.report.models.data.Data a0) {
        part("data", a0);
    }
    public void setLocale(java.util.Locale a0) {
        transientValue("locale", a0);
    }
    public void setModified(boolean a0) {
        transientValue("modified", a0);
    }
    public void setProperties(com.ralnoro.report.models.Properties a0) {
        part("properties", a0);
    }
    public void setReposEntryHolder(com.ralnoro.report.models.util.ReposEntryHolderInterface a0) {
        transientValue("reposEntryHolder", a0);
    }
    public void setSession(Object a0) {
        value("session", a0);
    }
    public void setSession(com.ralnoro.services.session.SessionContextInterface a0) {
        transientValue("session", a0);
    }
    public void setUsage(int a0) {
        prop("usage", a0);
    }
    public void setView(com.ralnoro.report.models.View a0) {
        part("view", a0);
    }
}
