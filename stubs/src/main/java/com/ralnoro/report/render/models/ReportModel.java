// Stand-in for the maker's platform class com.ralnoro.report.render.models.ReportModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models;

public class ReportModel implements com.ralnoro.report.render.models.ReportModelInterface {
    public ReportModel(com.ralnoro.report.models.SASReport a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.dataretrieval.QueryConnector a2) {
    }
    public ReportModel() {
    }
    public void close() throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("ReportModel.close: not available in this stand-in");
    }
    public com.ralnoro.report.render.models.navigation.PageNavigationInterface getPageNavigationInterface(int a0) throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("ReportModel.getPageNavigationInterface: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("ReportModel.getSASReport: not available in this stand-in");
    }
    public com.ralnoro.report.render.models.navigation.SectionNavigationInterface getSectionNavigationInterface() {
        throw new UnsupportedOperationException("ReportModel.getSectionNavigationInterface: not available in this stand-in");
    }
    public void initialize() {
        throw new UnsupportedOperationException("ReportModel.initialize: not available in this stand-in");
    }
    public boolean isPrintable() {
        throw new UnsupportedOperationException("ReportModel.isPrintable: not available in this stand-in");
    }
    public void setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) throws com.ralnoro.report.render.models.ReportModelException {
        throw new UnsupportedOperationException("ReportModel.setPageLocator: not available in this stand-in");
    }
    public void setTuningParameters(com.ralnoro.report.render.models.tuning.TuningParametersInterface a0) {
        throw new UnsupportedOperationException("ReportModel.setTuningParameters: not available in this stand-in");
    }
}
