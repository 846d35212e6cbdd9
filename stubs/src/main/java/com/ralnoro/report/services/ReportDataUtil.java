// Stand-in for the maker's platform class com.ralnoro.report.services.ReportDataUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A report's data here is its queries (data.IQData), run again whenever the report is drawn; no result is embedded.
package com.ralnoro.report.services;

public class ReportDataUtil {
    /** Whether the report holds result data of its own: data elements that are not queries. */
    public boolean hasReportEmbeddedData(com.ralnoro.report.models.SASReport a0) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a0.getData() == null) {
            return false;
        }
        for (Object d : a0.getData().getChildren()) {
            if (!(d instanceof com.ralnoro.report.models.data.IQData)) {
                return true;
            }
        }
        return false;
    }
    /** Whether the report has queries that read their data when it is drawn. */
    public boolean hasReportLiveData(com.ralnoro.report.models.SASReport a0) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a0.getData() == null) {
            return false;
        }
        for (Object d : a0.getData().getIQDataList()) {
            if (((com.ralnoro.report.models.data.IQData) d).getBusinessQueryCount() > 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Prepares the report's queries for saving under a refresh type (0: the queries stay live). The
     * queries keep what they select; the type is kept as the data's refresh policy.
     */
    public Object transformBusinessQueries(com.ralnoro.report.models.SASReport a0, com.ralnoro.iquery.dataretrieval.QueryConnector a1, int a2) throws com.ralnoro.iquery.metadata.MetadataException, com.ralnoro.iquery.dataretrieval.DataRetrievalException {
        if (a0.getData() != null) {
            a0.getData().setRefreshPolicy(a2);
        }
        return a0;
    }
}
