/*
 * Renders one part of a report page (the main HTML, a CSS style block, a single view element, or
 * updated style) and hands the result to PageContents through a CachingIOStream. provideData or
 * provideNonBatchData first picks where the stream is stored: a cache-entry file for batch pages,
 * otherwise an in-memory buffer sized by getSizeHint. getData then either writes placeholder
 * content for a missing page, or runs doPreprocessing, processData and doPostProcessing in that
 * order. Last, doPlaceInContents stores the stream. Subclasses supply these steps through the
 * abstract do* hooks. Most failures and cancellations leave as RendererException carrying the
 * session manager, the report and the URL.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.strategies.sas.oma.summaryrolap.MaxTuplesExceededException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.connection.platform.MissingIdentityException;
import com.ralnoro.util.ChainedException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

        /**
         * Provides content for the different parts of an HTML page.
         */
abstract class DataProvider
{
	/**
	 * Buffer sizes for the in-memory stream; the HTML-type providers return the large one and
	 * StyleProvider returns the medium one.
	 */
	static final ByteArrayPoolManager.Size _SIZE_HTML = ByteArrayPoolManager.LARGE;
	static final ByteArrayPoolManager.Size _SIZE_STYLE = ByteArrayPoolManager.MEDIUM;

	/**
	 * Set to null by disconnectContentProvider, after which getContentProvider raises a
	 * cancellation and getRom returns null.
	 */
	private ContentProvider _contentProvider = null;
	private SessionScopeManager _ssm = null;
	/**
	 * Replaced by each provide call and null before the first one, so purgeData and the write
	 * paths check it for null.
	 */
	private CachingIOStream _stream = null;
	/**
	 * Created on first use by getLog.
	 */
	private Log _log = null;
	private CitationUrl _url = null;
	private WRSReportHintsInterface _hints = null;

	/**
	 * Factory for the provider of a page's main HTML body.
	 */
	static final DataProvider getHTMLProvider(ContentProvider contentProv,
		SessionScopeManager ssm, CitationUrl url, WRSReportHintsInterface hints)
	{
		return new DataProvider.HTMLProvider(contentProv, ssm, url, hints);
	}

	/**
	 * Factory for the provider of a page's CSS style block.
	 */
	static final DataProvider getStyleProvider(ContentProvider contentProv,
		SessionScopeManager ssm, CitationUrl url, WRSReportHintsInterface hints)
	{
		return new DataProvider.StyleProvider(contentProv, ssm, url, hints);
	}

	DataProvider(ContentProvider contentProv, SessionScopeManager ssm,
		CitationUrl url, WRSReportHintsInterface hints)
	{
		_contentProvider = contentProv;
		_ssm = ssm;
		_stream = null;
		_url = url;
		_hints = hints;
	}

	protected abstract ByteArrayPoolManager.Size getSizeHint();

	/**
	 * With a cache entry, the stream is backed by that entry's file, keyed by getCode, the page
	 * index and the page count, and loadFromCache is honoured. Without one, the stream is an
	 * in-memory buffer and content is always rendered fresh.
	 */
	final void provideData(PageContents contents,
		BatchReportCacheEntry entry, int pageIndex, int pageCount, boolean loadFromCache, RendererState rs) throws RendererException
	{
		if (null != entry) {
			File file = entry.getOrCreateFile(getCode(), pageIndex,
				pageCount);
			_stream = new CachingIOStream(file);
			getData(loadFromCache, rs);
		} else {
			_stream = new CachingIOStream(getSizeHint());
			getData(false, rs);
		}

		doPlaceInContents(contents);
	}

	/**
	 * Always renders into an in-memory buffer and never reads from a cache.
	 */
	final void provideNonBatchData(
		PageContents contents, RendererState rs) throws RendererException
	{
		_stream = new CachingIOStream(getSizeHint());
		getData(false, rs);

		doPlaceInContents(contents);
	}

	/**
	 * Does nothing if no provide call has created a stream yet.
	 */
	final void purgeData()
	{
		if (null != _stream) {
			_stream.disposeTempResources();
		}
	}

			//
			// Raises a cancellation if the content provider has been disconnected.
			//
	final ContentProvider getContentProvider() throws RendererException
	{
		if (null != _contentProvider) {
			return _contentProvider;
		} else {
			processCancellationEvent(null);
			return null;
		}
	}

	/**
	 * Used to stop a render in progress: later hook calls that need the content provider turn into
	 * a cancellation.
	 */
	void disconnectContentProvider()
	{
		_contentProvider = null;
	}

	/**
	 * If the L10N lookup throws for any reason, a fixed placeholder text is returned instead, so
	 * callers never see the exception.
	 */
	final String getL10NString(String key)
	{
		String retVal = "";
		try {
			L10N l10n = L10N.getL10N(getSessionScopeManager());
			retVal = l10n.getString(key);
		} catch (Exception ex) {
			retVal = "KEY_NEEDS_TO_BE_ADDED_TO_RESOURCE_FILE";
		}
		return retVal;
	}

	/**
	 * Needs a non-null session manager on first call, because the log is obtained from it.
	 */
	protected final Log getLog()
	{
		if (null == _log) {
			_log = getSessionScopeManager().getLog(
				com.ralnoro.apps.citation.model.report.DataProvider.class);
		}
		return _log;
	}

	/**
	 * The view comes from the renderer state, not from this provider.
	 */
	final ViewInterface getHtmlView(RendererState rs) throws RendererException
	{
		return rs.getHTMLView();
	}

	/**
	 * Returns null once the content provider has been disconnected.
	 */
	final SASReport getRom()
	{
		return (null == _contentProvider ? null : _contentProvider.getRom());
	}

	final SessionScopeManager getSessionScopeManager() { return _ssm; }

	final CachingIOStream getStream() { return _stream; }

	final CitationUrl getUrl() { return _url; }

	/**
	 * The servlet request is attached only when hints are present; the hints are read at call
	 * time, so setReportHints affects later contexts.
	 */
	protected final HtmlRenderingContext createRenderingContext(Writer writer, int outputType)
	{
		HtmlRenderingContext context = new HtmlRenderingContext();
		context.setWriter(writer);
		context.setOutputType(outputType);
		WRSReportHintsInterface hints = getReportHints();
		if (hints != null)
		{
			context.setHttpServletRequest(hints.getRequest());
		}
		return context;
	}

	private WRSReportHintsInterface	getReportHints()
	{
		return _hints;
	}

	//
	// Overridden methods...
	//

	protected abstract String doGetProcessName();

	protected abstract String doGetProcessNameKey();

	protected abstract void doPlaceInContents(PageContents contents);

	protected abstract void doPostProcessing();

	protected abstract void doPreprocessing(RendererState rs);

	protected abstract void doWriteContent(Writer writer, RendererState rs)
		throws RendererException, ReportRenderException, IOException;

	protected abstract void doWriteMissingContent(Writer writer)
		throws IOException;

	protected abstract int getCode();

	//
	// Private methods...
	//

	private void closeWriter(Writer writer)
	{
		// A failure to close is logged at INFO and swallowed, so it does not replace the outcome
		// of the render that used the writer.
		if (null != writer) {
			try {
				writer.close();
			} catch (IOException ex1) {
							// Not expected.
				getLog().log(Log.INFO, ex1);
			}
		}
	}

	/**
	 * Renders when loading from the cache or when the navigation reports that the current page
	 * exists in the TOC. Otherwise it writes the subclass's placeholder, and IO errors during that
	 * are logged as warnings rather than failing the page.
	 */
	private void getData(boolean loadFromCache, RendererState rs) throws RendererException
	{
		RenderedReportModel model = getContentProvider().getModel();

		// For example, a live request for a page that is missing from the TOC, with loadFromCache
		// false, takes the else branch and gets placeholder content.
		if (loadFromCache || !model.getOrCreateReportNavigation(rs).isCurrentPageMissing(model.getTOC(rs))) {

			long start = ContentProvider.now();

			try {
				Timer timer = new Timer(doGetProcessName(), getLog());
				timer.setThreshold(model.getRenderLockThreshold());
				timer.doneAndMaybeLog();

				// The state is checked for cancellation before preprocessing and again after
				// rendering; the finally block runs doPostProcessing in every case, including when
				// the first check throws.
				throwIfCancelled(rs);
				doPreprocessing(rs);

				processData(loadFromCache, rs);
				throwIfCancelled(rs);
			} finally {
				doPostProcessing();
			}

			// Elapsed time is computed only when INFO logging is on.
			if (getLog().willLog(Log.INFO)) {
				long elapsed = ContentProvider.now() - start;
				getLog().log(Log.INFO,
					"Time to ", doGetProcessName(), ": " + elapsed, " milliseconds");
			}
		} else {
			Writer writer = null;
			try {
				if (null != _stream) {
					writer = _stream.getWriter();
					doWriteMissingContent(writer);
				}
			} catch (IOException ex) {
							// log and continue
				getLog().log(Log.WARN, ex);
			} finally {
				closeWriter(writer);
			}
		}
	}

	/**
	 * Maps failures: IOException and ReportRenderException become RENDERING errors,
	 * ReportCancelledException becomes a cancellation, and ViewElementRenderException is rethrown
	 * unchanged so its adapter information survives.
	 */
	private void processData(boolean loadFromCache, RendererState rs) throws RendererException
	{
				RenderedReportModel model = getContentProvider().getModel();
				// For a batch report read from the cache while not exporting, the stream's file
				// already holds the content, so nothing is rendered.
				if (model.isBatch() && !model.isExporting() && loadFromCache) {
					// Batch content comes from the cache; nothing to render.
					return;
				}
				Writer writer = null;
				try {
					if (null != _stream) {
						writer = _stream.getWriter();
						doWriteContent(writer, rs);
					}
				} catch (IOException ex) {
					throw new RendererException(ex, RendererException.RENDERING,
						doGetProcessName(), makeRendererExceptionParams());
				} catch (ReportCancelledException ex) {
					processCancellationEvent(ex);
				} catch (ReportRenderException ex) {
					if (ex instanceof ViewElementRenderException)
					{
						throw (ViewElementRenderException)ex;
					}
					throw new RendererException(ex, RendererException.RENDERING,
						doGetProcessName(), makeRendererExceptionParams());
				} finally {
					closeWriter(writer);
				}
	}

	/**
	 * The report model in the params is null once the content provider is disconnected.
	 */
	RendererException.RendererExceptionParams makeRendererExceptionParams()
	{
		return new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(),
			getUrl());
	}

	private void throwIfCancelled(RendererState rs) throws RendererException
	{
		if (rs.isCancelled()) {
			processCancellationEvent(null);
		}
	}

	/**
	 * ex may be null when the cancellation was detected from the renderer state rather than thrown
	 * by the renderer.
	 */
	protected void processCancellationEvent(ReportCancelledException ex)
		throws RendererException
	{
		RendererException.throwCancelledRendererException(ex,
			getL10NString(doGetProcessNameKey()), makeRendererExceptionParams());
	}

	/**
	 * HTMLProvider: provides the main HTML content of a report page.
	 */
	private static class HTMLProvider extends DataProvider
	{
		/**
		 * Resource keys for the localized texts this provider writes or logs.
		 */
		private static final String _EMPTY_SECTION = "wrs.model.report.empty.section.txt";
		private static final String _OUT_OF_MEMORY_AND_RETRYING = "wrs.model.report.out.of.memory.and.retrying.txt";
		private static final String _RENDERING_CONTENT = "wrs.model.report.renderingcontent.txt";
		private static final String _POOL_ACCESS_PROBLEM = "wrs.model.report.poolAccessProblem.txt";

		HTMLProvider(ContentProvider contentProv, SessionScopeManager ssm,
		    CitationUrl url, WRSReportHintsInterface hints) {
			super(contentProv, ssm, url, hints);
		}

		protected final String doGetProcessName()
		{
			return getL10NString(_RENDERING_CONTENT);
		}

		protected void doPlaceInContents(PageContents contents)
		{
			contents.setContents(getStream());
		}

		/**
		 * Marks done the tracker entry that doPreprocessing registered and set running.
		 */
		protected void doPostProcessing()
		{
			findMultiRequestPageTracker().setDone(getMyTrackingID());
		}

		protected void doPreprocessing(RendererState rs)
		{
			MultiRequestPageTracker pageTracker = findMultiRequestPageTracker();
			String id = getMyTrackingID();
			pageTracker.registerRenderableObject(id, id, id);
			pageTracker.setRunning(id);
		}

		/**
		 * The ID is the class name, so every HTMLProvider that uses the same session tracker
		 * shares one entry.
		 */
		private String getMyTrackingID() {
			return getClass().getName();
		}

		protected void doWriteContent(Writer writer, RendererState rs) throws RendererException
		{
			// Allows a single retry after an OutOfMemoryError.
			retrieveContentWRetries(1, writer, rs);
		}

		/**
		 * Writes the localized empty-section message centred in a three-column table with widths
		 * of 33%, 34% and 33%.
		 */
		protected void doWriteMissingContent(Writer writer) throws IOException
		{
			writer.write("<br/><br/><br/><br/>");
			writer.write("<table summary=\"\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
			writer.write("<tr><td style=\"width: 33%\">&nbsp;</td><td style=\"width: 34%\">");
			writer.write(getL10NString(_EMPTY_SECTION));
			writer.write("</td><td style=\"width: 33%\">&nbsp;</td></tr></table>");
		}

		protected int getCode()
		{
			return 2;
		}

		/**
		 * Trace: called with 1, a first OutOfMemoryError requests reclamation with 0, logs a
		 * warning and recurses with 0. A second one requests reclamation with 1 and throws a
		 * RENDERING error.
		 */
		private void retrieveContentWRetries(int numRetriesRemaining, Writer writer, RendererState rs)
			throws RendererException
		{
			try {
				rawRetrieveContent(writer, rs);
			} catch (RendererException ex) {
						//
						// Allow this to fall out unmodified.
						//
				throw ex;
			} catch (ReportRenderException ex) {
					//
					// A MaxTuplesExceededException may be nested anywhere
					// in the cause chain.
					//
					if (ChainedException.chainContains(ex, MaxTuplesExceededException.class)) {
						// A MaxTuplesExceededException anywhere in the chain is reported as
						// OUT_OF_MEMORY, with no report model in the params.
						throw new RendererException(ex, RendererException.OUT_OF_MEMORY, null,
							new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
					}
				if (!(ex instanceof ReportCancelledException)) {
					throw new RendererException(ex, RendererException.RENDERING,
						getL10NString(_RENDERING_CONTENT),
						makeRendererExceptionParams());
				} else {
					processCancellationEvent((ReportCancelledException)ex);
				}
			} catch (RuntimeException ex) {
				if (ChainedException.chainContains(ex, MaxTuplesExceededException.class)) {
					throw new RendererException(ex, RendererException.OUT_OF_MEMORY, null,
						new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
				} else {
					throw new RendererException(ex, RendererException.RENDERING,
						getL10NString(_RENDERING_CONTENT),
						makeRendererExceptionParams());
				}
			} catch (OutOfMemoryError ex) {
				if (numRetriesRemaining < 1) {
					MultiSessionManager.instance().doEmergencyMemoryReclamation(
						1, ex);
					throw new RendererException(ex, RendererException.RENDERING,
						getL10NString(_RENDERING_CONTENT),
						makeRendererExceptionParams());
				}

				MultiSessionManager.instance().doEmergencyMemoryReclamation(
					0, ex);
				getLog().log(Log.WARN,
					getL10NString(_OUT_OF_MEMORY_AND_RETRYING));
				retrieveContentWRetries(numRetriesRemaining - 1, writer, rs);
			}
		}

		/**
		 * The report's usage is set to 0 while rendering and back to 1 in the finally block. The
		 * throttle is registered only around the view write and is deregistered even when the
		 * write fails.
		 */
		private void rawRetrieveContent(Writer writer, RendererState rs)
			throws RendererException, ReportRenderException
		{
			if (null != getRom()) {
				getRom().setUsage(0);
			}
			try {
				Log log = getLog();
				log.log(Log.INFO, "Preparing to issue query...");
				Time timer = new Time("Query Time");
				Throttle throttle = rs.getRendererThrottle();
				throttle.register();
				try
				{
					getHtmlView(rs).write(createRenderingContext(writer, 0));
				}
				finally
				{
					throttle.deregister();
				}
				log.log(Log.INFO, "... Query completed: ", timer);
			} catch (Exception ex) {
				// A pending challenge failure, or a MissingIdentityException in the chain, clears
				// the pending flag and becomes MISSING_CREDENTIAL. The identity exception is
				// preferred over ex as the cause, and its toString is used as the token.
				if (getSessionScopeManager().getChallengeHandler().hasUndeliveredFailure() ||
					ChainedException.chainContains(ex, MissingIdentityException.class))
				{
					getSessionScopeManager().getChallengeHandler().clearUndeliveredFailure();
					Throwable failure = CitationException.searchForExceptionType(ex, MissingIdentityException.class);
					if (failure == null) failure = ex;
					String token = failure.toString();
					throw new RendererException(failure, RendererException.MISSING_CREDENTIAL, token, makeRendererExceptionParams());
				}

				// A cancellation passes through untouched. Other RendererException and
				// ReportRenderException first go through processRenderingException, which may
				// throw a more specific error. RuntimeException is rethrown for
				// retrieveContentWRetries to classify, and other checked exceptions are wrapped
				// with an empty message.
				if (ex instanceof RendererException) {
					RendererException recast = (RendererException) ex;
					if (recast.getReasonCode() == RendererException.CANCELLED)
					{
						//
						// Already a cancellation; pass it on unprocessed.
						//
						throw (RendererException) ex;
					}
					processRenderingException(recast);
					throw (RendererException) ex;
				} else if (ex instanceof ReportRenderException) {
				    processRenderingException(ex);
					throw (ReportRenderException) ex;
				} else if (ex instanceof RuntimeException) {
					throw (RuntimeException) ex;
				} else {
					throw new RendererException(ex, RendererException.RENDERING,
						"", makeRendererExceptionParams());
				}
			} finally {
				if (null != getRom()) {
					getRom().setUsage(1);
				}
			}
		}

		/**
		 * For a URL that is not a stored process, the report is reloaded bypassing the cache, and
		 * a repository failure becomes REPORT_NOT_FOUND. A LoginException at the root of the chain
		 * becomes ACCESS. Otherwise the method returns and the caller rethrows the original
		 * exception.
		 */
		private void processRenderingException(Throwable ex) throws RendererException
		{
			if (null != getUrl()) {
				if (!getUrl().isStoredProcess()) {
					try {
						attemptReportReload();
					} catch (CitationRepositoryException ex1) {
						getLog().log(Log.INFO,
							"TRUE CAUSE of exception from renderer discovered... [ ORIG exception: ", ex,
							"]  caused by file not found which will be logged later.");
						throw new RendererException(ex1,
							RendererException.REPORT_NOT_FOUND,
							null, new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
					}
				}
			}

			Throwable testEx = ChainedException.getRootException(ex);
			if (testEx instanceof LoginException) {
				String errTxt = getL10NString(_POOL_ACCESS_PROBLEM);
				getLog().log(Log.WARN, errTxt);
				throw new RendererException(testEx,
					RendererException.ACCESS, errTxt,
					new RendererException.RendererExceptionParams(getSessionScopeManager(),
					null, getUrl()));
			}
		}

		private void attemptReportReload()
		throws	CitationRepositoryException,
				RendererException
		{
			//
			// Reload the report from the repository, bypassing the cache.
			//
			CitationUrl url = getUrl();
			// The freshly fetched file replaces the model's cached file, so later renders use it.
			CitationFileInterface potModFile = AdapterFactory.getRepository(getSessionScopeManager())
				.getFileIgnoreCache(url);

			getContentProvider().getModel().setCachedFile(potModFile);
		}

		protected ByteArrayPoolManager.Size getSizeHint()
		{
			return _SIZE_HTML;
		}

		protected String doGetProcessNameKey()
		{
			return _RENDERING_CONTENT;
		}
	}

		/**
		 * This class outputs the HTML for the view element ID passed in to the c-tor.
		 */
	static class ViewElementProvider extends DataProvider
	{
		/**
		 * The ID that getAjaxAdapter looks up in the view's adapter manager; the stream is also
		 * stored in PageContents under this ID.
		 */
		private String _elementID;
		private static final String _RENDERING_VIEW_ELEMENT = "wrs.model.report.renderingviewelement.txt";

		ViewElementProvider(ContentProvider contentProv, SessionScopeManager ssm,
		    CitationUrl url, WRSReportHintsInterface hints, String elementID) {
			super(contentProv, ssm, url, hints);
			_elementID = elementID;
		}

		protected String doGetProcessName()
		{
			return getL10NString(_RENDERING_VIEW_ELEMENT);
		}

		protected void doPlaceInContents(PageContents contents)
		{
			contents.addViewElement(_elementID, getStream());
		}

		/**
		 * This provider registers nothing with the page tracker, so both hooks are empty.
		 */
		protected void doPostProcessing()
		{
		}

		protected void doPreprocessing(RendererState rs)
		{
		}

		/**
		 * A ReportRenderException from the adapter is wrapped in ViewElementRenderException
		 * together with the adapter, and processData rethrows it as it is.
		 */
		protected void doWriteContent(Writer writer, RendererState rs)
			throws RendererException, ReportRenderException, IOException
		{
			Log log = getLog();
			log.log(Log.INFO, "Preparing to get view element...");
			Time timer = new Time("get View Element Time");
			AjaxAdapterInterface adapter = getAjaxAdapter(rs);
			Throttle throttle = rs.getRendererThrottle();
			throttle.register();
			try
			{
				adapter.getAJAXHelper().writeCoreContent(
					createRenderingContext(writer, 0));
			}
			catch (ReportRenderException ex)
			{
				throw new ViewElementRenderException(ex, adapter, doGetProcessName());
			}
			finally
			{
				throttle.deregister();
			}
			log.log(Log.INFO, "... completed: ", timer);
		}

		/**
		 * Each missing link in the chain gives the same RENDERING error with only the session
		 * manager in its params: no view, no adapter manager, or an adapter that is absent or not
		 * AJAX-capable (null fails the instanceof test).
		 */
		private AjaxAdapterInterface getAjaxAdapter(RendererState rs)
			throws RendererException
		{
			AjaxAdapterInterface adapter = null;
			HtmlView htmlView = (HtmlView)getHtmlView(rs);
			if (null == htmlView) {
				throw new RendererException(false, RendererException.RENDERING, null,
					new RendererException.RendererExceptionParams(getSessionScopeManager()));
			}
			AdapterManagerInterface am = htmlView.getAdapterManager();
			if (null == am) {
				throw new RendererException(false, RendererException.RENDERING, null,
					new RendererException.RendererExceptionParams(getSessionScopeManager()));
			}
			VisualAdapterInterface vai = am.getAdapterById(_elementID);
			if (!(vai instanceof AjaxAdapterInterface)) {
				throw new RendererException(false, RendererException.RENDERING, null,
					new RendererException.RendererExceptionParams(getSessionScopeManager()));
			} else {
				adapter = (AjaxAdapterInterface)vai;
			}
			return adapter;
		}

		/**
		 * Nothing is written, so a missing page leaves an empty stream under the element ID.
		 */
		protected void doWriteMissingContent(Writer writer) throws IOException {}

		protected int getCode()
		{
			return 2;
		}

		protected ByteArrayPoolManager.Size getSizeHint()
		{
			return _SIZE_HTML;
		}

		protected String doGetProcessNameKey()
		{
			return _RENDERING_VIEW_ELEMENT;
		}
	}

		/**
		 * The UpdatedStyleProvider writes updated style information through
		 *	the rendering context passed in to the c-tor.
		 */
	static class UpdatedStyleProvider extends DataProvider
	{
		/**
		 * Key under which this provider registers with and completes in the page tracker.
		 */
		private String _elementID = ReportUtil.getUpdatedStyleID();
		/**
		 * Caller-supplied context that receives the rendered style instead of the stream.
		 */
		private RenderingContextInterface _context;

		private static final String _UPDATING_STYLE = "wrs.model.report.updatingstyle.txt";

		UpdatedStyleProvider(ContentProvider contentProv, SessionScopeManager ssm,
		    CitationUrl url, WRSReportHintsInterface hints, RenderingContextInterface context)
		{
			super(contentProv, ssm, url, hints);
			_context = context;
		}

		protected String doGetProcessName()
		{
			return getL10NString(_UPDATING_STYLE);
		}

		/**
		 * Output went to _context, so there is nothing to place.
		 */
		protected void doPlaceInContents(PageContents contents)
		{
		}

		protected void doPostProcessing()
		{
			// The stream never holds the result, so its temporary resources are released as soon
			// as the tracker entry is done.
			findMultiRequestPageTracker().setDone(_elementID);
			purgeData();
		}

		protected void doPreprocessing(RendererState rs)
		{
			MultiRequestPageTracker pageTracker = findMultiRequestPageTracker();
			pageTracker.registerRenderableObject(_elementID, _elementID, _elementID);
			pageTracker.setRunning(_elementID);
		}

		/**
		 * The writer argument is unused; the view writes through _context.
		 */
		protected void doWriteContent(Writer writer, RendererState rs)
			throws RendererException, ReportRenderException, IOException
		{
			Log log = getLog();
			log.log(Log.INFO, "Preparing to get updated style...");
			Time timer = new Time("get Updated Style Time");
			Throttle throttle = rs.getRendererThrottle();
			throttle.register();
			try
			{
				getHtmlView(rs).write(_context);
			}
			finally
			{
				throttle.deregister();
			}
			log.log(Log.INFO, "... completed: ", timer);
		}

		protected void doWriteMissingContent(Writer writer) throws IOException {}

		protected int getCode()
		{
			return 2;
		}

		protected ByteArrayPoolManager.Size getSizeHint()
		{
			// Smallest buffer, since the stream is not used for output.
			return ByteArrayPoolManager.TINY;
		}

		protected String doGetProcessNameKey()
		{
			return _UPDATING_STYLE;
		}
	}

	/**
	 * Renders the report's CSS inside a style element with a fixed id and title, and stores the
	 * stream as the page's style.
	 */
	private static class StyleProvider extends DataProvider
	{
		private static final String _RENDERING_STYLE = "wrs.model.report.renderingstyle.txt";

		StyleProvider(ContentProvider contentProv, SessionScopeManager ssm,
		    CitationUrl url, WRSReportHintsInterface hints)
		{
			super(contentProv, ssm, url, hints);
		}

		protected String doGetProcessName()
		{
			return "KEY_NEEDS_TO_BE_ADDED_TO_RESOURCE_FILE";
		}

		protected void doPlaceInContents(PageContents contents)
		{
			contents.setStyle(getStream());
		}

		protected void doPostProcessing()
		{
		}

		protected void doPreprocessing(RendererState rs)
		{
		}

		/**
		 * Output type 1 is passed here, where the HTML providers pass 0. The end tag is written
		 * inside the try block, so it is not written if the view write throws.
		 */
		protected void doWriteContent(Writer writer, RendererState rs)
			throws RendererException, ReportRenderException, IOException
		{
			Log log = getLog();
			log.log(Log.INFO, "Preparing to get style...");
			Time timer = new Time("get Style Time");
			Throttle throttle = rs.getRendererThrottle();
			throttle.register();
			try
			{
				writeStartTag(writer);
				getHtmlView(rs).write(createRenderingContext(writer, 1));
				writeEndTag(writer);
			}
			finally
			{
				throttle.deregister();
			}
			log.log(Log.INFO, "... completed: ", timer);
		}

		/**
		 * A missing page still produces an empty style element.
		 */
		protected void doWriteMissingContent(Writer writer) throws IOException
		{
			writeStartTag(writer);
			writeEndTag(writer);
		}

		protected int getCode()
		{
			// Key for the cache-entry file; the HTML-type providers use 2.
			return 1;
		}

		private static void writeEndTag(Writer writer) throws IOException
		{
			writer.write("\n</style>");
		}

		private static void writeStartTag(Writer writer) throws IOException
		{
			writer.write("\n<style type=\"text/css\" id=\"citation_reportStyleBlock\" title=\"citation_reportStyleBlock\">\n");
		}

		protected ByteArrayPoolManager.Size getSizeHint()
		{
			return _SIZE_STYLE;
		}

		protected String doGetProcessNameKey()
		{
			return _RENDERING_STYLE;
		}
	}

	/**
	 * Affects only rendering contexts created after this call.
	 */
	void setReportHints(WRSReportHintsInterface hints)
	{
		_hints = hints;
	}

	/**
	 * The tracker is found per session manager, so the providers in one session share it.
	 */
	protected MultiRequestPageTracker findMultiRequestPageTracker()
	{
		return MultiRequestPageTracker.findMultiRequestPageTracker(
			getSessionScopeManager()
		);
	}
}
