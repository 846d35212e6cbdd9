// Stand-in for the maker's platform class com.ralnoro.report.render.models.batch.BatchReportModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models.batch;

/**
 * Both constructors keep nothing, the cache argument included, and every method of
 * ReportModelInterface here throws UnsupportedOperationException, so a model made from this class
 * can't be initialized, navigated, printed or closed.
 */
public class BatchReportModel implements com.ralnoro.report.render.models.ReportModelInterface {
    public BatchReportModel(com.ralnoro.report.repository.CacheInterface a0) throws com.ralnoro.report.render.models.ReportModelException {
    }
    public BatchReportModel() {
    }
    public void close() throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("BatchReportModel.close: not available in this stand-in");
    }
    public com.ralnoro.report.render.models.navigation.PageNavigationInterface getPageNavigationInterface(int a0) throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("BatchReportModel.getPageNavigationInterface: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("BatchReportModel.getSASReport: not available in this stand-in");
    }
    public com.ralnoro.report.render.models.navigation.SectionNavigationInterface getSectionNavigationInterface() {
        throw new UnsupportedOperationException("BatchReportModel.getSectionNavigationInterface: not available in this stand-in");
    }
    public void initialize() {
        throw new UnsupportedOperationException("BatchReportModel.initialize: not available in this stand-in");
    }
    public boolean isPrintable() {
        throw new UnsupportedOperationException("BatchReportModel.isPrintable: not available in this stand-in");
    }
    public void setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("BatchReportModel.setPageLocator: not available in this stand-in");
    }
    public void setTuningParameters(com.ralnoro.report.render.models.tuning.TuningParametersInterface a0) {
        throw new UnsupportedOperationException("BatchReportModel.setTuningParameters: not available in this stand-in");
    }
}
