package com.ralnoro.apps.citation.view.beans.reportmanagement;

import org.apache.struts.action.ActionForm;

/**
 * Struts form for opening a report; the short setRs* setters let the same values arrive under
 * compact request parameter names.
 */
public class LaunchReportForm extends ActionForm {

    /**
     * report url of the report interested in being opened.
     */
    private String _reportUrl = null;

    /**
     * "How" this report wants to be accessed
     */
    private String _reportAccessMechanism = null;
    
    /**
     * Access the current report.
     */
    public static final String REPORT_ACCESS_MECHANISM_CURRENT_REPORT = "curr";

    /**
     * Access the previous report.
     */
    public static final String REPORT_ACCESS_MECHANISM_PREV_REPORT = "prev";

    /**
     * Access the report given by a report url.
     */
    public static final String REPORT_ACCESS_MECHANISM_REPORT_URL = "url";

    /**
     * Access the report given by a report url, retaining its parameters.
     */
    public static final String REPORT_ACCESS_MECHANISM_PARAMETERIZED_REPORT_URL = "pUrl";

    /**
     * Access a new blank report.
     */
    public static final String REPORT_ACCESS_MECHANISM_BLANK_REPORT = "new";

    /**
     * Similar to REPORT_ACCESS_MECHANISM_BLANK_REPORT, but using the blank template.
     */
    public static final String REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE = "REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE";

    /**
     * Context codes held in _targetReportContext, compared as plain strings.
     */
    public static final String CONTEXT_REPORT_BUILDER = "b"; 

    public static final String CONTEXT_REPORT_VIEWER  = "v";
    
    public static final String CONTEXT_REPORT_WIZARD  = "w";


    /**
     * One of the CONTEXT_* values, or null.
     */
    private String _targetReportContext = null;
    
    /**
     * Set this to true if you expect to "force" verbatim reports to be mapped
     * to this different repository.
     */
    private boolean _repairAuthorized = false;
    
    /**
     * Section the report should navigate to.
     */
    private String _targetSectionId = null;
    
    /**
     * Exposed as bean property "linkedReport" through isLinkedReport and setLinkedReport.
     */
    private boolean _isLinkedReport = false;
    
    
    public LaunchReportForm () {
        super();
    }
    
    public String getTargetReportContext() {
        return _targetReportContext;
    }
    
    /**
     * @param targetReportContext The _targetReportContext to set.
     */
    public void setTargetReportContext(String targetReportContext) {
        _targetReportContext = targetReportContext;
    }    
    
    
    /**
     * @param targetReportContext
     */
    public void setRsTc (String targetReportContext) {
        // Short alias for targetReportContext; both setters write the same field.
        setTargetReportContext(targetReportContext);
    }        
    
    
    /**
     * @return one of the REPORT_ACCESS_MECHANISM_* values, or null
     */
    public String getReportAccessMechanism() {
        return _reportAccessMechanism;
    }
    
    /**
     * @param reportAccessMechanism The _reportAccessMechanism to set.
     */
    public void setReportAccessMechanism(String reportAccessMechanism) {
        // Not checked against the REPORT_ACCESS_MECHANISM_* constants; any string or null is
        // stored.
        _reportAccessMechanism = reportAccessMechanism;
    }
    
    /**
     * @param reportAccessMechanism
     */
    public void setRsAM (String reportAccessMechanism) {
        // Short alias for reportAccessMechanism.
        setReportAccessMechanism(reportAccessMechanism);
    }
    
    /**
     * @return Returns the _reportUrl.
     */
    public String getReportUrl() {
        return _reportUrl;
    }
    
    /**
     * @param reportUrl The _reportUrl to set.
     */
    public void setReportUrl(String reportUrl) {
        _reportUrl = reportUrl;
    }

    /**
     * Interface to obsolete attribute.
     * 
     * Just there for the ability to send the reportUrl as a "get" parameter.
     * 
     * @param obsolete
     */
    public void setRsRID(String obsolete) {
        // Same field as setReportUrl, so whichever setter runs last wins.
        setReportUrl(obsolete);
    }

    public String getTargetSectionId() {
        return _targetSectionId;
    }
    
    /**
     * @param targetSectionId
     */
    public void setTargetSectionId (String targetSectionId) {
        this._targetSectionId = targetSectionId;
    }
    
    /**
     * @param targetSectionId
     */
    public void setRsTS (String targetSectionId) {
        // Short alias for targetSectionId.
        setTargetSectionId(targetSectionId);
    }
    
    public boolean isLinkedReport() {
        return _isLinkedReport;
    }
    
    /**
     * @param isLinkedReport
     */
    public void setLinkedReport(boolean isLinkedReport) {
        this._isLinkedReport = isLinkedReport;
    }
    
    
    /**
     * Set this to true if you wish to "force" open broken
     * Verbatim(sas)-referenced reports to its assigned repository.
     * 
     * @param a_repairAuthorized
     */
    public void setRepairAuthorized (boolean a_repairAuthorized) {
    	_repairAuthorized = a_repairAuthorized;
    }

    /**
     * Used by Struts-Config at runtime
     * 
     * @param thisAsVarchar
     */
    public void setRepairAuthorized (String thisAsVarchar) {
    	// Only "true", in any case, enables repair; null or any other text disables it.
    	setRepairAuthorized ("true".equalsIgnoreCase(thisAsVarchar)); 
    }
    
    /**
     * @return false by default
     */
    public boolean isRepairAuthorized () {
    	return _repairAuthorized;
    }
}
