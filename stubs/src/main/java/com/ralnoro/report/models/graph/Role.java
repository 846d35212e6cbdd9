// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Role: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Role extends com.ralnoro.report.models.ViewElement {
    public static final com.ralnoro.report.models.graph.Role COLUMN = new com.ralnoro.report.models.graph.Role();
    public Role(String a0, String a1) {
    }
    public Role() {
    }
    public com.ralnoro.report.models.graph.Categorization getCategorization() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Role.getCategorization: not available in this stand-in");
    }
    public boolean getOtherEnabled() {
        throw new UnsupportedOperationException("Role.getOtherEnabled: not available in this stand-in");
    }
    public double getOtherValue() {
        throw new UnsupportedOperationException("Role.getOtherValue: not available in this stand-in");
    }
    public String getRoleType() {
        throw new UnsupportedOperationException("Role.getRoleType: not available in this stand-in");
    }
    public String getSortOrder() {
        throw new UnsupportedOperationException("Role.getSortOrder: not available in this stand-in");
    }
    public String getVariableID() {
        throw new UnsupportedOperationException("Role.getVariableID: not available in this stand-in");
    }
    public void setCategorization(com.ralnoro.report.models.graph.Categorization a0) {
        throw new UnsupportedOperationException("Role.setCategorization: not available in this stand-in");
    }
    public void setMissingEnabled(boolean a0) {
        throw new UnsupportedOperationException("Role.setMissingEnabled: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Role.setName: not available in this stand-in");
    }
    public void setOtherEnabled(boolean a0) {
        throw new UnsupportedOperationException("Role.setOtherEnabled: not available in this stand-in");
    }
    public void setOtherValue(double a0) {
        throw new UnsupportedOperationException("Role.setOtherValue: not available in this stand-in");
    }
    public void setSortOrder(String a0) {
        throw new UnsupportedOperationException("Role.setSortOrder: not available in this stand-in");
    }
}
