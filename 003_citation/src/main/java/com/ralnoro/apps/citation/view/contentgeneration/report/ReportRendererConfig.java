/*
 * Bundles a page form name and a report controller path into a value that cannot change after
 * construction, since no setters exist.
 */
package com.ralnoro.apps.citation.view.contentgeneration.report;

public class ReportRendererConfig {
    private String _pageFormName = null;
    private String _reportControllerPath = null;

    /**
     * Rejects a null for either argument with IllegalArgumentException, so both getters always
     * return non-null values.
     */
    public ReportRendererConfig(String pageFormName, String reportControllerPath) {
        if (pageFormName == null) {
            throw new IllegalArgumentException("Parameter pageFormName must be non-null.");
        }
        if (reportControllerPath == null) {
            throw new IllegalArgumentException("Parameter reportControllerPath must be non-null.");
        }
        
        _pageFormName = pageFormName;
        _reportControllerPath = reportControllerPath;
    }

    public String getPageFormName() {
        return _pageFormName;
    }

    public String getReportControllerPath() {
        return _reportControllerPath;
    }

}
