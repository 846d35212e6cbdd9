/*
 * Bundles what is needed to open a report: a required report location plus an optional server
 * info, a target section identifier and parameters. The shorter constructors chain to the
 * four-argument one and pass null for each omitted value, so the null check in setReportLocation
 * runs on every construction path.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

public class OpenReportRequest {
    /**
     * Stays null when the request is built with the one-argument constructor, so callers of
     * getAppServerInfo must handle null.
     */
    private AppServerInfo _appServerInfo = null;
    private CitationUrl _reportLocation = null;
    private String _sectionIdentifier = null;
    private ReportParameters _reportParameters = null;

    public OpenReportRequest(CitationUrl reportLocation) {
        this(null, reportLocation);
    }

    public OpenReportRequest(AppServerInfo appServerInfo, CitationUrl reportLocation) {
        this(appServerInfo, reportLocation, null);
    }

    public OpenReportRequest(AppServerInfo appServerInfo, CitationUrl reportLocation, String sectionIdentifier) {
        this(appServerInfo, reportLocation, sectionIdentifier, null);
    }

    public OpenReportRequest(AppServerInfo appServerInfo, CitationUrl reportLocation, String sectionIdentifier, ReportParameters reportParameters) {
        _appServerInfo = appServerInfo;
        setReportLocation(reportLocation);
        _sectionIdentifier = sectionIdentifier;
        _reportParameters = reportParameters;
    }

    public AppServerInfo getAppServerInfo() {
        return _appServerInfo;
    }

    /**
     * Package-private, so only this package can re-point a request; rejecting null means
     * getReportLocation never returns null.
     */
    void setReportLocation(CitationUrl reportLocation) {
        if (reportLocation == null) {
            throw new IllegalArgumentException("The reportLocation argument must be non-null.");
        }
        _reportLocation = reportLocation;
    }

    public CitationUrl getReportLocation() {
        return _reportLocation;
    }

    public String getTargetSectionIdentifier() {
        return _sectionIdentifier;
    }

    public ReportParameters getReportParameters() {
        return _reportParameters;
    }
}
