package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletRequest;

/*
 * Provides basic functionality suitable for any PageRendererInterface implementation.
 */
abstract class AbstractPageRenderer implements PageRendererInterface {
	/**
	 * Not final, because terminateRenderingSupport sets it to null.
	 */
	private ReportControllerInterface _reportController;
    private String _pageFormName = null;
    private String _reportControllerPath = null;
    
    //  Approximate buffer sizes for content written to CachingIOStream instances
    protected static final ByteArrayPoolManager.Size SIZE_REPORT_PAGE_NAVIGATION = ByteArrayPoolManager.MEDIUM;
    protected static final ByteArrayPoolManager.Size SIZE_REPORT_SUFFIX = ByteArrayPoolManager.TINY;
	/**
	 * These are indexes into the stream arrays built by the renderers. Content is joined in index
	 * order, so style precedes body, which precedes suffix. The array length is
	 * REPORT_CONTENTS_STREAM_SUFFIX + 1, which is 4.
	 */
	protected static final int REPORT_CONTENTS_STREAM_PAGE_NAVIGATION = 0;
    protected static final int REPORT_CONTENTS_STREAM_STYLE = 1;
    protected static final int REPORT_CONTENTS_STREAM_BODY = 2;
    protected static final int REPORT_CONTENTS_STREAM_SUFFIX = 3;
	
	/**
	 * A null controller is not rejected here. Both subclasses reject it right after this call.
	 */
	protected AbstractPageRenderer(ReportControllerInterface reportController) {
		_reportController = reportController;
	}
	
	/*
	 * Returns the report control associated with this instance.  May return null.
	 */
	protected ReportControllerInterface getReportController() {
		return _reportController;
	}

    /* 
     * Returns the name of the form on the page which corresponds to this report.
     * 
     * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#getPageFormName()
     */
    public String getPageFormName() {
        return _pageFormName;
    }
    
    /* 
     * Sets the name of the form on the page which corresponds with this report.
     * 
     * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#setPageFormName(java.lang.String)
     */
    public void setPageFormName(String pageFormName) {
        _pageFormName = pageFormName;
    }

    /* 
     * Returns the path which may be used for URLs to this report's controller.
     * 
     * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#getReportControllerPath()
     */
    public String getReportControllerPath() {
        return _reportControllerPath;
    }

    /* 
     * Sets the path to be used for this report's controller.
     * 
     * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#setReportControllerPath(java.lang.String)
     */
    public void setReportControllerPath(String reportControllerPath) {
        _reportControllerPath = reportControllerPath;
    }
    
    /*
     * Silently closes the specified writer, consuming any potential IOException.
     */
    protected void closeWriterSilentFail(Writer writer) {
        try {
            // A null writer is not accepted. Callers here pass only the StringWriters they
            // created, whose close does nothing.
            writer.close();
        } catch (IOException e) {
            //  Guaranteed not to occur for StringWriter.
        }
    }
    
    /*
     * Resolve and return current log instance.
     * 
     * @param _request a request object exposing access to log facility
     */
    protected Log getLog(ServletRequest _request) {
        // The log is looked up from the request on every call, so this renderer holds no log of
        // its own.
        return SessionScopeManager.getLog(_request, this);
    }
    
    /*
     * Notifies the implementation to terminate rendering support.  After this method,
     * the implementation is responsible for no further generation of content (unless
     * it is again properly initialized for content generation).  Always safe to call; 
     * always safe to call multiple times.
     */
    public void terminateRenderingSupport() {
    	// Only the three fields are cleared. Nothing is closed, so repeated calls just repeat the
    	// same assignments. Afterwards getReportController returns null.
    	_pageFormName = null;
    	_reportController = null;
    	_reportControllerPath = null;
    	return;
    }
}
