package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.SectionTableOfContents;
import com.ralnoro.apps.citation.model.report.TOCEntry;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultTreeModel;

/**
 * Renders the current page of an OpenReport. The table of contents goes into its own field, and
 * the style and body streams are joined into the page content.
 */
public final class PageRenderer extends AbstractPageRenderer {
	private static final String TOC_NAV_FUNC_CALL_PREFIX = "javascript:showPageNumber(";
	private static final String TOC_NAV_FUNC_CALL_SUFFIX = ");";

	
	/* 
	 * Constructs a new PageRenderer instance configured to work with the specified
	 * report. 
	 */
	public PageRenderer(OpenReport report) {
		// The super call has to come first, so a null report is stored and then rejected by the
		// check below. The instance is never returned to the caller in that case.
		super(report);
		if (report == null) {
			throw new IllegalArgumentException("Non-null report required.");
		}
	}
	
	OpenReport getReport() {
		// The cast holds because the only constructor takes an OpenReport. After
		// terminateRenderingSupport this returns null.
		return (OpenReport)getReportController();
	}
	
	/*
	 * Returns a PageContentsInterface instance holding page contents (including HTML
     * for the page content, as well as associated <style> resources).
	 */
	public PageContentsInterface generatePageContents(HttpServletRequest request) {
		//  Collect some basic information.
		OpenReport report = getReport();
		PageContents pageContents = new PageContents();
		// This lookup runs before the try block, so an exception here reaches the caller instead
		// of being recorded in the page contents.
		WebReportInterface wr = report.getWebReport();
		// Stays null unless a page navigation stream was rendered, which keeps hasTableOfContents
		// false for reports with fewer than two pages.
		Writer tocWriter = null;
		Writer contentWriter = new StringWriter();
		Writer styleWriter = new StringWriter();
		Writer includesWriter = new StringWriter();
		// Null until rendering returns. The finally block reads null as "nothing to dispose".
		List cachedStreams = null;
		
        //  Attempt generation of page content.  Insufficiently validated input data could very
		//  well cause exceptions during attempts to generate the content.  If any occur, things
		//  will "fail safely", but nevertheless the response will be rather uninformative.
		try {
			boolean isBatchReport = report.isBatch();
			pageContents.setBatchReport(isBatchReport);;
	        pageContents.setDataRefreshable(wr.isRefreshable());
	        pageContents.setEmbeddedData(wr.isReportRefreshable());
	        
	        //  Batch reports are never editable and never live in a synchronized section.
	        boolean isEditable = false;
	        boolean isCurrentSectionIsSynchronized = false;
	        if (!isBatchReport) {
	            isEditable = report.isWRSEditible();
	            isCurrentSectionIsSynchronized = report.isCurrentSectionSynchronized(); 
	        }
	        pageContents.setWRSEditable(isEditable);
	        pageContents.setInSynchronizedSection(isCurrentSectionIsSynchronized);
	        
	        // Includes are written before rendering. If anything after this fails, the finally
	        // block clears the include state held for this request.
	        _writeJavascriptIncludes(includesWriter, request);
	        
		    CachingIOStream[] cachedResults = _renderCurrentPage_core(request);
		    // A copy of the rendered streams is kept so the finally block can dispose them even if
		    // the copy loop below throws.
		    cachedStreams = new ArrayList<>(Arrays.asList(cachedResults));
		    
		    // The array index decides where each stream goes, so the slot order must match the
		    // REPORT_CONTENTS_STREAM constants.
		    for (int cacheIndex = 0; cacheIndex < cachedResults.length; ++cacheIndex) {
		        CachingIOStream stream = cachedResults[cacheIndex];
		        if (stream == null) {
		            continue;
		        }
		        
		        switch (cacheIndex) {
		        case    REPORT_CONTENTS_STREAM_PAGE_NAVIGATION  :
                    tocWriter = new StringWriter();
                    CommonUtils.copy(stream.getReader(), tocWriter);
		            break;
		        case    REPORT_CONTENTS_STREAM_STYLE  :
		            // The style stream is read twice: once into the page content, ahead of the
		            // body, and once into the separate page style.
		            CommonUtils.copy(stream.getReader(), contentWriter);
                    CommonUtils.copy(stream.getReader(), styleWriter);
		            break;
		        default:
                    CommonUtils.copy(stream.getReader(), contentWriter);
		            break;
		        }
		    }

            // These setters run only after every stream was copied. A failure therefore leaves
            // content, style and includes null rather than partly filled.
            pageContents.setIncludes(includesWriter.toString());
		    if (tocWriter != null) {
		        pageContents.setTableOfContents(tocWriter.toString());
            }
            pageContents.setPageContent(contentWriter.toString());
            pageContents.setPageStyle(styleWriter.toString());
            pageContents.setPageExecutionStatus(0);
		} catch (RendererException re) {
			//  Whatever specific scenario, make sure to preserve the exception since it may
			//  contain valuable information regarding what went wrong.
			pageContents.setPageExecutionError(re);
			
			// Reason code 4 maps to status 3 and code 6 maps to status 2, both logged at 20000.
			// Any other code maps to status 1, logged at 40000.
			switch (re.getReasonCode()) {
			case    RendererException.CANCELLED   :
            	getLog(request).log(Log.INFO, re);
				pageContents.setPageExecutionStatus(3);
				break;
			case    RendererException.OUT_OF_MEMORY     :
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
            //  Clear any include state left behind by a failed render.
            if (pageContents.getPageExecutionError() != null) {
                JavaScriptIncludeHandler.clear(request);
            }
            
			closeWriterSilentFail(contentWriter);
			closeWriterSilentFail(styleWriter);
			closeWriterSilentFail(includesWriter);
		}
				
		return pageContents;
	}

    private void _writeJavascriptIncludes(Writer _out, HttpServletRequest request)
            throws IOException {
        JavaScriptIncludeHandler.writeIncludes(_out, TreeView.class, request);
    }

    private CachingIOStream[] _renderCurrentPage_core(HttpServletRequest request) 
            throws IOException, RendererException {
        //  Define some handy constants.
        final int ARRAY_ENTRY_FOR_PAGE_NAVIGATION = REPORT_CONTENTS_STREAM_PAGE_NAVIGATION;
        final int ARRAY_ENTRY_FOR_STYLE = REPORT_CONTENTS_STREAM_STYLE;
        final int ARRAY_ENTRY_FOR_BODY = REPORT_CONTENTS_STREAM_BODY;
        
        _prepareActionProvider(request);
        
        OpenReport report = getReport();
    
        WebReportInterface wr = report.getWebReport();
        
        // Four slots, one per stream constant (0 to 3). The suffix slot is always left null.
        CachingIOStream[] rc = new CachingIOStream[REPORT_CONTENTS_STREAM_SUFFIX+1];
        CachingIOStream styleBuffer = wr.renderStyle();
     

        CachingIOStream body = null;
        boolean rendered = false;
        try {
            body = wr.renderContent(false);
            
    
            //  -   page navigation     -
            CachingIOStream pageNavigation = generateTocContent(report, request);
            rc[ARRAY_ENTRY_FOR_PAGE_NAVIGATION] = pageNavigation;
            rc[ARRAY_ENTRY_FOR_STYLE] = styleBuffer;
            rc[ARRAY_ENTRY_FOR_BODY] = body;
            rc[REPORT_CONTENTS_STREAM_SUFFIX] = null;
            rendered = true;
        } finally {
            //  Release streams already rendered if a later step failed.
            if (!rendered) {
                if (styleBuffer != null) {
                    styleBuffer.disposeTempResources();
                }
                if (body != null) {
                    body.disposeTempResources();
                }
            }
        }
        
        return rc;
    }
	
    /*
     * Renders the table of contents navigation for the current report, or returns null
     * when the report has fewer than two pages.
     */
    private CachingIOStream generateTocContent(OpenReport report, HttpServletRequest request)
	    throws FileNotFoundException, IOException, RendererException {
	//  Collect some basic information.
    WebReportInterface wr = report.getWebReport();
	int currentReportPageNumber = wr.getCurrentPageNumber();
	SectionTableOfContents tocCollection = wr.getTraditionalTableOfContents();
	//  Nothing to do?
	if (tocCollection.getNumberPages() < 2) {
	    return null;
	}

	CachingIOStream pageNavigationStream = new CachingIOStream(SIZE_REPORT_PAGE_NAVIGATION);
	Writer writer = pageNavigationStream.getWriter();
	
	generateTOCContentTree(tocCollection, currentReportPageNumber, request, writer);
	// The writer is closed before the stream is handed back and read by generatePageContents.
	writer.close();
	
	return pageNavigationStream;
    }
    
    private void generateTOCContentTree(SectionTableOfContents tocCollection, int currentPageNumber,
            HttpServletRequest request, Writer writer) throws IOException {
        writer.write("\n<!-- ++++++++++++++++++++++++++ BEGIN TOC Dropdown ++++++++++++++++++++++++ -->\n");
        writer.write("\n<div id=\"TOCdropdown\" class=\"TOCdropdown\">");

        // The request is attached only for the toString rendering on the next line.
        TreeView tableOfContentsTree = _prepareTableOfContentsTree(tocCollection, currentPageNumber, request);
        tableOfContentsTree.setRequest(request);
        writer.write(tableOfContentsTree.toString());
        //  Drop the request and response references once rendering is done.
        tableOfContentsTree.setRequest(null);
        tableOfContentsTree.setResponse(null);
        writer.write("\n</div>\n");
        writer.write("\n<!-- +++++++++++++++++++++++++ End TOC Dropdown +++++++++++++++++++++++++++ -->");
    }

    private static String _newGotoPageLink(int pageNumber) {
        String pageNumberStr = Integer.toString(pageNumber);
        // The capacity is the exact result length. For page 12: 26 + 2 + 2 = 30 characters,
        // "javascript:showPageNumber(12);".
        int newGotoPageLinkLen = TOC_NAV_FUNC_CALL_PREFIX.length() + pageNumberStr.length() + TOC_NAV_FUNC_CALL_SUFFIX.length();
        StringBuilder rc = new StringBuilder(newGotoPageLinkLen);
        rc.append(TOC_NAV_FUNC_CALL_PREFIX).append(pageNumberStr).append(TOC_NAV_FUNC_CALL_SUFFIX);
        return rc.toString();
    }

    /**
	 * Builds the tree used for the "TOC Dropdown" style navigation of reports.
	 * 
	 * @param tocCollection - TOC collection of the current report, used to populate the
	 *          dropdown.
	 * @param currentPageNumber - page number currently being viewed in the report
	 * @return tree view for the "TOC Dropdown" style navigation of the report
	 **/
	private TreeView _prepareTableOfContentsTree(SectionTableOfContents tocCollection, int currentPageNumber,
	        HttpServletRequest request) {
	    TreeView tableOfContentsTree = new TreeView("tableOfContentsTree");
	    tableOfContentsTree.getStyleMap().put("TREEVIEW_TEXT", new StyleInfo("text"));
	    tableOfContentsTree.getStyleMap().put("TREEVIEW_SELECTED", new StyleInfo("selected"));
	    tableOfContentsTree.setStyleClassPrefix("TOC_");
	    tableOfContentsTree.setImageLocation(ThemeUtils.getImageDir(request));
	    tableOfContentsTree.setUsingURLLinks(true);
	    tableOfContentsTree.setUsePlusMinus(true);
	    tableOfContentsTree.setSelectionMode(2);
	    // The empty root node stays hidden, so the report's top-level entries show as the first
	    // level of the dropdown.
	    tableOfContentsTree.setRootNodeVisible(false);
	    tableOfContentsTree.setTarget("");
	
	    // Set a different name for this resource with HTML IDs as well.
	    tableOfContentsTree.setId("wrs_tableOfContentsTree");
	
	    //  Set the page root and add top-level nodes.
	    TreeNode topNode = new TreeNode();
	    tableOfContentsTree.setModel(new DefaultTreeModel(topNode));
	
	    TreeNode selectedNode = null;
	
	    //  Add the children.
	    TOCEntry topLevel = tocCollection.getTopLevelEntry();
	    TOCEntry[] children = topLevel.getEntries();
        // The returned node, if any, is the entry for currentPageNumber found anywhere in the
        // tree.
        selectedNode = _addEntriesToTOCTree(request, getPageFormName(), currentPageNumber, topNode, children);
	
	    //  Select the node for the current page, if one was found.
	    if (selectedNode != null) {
	        tableOfContentsTree.setSelectedNode(selectedNode);
	    }
	
	    return tableOfContentsTree;
	}

    /**
     * Adds the entries under parent, recursing depth-first, and returns the node to select. A
     * navigable direct child matching currentPageNumber replaces any node found so far, including
     * one from an earlier sibling's subtree. A match from a subtree is used only while nothing has
     * been found yet.
     */
    private static TreeNode _addEntriesToTOCTree(HttpServletRequest request, String formName,
            int currentPageNumber, TreeNode parent, TOCEntry[] children) {
        //  First, check the degenerate case.
        if (children == null || children.length == 0) {
            return null;
        }
        
        TreeNode selectedNode = null;
        
        for (int cursor = 0; cursor < children.length; ++cursor) {
            TOCEntry child = children[cursor];
            // Null entries are skipped, along with everything beneath them.
            if (child == null) {
                continue;
            }
            int childPageNumber = child.getPageNumber();
            String childName = cleanUpPageLabel(child.getName());
            TreeNode childNode = new TreeNode(childName);
            childNode.setImageLocation(ThemeUtils.getImageDir(request));
            childNode.setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
            childNode.setDisabledImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
            childNode.setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
            childNode.setTitle(childName);
            // A non-navigable entry gets no URL and is never selected, but its children are still
            // added below it.
            if (child.isNavigable()) {
                if (currentPageNumber == childPageNumber) {
                    //  Remember the node for the current page.
                    selectedNode = childNode;
                    // Style this node as the current selected node.
                    childNode.getStyleMap().put(
                            "TREEVIEW_TEXT",
                            new StyleInfo("current_text"));
                    childNode.getStyleMap().put(
                            "TREEVIEW_SELECTED",
                            new StyleInfo("current_selected"));
                } else {
                    // Only pages other than the current one get a link, so the current entry
                    // cannot be clicked.
                    childNode.setURL(_newGotoPageLink(childPageNumber));
                }
            }
            //  Add this to the parent.
            parent.add(childNode);
            
            //  Recurse into the children; use their selected node only if none
            //  has been found yet.
            TreeNode selectedOfNextLevel = _addEntriesToTOCTree(request, formName,
                    currentPageNumber, childNode, child.getEntries());
            if (selectedNode == null) {
                selectedNode = selectedOfNextLevel;
            }
        }
    
        return selectedNode;
    }

    /*
     * Escapes double quotes in the label and collapses each run of white-space
     * characters into a single space.
     */
    private static String cleanUpPageLabel(String pageLabel) {
        // A null label becomes an empty node name rather than failing.
        if (pageLabel == null) {
            return "";
        }
        String pageLabelWithEscapes = PagePropertyBean.escapeDoubleQuotesOnly(pageLabel);
        int labelLen = pageLabelWithEscapes.length();
        // The output never exceeds the escaped input, because runs of spaces only shrink.
        StringBuffer rc = new StringBuffer(labelLen);
        boolean seenSpaceLast = false;
        for (int cursor = 0; cursor < labelLen; ++cursor) {
            char curChar = pageLabelWithEscapes.charAt(cursor);
            if (Character.isWhitespace(curChar) || Character.isSpaceChar(curChar)) {
                processSpaceInPageLabel(rc, seenSpaceLast);
                seenSpaceLast = true;
            } else {
                processNonSpaceInPageLabel(rc, curChar);
                seenSpaceLast = false;
            }
        }
        return rc.toString();
    }

    /*
     * Processes a space-like character from a page label.
     */
    private static void processSpaceInPageLabel(StringBuffer sink,
                boolean seenSpaceLast) {
            //  Do nothing if the previous character was already a space.
            if (seenSpaceLast) {
                return;
            }
            
            //  Emit a single space for the first space in a run.
            sink.append(' ');
        }

    /*
     * Processes a non-space character from a page label.
     */
    private static void processNonSpaceInPageLabel(StringBuffer sink, char labelChar) {
        sink.append(labelChar);
    }

    /* 
     * Computes and sets needed state in the action provider for the underlying report.  This
     * method should be called immediately before any rendering occurs.
     */
    private void _prepareActionProvider(ServletRequest _request) throws RendererException {
        //  Get access to session-state information needed below.
        SessionScopeManager sessionState = SessionScopeManager.getSessionScopeManager(_request);
        
        HttpActionProvider actionProvider = getReport().getWebReport().getHttpActionProvider();
        
        // Without an action provider, the method logs and returns, and rendering continues without
        // the locale, image location and controller URL being set.
        if (actionProvider == null) {
        	getLog(_request).log(Log.INFO, "No action provider available for report.");
            return;
        }
        
        actionProvider.setLocale(sessionState.getLocale());
        actionProvider.setImageLocation(ThemeUtils.getImageDir(sessionState));
        // Null if setReportControllerPath was never called or terminateRenderingSupport has run.
        actionProvider.setControllerURL(getReportControllerPath());
    }
}
