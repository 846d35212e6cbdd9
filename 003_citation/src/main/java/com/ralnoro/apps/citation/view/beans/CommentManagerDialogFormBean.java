package com.ralnoro.apps.citation.view.beans;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the CommentManagerDialog
 */
public class CommentManagerDialogFormBean extends ActionForm {

    /**
     * Both values start null. reset is not overridden, so they keep whatever was last set.
     */
    private String _commentManagerConnectionString;

    private String _reportUrl;

    /**
     * Returns the connection string for the comment manager interface.
     * @return the connection string for the comment manager interface.
     */
    public String getCommentManagerConnectionString() {
        return _commentManagerConnectionString;
    }

    /**
     * Sets the connection string for the comment manager interface.
     * @param inConnectionString connection string for the comment manager
     */
    public void setCommentManagerConnectionString(String inConnectionString) {
        _commentManagerConnectionString = inConnectionString;
    }
    
    /**
     * Gets the report URL for the comment manager interface.
     * @return the report URL for the comment manager interface.
     */
    public String getReportUrl() {
        return _reportUrl;
    }
    
    /**
     * Sets the report URL for the comment manager interface.
     * @param reportUrl report URL
     */
    public void setReportUrl (String reportUrl) {
        _reportUrl = reportUrl;
    }

}
