package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders preview data through the controller's rendering agent. It never produces a table of
 * contents.
 */
public final class PreviewDataPageRenderer extends AbstractPageRenderer {

	/* 
	 * Constructs a new PreviewDataPageRenderer instance configured to work with the
	 * specified preview data controller. 
	 */
	public PreviewDataPageRenderer(ReportControllerInterface previewDataControl) {
		// The super call comes first, so the null check runs after the controller is stored. The
		// instance is never returned to the caller in that case.
		super(previewDataControl);
		if (previewDataControl == null) {
			throw new IllegalArgumentException("Non-null preview data control required.");
		}
	}
	
    private RenderingInterface _getRenderingAgent() {
    	return getReportController().getReportRenderer();
    }

	/*
	 * Returns a PageContentsInterface instance holding page contents (including HTML
     * for the page content, as well as associated <style> resources).
	 */
	public PageContentsInterface generatePageContents(HttpServletRequest request) {
		//  Collect some basic information.
		PageContents pageContents = new PageContents();
	    // Locks the controller, then its rendering agent. Any other code that takes both locks
	    // must take them in the same order, or two threads can deadlock.
	    synchronized (getReportController()) {
	        //  Guard the controller and its rendering agent against concurrent use.
            RenderingInterface rendering = _getRenderingAgent();
            synchronized (rendering) {
                Writer contentWriter = new StringWriter();
                Writer styleWriter = new StringWriter();
                Writer includesWriter = new StringWriter();
                
                List cachedStreams = null;
                
                //  Attempt generation of page content.  Insufficiently validated input data could very
                //  well cause exceptions during attempts to generate the content.  If any occur, things
                //  will "fail safely", but nevertheless the response will be rather uninformative.
                try {
                    // Unlike PageRenderer, the flags come from the rendering agent, and the
                    // editable and synchronized flags are always false.
                    boolean isBatchReport = rendering.isBatchReport();
                    pageContents.setBatchReport(isBatchReport);
                    pageContents.setDataRefreshable(rendering.isRefreshable());
                    pageContents.setEmbeddedData(rendering.isReportRefreshable());
                    
                    //  Preview data is never editable and never lives in a synchronized section.
                    boolean isEditable = false;
                    boolean isCurrentSectionIsSynchronized = false;
                    pageContents.setWRSEditable(isEditable);
                    pageContents.setInSynchronizedSection(isCurrentSectionIsSynchronized);
                    
                    // No table of contents is rendered here, yet the TreeView includes are written
                    // anyway.
                    JavaScriptIncludeHandler.writeIncludes(includesWriter, TreeView.class, request);
                    
                    CachingIOStream[] cachedResults = _renderCurrentPage_core(request);
                    // A copy of the rendered streams is kept so the finally block can dispose them
                    // even if the copy loop below throws.
                    cachedStreams = new ArrayList<>(Arrays.asList(cachedResults));
                    
                    for (int cacheIndex = 0; cacheIndex < cachedResults.length; ++cacheIndex) {
                        CachingIOStream stream = cachedResults[cacheIndex];
                        if (stream == null) {
                            continue;
                        }
                        
                        // Every non-null stream goes into the content in index order, so the style
                        // precedes the body. Only slots 1 and 2 are ever filled.
                        CommonUtils.copy(stream.getReader(), contentWriter);

                        //  The style stream goes into the content and also into the page style.
                        if (REPORT_CONTENTS_STREAM_STYLE == cacheIndex) {
                            CommonUtils.copy(stream.getReader(), styleWriter);
                        }
                    }

                    // These setters run only after every stream was copied, so a failure leaves
                    // content, style and includes null.
                    pageContents.setIncludes(includesWriter.toString());
                    pageContents.setPageContent(contentWriter.toString());
                    pageContents.setPageStyle(styleWriter.toString());
                    pageContents.setPageExecutionStatus(0);
                } catch (RendererException re) {
                    //  Whatever specific scenario, make sure to preserve the exception since it may
                    //  contain valuable information regarding what went wrong.
                    pageContents.setPageExecutionError(re);
                    
                    // Only reason code 6 gets its own status (2, logged at 20000). Every other
                    // code, including 4, maps to status 1.
                    switch (re.getReasonCode()) {
                    case    RendererException.OUT_OF_MEMORY   :
                        getLog(request).log(Log.INFO, re);
                        pageContents.setPageExecutionStatus(2);
                        break;
                    default:
                        getLog(request).log(Log.ERROR, re);
                        pageContents.setPageExecutionStatus(1);
                        break;
                    }
                } catch (Exception e) {
                    getLog(request).log(Log.ERROR, e);
                    pageContents.setPageExecutionError(e);
                    pageContents.setPageExecutionStatus(1);
                } finally {
                    //  Release temporary resources held by the rendered streams.
                    if (cachedStreams != null) {
                        Iterator cachedStreamIter = cachedStreams.iterator();
                        while (cachedStreamIter.hasNext()) {
                            CachingIOStream cachedStream = (CachingIOStream)cachedStreamIter.next();
                            if (cachedStream != null) {
                                cachedStream.disposeTempResources();
                            }
                        }
                    }
                    closeWriterSilentFail(contentWriter);
                    closeWriterSilentFail(styleWriter);
                    closeWriterSilentFail(includesWriter);
                }
            }
        }
        
        return pageContents;
    }
	
    private CachingIOStream[] _renderCurrentPage_core(HttpServletRequest request) 
            throws RendererException, ReportControlException {
        //  Define some handy constants.
        final int ARRAY_ENTRY_FOR_STYLE = REPORT_CONTENTS_STREAM_STYLE;
        final int ARRAY_ENTRY_FOR_BODY = REPORT_CONTENTS_STREAM_BODY;
        
        _prepareActionProvider(request);
        
         RenderingInterface rendering = _getRenderingAgent();
        
        // Four slots, one per stream constant. The navigation and suffix slots are always null.
        CachingIOStream[] rc = new CachingIOStream[REPORT_CONTENTS_STREAM_SUFFIX+1];
       CachingIOStream styleBuffer = rendering.renderStyle();
     
     rc[ARRAY_ENTRY_FOR_STYLE] = styleBuffer;

        CachingIOStream body;
        boolean bodyRendered = false;
        try {
            body = rendering.renderContent(false);
            bodyRendered = true;
        } finally {
            //  The style stream is not yet handed to the caller, so release it here on failure.
            if (!bodyRendered && styleBuffer != null) {
                styleBuffer.disposeTempResources();
            }
        }
     
        //  No CachingIOStream for the page navigation, as there is none.
        //  No CachingIOStream for the suffix, as there is none.
        rc[REPORT_CONTENTS_STREAM_PAGE_NAVIGATION] = null;
        rc[ARRAY_ENTRY_FOR_BODY] = body;
        rc[REPORT_CONTENTS_STREAM_SUFFIX] = null;
        
        return rc;
    }

    /*
     * Computes and sets needed state in the action provider for the underlying preview data.
     * This method should be called immediately before any rendering occurs.
     */
    private void _prepareActionProvider(HttpServletRequest request) throws ReportControlException {
        //  Get access to session-state information needed below.
        SessionScopeManager sessionState = SessionScopeManager.getSessionScopeManager(request);
        
       // Here the action provider comes from the controller itself, not from a web report.
       HttpActionProvider actionProvider = getReportController().getActionProvider();
        
        // Without an action provider, the method logs and returns, and rendering continues without
        // the locale, image location and controller URL being set.
        if (actionProvider == null) {
        	getLog(request).log(Log.INFO, "No action provider available for preview data.");
            return;
        }
        
        actionProvider.setLocale(sessionState.getLocale());
        // Images are resolved from the table image directory of the request, not the theme image
        // directory used by PageRenderer.
        actionProvider.setImageLocation(ThemeUtils.getTableImageDir(request));
        actionProvider.setControllerURL(getReportControllerPath());
    }
}
