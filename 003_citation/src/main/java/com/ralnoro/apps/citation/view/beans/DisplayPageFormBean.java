package com.ralnoro.apps.citation.view.beans;

import org.apache.struts.action.ActionForm;

/**
 * This is the form bean that provides simple content for the Display Page
 * jsp.
 */
public final class DisplayPageFormBean extends ActionForm {

    /**
     * Command to display the Table of Contents.
     */
    public static final String TOC_COMMAND = "toc";

    /**
     * Constant to indicate intention to refresh the Table of Contents.
     */
    public static final String REFRESH_COMMAND = "refresh";

    /**
     * The key for the page number.
     */
    public static final String PAGE_NUMBER = "goToPage";

    /**
     * The key for the section number.
     */
    public static final String SECTION_NUMBER = "goToSection";

    /**
     * Constant to indicate intention to go to a specific page.
     */
    public static final String REQUEST_PAGE = "requestPage";

    /**
     * A token that indicates the TOC is open (expanded).
     */
    public static final String TOC_OPEN = "open";

    /**
     * A token that indicates the TOC is closed (collapsed).
     */
    public static final String TOC_CLOSE = "close";

    /**
     * The command being requested.
     */
    private String _command = TOC_COMMAND;

    /**
     * The page to be retrieved for viewing.
     */
    private String _requestPage = null;

    /**
     * The page currently being viewed.
     */
    private String _pageNumber = "1";

    /**
     * The section currently being viewed.
     */
    private String _sectionNumber = "0";

    /**
     * The TOC open state.  Either 'open' or 'close'.
     */
    private String _tocOpen = TOC_OPEN;

    /**
     * Default constructor.
     */
    public DisplayPageFormBean() {
    }

    /**
     * Sets the defaults.
     */
    public void initialize() {

        // Do not remember the viewer page from sessions to sessions.
        _command = TOC_COMMAND;

        // This clears it back to null, the same as the field's initial value.
        _requestPage = null;

        // do not remember last viewed page.
        _pageNumber = "1";

        // Do not reset the sectionNumber.

        // The TOC is reset to open.
        _tocOpen = TOC_OPEN;
    }

    /**
     * @return Returns the _command.
     */
    public String getCommand() {
        return _command;
    }

    /**
     * @param command The _command to set.
     */
    public void setCommand(String command) {
        // Any string is accepted, including null. Nothing checks it against TOC_COMMAND or
        // REFRESH_COMMAND.
        this._command = command;
    }

    /**
     * @return Returns the _requestPage.
     */
    public String getRequestPage() {
        return _requestPage;
    }

    /**
     * @param requestPage The _requestPage to set.
     */
    public void setRequestPage(String requestPage) {
        this._requestPage = requestPage;
    }

    /**
     * @return Returns the _pageNumber.
     */
    public String getPageNumber() {
        return _pageNumber;
    }

    /**
     * @param pageNumber The _pageNumber to set.
     */
    public void setPageNumber(String pageNumber) {
        // Page and section numbers are kept as the strings received and are never parsed here. The
        // defaults are "1" and "0".
        this._pageNumber = pageNumber;
    }

    /**
     * @return Returns the sectionNumber.
     */
    public String getSectionNumber() {
        return _sectionNumber;
    }

    /**
     * @param sectionNumber The sectionNumber to set.
     */
    public void setSectionNumber(String sectionNumber) {
        // The section number survives initialize, unlike the page number and the command.
        this._sectionNumber = sectionNumber;
    }

    /**
     * @return Returns the _tocOpen.
     */
    public String getTocOpen() {
        return _tocOpen;
    }

    /**
     * @param tocOpen The _tocOpen to set.
     */
    public void setTocOpen(String tocOpen) {
        // Any string is accepted here, not only TOC_OPEN or TOC_CLOSE.
        this._tocOpen = tocOpen;
    }

    /**
     * Dumps the properties of this bean to string.
     */
    public String toString() {
        // Each property goes on its own line, and nulls print as "null".
        StringBuffer result =
            new StringBuffer(this.getClass().getName() + " Content dump: \n");

        result.append("command = " + _command + "\n");
        result.append("requestPage = " + _requestPage + "\n");
        result.append("pageNumber = " + _pageNumber + "\n");
        result.append("sectionNumber = " + _sectionNumber + "\n");
        result.append("tocOpen = " + _tocOpen + "\n");

        return result.toString();
    }

}
