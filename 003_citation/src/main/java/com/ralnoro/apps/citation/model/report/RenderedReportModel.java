/*
 * Holds everything needed to render one opened report for a session and mediates between the
 * caller's RendererState, a ContentProvider, lazily built ReportNavigation and the shared
 * BatchReportCache. A report runs in one of two modes chosen in setupReport. Batch mode reads
 * pre-rendered results and per-section tables of contents from the batch cache. Live mode renders
 * from a report object model (ROM) that is loaded from the cached repository file or built for a
 * 'special' data source, and a failing batch setup falls back to live. Many operations first
 * reject a closed model, then delegate to the RendererState passed in, with current page and
 * section kept here. Closing runs once, under the session's report rendering lock, through
 * doClose.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationRepeatingBand;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.services.configuration.CommentServiceBean;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbeddedInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.util.ReposEntryHolderInterface;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.report.render.view.pdf.PdfRenderingContext;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;
import com.ralnoro.report.services.ReportDataUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The model, see MVC pattern, for rendering a report.
 *
 * <p>
 * This object is akin to a facade to this package.
 */
final class RenderedReportModel
{
	/**
	 * Threshold used when timing waits on the report rendering lock; see
	 * <code>wrs.report.lock.threshold</code>.
	 */
	private static final int _RENDER_LOCK_THRESHOLD = 
		PropertyHelper.getPropertyAsInt ("wrs.report.lock.threshold", 50);
	/**
	 * When the wrs.debug.refuseLoadRomWhenBatch property is true, getOrLoadROM throws for
	 * onlyIfNotBatch callers that would load a ROM in batch mode; it defaults to false.
	 */
	private static boolean _REFUSE_TO_LOAD_ROM_WHEN_BATCH = 
		PropertyHelper.getPropertyAsBool ("wrs.debug.refuseLoadRomWhenBatch", false);

	/**
	 * Property key.
	 */
	static final String _REPORT_MODEL_ACCESS_PROBLEM = 
		"wrs.model.report.reportmodelaccessproblem.txt";

	/**
	 * L10N key for the message used when saveBatchReport's repository operation fails.
	 */
	private static final String _ERROR_SAVING_BATCH_REPORT = 
		"wrs.model.report.error.saving.batch.report.txt";
	/**
	 * L10N key for setROM's message when no IQ metadata service can be obtained; that failure is
	 * logged through processRenderingFailure, not thrown.
	 */
	private static final String _COULD_NOT_GET_IQ_SERVICE = 
		"wrs.model.report.could.not.get.IQ.services.txt";

	/**
	 * Produces the HTML content, style and view elements; it is created in the constructor with a
	 * reference back to this model.
	 */
	private ContentProvider _contentProvider;
	/**
	 * Contents fetched from the content provider; each of its streams is handed out once and then
	 * nulled, which makes the next request fetch fresh contents.
	 */
	private PageContents _contents;
	/**
	 * Selects batch versus live behaviour throughout; changed only through setBatch, which also
	 * reconfigures the image processor.
	 */
	private boolean _isBatch;
	/**
	 * Created on first use by getOrCreateReportDataUtil.
	 */
	private ReportDataUtil _reportDataUtil;
	/**
	 * Used by writePDF as both the screen and the print adapter map of its temporary model.
	 */
	private Map _printAdapterMap;
	/**
	 * Nulled by deregisterContentChangeListener and recreated on demand by
	 * getOrCreateActionProviderWrapper.
	 */
	private ActionProviderWrapper _actionProviderWrapper;
	/**
	 * Fetched from the session's locks on first use by getReportRenderingLock.
	 */
	private Object _render_lock;
	private Log __log;
	/**
	 * The report object model; stays null for a batch report until something loads it, and is
	 * always assigned through setROM, which binds IQ metadata services.
	 */
	private SASReport __rom;
	private SessionScopeManager __sessionScopeManager;
	/**
	 * Null means navigation must be rebuilt; getOrCreateReportNavigation builds it from the
	 * RendererState's report model.
	 */
	private ReportNavigation __reportNavigation;
	/**
	 * Batch-mode tables of contents by section index, sized from the cache entry's section count
	 * and filled on demand by ensureBatchTocExists.
	 */
	private SectionTableOfContents[] _batchTOCs;
	private ImageServerInterface __imageProcessor;
	/**
	 * Dropped to null by recoverFromRenderingCancellation.
	 */
	private CitationReport _editableReport;
	/**
	 * Set only through setUrl, which also derives the five special-type flags below from it.
	 */
	private CitationUrl _url;
	private boolean _isStoredProcess;
	private boolean _isInformationMap;
	private boolean _isDataExploration;
	private boolean _isCube;
	private boolean _isTable;
	/**
	 * Repository file behind the report; it may also be set as a side effect of the batch cache
	 * lookup in getOrLoadCachedFile.
	 */
	private CitationFileInterface _cachedFile;
	/**
	 * Null until setupReport completes a path; TRUE when the report was initialized through the
	 * batch cache or a batch model, FALSE for live or special reports.
	 */
	private Boolean _loadedAsBatch;
    
    /**
     * Kept per report so that hints do not accumulate in a wider scope.
     */
	private WRSReportHintsInterface _hints;
	
	/**
	 * Set by recoverFromRenderingCancellation for live reports and cleared by clearCancellation.
	 */
	private boolean _hasBeenCancelled = false;

	/**
	 * Client of the QueryConnector used while this report is open.
	 */
	private QueryConnectorClientInterface _qcci;
    
 	/**
 	 * Once set by setExporting it is not cleared in this class; it makes goToPage skip the batch
 	 * cache lookup and getLongevityHint return 0.
 	 */
 	private boolean _isExporting = false;
	
	/**
	 * Builds an open, non-batch model with no ROM, URL, navigation or contents yet; setupReport
	 * fills those in later. The query connector client must exist before the page tracker and
	 * content provider are wired to it, which this order keeps.
	 */
	RenderedReportModel (SessionScopeManager ssm, 
						 ImageServerInterface imageServer, 
						 Map screenAdapterMap, 
						 Map printAdapterMap, 
						 QueryConnector queryConnector, 
						 CitationReport editableReport,
						 RenderingStatus renderingStatus,
						 boolean shouldRenderSynchronously)
	{
	  _hints = null;
	  _loadedAsBatch = null;
	  _reportDataUtil = null;
	  _cachedFile = null;
	  __rom = null;

	  _editableReport = editableReport;
	  __sessionScopeManager = ssm;
	  __reportNavigation = null;
	  _batchTOCs = null;
	  // Page and section both start at 0; their fields are declared further down.
	  resetPageAndSection ();
	  _render_lock = null;
	  _printAdapterMap = printAdapterMap;
	  __imageProcessor = imageServer;
	    
	  __log = ssm.getLog (this);

	  // Without a connector from the caller, one is created under QueryCachePolicy.ALWAYS, and the
	  // session's page tracker is pointed at the new client.
	  _qcci = new QueryConnectorClientImpl (null == queryConnector ? QueryCachePolicy.ALWAYS.createQueryConnector () : queryConnector);
	  MultiRequestPageTracker.findMultiRequestPageTracker (ssm).setQueryConnectorClient (_qcci);
	  setContentProvider (new ContentProvider (this, renderingStatus, ssm, screenAdapterMap, shouldRenderSynchronously));
	  _isBatch = false;

	  // Passing true makes no change, so the client's permission to close the connector after
	  // rendering stays at its initial true.
	  setCanCloseQueryConnector (true);
	  
	  // Both false marks the model as open; doClose and closeRenderedReportModel depend on these
	  // flags.
	  __closing = __closed = false;
	  
	  setActionProviderWrapper (new ActionProviderWrapper ());
	  _contents = null;

	  // A null URL clears all five special-type flags.
	  setUrl (null);
	  _isExporting = false;
	}

	/**
	 *@return the editable report; it is cleared when rendering is cancelled.
	 */
	final CitationReport getEditableReport ()
	{
		return _editableReport;
	}

	/**
	 * Clears the report navigation.
	 *
	 *@throws RendererException if the report navigation cannot be reset.
	 */
	final void clearReportNavigation() throws RendererException
	{
		// Passing null skips the table-of-contents reset in setReportNavigation, so no
		// RendererState is needed.
		setReportNavigation (null, null);
	}

	/**
	 * Closes this model unless it is already closed or being closed.
	 */
	final void closeRenderedReportModel (RendererState state)
	{
		// doClose repeats these checks; this guard only skips the call altogether.
		if (!isClosed () && !isClosing ())
		{
			doClose (state);
		}
	}

	/**
	 * Renders the report as PDF. A live report is rendered from a copy of its
	 * ROM in a temporary model, which is closed afterwards.
	 *
	 *@param os where to write the PDF; cannot be null. This call will close
	 * this stream.
	 *@param pdfh page selection; cannot be null.
	 *@throws RendererException like if the data access goes bad.
	 */
	final void writePDF (final OutputStream os, final PDFHelper pdfh, RendererState state) throws RendererException
	{
		// Batch reports print from this model and the given state. A live report's ROM is copied
		// and placed in a separate model with its own image server copy, print adapter maps, query
		// connector and RenderingStatus, and that model's own RendererState replaces the given
		// one.
		RendererState rs = state;
		RenderedReportModel rrm = this;
		if (!this.isBatch ())
		{
			SASReport printReport = ReportUtil.makeCopyOfROM (getRom (),
																   getSessionScopeManager (),
																   true);
			rrm = RenderingFactory.makeROMBasedRenderedReportModel (getSessionScopeManager (), 
									ImageServerFactory.copyFromTemplate (getImageProcessor ()),
									printReport, _printAdapterMap, _printAdapterMap,
									QueryCachePolicy.ALWAYS.createQueryConnector (),
									getEditableReport (),
									new RenderingStatus (), 
									false);
			// The temporary model needs the cached file so that _execWritePDF can look up the
			// report's GUID when printing comments.
			rrm.setCachedFile (getCachedFile ());
			rs = rrm.getContentProvider ().getRendererState ();
		}

		try
		{
			rrm._execWritePDF (os, pdfh, rs);
		}
		finally
		{
			// Only the temporary model is closed here; this model stays open whether or not the
			// write succeeded.
			if (this != rrm)
			{
				rrm.closeRenderedReportModel (rs);
			}
		}
	}

	/**
	 * Renders the PDF and closes the stream.
	 *
	 *@param os where to write the PDF; cannot be null. This call will close
	 * this stream.
	 *@param pdfh page selection; cannot be null.
	 *@throws RendererException like if we can't render the report.
	 */
	private void _execWritePDF (OutputStream os, final PDFHelper pdfh, RendererState state) throws RendererException
	{
		// The page range is taken from pdfh's first and last page locators.
		PdfViewConfiguration conf = state.createPDFViewConfiguration ();

		conf.setFirstPageLocator (pdfh.getFirstPage ());
		conf.setLastPageLocator (pdfh.getLastPage ());

		if (pdfh.shouldPrintComments ())
		{
			conf.setPrintPDFComments (true);

			// A repository failure while reading the GUID becomes a PRINT_IO_FAILURE whose message
			// names the cached file.
			CitationFileInterface cachedFile = getCachedFile ();
			String guid = null;
			try
			{
				guid = cachedFile.getGUID (false);
			}
			catch (CitationRepositoryException cre)
			{
				throw new RendererException (
					cre, 
					RendererException.PRINT_IO_FAILURE, 
					getL10N ().processFormat (
						"wrs.model.report.could.not.obtain.comments.fmt.txt", 
							cachedFile.getName ()),
					makeRendererExceptionParams ());
			}

		  // The GUID and the comment service together let the PDF view fetch the comments of this
		  // report.
		  conf.setGUIDReportWithComments (guid);
		  conf.setCommentServiceInterface (CommentServiceBean.getCommentService ());
		}
		else
		{
			conf.setPrintPDFComments (false);
		}

		PdfRenderingContext prc = new PdfRenderingContext ();
		prc.setOutputStream (os);

		// The view is built from the configuration filled in above, so every setting must precede
		// this call.
		ViewInterface vi = state.createPDFViewInterface (conf);
		// The stream is closed after the write, whether or not the write succeeds.
		try
		{
			vi.write (prc);
		}
		catch (ReportRenderException rre)
		{
			// A rendering failure is wrapped as PRINT_RENDERER_FAILURE with no localized message.
			throw new RendererException (rre, RendererException.PRINT_RENDERER_FAILURE, null, makeRendererExceptionParams ());
		}
		finally
		{
			try
			{
				// A failure to close is only logged, so a rendering exception from the try block
				// still reaches the caller.
				os.close ();
			}
			catch (IOException ex)
			{
				// eat it as non-fatal.
				getLog ().log (Log.WARN, ex);
			}
		}
	}

	/**
	 * Creates a query connector client that shares this model's QueryConnector.
	 */
	final QueryConnectorClientInterface createQueryConnectorClient (final CancellationAgent queryCancellationAgent, final boolean isRenderingSynchronously, final int category)
	{
		// Builds a client whose cancellation agent, synchronous flag and category are fixed by the
		// arguments. Its connector is looked up through this model's client on every call, and its
		// closing permission starts true and is kept apart from _qcci's own.
		return new DynamicQueryConnectorClientInterface ()
		{
			private boolean _canBeClosedWhenRenderingComplete;

			{
				_canBeClosedWhenRenderingComplete = true;
			}

			public QueryConnector getQueryConnector ()
			{
				return RenderedReportModel.this.getQueryConnectorClient ().getQueryConnector ();
			}
			public CancellationAgent getCancellationAgent ()
			{
				return queryCancellationAgent;
			}
			public boolean isRenderingSynchronously ()
			{
				return isRenderingSynchronously;
			}
			public int getCategory ()
			{
				return category;
			}

			public boolean canBeClosedWhenRenderingComplete ()
			{
				return _canBeClosedWhenRenderingComplete;
			}
			public void disableClosingWhenRenderingComplete ()
			{
				// Disabling is logged as a warning with a default-locale message, since this
				// client has no session of its own.
				String msg = L10N.getDefaultL10N ().getString ("wrs.model.report.disabling.query.connector.closure.txt");
				SessionScopeManager.getLogWOSession (this).log (Log.WARN, msg);
				_canBeClosedWhenRenderingComplete = false;
			}
		};
	}

	final int getCurrentPageNumber ()
	{
	  // The page last reached by goToPage; resetPageAndSection returns it to 0.
	  return _page;
	}

	final int getCurrentSectionIndex ()
	{
		return _section;
	}

	/**
	 * Longevity hint used by getLongevityHint for live reports that are not exporting.
	 */
	static final int getDefaultFileLongevityHint ()
	{
		return 2;
	}

	final HttpActionProvider getOrCreateHttpActionProvider (RendererState rs) throws RendererException
	{
		// A closed model fails here with a CLOSED RendererException before any provider is looked
		// up.
		checkIfClosed ();
		if (isBatch ())
		{
			// Each call for a batch report builds a new action provider; live reports reuse the
			// one held by the HTML view configuration of rs.
			return ActionUtil.newActionProvider ();
		}

		HttpActionProvider ap;
		ap = rs.getHTMLViewConfiguration ().getActionProvider ();
		
		return ap;
	}

	private L10N getL10N ()
	{
		return L10N.getL10N (getSessionScopeManager ());
	}

	final String getL10NString (String key)
	{
		return getL10N ().getString (key);
	}

	final String[] getPageNames (RendererState state) throws RendererException
	{
		checkIfClosed ();
		// Names come from the table of contents of the current section only.
		return getTOC (state).getPageNames ();
	}

	/**
	 * Returns the Report rendered as HTML.
	 * 
	 * The caller of this get method is responsible for
	 * closing the returned stream.
	 * 
	 * @return the rendered report.
	 * @throws RendererException if the report contents cannot be produced.
	 */
	final CachingIOStream getRenderedContent () throws RendererException
	{
		checkIfClosed ();

		// The first call fetches contents; later calls reuse them until the content stream has
		// been taken.
		if (null == _contents)
		{
			_contents = getContentProvider ().getContent ();
		}

		CachingIOStream ret = _contents.getContents ();
		if (null == ret)
		{
			// The stream was already handed out, so fresh contents are fetched; this also drops
			// any style still held by the old contents. Example: call one returns stream A and
			// nulls it, call two finds null and fetches new contents.
			_contents = getContentProvider ().getContent ();
			ret = _contents.getContents ();
		}

		// the rendered content is handed out only once
		_contents.setContents (null);
		return ret;
	}

	/**
	 * Returns a view element rendered as HTML.
	 * 
	 * The caller of this get method is responsible for
	 * closing the returned stream.
	 * 
	 * @return the rendered view element.
	 * @throws RendererException if the content cannot be produced.
	 */
	final CachingIOStream getRenderedViewElement (String elementId) throws RendererException
	{
		checkIfClosed ();

		// View elements are not cached here; each call asks the content provider again.
		return getContentProvider ().getViewElementContent (elementId);
	}

	/**
	 * Renders updated style information.
	 */
	void getRenderedUpdatedStyle (RenderingContextInterface rci) throws RendererException
	{
		checkIfClosed ();

		getContentProvider ().getUpdatedStyleContent (rci);
	}

	/**
	 * Clears away the data loaded by a cancelled rendering run and sets up a
	 * live report model on the purged ROM. Does nothing for batch reports.
	 */
	void recoverFromRenderingCancellation (RendererState state) throws RendererException
	{
		// The elapsed time is logged at the cancel log level at the end of a successful recovery.
		Time t = new Time ("DEBUG: Cancel recovery time");
	  if (isBatch ())
	  {
		  // Batch reports return before the cancellation flag is set.
		  return;
	  }

		_hasBeenCancelled = true;
		
		// Purging yields a ROM without its loaded data; setROM then binds fresh IQ metadata
		// services to it.
		setROM (ReportUtil.purgeROMData (getRom (), getSessionScopeManager ()));

		_editableReport = null;
		
		// The live model is rebuilt on the purged ROM before the action provider wrapper and
		// navigation are cleared, so the next navigation is built from the new model.
		state.setupLiveReportModel (getRom ());

		clearViewAssociatedEntities ();
		
		state.handleCancellationOrException ();
		getLog ().log (Transactions.VERBOSE_CANCEL_LOG_LEVEL, t);
	}

	/**
	 * Returns the Report style.
	 *
	 * The caller of this get method is responsible for
	 * closing the returned stream.
	 *
	 * @return the rendered style.
	 * @throws RendererException if the report contents cannot be produced.
	 */
	final CachingIOStream getRenderedStyle () throws RendererException
	{
		checkIfClosed ();

		// Mirrors getRenderedContent for the style stream; both share _contents, so a refetch by
		// either one replaces the other's pending stream.
		if (null == _contents)
		{
			_contents = getContentProvider ().getContent ();
		}

		CachingIOStream ret = _contents.getStyle ();
		if (null == ret)
		{
			_contents = getContentProvider ().getContent ();
			ret = _contents.getStyle ();
		}

		// the rendered style is handed out only once
		_contents.setStyle (null);
		return ret;
	}
   
   final Object getReportRenderingLock ()
   {
	   // Fetched once and then kept; this method is not itself synchronized.
	   if (null == _render_lock)
	   {
		   _render_lock = getSessionScopeManager ().getLocks ().getReportRenderingLock ();
	   }
	   return _render_lock;
   }
	
	static final int getRenderLockThreshold ()
	{
		return _RENDER_LOCK_THRESHOLD;
	}
	
	final ReportNavigation getOrCreateReportNavigation (RendererState state) throws RendererException
	{
		// The navigation is built from state's report model, so the state must already have a
		// report model set up.
		if (hasNoReportNavigation ()) {
			initializeReportNavigation (state);
		}
		return __reportNavigation;
	}

	final boolean hasNoReportNavigation ()
	{
		return null == __reportNavigation;
	}

	final SASReport getRom ()
	{
		return __rom;
	}

	final String[] getSectionLabels (RendererState state) throws RendererException
	{
		String[] labels;
		// Batch reports read labels from the batch cache entry, which fills them from navigation
		// the first time.
		if (isBatch ())
		{
			labels = getSectionAwareBatchReportCacheEntry (state).getSectionLabels ();
		}
		else
		{
			labels = getOrCreateReportNavigation (state).getSectionLabels ();
		}
		return labels;
	}

	/**
	 *@return the report section ids.
	 *@throws RendererException anything that goes wrong in storing the report to cache.
	 */
	final String[] getSectionIdentifiers (RendererState state) throws RendererException
	{
		String[] labels;
		if (isBatch ())
		{
			labels = getSectionAwareBatchReportCacheEntry (state).getSectionIdentifiers ();
		}
		else
		{
			labels = getOrCreateReportNavigation (state).getSectionIdentifiers ();
		}
		return labels;
	}
	
	/**
	 *@return the report section count.
	 *@throws RendererException anything that goes wrong in storing the report to cache.
	 */
	int getSectionCount (RendererState state) throws RendererException
	{
		int count;
		if (isBatch ())
		{
			count = getSectionAwareBatchReportCacheEntry (state).getSectionCount ();
		}
		else
		{
		  // Live reports count sections through navigation, which is created first if needed.
		  count = getOrCreateReportNavigation (state).getSectionCount ();
		}
		return count;
	}

	/**
	 * Gets or creates the batch cache entry for the cached file, filling in
	 * its section labels and identifiers if it does not know them yet.
	 */
	private BatchReportCacheEntry getSectionAwareBatchReportCacheEntry (final RendererState rs)
		throws RendererException
	{
		// The entry is keyed by the cached file, which must be set. Section labels and identifiers
		// are computed through navigation only when the entry lacks them, and are then kept for
		// later models of the same file.
		BatchReportCacheEntry bmrce = BatchReportCache.instance ().getOrCreateEntry (getCachedFile ());
		if (!bmrce.knowsSectionData ())
		{
			ReportNavigation rn = getOrCreateReportNavigation (rs);

			bmrce.setSectionLabelsAndIdentifiers (rn.getSectionLabels (), rn.getSectionIdentifiers ());
		}
		return bmrce;
	}

	/**
	 *@return the table of contents of the current section.
	 *@throws RendererException some failure from the repository/TOCBusiness.
	 */
	final SectionTableOfContents getTOC (RendererState state) throws RendererException
	{
		// Uses the current section index; a ReportNavigationException is turned into a
		// RendererException carrying this model's parameters.
		checkIfClosed ();
		int section = getCurrentSectionIndex ();
		try
		{
			SectionTableOfContents stoc;
			if (isBatch ())
			{
				ensureBatchTocExists (state, section);
				stoc = _batchTOCs [section];
			}
			else
			{
				stoc = getOrCreateReportNavigation (state).getTableOfContents (state.getReportModelInterface (), section);
			}
			return stoc;
		}
		catch (ReportNavigationException rne)
		{
			throw rne.makeRendererException (this);
		}
	}
	
	/**
	 * Same as the one-argument version but for an explicit section; for batch reports the index
	 * must be below the cached section count, or the array access fails.
	 */
	SectionTableOfContents getTOC (RendererState state, int section) throws RendererException
	{
		checkIfClosed ();
		try
		{
			SectionTableOfContents stoc;
			if (isBatch ())
			{
				ensureBatchTocExists (state, section);
				stoc = _batchTOCs [section];
			}
			else
			{
				stoc = getOrCreateReportNavigation (state).getTableOfContents (state.getReportModelInterface (), section);
			}
			return stoc;
		}
		catch (ReportNavigationException rne)
		{
			throw rne.makeRendererException (this);
		}
	}

	/**
	 * Makes sure the batch table of contents of the given section is known,
	 * taking it from the batch cache or computing and caching it.
	 */
	private void ensureBatchTocExists (RendererState state, int section) throws RendererException, ReportNavigationException
	{
		// Looks in three places in order: the local array, the batch cache entry, then navigation,
		// which computes the table of contents. Example: with 3 sections and section 1 known to
		// neither, navigation computes it, the entry stores it, and it is read back into
		// _batchTOCs[1].
		BatchReportCacheEntry bmrce = getSectionAwareBatchReportCacheEntry (state);
		if (null == _batchTOCs)
		{
			// The array is sized once from the entry's section count and reused until
			// clearReportNavigation(rs, section) drops it.
			_batchTOCs = new SectionTableOfContents [bmrce.getSectionCount ()];
		}

		if (null == _batchTOCs [section])
		{
			SectionTableOfContents sttemp = bmrce.getSectionTableOfContents (section);
			if (null == sttemp)
			{
				bmrce.setSectionTableOfContents (section,
												 getOrCreateReportNavigation (state).getTableOfContents (state.getReportModelInterface (), section));
				// Read back from the entry, so the local array holds the same object the cache
				// keeps.
				sttemp = bmrce.getSectionTableOfContents (section);
			}
			_batchTOCs [section] = sttemp;
		}
	}
	
	/**
	 * Current page within the current section; changed by goToPage, setPage and
	 * resetPageAndSection.
	 */
	private int _page;
	
	private int _section;

	final void goToCurrentPageOfSection (int section, RendererState state) throws RendererException, IndexOutOfBoundsException
	{
		checkIfClosed ();
		// The section is stored before getCurrentPage so that the table of contents lookup uses
		// the new section's remembered page.
		_section = section;
		goToPage (section, 
				  getCurrentPage (state),
				  state);
	}

	private int getCurrentPage (RendererState state) throws RendererException
	{
		return getTOC (state).getCurrentPageNumber ();
	}

	private void setPage (int page)
	{
		_page = page;
	}

	private void resetPageAndSection ()
	{
		_page = 0;
		_section = 0;
	}

	final void goToPage (final int section,
						 final int page,
						 RendererState state) throws RendererException
	{
		// goToPage first records the section, then re-registers the page tracker so it follows
		// this model's query connector client.
		checkIfClosed ();
		_section = section;

		MultiRequestPageTracker.eject (getSessionScopeManager ());
		MultiRequestPageTracker.findMultiRequestPageTracker (getSessionScopeManager ()).setQueryConnectorClient (getQueryConnectorClient ());
		
		try
		{
			// For a batch report that is not exporting, a cache entry for this file, section and
			// page means that page is already rendered, so only the table of contents' page number
			// moves. Otherwise the batch model is forced into existence and navigation drives the
			// move.
			if (isBatch () && !isExporting ())
			{
				BatchReportCacheEntry bmrce = 
					BatchReportCache.instance ().getEntry (getCachedFile (), 
														   section, 
														   page);
				if (null != bmrce)
				{
					getTOC (state).setPageNumber (page);
				}
				else
				{
					forceBatchReportModelInterfaceInstantiation (state);
		
					// An unacceptable page makes navigation get dropped, and the call just below
					// rebuilds it.
					if (!getTOC (state).isSane (page))
					{
						setReportNavigation (null, state);
					}
					
					getOrCreateReportNavigation (state).
						goToPage (state.getReportModelInterface (),
								  getTOC (state),
								  getCurrentSectionIndex (),
								  page);
				}
			}
			else
			{
				// Live reports, and batch reports while exporting, always go through navigation
				// with the requested section.
				getOrCreateReportNavigation (state).goToPage (state.getReportModelInterface (),
							 getTOC (state),
							 section,
								page);
			}

			// The page is only recorded after the move succeeds; on an exception _section has
			// already changed but _page has not.
			setPage (page);
		}
		catch (ReportNavigationException rne)
		{
			throw rne.makeRendererException (this);
		}
	}

	/**
	 * Initializes the batch report model; if that fails twice, the report is
	 * loaded and set up as a live report instead.
	 */
	final void forceBatchReportModelInterfaceInstantiation (RendererState rs) throws RendererException
	{
		// On the first failure the file's batch cache entry is flushed and its metadata refreshed,
		// then initialization is tried again. On a second failure the batch flag is cleared and the
		// report is loaded and set up as a live model.
		try
		{
			rs.forceBatchModelInitialization ();
		}
		catch (Exception objectDoesNot)
		{
			getLog ().log (Log.DEBUG, objectDoesNot);
			refreshFileMetadataAndFlushReportFromBatchCache ();

			try
			{
				rs.forceBatchModelInitialization ();
			}
			catch (Exception evenOnFailure)
			{
				getLog ().log (Log.DEBUG, evenOnFailure);
				setBatch (false);
				// loadReport loads from the cached file unless the report is special, in which
				// case the current ROM is passed on.
				rs.setupLiveReportModel (loadReport ());
				// Refreshing drops navigation, zeroes page and section and resets the model, so
				// the live report starts again at the first page.
				refreshReportData (rs);
				clearViewAssociatedEntities ();
			}
		}
	}

	private void refreshFileMetadataAndFlushReportFromBatchCache ()
	{
		// With no cached file there is nothing to flush, and nothing happens.
		CitationFileInterface cf = getCachedFile ();
		if (null != cf)
		{
			BatchReportCache.instance ().removeEntry (cf);
			cf.refreshMetadata ();
		}
	}

	/**
	 * If the report is live, then we need to get the value from that model,
	 * otherwise we look at the batch cache entry first: a readable cached PDF
	 * makes the report printable.
	 */
	final boolean isPrintable (RendererState state) throws RendererException
	{
	  final boolean ret;
	  
	  if (!isBatch ())
	  {
		ret = state.getReportModelInterface ().isPrintable ();
	  }
	  else
	  {
		  // Only the entry for section 0, page 0 is consulted.
		  BatchReportCacheEntry bmrce = 
			  BatchReportCache.instance ().getEntry (
				  getCachedFile (), 0, 0);
		  if (null == bmrce)
		  {
			  ret = isBatchModelPrintable (state);
		  }
		  else
		  {
			  File pdfFileTest = getCachedPDF (bmrce);
			  // A missing or unreadable cached PDF makes the answer come from the batch model
			  // instead, which may force its initialization.
			  if (null != pdfFileTest && pdfFileTest.canRead ())
			  {
				  ret = true;
			  }
			  else
			  {
				  ret = isBatchModelPrintable (state);
			  }
		  }
	  }

	  return ret;
	}

	private boolean isBatchModelPrintable (final RendererState rs)
		throws RendererException
	{
		forceBatchReportModelInterfaceInstantiation (rs);
		return rs.getReportModelInterface ().isPrintable ();
	}

	private static File getCachedPDF (final BatchReportCacheEntry bmrce)
	{
		// The entry's file for the arguments 3, 0, 0 is what isPrintable treats as the cached PDF.
		return bmrce.getFile (3, 0, 0);
	}

	/**
	 *@return true if and only if this report is live and has prompts.
	 *@throws RendererException if this model is closed.
	 */
	final boolean isPromptedReport () throws RendererException
	{
		checkIfClosed ();
		boolean ret = false;

		// Batch reports always answer false without consulting the ROM.
		if (!isBatch ())
		{
			ret = RomBasedPromptServices.isPrompted (getRom (), getSessionScopeManager ());
		}

		return ret;
	}

	final boolean isReportRefreshable () throws RendererException
	{
		// A connector that does not cache makes the report non-refreshable regardless of its
		// queries.
		if (!QueryCachePolicy.isCaching (
			 getQueryConnectorClient ().getQueryConnector ()))
		{
			return false;
		}

		boolean ret = false;
		SASReport rom = getRom ();
		// A null ROM, data or IQ data list leaves the result false. Otherwise the first business
		// query that is a DataSelectionWithEmbeddedInterface with a fastest strategy makes it
		// true, and the labelled break leaves both loops.
		if (null != rom)
		{
			Data data = rom.getData ();
			if (null != data)
			{
				List iqList = data.getIQDataList ();
				if (null != iqList)
				{
					label:
					for (final Object o : iqList)
					{
						IQData iqd = (IQData)o;
						int count = iqd.getBusinessQueryCount ();
						for (int j = 0; j < count; ++ j)
						{
							BusinessQuery bq = getBusinessQuery (iqd, j);

							if ((bq instanceof DataSelectionWithEmbeddedInterface)
							  && null != ((DataSelectionWithEmbeddedInterface)bq).getFastestStrategy ())
							{
							  ret = true;
							  break label;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}

	private BusinessQuery getBusinessQuery (IQData iqd, int i) throws RendererException
	{
		try
		{
			// A MetadataException becomes an ACCESS RendererException with the report model access
			// message.
			return iqd.getBusinessQuery (i);
		}
		catch (MetadataException me)
		{
			throw new RendererException (
				me, 
				RendererException.ACCESS, 
				getL10NString (_REPORT_MODEL_ACCESS_PROBLEM),
				makeRendererExceptionParams ());
		}
	}
   
   final void processRenderingFailure (Exception e,
									   String summaryOrNull)
   {
 	  // Failures are logged and the report's URL is removed from the session's most recent history
 	  // entry; nothing is thrown.
 	  getLog ().log (Log.WARN, summaryOrNull, e);
 	  CitationUrl url = getUrl ();
 	  if (null != url)
 	  {
 		  getSessionScopeManager ().getReportHistory ().clearMostRecent (url);
 	  }
   }

	/**
	 * Forces the query data to be refreshed and resets the report to its
	 * first page.
	 */
	final void refreshReportData (final RendererState state) throws RendererException
	{
		checkIfClosed ();
		QueryConnectorClientInterface qcci = getQueryConnectorClient ();
		QueryConnector qc = qcci.getQueryConnector ();
		// The connector is forced to refresh before anything else; a non-caching connector also
		// gets a new refresh date stamped on the ROM.
		QueryCachePolicy.forceDataRefresh (qc);

		if (!QueryCachePolicy.isCaching (qc) && null != getRom ())
		{
			CitationRepeatingBand.setRefreshDate (getRom ());
		}

		// Navigation, page and section are cleared first, so resetReport ends on page 0 of section
		// 0.
		setReportNavigation (null, state);

		resetPageAndSection ();

		resetReport (state);
	}

	/**
	 * Saves the batch report. If the description refers to this report its
	 * metadata is updated, otherwise the report is copied.
	 *
	 *@param pr where this report will be copied.
	 *@param repDesc where this report will be saved.
	 *@param saveCache whether the cached batch results are kept.
	 *@throws RendererException if the repository operation fails.
	 */
	final void saveBatchReport (final CitationRepositoryInterface pr,
								final ReportDescription repDesc,
								final boolean saveCache) throws RendererException
	{
		// Live reports return at once. For a batch report the URL must be set: saving under its
		// own description updates metadata and, without saveCache, deletes the stored batch
		// results and the cache entry; any other description is copied, with or without the cached
		// results.
		if (!isBatch ())
		{
			return;
		}

		try
		{
			CitationUrl fileUrl = getUrl ();
			if (fileUrl.equals (new CitationUrl (repDesc, getSessionScopeManager ())))
			{
				CitationFileInterface cf = getCachedFile ();

				cf.updateMetadata (repDesc);
				
				if (!saveCache)
				{
					cf.deleteBatchReport ();
					BatchReportCache.instance ().removeEntry (cf);
				}
			} 
			else if (saveCache)
			{
				pr.copy (fileUrl, repDesc);
			}
			else
			{
				pr.copyWithoutCache (fileUrl, repDesc);
			}
		}
		catch (CitationRepositoryException cre)
		{
			throw new RendererException (
				cre, 
				RendererException.ACCESS,
				getL10NString (_ERROR_SAVING_BATCH_REPORT),
				makeRendererExceptionParams ());
		}
	}

	/**
	 *@param canmore false to keep the QueryConnector open once rendering is
	 * complete.
	 */
	final void setCanCloseQueryConnector (final boolean canmore)
	{
		// Only false acts; the cast depends on _qcci being a DynamicQueryConnectorClientInterface,
		// which QueryConnectorClientImpl is.
		if (!canmore)
		{
			final DynamicQueryConnectorClientInterface dqcci = 
				(DynamicQueryConnectorClientInterface)_qcci;
			dqcci.disableClosingWhenRenderingComplete ();
		}
	}

	final void transformBusinessQueries (SASReport copyReport, int operation)
		throws RendererException
	{
		try
		{
			// Both failure types below become ACCESS errors whose parameters name copyReport
			// rather than this model's ROM.
			getOrCreateReportDataUtil ().transformBusinessQueries (
				copyReport, 
				getQueryConnectorClient ().getQueryConnector (),
				operation
			);
		}
		catch (MetadataException e)
		{
			final String rep = getL10NString (
				"wrs.model.rom.excReportTransform.txt"
			);

			throw new RendererException (
				e, RendererException.ACCESS, rep,
					new RendererException.RendererExceptionParams (
						getSessionScopeManager (), copyReport, getUrl ()));
		}
		catch (DataRetrievalException e)
		{
			final String rep = getL10NString (
				"wrs.model.rom.excReportTransform.txt"
			);

			throw new RendererException (
				e, RendererException.ACCESS, rep,
					new RendererException.RendererExceptionParams (
						getSessionScopeManager (), copyReport, getUrl ()));
		}
	}

	void deregisterContentChangeListener ()
	{
		// Getting the wrapper creates one if none exists, so after this call the wrapper is always
		// null.
		if (null != getOrCreateActionProviderWrapper ())
		{
			setActionProviderWrapper (null);
		}
	}

	ImageServerInterface getImageProcessor ()
	{
		return __imageProcessor;
	}

	final Log getLog ()
	{
		return __log;
	}

	final QueryConnector getQueryConnector ()
	{
		return getQueryConnectorClient ().getQueryConnector ();
	}

	final SessionScopeManager getSessionScopeManager ()
	{
		return __sessionScopeManager;
	}

	/**
	 * Resets the report model under the rendering lock and goes back to the
	 * current page.
	 */
	private void resetReport (final RendererState state) throws RendererException
	{
		// The timer measures the wait for the rendering lock and logs it when it exceeds the
		// configured threshold.
		getLog ().log (Log.INFO, "INITIALIZING REPORT CONTENTS");
		Timer lockMiss = new Timer ("forced reset", getLog ());
		lockMiss.setThreshold (getRenderLockThreshold ());
		synchronized (getReportRenderingLock ())
		{
			lockMiss.doneAndMaybeLog ();
			// The section is saved before resetReportModel and restored after it. Example: at
			// section 2, page 5, the model is reset and goToPage returns to section 2, page 5.
			int section = getCurrentSectionIndex ();
			state.resetReportModel ();
			_section = section;
			this.goToPage (section, getCurrentPageNumber (), state);
		}
	}

	void clearViewAssociatedEntities () throws RendererException
	{
		// Drops the action provider wrapper first, then navigation; getActionProvider recreates
		// the wrapper on demand.
		deregisterContentChangeListener ();

		clearReportNavigation ();
	}

	/**
	 * Get rid of resources created for reports.
	 */
	void closeReport ()
	{
		// Closing tells the query connector manager, closes the image directory, ejects the page
		// tracker and closes the ROM's repository entry holder when it is the WRS implementation.
		getSessionScopeManager ().getQueryConnectorManager ().
			reportClosed (getQueryConnectorClient ());

		getImageProcessor ().closeDirectory ();
		
		MultiRequestPageTracker.eject (getSessionScopeManager ());

		if (null != getRom ())
		{
			ReposEntryHolderInterface rehi = getRom ().getReposEntryHolder ();
			if (rehi instanceof WRSReposEntryHolderImpl)
			{
				WRSReposEntryHolderImpl wreh = (WRSReposEntryHolderImpl)rehi;
				wreh.close ();
			}
		}
	}

	final void setROM (final SASReport rom)
	{
		// The ROM is stored even when null; binding only happens when there is data.
		__rom = rom;
		
		if (null == rom)
		{
			return;
		}

		Data data = rom.getData ();
		if (null == data)
		{
			return;
		}
		
		try
		{
			// A single new IQ metadata service is shared by every IQData of the report; failing to
			// get one is logged, not thrown, and leaves the ROM stored.
			IntelligentQueryMetadataServiceInterface iqMetadataSvc = 
			  Factory.getIQHelper (getSessionScopeManager ()).getNewIQService ();
			List iqList = data.getIQDataList ();
			for (final Object o : iqList)
			{
				IQData iqd = (IQData)o;
				
				iqd.setMetadataService (iqMetadataSvc);
			}
 		}
		catch (MetadataException e)
		{
			String rep = getL10NString (_COULD_NOT_GET_IQ_SERVICE);
			
			processRenderingFailure (e, rep);
		}
	}

	private void setReportNavigation (final ReportNavigation rn, RendererState state)
	throws RendererException
	{
		__reportNavigation = rn;
		
		// A new navigation restarts at page 0: the current section's table of contents is reset
		// through the new navigation, then page and section both become 0. Setting null only drops
		// navigation and ignores state.
		if (null != __reportNavigation)
		{
			getTOC (state).setPageNumber (0);
			resetPageAndSection ();
		}
	}

	/**
	 * Refreshes the file metadata, takes a batch report live and resets the
	 * report.
	 */
	final void forceReset (RendererState state) throws RendererException
	{
		getLog ().log (Log.INFO, "forceReset");
		try
		{
			// Metadata is refreshed first so that a batch report is loaded from current file data.
			if (null != getCachedFile ())
			{
				getCachedFile ().refreshMetadata ();
			}
			
			if (isBatch ())
			{
				getLog ().log (Log.INFO, "setting ordinary report model");

				if (null == getRom ())
				{
					loadReport ();
				}
				takeReportLive (state);
			}
		}
		finally
		{
			// The reset runs in finally, so it happens even when loading or taking the report live
			// fails.
			resetReport (state);
		}
	}

	/**
	 * Takes a batch report live using the given ROM.
	 * 
	 * @param rom the report to edit; ignored when null.
	 */
	void editBatchReport (SASReport rom, RendererState state) throws RendererException
	{
		// Live reports and a null ROM are ignored; otherwise the given ROM replaces the current
		// one before the live model is set up.
		if (!isBatch () || null == rom)
		{
			return;
		}

		setROM (rom);
		
		takeReportLive (state);
	}

	private void takeReportLive (RendererState state) throws RendererException
	{
		// Views are cleared before the live model is set up; any exception from the setup becomes
		// an ACCESS RendererException.
		clearViewAssociatedEntities ();

		try
		{
			state.setupLiveReportModel (getRom ());
		}
		catch (Exception e)
		{
			throw new RendererException (e, RendererException.ACCESS, 
				getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
				makeRendererExceptionParams ());
		}
	}

	SASReport loadReportIfSafe () throws RendererException
	{
		SASReport ret = null;
		// Batch reports get null rather than triggering a ROM load.
		if (!isBatch ())
		{
			ret = loadReport ();
		}
		return ret;
	}

	/**
	 * Loads the ROM from the cached file unless this is a 'special' report.
	 */
	private SASReport loadReport () throws RendererException
	{
		// Special reports keep whatever ROM they already have, which may be null.
		if (!isSpecialReport ())
		{
			SASReport rom = ReportUtil.createSASReport (getCachedFile (), getSessionScopeManager ());
			setROM (rom);
		}
		return getRom ();
	}

	final void setCachedFile (final CitationFileInterface cf)
	{
		_cachedFile = cf;
	}

	final CitationFileInterface getCachedFile ()
	{
		return _cachedFile;
	}

	final void reloadStaleCachedFile () throws RendererException
	{
		// The URL is read before the cached file is cleared; if the repository refresh or lookup
		// fails, the cached file stays null.
		CitationUrl url = getUrl ();
		setCachedFile (null);
		try
		{
			AdapterFactory.getRepository (getSessionScopeManager ()).userInitiatedRefresh ("");
			final CitationFileInterface cfi = AdapterFactory.getFile (url, getSessionScopeManager ());
			setCachedFile (cfi);
		}
		catch (CitationRepositoryException cre)
		{
			throw new RendererException (cre, RendererException.ACCESS, 
				getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
				makeRendererExceptionParams ());
		}
	}

	final CitationUrl getUrl ()
	{
		return _url;
	}

	void setUrl (final CitationUrl url)
	{
		_url = url;

		// A null URL clears every special-type flag; otherwise each flag is copied from the URL
		// once and not tracked afterwards.
		if (null == url)
		{
			_isStoredProcess = 
				_isInformationMap = 
				_isDataExploration = 
				_isCube = 
				_isTable =
					false;
		}
		else
		{
			_isStoredProcess = _url.isStoredProcess ();
			_isInformationMap = _url.isInformationMap ();
			_isDataExploration = _url.isDataExploration ();
			_isCube = _url.isCube ();
			_isTable = _url.isTable ();
		}
	}

	/**
	 *@return true if this report is in batch mode.
	 */
	boolean isBatch ()
	{
		return _isBatch;
	}

	/**
	 * @param batch false if we should turn the batch flag off.
	 */
	void setBatch (final boolean batch) throws RendererException
	{
		// Nothing happens unless the flag changes. Batch mode passes no session manager, mode
		// "batch" and no editing to the image processor; live mode passes the session manager, no
		// mode and editing.
		if (_isBatch != batch)
		{
			_isBatch = batch;
			String iml;

			iml = (_isBatch) ? "batch" : null;

			SessionScopeManager copy = (_isBatch) ? null : getSessionScopeManager ();

	  	fixupImageProcessor (copy, iml, !_isBatch);
		}
	}

	void fixupImageProcessor (SessionScopeManager maybeBatchGuy, String boolMode, boolean isEditing) throws RendererException
	{
		try
		{
			// The longevity callback asks getLongevityHint on each call, so later changes to batch
			// or export state are seen.
			ImageLongevityInterface il = new ImageLongevityInterface ()
			{
				public int getLongevityHint ()
				{
					return RenderedReportModel.this.getLongevityHint ();
				}
			};
			
			getImageProcessor ().
				setImageLongevity (il, maybeBatchGuy, boolMode, isEditing);
		}
		catch (IOException ioe)
		{
			// An IOException from the image server becomes an INITIALIZATION error.
			throw new RendererException (ioe, RendererException.INITIALIZATION, 
				null, makeRendererExceptionParams ());
		}
	}
      
   int getLongevityHint ()
   {
	   int ret;
	   // Batch mode takes precedence over exporting; an exporting live report gets 0 and any other
	   // live report gets the default of 2.
	   if (isBatch ())
	   {
  		   ret = BatchReportCacheEntry.getFileLongevityHint ();
	   }
	   else if (isExporting ())
	   {
		 	ret = 0;
	   }
	   else
	   {
		   ret = getDefaultFileLongevityHint ();
	   }
	   return ret;
   }

	final boolean isSpecialReport ()
	{
		// True when any one of the five flags derived from the URL is set.
		return isStoredProcess () || isInformationMap () || isDataExploration () || isCube () || isTable ();
	}

	final boolean isStoredProcess ()
	{
		return _isStoredProcess;
	}

	final boolean isInformationMap ()
	{
		return _isInformationMap;
	}
	final boolean isCube ()
	{
		return _isCube;
	}
	final boolean isTable ()
	{
		return _isTable;
	}

	final boolean isDataExploration ()
	{
		return _isDataExploration;
	}

	private void checkIfClosed () throws RendererException
	{
		// Only the closed flag is checked, so a model that is still closing passes.
		if (isClosed ())
		{
			throw new RendererException (
				new IllegalStateException (),
				RendererException.CLOSED, 
				null,
				makeRendererExceptionParams ());
		}
	}

	void doClose (RendererState state)
	{
			// The short stack trace logged at DEBUG shows who asked for the close.
			getLog ().logShortStackTrace (Log.DEBUG, "DEBUG: Closing this report:\n", 10);
			if (!isClosed ())
			{
				if (!isClosing ())
				{
					// The closing flag is set before waiting for the lock, so a second caller
					// skips the close work while this one is still running.
					setClosing (true);
					synchronized (getReportRenderingLock ())
					{
					  // The renderer state is closed before view entities and report resources,
					  // all under the rendering lock.
					  state.close ();
			
					  // failures here are ignored; the report is closed regardless
					  try
					  {
						clearViewAssociatedEntities ();
					  }
					  catch (RendererException e) {}
					  
					  closeReport ();
					}
				}
				// Set even when an earlier call had only started closing, so the model is marked
				// closed either way.
				__closed = true;
			}
	}

	private void initializeReportNavigation (RendererState state) throws RendererException
	{
		// Requires state to have a report model; the navigation covers all sections.
		__reportNavigation = 
			new ReportNavigation (getSessionScopeManager (), state.getReportModelInterface ());
	}

	/**
	 * True once doClose has run; checkIfClosed tests only this flag.
	 */
	private boolean __closed;

	private boolean __closing;

	/**
	 * @return true if we have at least tried to close the report before.
	 */
	private boolean isClosing ()
	{
		return __closing;
	}

	static long now ()
	{
		return System.currentTimeMillis ();
	}

	private ReportDataUtil getOrCreateReportDataUtil ()
	{
		if (null == _reportDataUtil)
		{
			_reportDataUtil = new ReportDataUtil ();
		}
		return _reportDataUtil;
	}

	HttpActionProvider getActionProvider ()
	{
		// Recreates the wrapper if it was deregistered, so this never returns through a null
		// wrapper.
		return getOrCreateActionProviderWrapper ().getActionProvider ();
	}

	final boolean isClosed ()
	{
		return __closed;
	}

	private ActionProviderWrapper getOrCreateActionProviderWrapper ()
	{
		if (null == _actionProviderWrapper)
		{
			setActionProviderWrapper (new ActionProviderWrapper ());
		}
		
		return _actionProviderWrapper;
	}

	private void setActionProviderWrapper (ActionProviderWrapper apw)
	{
		_actionProviderWrapper = apw;
	}

	private void setClosing (boolean b)
	{
		__closing = b;
	}

	/**
	 * The choice only matters when the refuse-to-load debug flag is set.
	 */
	enum getOrLoadROMPrivilege
	{
		onlyIfNotBatch,
		evenIfBatch
	}
	final SASReport getOrLoadROM (getOrLoadROMPrivilege pref) throws RendererException
	{
		SASReport ret = getRom ();
		// An existing ROM is returned as is; a missing ROM is loaded only in batch mode, so a live
		// report without a ROM yields null.
		if (null == ret && isBatch ())
		{
			if (_REFUSE_TO_LOAD_ROM_WHEN_BATCH)
			{
				if (pref == getOrLoadROMPrivilege.onlyIfNotBatch)
				{
					IllegalStateException ise = 
						new IllegalStateException ("caller of getOrLoadROM() is in this exception's stack trace!");
					getLog ().log (Log.ERROR,
								   "\n***\n***\n***\n\n\n\n" +
								   "CODE BUG: Loading ROM while in batch mode!\n\n\n" +
								   "Instigator stack follows\n\n\n\n" +
								   "***\n***\n***\n", ise);
					throw ise;
				}
			}
			// The ROM is built from the cached file, which must therefore be set.
			ret = ReportUtil.createSASReport (getCachedFile (), getSessionScopeManager ());
			setROM (ret);
		}
		
		return ret;
	}

	void setEditableReport (CitationReport cr)
	{
		_editableReport = cr;
	}

	Boolean wasLoadedAsBatch ()
	{
		// Null means setupReport has not decided yet.
		return _loadedAsBatch;
	}

	private void setLoadedAsBatch (final Boolean boo)
	{
		_loadedAsBatch = boo;
	}

	static ImageServerInterface createWebAppImageProcessor (final SessionScopeManager ssm)
	{
		return ImageServerFactory.createWebImageServer (ssm);
	}

	private static String getEntityKeyFromCache (final CitationUrl url)
	{
		final BatchReportCache brc = BatchReportCache.instance ();
		// Null when the URL has no entry in the batch cache.
		final String guid = brc.getEntityKeyOrNull (url);
		return guid;
	}

	/**
	 * Sets up the report model for the given url: a 'special' report, a batch
	 * report, or otherwise a live report.
	 *
	 *@param dateAccessed the cached file; may be null.
	 *@throws RendererException if the file cannot be obtained or the report
	 * model cannot be set up.
	 */
	void setupReport (CitationUrl url,
					  final CitationFileInterface dateAccessed,
					  RendererState state) throws RendererException
	{
		// The batch flag is cleared before setUrl, and establishCachedFile may set it again when
		// the file is already in the batch cache.
		setCachedFile (dateAccessed);
		setBatch (false);

		setUrl (url);
		
		long now = now ();

		boolean haveInitializedViaBatchMode = false;

		try
		{
			establishCachedFile ();

			// Special reports build their own ROM and count as initialized, so the live branch
			// below is skipped for them.
			if (isSpecialReport ())
			{
				haveInitializedViaBatchMode = setupReportSpecialType (state);
			}
			else if (determineIfFileIsBatch ())
			{
				if (determineIfAlreadyInBatchCache (getUrl ()))
				{
					// Already cached: batch mode is switched on and navigation dropped, to be
					// rebuilt from the batch model.
					haveInitializedViaBatchMode = true;
					setBatch (true);
					setLoadedAsBatch (Boolean.TRUE);
					setReportNavigation (null, state);
				}
				else
				{
					try
					{
						state.setupBatchReportModel ();
						
						setLoadedAsBatch (Boolean.TRUE);
						haveInitializedViaBatchMode = true;
					}
					catch (ReportModelException ex)
					{
						String rep = getL10NString ("wrs.model.report.reverting.txt");
						getLog ().log (Log.WARN, rep, ex);
					}							
				}
			}

			if (!haveInitializedViaBatchMode)
			{
				state.setupLiveReportModel (loadReport ());
				setLoadedAsBatch (Boolean.FALSE);
			}
		}
		catch (RendererException re)
		{
			// Passed through unchanged so that it is not wrapped again by the handlers below.
			throw re;
		}
		catch (OutOfMemoryError oome)
		{
			// Running out of memory becomes an OUT_OF_MEMORY error whose parameters carry no ROM.
			throw new RendererException (oome, 
				RendererException.OUT_OF_MEMORY, null,
					new RendererException.RendererExceptionParams (
						getSessionScopeManager (), null, getUrl ()));
		}
		catch (CitationRepositoryException cre)
		{
			throw new RendererException (cre, RendererException.ACCESS, 
				getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
				makeRendererExceptionParams ());
		}
		catch (CitationReportException cre)
		{
			throw new RendererException (cre, RendererException.ACCESS, 
				getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
				makeRendererExceptionParams ());
		}
		catch (IllegalStateException cce)
		{
			throw new RendererException (cce, RendererException.ACCESS, 
				getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
				makeRendererExceptionParams ());
		}
		finally
		{
			// The elapsed time is logged in finally, so failed setups are timed too.
			if (getLog ().willLog (Log.INFO))
			{
				getLog ().log (Log.INFO, "Time to get ReportModelInterface: ", 
					String.valueOf (System.currentTimeMillis () - now), " milliseconds");
			}
		}
	}

	RendererException.RendererExceptionParams makeRendererExceptionParams ()
	{
		// Each call builds new parameters from the session manager, current ROM and URL.
		return new RendererException.RendererExceptionParams (
			getSessionScopeManager (), getRom (), getUrl ());
	}

	private boolean setupReportSpecialType (RendererState state) throws CitationReportException, RendererException, CitationRepositoryException
	{
		getLog ().log (Log.INFO, 
			"Processing a 'special' report type: ", getUrl ());

		SASReport ret = null;
		
		// Returns true or throws; the live model is set up with the new ROM before setROM binds
		// metadata services to it.
		if (isStoredProcess ())
		{
			ret = createROMforStoredProcess ();
		}
		else if (isInformationMap () || isCube () || isTable ())
		{
			ret = createROMforDataSource ();
		}
		else if (isDataExploration ())
		{
			ret = createROMforDataExploration ();
		}
		else
		{
			throw new CitationReportException ("CODE BUG: this method called when NOT a 'special' report");
		}

		state.setupLiveReportModel (ret);
		
		setROM (ret);
		setLoadedAsBatch (Boolean.FALSE);
		return true;
	}

	private SASReport createROMforStoredProcess () throws CitationReportException
	{
		// Each special type is gated by a session capability; without it a localized
		// CitationReportException is thrown.
		Capabilities c = getSessionScopeManager ().getCapabilities ();
		if (c.isOpenAsReportStoredProcessAllowed ())
		{
			return WRSReportUtil.newStoredProcessReport (getUrl (), getSessionScopeManager ());
		}
		else
		{
			throw new CitationReportException (
				getL10NString ("wrs.model.report.cannot.open.stored.process.as.report.txt"));
		}
	}

	private SASReport createROMforDataSource () throws CitationReportException, CitationRepositoryException
	{
			// Information maps, cubes and tables all become data source reports, each behind its
			// own capability check.
			Capabilities c = getSessionScopeManager ().getCapabilities ();
			if (isInformationMap ())
			{
				if (c.isDirectAccessToInformationMapAllowed ())
				{
					return WRSReportUtil.newDataSourceReport (getUrl (), getSessionScopeManager ());
				}
				else
				{
					throw new CitationReportException (
						getL10NString ("wrs.model.report.cannot.open.information.map.as.report.txt"));
				}
			}
			else if (isCube ())
			{
				if (c.isDirectAccessToCubesAllowed ())
				{
					return WRSReportUtil.newDataSourceReport (getUrl (), getSessionScopeManager ());
				}
				else
				{
					throw new CitationReportException (
						getL10NString ("wrs.model.report.cannot.open.cube.as.report.txt"));
				}
			}
			else if (isTable ())
			{
				if (c.isDirectAccessToTablesAllowed ())
				{
					return WRSReportUtil.newDataSourceReport (getUrl (), getSessionScopeManager ());
				}
				else
				{
					throw new CitationReportException (
						getL10NString ("wrs.model.report.cannot.open.table.as.report.txt"));
				}
			}
			else
			{
				throw new CitationReportException (
					"CODE BUG: must be cube, table, or info map");
			}
	}

	private SASReport createROMforDataExploration () throws CitationReportException
	{
			// Data explorations need their own capability before a report is built.
			Capabilities c = getSessionScopeManager ().getCapabilities ();
			if (c.isOpenAsReportDataExplorationAllowed ())
			{
				return WRSReportUtil.newDataExplorationReport (getUrl (), getSessionScopeManager ());
			}
			else
			{
				throw new CitationReportException (
					getL10NString ("wrs.model.report.cannot.open.data.exploration.as.report.txt"));
			}
	}

	private boolean determineIfFileIsBatch () throws CitationRepositoryException
	{
		// An already-batch model stays batch. Otherwise a fresh batch cache entry means batch, a
		// URL watched by ActiveBatchMonitor means live, and in the remaining case the cached file
		// itself decides, so it must be set.
		boolean ret = isBatch ();

		if (!ret)
		{
			if (determineIfAlreadyInBatchCache (getUrl ()))
			{
				ret = true;
			}
			else if (ActiveBatchMonitor.getInstance ().isMonitored (getUrl ()))
			{
				ret = false;
			}
			else
			{
				ret = getCachedFile ().isBatchReport ();
			}
		}
		return ret;
	}

	/**
	 * Looks up the url in the batch cache.
	 */
	private boolean determineIfAlreadyInBatchCache (final CitationUrl url)
	{
		boolean ret = false;
		final String guid = getEntityKeyFromCache (url);
		// A null or empty key means not cached. Otherwise the file is looked up, which may set the
		// cached file, and the entry must exist and not be stale; a repository failure counts as
		// not cached.
		if (CommonUtils.isNotEmpty (guid))
		{
			try
			{
				CitationFileInterface cfi = getOrLoadCachedFile (url, guid);
				BatchReportCache brc = BatchReportCache.instance ();
				ret = brc.existsAndNotStale (cfi);
			}
			catch (CitationRepositoryException cre)
			{
			}
		}
		return ret;
	}

	private void establishCachedFile () throws RendererException
	{
		CitationFileInterface cfi = null;
		
		  // Only non-special reports without a cached file do anything here.
		  if (!isSpecialReport ())
		  {
			if (null == getCachedFile ())
			{
				try
				{
					CitationUrl url = getUrl ();
							
					// when it is already in the cache
					if (determineIfAlreadyInBatchCache (url))
					{
						// When cached, the lookup above has already set the cached file through
						// getOrLoadCachedFile.
						setBatch (true);
					}
					else
					{
						// Not cached: the full file is fetched from the repository and kept.
						cfi = AdapterFactory.getRepository (
							getSessionScopeManager ()).getFile (url);
						setCachedFile (cfi);
					}
				}
				catch (RendererException re)
				{
					throw re;
				}
				catch (CitationRepositoryException cre)
				{
					throw new RendererException (cre, RendererException.ACCESS, 
						getL10NString ("wrs.model.report.gettingreportmodelinterface.txt"), 
						makeRendererExceptionParams ());
				}
			}
		}
	}

	private CitationFileInterface getOrLoadCachedFile (final CitationUrl url,
													   final String guid) throws CitationRepositoryException
	{
			// An existing cached file is kept; otherwise a light file is fetched using the cache's
			// key and stored.
			if (null == getCachedFile ())
			{
				 CitationFileInterface ret = AdapterFactory.getRepository (getSessionScopeManager ()).
									getFileLightImpl (url, guid);
				 setCachedFile (ret);
			}
			return getCachedFile ();
	}

	void setRenderingHints (final WRSReportHintsInterface wrhi)
	{
		_hints = wrhi;
		ContentProvider p = getContentProvider ();
		// The content provider may not exist yet, in which case only this model keeps the hints.
		if ( null != p )
		{ 
			p.setRenderingHints ( wrhi );
		}
	}

	WRSReportHintsInterface getReportHints ()
	{
		return _hints;
	}

	boolean processHints (final int sect) throws RendererException
	{
		// Returns true when a full reset was done. Example: a changed style makes
		// _processHintsCore run, and if it throws HintsNotProcessedException the result becomes
		// true, resetDueToHints runs and the hints are fully reset.
		WRSReportHintsInterface wrhi = getReportHints ();
		
		boolean ret = false;

		if ( null != wrhi )
		{
			// A renderer reset requested by the hints skips incremental processing entirely.
			if ( wrhi.isRendererResetNeeded () )
			{
				ret = true;
			}
			else
			{
				SASReport rom = getRom ();
				ReportElementChangeHintInterface reh = wrhi.getChangeHint (rom);
				boolean fails = (null != reh && reh.hasStyleChanged ());
				
				// Unprocessed hints anywhere in section sect or its descendants also call for
				// incremental processing.
				boolean fails2 = wrhi.hasUnprocessedRenderingHintsConsideringDescendants (CitationReport.getSection (rom, sect));
                        
				if (fails || fails2)
				{
					try
					{
						_processHintsCore ();
					}
					catch (HintsNotProcessedException te)
					{
						ret = true;
					}
					catch (ReportRenderException rre)
					{
						ret = true;
					}
				}
			}
		}
        
      if ( ret )
      {
         try
         {
            resetDueToHints ();
         }
         finally
         {
            // The hints are fully reset in finally, even when resetDueToHints fails.
            if (null != wrhi)
            {
               wrhi.reset ();
            }
         }
      }
      else if (null != wrhi)
      {
         // Nothing needed a reset, so only the hints already processed are cleared.
         wrhi.resetProcessedHints ();
      }

		return ret;
	}

	void _processHintsCore () throws HintsNotProcessedException, RendererException, ReportRenderException
	{
		// Batch reports have nothing to process here.
		if (isBatch ())
		{
			return;
		}
		RendererState rs = getContentProvider ().getRendererState ();
		// Navigation is created before processing so the view can rely on it.
		getOrCreateReportNavigation (rs);
		ViewInterface vi = rs.getHTMLView ();
		if (vi instanceof HtmlView)
		{
			Throttle t = rs.getRendererThrottle ();
			// The throttle is registered for the duration of the processing and released in
			// finally.
			t.register ();
			try
			{
				((HtmlView)vi).processHints ();
			}
			finally
			{
				t.deregister ();
			}
		}
	}

	/** 
	 * Resets the report model, the style cache and the navigation after the
	 * hints could not be processed incrementally.
	 */
	private void resetDueToHints () throws RendererException
	{
		ContentProvider cp = getContentProvider ();
		RendererState rs = cp.getRendererState ();
		
		WRSReportHintsInterface wrhi = getReportHints ();
		// Hints are reset both before and after the reset.
		wrhi.reset ();

		try
		{
			// A failure to flush all viewers is only logged, so the model reset still happens.
			HttpActionProvider ap = getOrCreateHttpActionProvider (rs);
			ap.flush ("ALL_VIEWERS");
		}
		catch (Exception e)
		{
			getLog ().log (Log.WARN, e);
		}

		SASReport rep = getRom ();
		if (null != rep)
		{
			// Cached styles of the report and all its elements are cleared before the model is
			// reset.
			ReportStyleManager.clearStyleCacheForReportElementAndDescendants (rep);
		}
		rs.resetReportModel ();

		clearReportNavigation ();
	
		wrhi.reset ();
	}

	void initializeTOC (boolean[] sectionsToExecute, RendererState state) throws RendererException
	{
		// Dropping navigation first, then installing the new one, which executes only the flagged
		// sections, resets page and section to 0.
		setReportNavigation (null, state);

		ReportNavigation rn = 
			new ReportNavigation (getSessionScopeManager (), state.getReportModelInterface (), sectionsToExecute);

		setReportNavigation (rn, state);
	}

	Object getRendererStateLock ()
	{
		// The renderer state and report rendering share one lock object.
		return getReportRenderingLock ();
	}

	private void setContentProvider (ContentProvider cp)
	{
		_contentProvider = cp;
	}

	ContentProvider getContentProvider ()
	{
		return _contentProvider;
	}

	/**
	 *@return true once rendering of this model has been cancelled.
	 */
	boolean hasBeenCancelled ()
	{
		return _hasBeenCancelled;
	}

	void clearCancellation ()
	{
		_hasBeenCancelled = false;
	}

	/**
	 *@return the locator of the current page, or null if it is not known.
	 */
	PageLocatorInterface getCurrentPageLocator (RendererState state)
	{
		// Returns null when any link in the chain from navigation to page locator is missing; a
		// RendererException is logged and also yields null.
		PageLocatorInterface ret = null;
		try
		{
			ReportNavigation rn = getOrCreateReportNavigation (state);
			if (null == rn)
			{
				return null;
			}
			SectionTableOfContents rtoc = getTOC (state);
			if (null == rtoc)
			{
				return null;
			}
			TOCEntry toce = rtoc.getTOCEntry (getCurrentPageNumber ());
			if (null == toce)
			{
				return null;
			}
			ReportTarget rt = toce.getReportTarget ();
			if (null == rt)
			{
				return null;
			}
			ret = rt.getPageLocator ();
		}
		catch (RendererException re)
		{
			getLog ().log (Log.WARN, re);
		}

		return ret;
	}

	/**
	 * Resets the navigation state of a section; for a batch report the cached
	 * table of contents of that section is dropped too.
	 */
	void clearReportNavigation (RendererState rs, int section) throws RendererException
	{
		try
		{
			// Navigation must already exist here; it is used without a null check.
			__reportNavigation.resetState (rs.getReportModelInterface (), section);
			
			if (isBatch ())
			{
				// For batch reports the section's table of contents is removed from the cache
				// entry and the whole local array is dropped, so every section is read again from
				// the entry.
				BatchReportCacheEntry bmrce = getSectionAwareBatchReportCacheEntry (rs);

				bmrce.setSectionTableOfContents (section, null);
				_batchTOCs = null;
			}
		}
		catch (ReportNavigationException rne)
		{
			throw rne.makeRendererException (this);
		}
	}

	/**
	 * Query connector client bound to this model's QueryConnector.
	 */
	private class QueryConnectorClientImpl implements DynamicQueryConnectorClientInterface
	{
		/**
		 * The connector this client was built with; it is never replaced.
		 */
		private QueryConnector __queryConnector;
		private boolean _canBeClosedWhenRenderingComplete;

		QueryConnectorClientImpl (QueryConnector qc)
		{
			__queryConnector = qc;
			
			_canBeClosedWhenRenderingComplete = true;
		}

		public CancellationAgent getCancellationAgent ()
		{
			// The agent is looked up from the content provider on each call rather than stored.
			return RenderedReportModel.this.getContentProvider ().getCancellationAgent ();
		}
		public final int getCategory ()
		{
			// The category is fixed at 1 and the client never reports synchronous rendering.
			return 1;
		}
		public QueryConnector getQueryConnector ()
		{
			return __queryConnector;
		}
		public final boolean isRenderingSynchronously ()
		{
			return false;
		}

		public boolean canBeClosedWhenRenderingComplete ()
		{
			return _canBeClosedWhenRenderingComplete;
		}
		public void disableClosingWhenRenderingComplete ()
		{
			String msg = L10N.getDefaultL10N ().getString ("wrs.model.report.disabling.query.connector.closure.txt");
			SessionScopeManager.getLogWOSession (this).log (Log.WARN, msg);
			_canBeClosedWhenRenderingComplete = false;
		}
	}

	QueryConnectorClientInterface getQueryConnectorClient ()
	{
		return _qcci;
	}

	void disableJavaScriptGeneration (RendererState state)
	{
		// Applies to each AJAX adapter found by getAdapters that has an AJAX helper; adapters
		// without one are skipped.
		for (final Object o : getAdapters (state))
		{
			if (o instanceof AjaxAdapterInterface)
			{
				final AjaxAdapterInterface aai = (AjaxAdapterInterface)o;
				if (null != aai.getAJAXHelper ())
				{
					aai.getAJAXHelper ().disableJavascriptGeneration ();
				}
			}
		}
	}

	/**
	 * @see #disableJavaScriptGeneration
	 */
	void enableJavaScriptGeneration (RendererState state)
	{
		for (final Object o : getAdapters (state))
		{
			if (o instanceof AjaxAdapterInterface)
			{
				final AjaxAdapterInterface aai = (AjaxAdapterInterface)o;
				if (null != aai.getAJAXHelper ())
				{
					aai.getAJAXHelper ().enableJavascriptGeneration ();
				}
			}
		}
	}

	/**
	 *@return the adapter manager OR null if the report is batch, the view is
	 * not an HtmlView, or there was a renderer exception.
	 */
	AdapterManagerInterface getAdapterManager ()
	{
		// Failure to get the HTML view is logged and gives null.
		if (isBatch ())
		{
			return null;
		}
		AdapterManagerInterface aami = null;
		try
		{
			RendererState rs = getContentProvider ().getRendererState ();		
			ViewInterface vi = rs.getHTMLView ();
			if (vi instanceof HtmlView)
			{
				HtmlView hv = (HtmlView)vi;
				aami = hv.getAdapterManager ();
			}
		}
		catch (RendererException re)
		{
			getLog ().log (Log.WARN, re);
		}

		return aami;
	}

	private List getAdapters (RendererState state)
	{
		if (isBatch ())
		{
			// Batch reports, view failures, views other than HtmlView and missing managers all
			// give an empty list.
			return Collections.EMPTY_LIST;
		}
		final ViewInterface vi;
		try
		{
			vi = state.getHTMLView ();
		}
		catch (RendererException re)
		{
			getLog ().log (Log.WARN, re);
			return Collections.EMPTY_LIST;
		}
		if (!(vi instanceof HtmlView))
		{
			return Collections.EMPTY_LIST;
		}
		HtmlView hv = (HtmlView)vi;
		AdapterManagerInterface aami = hv.getAdapterManager ();
		if (null == aami)
		{
			return Collections.EMPTY_LIST;
		}
		final List csvas = aami.getCurrentlyVisibleAdapters ();
		// also collect the AJAX adapters nested in body adapters
		final List more = new ArrayList ();
		for (final Object o : csvas)
		{
			if (o instanceof BodyAdapter)
			{
				final BodyAdapter ba = (BodyAdapter)o;
				for (final Object element : ba.getElements ())
				{
					if (element instanceof AjaxAdapterInterface)
					{
						more.add (element);
					}
				}
			}
		}
		csvas.addAll (more);
		return csvas;
	}
	
   void setExporting () throws RendererException
   {
	// Marks the HTML view configuration for Excel export before setting the flag that goToPage and
	// getLongevityHint read.
	getContentProvider ().getRendererState ().getHTMLViewConfiguration ().setExportToExcel (true);
		_isExporting = true;
   }
   boolean isExporting ()
   {
   	return _isExporting;
   }
}
