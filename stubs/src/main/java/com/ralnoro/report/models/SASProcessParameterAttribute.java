// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessParameterAttribute: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class SASProcessParameterAttribute {
    public com.ralnoro.report.models.ByGroupSection getByGroupSection() {
        throw new UnsupportedOperationException("SASProcessParameterAttribute.getByGroupSection: not available in this stand-in");
    }
    public String getPromptName() {
        throw new UnsupportedOperationException("SASProcessParameterAttribute.getPromptName: not available in this stand-in");
    }
    public void setByGroupSection(com.ralnoro.report.models.ByGroupSection a0) {
        throw new UnsupportedOperationException("SASProcessParameterAttribute.setByGroupSection: not available in this stand-in");
    }
    public void setPromptName(Object a0) {
        throw new UnsupportedOperationException("SASProcessParameterAttribute.setPromptName: not available in this stand-in");
    }
}
