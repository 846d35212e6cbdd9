// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Role: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Role extends com.ralnoro.report.models.ViewElement {
    public static final com.ralnoro.report.models.graph.Role COLUMN = new com.ralnoro.report.models.graph.Role();
    /** The role of that type (CATEGORY, RESPONSE, ...) for the result item of that id. */
    public Role(String a0, String a1) {
        prop("variableID", a0);
        prop("roleType", a1);
    }
    public Role() {
    }
    public com.ralnoro.report.models.graph.Categorization getCategorization() throws com.ralnoro.iquery.metadata.MetadataException {
        return (com.ralnoro.report.models.graph.Categorization) part("categorization");
    }
    public boolean getOtherEnabled() {
        return boolProp("otherEnabled");
    }
    public double getOtherValue() {
        return doubleProp("otherValue");
    }
    public String getRoleType() {
        return prop("roleType");
    }
    public String getSortOrder() {
        return prop("sortOrder");
    }
    public String getVariableID() {
        return prop("variableID");
    }
    public void setCategorization(com.ralnoro.report.models.graph.Categorization a0) {
        part("categorization", a0);
    }
    public void setMissingEnabled(boolean a0) {
        prop("missingEnabled", a0);
    }
    public void setOtherEnabled(boolean a0) {
        prop("otherEnabled", a0);
    }
    public void setOtherValue(double a0) {
        prop("otherValue", a0);
    }
    public void setSortOrder(String a0) {
        prop("sortOrder", a0);
    }
}
