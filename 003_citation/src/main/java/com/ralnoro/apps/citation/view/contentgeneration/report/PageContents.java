package com.ralnoro.apps.citation.view.contentgeneration.report;

/*
 * A simple bean which holds the rendered HTML for a report page, its style and
 * script includes, an optional table of contents, and a set of simple flags
 * describing the report.
 */
public class PageContents implements PageContentsInterface {
	/**
	 * All content fields start null until a renderer sets them after a successful render.
	 */
	private String _pageContent = null;
	private String _tableOfContents = null;
	private String _pageStyle;
	private String _includes;
	
	//  The load status; 0 indicates success.
	private int _pageExecutionStatus = 0;
	
	/*
	 * Information about any error encountered while attempting to construct this
	 * page content.
	 */
	private Exception _pageExecutionError = null;

    // Various simple properties.
    private boolean _isWRSEditable = false;
    private boolean _isDataRefreshable = false;
    private boolean _isBatchReport = false;
    private boolean _isStoredProcess = false;
    private boolean _isEmbeddedData = false;
    private boolean _isInSynchronizedSection = false;
	
	/**
	 * Package-scoped constructor
	 */
	PageContents() {
		//  No op.
	}
	
	/*
	 * Returns the actual HTML for the body of rendered content.
	 */
	public String getPageContent() {
		return _pageContent;
	}
	/**
	 * The setters are package-scoped, so only the renderers in this package fill the bean. Callers
	 * outside see it read-only.
	 */
	void setPageContent(String pageContent) {
		_pageContent = pageContent;
	}

	/*
	 * Returns the actual HTML for the table of contents associated with the page.
	 */
	public String getTableOfContents() {
		return _tableOfContents;
	}

	public boolean hasTableOfContents() {
		// True only when a renderer stored a table of contents. PageRenderer does that only for
		// reports with two or more pages.
		return _tableOfContents != null;
	}
	
	void setTableOfContents(String tableOfContents) {
		_tableOfContents = tableOfContents;
	}

	/*
	 * Returns the style declarations which go along with the page content.
	 */
	public String getPageStyle() {
		return _pageStyle;
	}
	void setPageStyle(String pageStyle) {
		_pageStyle = pageStyle;
	}
	
	/*
	 * Returns a status code describing the success or failure of attempts to produce
	 * this page's content.
	 */
	public int getPageExecutionStatus() {
		return _pageExecutionStatus;
	}
	void setPageExecutionStatus(int pageExecutionStatus) {
		_pageExecutionStatus = pageExecutionStatus;
	}

	/* 
	 * Information about any error encountered while attempting to construct this
	 * page content.
	 */
	public Exception getPageExecutionError() {
		return _pageExecutionError;
	}
	/**
	 * Set only on failure. A non-null value is what makes PageRenderer clear the JavaScript
	 * include state.
	 */
	void setPageExecutionError(Exception pageExecutionError) {
		_pageExecutionError = pageExecutionError;
	}

	/*
	 * Indicates whether this report is a batch report.
	 */
	public boolean isBatchReport() {
		return _isBatchReport;
	}
	void setBatchReport(boolean batchReport) {
		_isBatchReport = batchReport;
	}

	/*
	 * Indicates whether this report's data is refreshable.
	 */
	public boolean isDataRefreshable() {
		return _isDataRefreshable;
	}
	void setDataRefreshable(boolean dataRefreshable) {
		_isDataRefreshable = dataRefreshable;
	}
	
	/*
	 * Indicates whether this report's data is embedded.
	 */
	public boolean isEmbeddedData() {
		return _isEmbeddedData;
	}
	void setEmbeddedData(boolean embeddedData) {
		_isEmbeddedData = embeddedData;
	}
	
	/* 
	 * Indicates whether this page is in a "synchronized" section.  NB: always returns 
	 * false for batch reports.
	 */
	public boolean isInSynchronizedSection() {
		return _isInSynchronizedSection;
	}
	/**
	 * This setter does not enforce the batch rule. PageRenderer keeps it by passing false for
	 * batch reports.
	 */
	void setInSynchronizedSection(boolean inSynchronizedSection) {
		_isInSynchronizedSection = inSynchronizedSection;
	}

    /*
     * Returns an indication of whether the underlying report was generated from a stored process.
     */
    public boolean isStoredProcess() {
        return _isStoredProcess;
    }

    void setStoredProcess(boolean storedProcess) {
        _isStoredProcess = storedProcess;
    }

    /* 
     * Indicates whether the underlying report is editable.
     */
    public boolean isWRSEditable() {
        return _isWRSEditable;
    }
    void setWRSEditable(boolean wrsEditable) {
        _isWRSEditable = wrsEditable;
    }

    public String getIncludes() {
        return _includes;
    }
    
    void setIncludes(String includes) {
        _includes = includes;
    }
}
