// Stand-in for the maker's platform class com.ralnoro.report.services.ReportDataUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.services;

public class ReportDataUtil {
    public boolean hasReportEmbeddedData(com.ralnoro.report.models.SASReport a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("ReportDataUtil.hasReportEmbeddedData: not available in this stand-in");
    }
    public boolean hasReportLiveData(com.ralnoro.report.models.SASReport a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("ReportDataUtil.hasReportLiveData: not available in this stand-in");
    }
    public Object transformBusinessQueries(com.ralnoro.report.models.SASReport a0, com.ralnoro.iquery.dataretrieval.QueryConnector a1, int a2) throws com.ralnoro.iquery.metadata.MetadataException, com.ralnoro.iquery.dataretrieval.DataRetrievalException {
        throw new UnsupportedOperationException("ReportDataUtil.transformBusinessQueries: not available in this stand-in");
    }
}
