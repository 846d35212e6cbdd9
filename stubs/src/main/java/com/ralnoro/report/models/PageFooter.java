// Stand-in for the maker's platform class com.ralnoro.report.models.PageFooter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class PageFooter extends com.ralnoro.report.models.RepeatingBand {
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("PageFooter.getVisualElements: not available in this stand-in");
    }
}
