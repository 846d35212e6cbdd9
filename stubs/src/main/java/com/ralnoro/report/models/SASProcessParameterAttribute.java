// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessParameterAttribute: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASProcessParameterAttribute extends com.ralnoro.report.models.ReportElement {
    /** The by-group whose value the prompt receives: a section of the report, not a part of the attribute (its name is kept). */
    public com.ralnoro.report.models.ByGroupSection getByGroupSection() {
        Object set = transientValue("byGroupSection");
        return set == null && prop("byGroupSection") != null ? byName(getSASReport(), prop("byGroupSection")) : (com.ralnoro.report.models.ByGroupSection) set;
    }
    private static com.ralnoro.report.models.ByGroupSection byName(ReportElement e, String name) {
        if (e instanceof com.ralnoro.report.models.ByGroupSection && name.equals(e.getName())) {
            return (com.ralnoro.report.models.ByGroupSection) e;
        }
        for (Object child : e == null ? java.util.List.of() : e.getChildren()) {
            com.ralnoro.report.models.ByGroupSection found = byName((ReportElement) child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    public String getPromptName() {
        return prop("promptName");
    }
    public void setByGroupSection(com.ralnoro.report.models.ByGroupSection a0) {
        transientValue("byGroupSection", a0);
        prop("byGroupSection", a0 == null ? null : a0.getName());
    }
    public void setPromptName(Object a0) {
        value("promptName", a0);
    }
}
