// Stand-in for the maker's platform interface com.ralnoro.report.render.models.ReportModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.models;

public interface ReportModelInterface {
    void close() throws com.ralnoro.report.render.models.ReportModelException;
    com.ralnoro.report.render.models.navigation.PageNavigationInterface getPageNavigationInterface(int a0) throws com.ralnoro.report.render.models.ReportModelException;
    com.ralnoro.report.models.SASReport getSASReport();
    com.ralnoro.report.render.models.navigation.SectionNavigationInterface getSectionNavigationInterface();
    void initialize();
    boolean isPrintable();
    void setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) throws com.ralnoro.report.render.models.ReportModelException;
    void setTuningParameters(com.ralnoro.report.render.models.tuning.TuningParametersInterface a0);
}
