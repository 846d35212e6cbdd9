/*
 * Keeps one open report's rendered model, its saved location and its description together, and
 * carries out the report-level operations a viewer session asks for: moving between sections,
 * handing out editable copies, saving to a repository, tracking prompts and querying the visual
 * adapters of the HTML view. Many public operations hold the report rendering lock from the
 * superclass, check that the renderer is not closed, then go through getRenderedReportModel(),
 * which builds the model through the factory agent on first use and again whenever the previous
 * one was closed. Setting the first non-null URL subscribes the renderer to repository change
 * events, so renames and moves of the saved file retarget the URL, and close() removes that
 * subscription. Saving writes either a batch dump or the interactive ROM, then moves the
 * renderer's URL, cached file, hints and open-report registry over to the new file.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.util.ReposEntryHolderInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Final and package-private; instances come only from the two package-level constructors, one for
 * a saved report identified by URL and one for a new report built from an editable copy.
 */
final class WebReportRenderer
	extends RenderingImpl
	implements WebReportInterface, RepositoryChangeInterface, OpenReportDescriptionInterface {
	
	//a word about lock scoping.  The synchronizations are synchronized on the
	//report rendering lock
	
	
	//also, a word about how the rendered report model is maintained.  The model
	//will lazy initialize itself upon request to getRenderedReportModel().
	
	
	private Boolean _lastSavedAsBatch;

    /**
     * Null for a report that has never been saved. Only setUrl() assigns it, and it keeps the
     * report name and the model's URL in step with this field.
     */
    private CitationUrl __url;

    /**
     * May be null before first use and is replaced when found closed; only resynchronizeViews()
     * and isBatchReportUnsynchronized() read it directly, everything else goes through
     * getRenderedReportModel().
     */
    private RenderedReportModel __model;  //call getRenderedReportModel() !

    /**
     * Builds each new model; the constructor, createCitationReport() and resynchronizeViews() hand
     * it the current editable report so that a rebuilt model starts from that copy.
     */
    private RenderingFactoryAgent _modelMaker;
    
    /**
     * Cached description, null until getReportDescription() computes one or a caller sets it.
     */
    private ReportDescription _reportDescription;

	/**
	 * Becomes true after a successful save, or when hasBeenSaved() finds a URL for a non-special
	 * report; nothing resets it to false afterwards.
	 */
	private boolean _hasBeenSaved;


    /**
     * Passed to every model the factory agent builds, so hasBeenRendered() and
     * hasBeenSuccessfullyRendered() answer across model rebuilds.
     */
    private RenderingStatus _status;
	
    //constructor stuff
	
	private WebReportRenderer(CitationUrl url, SessionScopeManager scopeManager, CitationReport editableCopy)
		throws RendererException, IllegalArgumentException
	{
		// The cast only matches the super constructor's parameter type; verifyNonNull throws
		// IllegalArgumentException first if the manager is null.
		super((SessionScopeManager) verifyNonNull(scopeManager));
		
		_status = new RenderingStatus();
		_hasBeenSaved = false;
		__model = null;
		
		// A new report shares the editable copy's prompt state tracker, so prompt answers recorded
		// here and in the copy are the same ones.
		if (null != editableCopy) {
			//ensure we're working off the same report
			setPromptStateTracker(editableCopy.getPromptStateTracker());
		}
		// Must exist before setUrl() below, because setUrl() calls getRenderedReportModel(), which
		// asks the agent for a model.
		_modelMaker = new RenderingFactoryAgent(editableCopy);
		_reportDescription = null;
		
		setUrl(url);  //might access __model, so must be after _modelMaker

		// Uses the URL just set, which is null for a new report.
		getSessionScopeManager().setRendererOutputHint(getUrl());
		
		// Forces the model to be built during construction, which later direct reads of __model
		// rely on, and gives wasLastSavedAsBatch() its first value.
		_lastSavedAsBatch = getRenderedReportModel().wasLoadedAsBatch();

		if (null != url) {
			//report being opened as saved, not one being created new
			KeyUserActionLog.instance().logReportOperation(getSessionScopeManager(), url, 4);
			getSessionScopeManager().getReportHistory().updateHistory(ReportHistory.READ, url);
		}
	}

    /**
     * Opening a saved report: a null url is rejected here with IllegalArgumentException before the
     * private constructor runs.
     */
    WebReportRenderer(CitationUrl url, SessionScopeManager scopeManager)
    	throws RendererException, IllegalArgumentException
	{
    	this((CitationUrl) verifyNonNull(url), scopeManager, null);
	}

	/**
	 * Creating a new report from an in-memory copy; the URL stays null until the first save or
	 * resetReportDescription().
	 */
	WebReportRenderer(CitationReport editableCopy, SessionScopeManager scopeManager)
		throws RendererException, IllegalArgumentException
	{
		this(null, scopeManager, (CitationReport) verifyNonNull(editableCopy));
	}

    /**
     * Returns its argument unchanged so it can be used inline inside this(...) and super(...)
     * calls, which must come first in a constructor.
     */
    private static Object verifyNonNull(Object arg) {
    	if (null == arg) {
    		throw new IllegalArgumentException();
    	}
    	return arg;
	}

	//accessor and transformation stuff
	
    public final void setPromptsHaveBeenProcessedOnCurrentSection() throws RendererException {
        synchronized (getReportRenderingLock()) {
        	// Reading the current section and marking it happen under one lock hold, so both use
        	// the same section number.
        	setPromptsHaveBeenProcessedOnSection(getAgreedUponCurrentSection());
        }
    }
	public boolean promptsHaveBeenProcessedOnCurrentSection() throws RendererException {
		synchronized (getReportRenderingLock()) {
			return super.promptsHaveBeenProcessedOnSection(getAgreedUponCurrentSection());
		}
	}
	
	/**
	 * Single place where locked operations read the current section, so they all take it from the
	 * section navigation interface.
	 */
	private int getAgreedUponCurrentSection() {
		return getSectionNavigationInterface().getCurrentSection();
	}

	/**
	 * Rebuilds the model when none exists or the previous one was closed, passing the current URL
	 * and the shared status; with a null URL the agent gets no location to load from. It takes no
	 * lock itself, so callers that need consistency must already hold the rendering lock.
	 */
	protected final RenderedReportModel getRenderedReportModel() throws RendererException {
		if (null == __model || __model.isClosed()) {
			__model = _modelMaker.createRenderedReportModel(
				getUrl(),
				getSessionScopeManager(),
				_status);
		}
		return __model;
	}
	
	public final CitationFileInterface getCitationFileInterface() throws RendererException {
		synchronized (getReportRenderingLock()) {

			checkIfClosed();
						
			return getRenderedReportModel().getCachedFile();
		}
    }

	/**
	 * Batch reports never count as prompted. Any exception from the checks is logged as a warning
	 * and treated as not prompted, so callers never see a failure here.
	 */
	public boolean isPrompted() {
		try {
			if (isBatch()) {
				return false;
			}
			return isPromptedReport();
		}
		catch (Exception e) {
			getLog().log(Log.WARN, e);
		}
		return false;
	}

    /**
     * The current section is read and the session created inside one lock hold; the session is
     * returned after the lock is released.
     */
    public SASPromptSession newPromptSessionForCurrentSection()
	throws RendererException
	{
    	SASPromptSession session;
    	synchronized (getReportRenderingLock()) {
    		session = newPromptSessionForSection(getAgreedUponCurrentSection());
    	}
    	return session;
	}

	/**
	 * Delegates unchanged to the superclass and, unlike newPromptSessionForCurrentSection(), takes
	 * no lock.
	 */
	public SASPromptSession newPromptSessionForSection(int sectionNumber)
		throws RendererException
	{
		return super.newPromptSessionForSection(sectionNumber);
	}
	public SASPromptSession newPromptSessionForSectionEvenIfBatch(int sectionNumber)
		throws RendererException
	{
		return super.newPromptSessionForSectionEvenIfBatch(sectionNumber);
	}

    /**
     * Returns the model's editable report or builds one from the loaded ROM. Only when that gives
     * null for a batch report does it load the ROM with the onlyIfNotBatch privilege, build the
     * copy from it and store the ROM back in the model. The result can still be null when no ROM
     * could be obtained.
     */
    public final CitationReport getEditableCopy()
		throws CitationReportException, RendererException
	{
    	synchronized (getReportRenderingLock()) {
			checkIfClosed();
			
			CitationReport editableCopy = ensureEditableCopyExists();
	        if (null == editableCopy && isBatchReport()) {
		        //create editable copy
				SASReport rom = getRenderedReportModel().getOrLoadROM(
					RenderedReportModel.getOrLoadROMPrivilege.onlyIfNotBatch);
				editableCopy = createCitationReport(rom);
		        getRenderedReportModel().setROM(rom);
	        }
	        return editableCopy;
    	}
    }

    /**
     * Same steps as getEditableCopy(), but the ROM is loaded with the evenIfBatch privilege, so
     * batch reports can also yield an editable copy.
     */
    public final CitationReport getEditableCopyEvenIfBatch()
		throws CitationReportException, RendererException
	{
    	synchronized (getReportRenderingLock()) {

			checkIfClosed();

			CitationReport editableCopy = ensureEditableCopyExists();
	        if (null == editableCopy && isBatchReport()) {
		        SASReport rom = getRenderedReportModel().getOrLoadROM(
					RenderedReportModel.getOrLoadROMPrivilege.evenIfBatch);
				editableCopy = createCitationReport(rom);
		        getRenderedReportModel().setROM(rom);
	        }
			return editableCopy;

        }
    }
    
    /**
     * Unlocked; a RendererException is logged and null returned, so null means either no ROM or a
     * failure.
     */
    public final SASReport getOrLoadROMEvenIfBatch() {
        SASReport rom = null;
		try {
			rom = getRenderedReportModel().getOrLoadROM(RenderedReportModel.getOrLoadROMPrivilege.evenIfBatch);
		}
		catch (RendererException e) {
			getLog().log(Log.WARN, e);
		}
        return rom;
	}
    
	/**
	 * Same steps as getEditableCopy() without the lock or the closed check, and the batch test
	 * asks the model directly instead of isBatchReport().
	 */
	public final CitationReport getUnsynchronizedEditableCopy()
		throws CitationReportException, RendererException
	{
		CitationReport editableCopy = ensureEditableCopyExists();
        if (null == editableCopy) {
        	RenderedReportModel model = getRenderedReportModel();
			if (model.isBatch()) {
		        SASReport rom = model.getOrLoadROM(
					RenderedReportModel.getOrLoadROMPrivilege.onlyIfNotBatch);
				editableCopy = createCitationReport(rom);
		        getRenderedReportModel().setROM(rom);
			}
        }
		return editableCopy;
    }
	
	/**
	 * The renderer itself serves as the open-report description interface; createCitationReport()
	 * also hands it to each new CitationReport.
	 */
	public final OpenReportDescriptionInterface getOpenReportDescriptionInterface() {
		return this;
	}

	
	public final CitationUrl getUrl() {
		return __url;
	}

	/**
	 * Order matters: the section is set first so that resynchronizeViews() processes hints for it,
	 * and only then does the superclass move to that section's current page. An IOException from
	 * resynchronizing is wrapped as a RENDERING RendererException.
	 */
	public void goToCurrentPageOfSection(int sectionNumber)
		throws RendererException, IndexOutOfBoundsException
	{
		getSectionNavigationInterface().setCurrentSection(sectionNumber);
		try {
			resynchronizeViews();
		}
		catch (IOException e) {
			throw new RendererException(e, RendererException.RENDERING, null,
				new RendererException.RendererExceptionParams(getSessionScopeManager()));
		}
		super.goToCurrentPageOfSection(sectionNumber);
	}

	/**
	 * The lock is re-entered by the same thread inside resynchronizeViews() and
	 * goToCurrentPageOfSection(); since goToCorrectSection() calls goToCurrentPageOfSection(),
	 * views are resynchronized once here and once more there.
	 */
	public final void prepareForViewing()
		throws RendererException, IOException
	{
		synchronized (getReportRenderingLock()) {
			checkIfClosed();
			resynchronizeViews();
			goToCorrectSection();
		}
	}

	/**
	 * Prefers the model's existing editable report; otherwise builds one from the current ROM,
	 * which gives null when no ROM is loaded.
	 */
	private CitationReport ensureEditableCopyExists()
		throws CitationReportException, RendererException
	{
        CitationReport editableCopy = getRenderedReportModel().getEditableReport();
		if (null != editableCopy) {
			return editableCopy;
		}
        return createCitationReport(getRom());
	}

	/**
	 * Returns null for a null ROM. Each new copy is wired to this renderer, the shared prompt
	 * state tracker and any report hints, then stored both in the model and in the factory agent
	 * so that a rebuilt model gets the same copy.
	 */
	private CitationReport createCitationReport(SASReport rom)
		throws CitationReportException, RendererException
	{
		if (null == rom) {
			return null;
		}

		if (getRenderedReportModel().hasBeenCancelled()) {
            //report was loaded as batch,
			//user cancelled opening report in background,
			//and now wants to edit it.
			ReportUtil.ensureReportDataLoaded(rom, getSessionScopeManager());
			// Cleared after the data load, so the next copy built from this model skips the load.
			getRenderedReportModel().clearCancellation();
		}
		
		CitationReport citationReport = new CitationReport(rom, getSessionScopeManager());
			
		citationReport.setOpenReportDescriptionInterface(this);
		citationReport.setPromptStateTracker(getPromptStateTracker());

        getRenderedReportModel().setEditableReport(citationReport);
		if (null != this.getReportHints()) {
			citationReport.setRenderingHints(getReportHints());
		}
		_modelMaker.setCitationReport(citationReport);
		
        return citationReport;
	}
	
	/**
	 * Records the given application name and version on the ROM; with no ROM loaded it throws a
	 * non-fatal ACCESS RendererException.
	 */
	public final void noteModifyingApplication(String name, String version)
		throws RendererException
	{
		synchronized (getReportRenderingLock()) {
			checkIfClosed();
			SASReport rom = getRom();
			if (null == rom) {
        		throw new RendererException(false, RendererException.ACCESS, null,
        			new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
        	}
	        CitationReport.noteModifyingApplication(rom, name, version);    
		}
	}
	/**
	 * Delegates the write to the private save(); a null file means nothing was written and becomes
	 * a non-fatal ACCESS exception. After a write the renderer moves to the new file: cached file,
	 * URL, ROM entry holder, batch or interactive mode, unsaved-changes flag, hints, open-report
	 * registry and EG caches. Failures in that follow-up are logged, not thrown, so the new file
	 * is still returned.
	 */
	public final CitationFileInterface save(CitationRepositoryInterface repository,
		boolean saveAsBatch, String mimeType)
    throws CitationReportException, CitationRepositoryException, DataRetrievalException,
		RendererException
	{
		CitationFileInterface newFile;
		synchronized (getReportRenderingLock()) {

			// Captured before saving so that hints are reset below only when saving itself took
			// the report out of sync with the editor.
			boolean outOfSync = !isInSynchWithEditor();
			//call the private save method, even if batch
			newFile = save(repository, getReportDescription(), saveAsBatch, mimeType, outOfSync);
			if (null == newFile) {
				throw new RendererException(false, RendererException.ACCESS, null,
					new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
			}

			//using the urls, keep the HTML View in synch...
			CitationUrl oldUrl = getUrl();
			CitationUrl newUrl = newFile.getCitationUrl();
			
			try {
				// The cached file is replaced before setUrl(), so the model holds the new file and
				// its URL together.
				getRenderedReportModel().setCachedFile(newFile);
				setUrl(newUrl);
				
				SASReport rom = getRom();
				if (null != rom) {
					// Only WRSReposEntryHolderImpl holders are given the new URL; other holder
					// types and a missing holder are left as they are.
					ReposEntryHolderInterface reheInterface = rom.getReposEntryHolder();
					if (null != reheInterface) {
						if (reheInterface instanceof WRSReposEntryHolderImpl) {
							((WRSReposEntryHolderImpl) reheInterface).updateUrl(newUrl);
						}
					}
				}

				if (isBatch() && !saveAsBatch) {
					//batch report being saved as interactive.  need to force
					//the renderings of the views to be interactive also.
					getRenderedReportModel().forceReset(getRendererState());
				}
				
	        	// After the write the in-memory copy matches what was saved, so its
	        	// unsaved-changes flag is cleared.
	        	CitationReport editableCopy = getRenderedReportModel().getEditableReport();
	        	if (null != editableCopy) {
					editableCopy.resetUnsavedChangesFlag();
	        	}
	        	
	        	WRSReportHintsInterface hints = getReportHints();
	        	if (null != hints) {
	        		// Example: hints disabled before the save (outOfSync false) but enabled after
	        		// it means the save turned them on, so they are reset; hints already enabled
	        		// before saving are kept.
	        		if (!outOfSync && !isInSynchWithEditor()) {
	        			hints.reset();
	        		}
	        	}
				
	        	// Updated only after a write produced a file; wasLastSavedAsBatch() reports it.
	        	_lastSavedAsBatch = saveAsBatch;
	        	 
				_hasBeenSaved = true;
				
				// On a first save oldUrl is null.
				OpenReportManager.renameReport(oldUrl, newUrl, getSessionScopeManager());
				
				// Caches prefixed EG_Cache are dropped when the editable copy reports its last EG
				// section removed. Otherwise, when an existing URL changed, they are copied from
				// the old file if the old URL may be a report. On a first save (oldUrl null)
				// neither happens.
				boolean removeCache = shouldTheEGCacheBeRemoved();
				
				if (removeCache) {
					newFile.removeCachesByPrefix("EG_Cache");
				}
				else if (!newUrl.equals(oldUrl) && null != oldUrl) {
					if (mayNeedToReplicateEGCache(oldUrl)) {
						newFile.replicateEGCaches(oldUrl);
					}
				}
			}
			catch (RendererException e) {
				getLog().log(Log.WARN, e);
			}
		}
		return newFile;
	}

	
	/**
	 * True when the URL may be a report, or else when it is none of the listed non-report kinds.
	 * Example: a folder URL for which maybeIsReport() is false gives false, so no caches are
	 * copied.
	 */
	private boolean mayNeedToReplicateEGCache(CitationUrl oldUrl) {
		boolean result = oldUrl.maybeIsReport();
		if (!result) {
			result = !(
				oldUrl.isBurst()
				|| oldUrl.isDataExploration()
				|| oldUrl.isFolder()
				|| oldUrl.isInformationMap()
				|| oldUrl.isStoredProcess()
				|| oldUrl.isCube()
				|| oldUrl.isTable()
				);
		}
		return result;
	}

	private boolean shouldTheEGCacheBeRemoved() throws RendererException {
		CitationReport editableCopy = getRenderedReportModel().getEditableReport();
		//a null editable copy means the report was never touched
		return null == editableCopy ? false : editableCopy.isLastEGSectionRemoved();
	}
	
	/**
	 * Stamps the ROM with the modifying application, its name from the description, and the
	 * description and author properties before it is written. Each failure is logged as a warning
	 * and the remaining steps still run; the author falls back to the logged-on user's full name
	 * when the description has none.
	 */
	private void prepareROMForSaving() {
        try {
        	//tell the rom (and corresponding reports, as necessary) that we made the report
        	//for this product
			noteModifyingApplication("WebReportStudio", "4.3");
		}
		catch (RendererException e) {
			getLog().log(Log.WARN, e);
		}
        
        ReportDescription desc = getReportDescription();

        try {
			SASReport rom = getSASReport();
			if (null != rom) {
	        	rom.setName(desc.getReportName());
			}

			String fullUserName = desc.getAuthor();
			if (CommonUtils.isEmpty(fullUserName)) {
				fullUserName = getSessionScopeManager().getLogonCredential().getFullUserName();
			}
			if (null != rom) {
				CitationReport.updateSASReportProperty(rom, "ReportDescription", desc.getDescription());
			    CitationReport.updateSASReportProperty(rom, "Author", fullUserName);
			}
		}
		catch (RendererException e) {
			getLog().log(Log.WARN, e);
		}
	}
	

	/**
	 * True only while close() runs, so debugDumpROM() skips a report that is part way through
	 * closing.
	 */
	private boolean _isReportClosing = false;

	/**
	 * Stops repository listening before the superclass close; the finally clears the closing flag
	 * even if close throws.
	 */
	public final void close() {
		synchronized (getReportRenderingLock()) {
			try {
				_isReportClosing = true;
				
				stopListeningForWRSEvents();
				super.close();
			}
			finally {
				_isReportClosing = false;
			}
		}
	}

	/**
	 * getCitationRepository() logs and gives null when the repository is unavailable, in which
	 * case no listener is removed.
	 */
	private void stopListeningForWRSEvents() {
		CitationRepositoryInterface repos = getCitationRepository();
		if (null != repos) {
			repos.removeListener(this);
		}
	}

	//RepositoryChangeInterface!
	public final void noticeTimeEvent(RepositoryChangeData eventData) {
		return;
	}

	// follows renames and moves of the file the report is based upon.
	public final void updateCache(RepositoryChangeData eventData) {

		// Only file events matter: delete, change and partial delete are ignored, renames and
		// moves retarget the URL, and any other code is logged at INFO.
		if (eventData.isFile()) {

			String textPrefix;
			switch (eventData.getChangeCode()) {
	        case RepositoryChangeData.C_DELETE: 
	        case RepositoryChangeData.C_CHANGE: 
	        case RepositoryChangeData.C_PARTIAL_DELETE: 
	            break;	//nothing to do
	        case RepositoryChangeData.C_RENAME: 
				textPrefix = "Renaming ";
				processChange(eventData, textPrefix);
	        	break;
	        case RepositoryChangeData.C_MOVE: 
				textPrefix = "Moving ";
				processChange(eventData, textPrefix);
	        	break;
	        default:
	        	getLog().log(Log.INFO, "Unhandled event ", eventData);
	    		break;
	        }
		}
	}

	/**
	 * Locks on the URL object, not the rendering lock. The URL is replaced with the event's
	 * destination only when the event's source URL equals the current one; a failed setUrl() is
	 * logged.
	 */
	private void processChange(RepositoryChangeData eventData, String textPrefix) {
		// A local copy, so a concurrent setUrl() cannot swap the field between the null check and
		// taking the lock.
		CitationUrl myUrl = __url;
		if (null != myUrl) {
			//needed to handle the case where someone trys to create a report while
			//the repository is changing
			synchronized (myUrl) {
				if (myUrl.equals(eventData.getUrl())) {
					//we want to modify the URL
					getLog().log(Log.INFO, textPrefix, eventData.getUrl(), " to ", eventData.getMoveDestUrl());
					try {
						setUrl(eventData.getMoveDestUrl());
					}
					catch (RendererException ex) {
						getLog().log(Log.WARN, ex);
					}
				}
			}
		}
	}
	
	/**
	 * Computes and caches the description on first use; later calls return the cached one until
	 * setReportDescription() or save() replaces it.
	 */
	public final ReportDescription getReportDescription() {
        synchronized (getReportRenderingLock()) {
            ReportDescription result = _reportDescription;
        	if (null == result) {
	        	result = determineReportDescription();
				setReportDescription(result);
			}
        	return result;
        }
	}

	/**
	 * Special reports are named from their URL, reports with a URL use the repository's
	 * description cache, and URL-less ones get an empty description. A repository or renderer
	 * failure is logged in the finally block and falls back to an empty description.
	 */
	private ReportDescription determineReportDescription() {
		CitationException exc = null;
		try {
			return isSpecialReport()
                ? getSpecialReportDescription()
				: (null != getUrl() ? getURLBasedDescription() : getROMBasedDescription());
		}
		catch (CitationRepositoryException e) {
			exc = e;
		}
		catch (RendererException e) {
			exc = e;
		}
		finally {
			if (null != exc) {
				getLog().log(Log.WARN, getL10N().processFormat(
					"wrs.model.rom.excFailedReportDesc.fmt.txt", getUrl(), exc));
			}
		}
		// Reached only after one of the caught exceptions, since the try block otherwise returns.
		return getROMBasedDescription(); 
	}

	private ReportDescription getROMBasedDescription() {
		return new ReportDescription();
	}

	private ReportDescription getURLBasedDescription()
		throws CitationRepositoryException
	{
        final CitationUrl url = getUrl();
        ReportDescription repDesc = AdapterFactory.getRepository(getSessionScopeManager()).
        	getReportDescriptionCache().getReportDescription(url);
        return repDesc;
	}
	
	/**
	 * Checks the kinds in a fixed order; a special report matching none of the five checks throws
	 * a non-fatal CONFIGURATION exception, which determineReportDescription() turns into the empty
	 * fallback.
	 */
	private ReportDescription getSpecialReportDescription()
		throws CitationRepositoryException, RendererException
	{
		if (isStoredProcess()) {
			return getStoredProcessDescription();
		}
		else if (isDataExploration()) {
			return getDataExplorationDescription();
		}
		else if (isInformationMap()) {
			return getInformationMapDescription();
		}
		else if (isCube()) {
			return getCubeDescription();
		}
		else if (isTable()) {
			return getTableDescription();
		}
		else {
			throw new RendererException(false, RendererException.CONFIGURATION, "",
        		new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(), getUrl()));
		}
	}

	/**
	 * Data exploration, information map, cube and table names drop the file extension; a stored
	 * process keeps its full file name.
	 */
	private ReportDescription getDataExplorationDescription() {
		return createSpecialDescription(getUrl().getFileNameWOExtension());
	}

	private ReportDescription getInformationMapDescription() {
		return createSpecialDescription(getUrl().getFileNameWOExtension());
	}

	private ReportDescription getCubeDescription() {
		return createSpecialDescription(getUrl().getFileNameWOExtension());
	}

	private ReportDescription getTableDescription() {
		return createSpecialDescription(getUrl().getFileNameWOExtension());
	}

	private ReportDescription getStoredProcessDescription()
		throws CitationRepositoryException
	{
		return createSpecialDescription(getUrl().getFileName());
	}

	/**
	 * Starts from the session's default description and changes only its name.
	 */
	private ReportDescription createSpecialDescription(String name) {
		ReportDescription desc = 
			WRSReportUtil.newDefaultReportDescriptionInstance(getSessionScopeManager());
		desc.setReportName(name, false /*don't notify*/);		
	    return desc;
	}


	/**
	 * A null argument makes the next getReportDescription() compute the description again.
	 */
	public final void setReportDescription(ReportDescription reportDesc) {
    	
    	synchronized (getReportRenderingLock()) {
    		
	        _reportDescription = reportDesc;
    	}
	}

	/**
	 * Logs a warning and returns null when the repository cannot be obtained; callers skip
	 * listener work on null.
	 */
	private CitationRepositoryInterface getCitationRepository() {
		CitationRepositoryInterface repos = null;
		
		try {
			repos = AdapterFactory.getRepository(getSessionScopeManager());
		}
		catch (CitationRepositoryException ex) {
			getLog().log(Log.WARN,
				getL10NString("wrs.model.report.cannotregisterforrepositoryevents.txt"), ex);
		}
		return repos;
	}
	private L10N getL10N() {
		return L10N.getL10N(getSessionScopeManager());
	}
	private String getL10NString(String tag) {
		return getL10N().getString(tag);
	}
    /**
     * A failure to build the model is swallowed and gives null, the same result as a model with no
     * ROM.
     */
    private SASReport getRom() {
		try {
			return getRenderedReportModel().getRom();
		}
		catch (RendererException e) {
		}
		return null;
	}
    /**
     * The report name follows the URL's file name without extension, or the localized default name
     * for null. The listener is added only on the change from no URL to a URL, so later saves or
     * moves do not register twice. Because it touches the model, the model maker must exist before
     * it is called.
     */
    private void setUrl(CitationUrl url) throws RendererException {
        if (null == url) {
        	setReportName(getL10N().getDefaultReportName());
        }
        else {
        	setReportName(url.getFileNameWOExtension());
        }
		if (null != url && null == getUrl()) {
			//url currently null... this call means it will change.
			//Listen (from now on) for repository changing events (like moving).
			CitationRepositoryInterface repos = getCitationRepository();
			if (null != repos) {
				repos.addListener(this);
			}
		}
		__url = url;
        getRenderedReportModel().setUrl(__url);
	}
	/**
	 * Builds a URL from the description and retargets the renderer to it; the cached description
	 * itself is not replaced.
	 */
	public final void resetReportDescription(ReportDescription reportDesc)
		throws RendererException
	{
		synchronized (getReportRenderingLock()) {

			checkIfClosed();
			
			try {
				CitationUrl url = new CitationUrl(reportDesc, getSessionScopeManager());
				setUrl(url);
			}
			catch (CitationRepositoryException ex) {
	    		throw new RendererException(ex, RendererException.ACCESS, null,
        			new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(), getUrl()));
	    	}
		}
	}
	
	/**
	 * Sets the MIME type and asks the repository whether the file can be created before anything
	 * changes. Batch, not skipped: a batch dump is written and the file looked up by URL, a dump
	 * failure only logged. Otherwise, with a ROM: the ROM is purged, written to a new file, hints
	 * recorded and, for saveAsBatch, a batch report generated once every section is renderable.
	 * With neither, null is returned. The description is cached in every case that returns.
	 */
	private CitationFileInterface save(CitationRepositoryInterface wherePutMe,
									   ReportDescription desc,
									   boolean saveAsBatch, 
									   String reportMimeType, 
									   boolean skipBatchDumpForEGReports) 
		throws CitationReportException, CitationRepositoryException,RendererException
	{
		desc.setType(reportMimeType);
		wherePutMe.createFileWouldSucceed(desc);		

		prepareROMForSaving();
		CitationFileInterface newFile = null;
		boolean theseAreBatchReportBoundaries = false;
		SessionScopeManager scopeManager = getSessionScopeManager();
		try {
			// A failed batch check is logged and treated as not batch, so the interactive path is
			// taken.
			theseAreBatchReportBoundaries = isBatchReport();
		}
		catch (RendererException ex) {
			scopeManager.getLog(this).log(Log.WARN, ex);
		}
		
		if (theseAreBatchReportBoundaries && !skipBatchDumpForEGReports) {
			try {
				saveBatchReport(wherePutMe, desc, saveAsBatch);
			}
			catch (RendererException ex) {
				scopeManager.getLog(this).log(Log.ERROR, ex);
			}
			// The file is looked up by the description's URL even when the dump failed.
			newFile = AdapterFactory.getFile(new CitationUrl(desc, scopeManager), scopeManager);
		}
		else if (null != getRom()) {
			//otherwise, do an interactive report dump...
			
			//alter rom if necessary
			SASReport rom = processROMForSaving(desc);
			
			newFile = wherePutMe.createFile(desc);
			ReportUtil.writeReport(rom, newFile.getOutputStream(), scopeManager);

			//also, clean up the version replication flag in the source ROM
            AbstractVersionConverter.removeVersionDirtyFlag(getRom());
			
			ReportUtil.updateReportHints(rom, newFile, desc, scopeManager);

			if (saveAsBatch) {
				boolean somethingNotRenderable = false;
				
				// Example: sections {true, false, true} stop at the second entry and throw a fatal
				// RendererException; the file has already been written by then.
				boolean[] renderableSections = determineWhichSectionsAreRenderable();
				for (boolean sectionRenderable : renderableSections) {
					if (!sectionRenderable) {
						somethingNotRenderable = true;
						break;
					}
				}

				if (somethingNotRenderable) {
					boolean fatal = true;
					int code = 17;
					String message = getL10N().getString(
						"wrs.model.report.cannot.save.manual.refresh.with.unanswered.prompts.txt");
					CitationUrl url = newFile.getCitationUrl();
					RendererException td = new RendererException(
						fatal, code, message,
						new RendererException.RendererExceptionParams(scopeManager, rom, url)
					);
					throw td;
				}

        		// Reached only when every section is renderable.
        		BatchReportCreation batchReportCreator = new BatchReportCreation(
        			scopeManager, newFile);
    			batchReportCreator.execute();
    		}
		}
		setReportDescription(desc);
		return newFile;
	}

	/**
	 * Renames the ROM, replaces it with a purged version when it holds data or process elements,
	 * then transforms business queries using the type convertRefreshPolicyToTransformType gives
	 * for 0. A RendererException is logged and rethrown as a CitationReportException named after
	 * the report.
	 */
	private SASReport processROMForSaving(ReportDescription desc) throws CitationReportException
	{
		SASReport rom = getRom();
		rom.setName(desc.getReportName());
		
        try {
        	if ((null != rom.getData()) //someone opened the report or pressed refresh
				   || ROMUtils.hasSASProcessElements(rom))
				{
				rom = ReportUtil.purgeROMData(rom, getSessionScopeManager());
			}
			int transform = ReportUtil.convertRefreshPolicyToTransformType(0);
			transformBusinessQueries(rom, transform);
        }
        catch (RendererException e) {
			getSessionScopeManager().getLog(this).log(Log.ERROR, e);
			throw new CitationReportException(e, desc.getReportName());
		}
        
        return rom;
	}
	
	/**
	 * Returns true when hints were enabled and the batch model was re-edited from the editable
	 * report's ROM. A batch report in sync returns false at once; otherwise hints are processed
	 * for the current section. If that left the model closed, a new one is built from the editable
	 * report with no URL.
	 */
	public final boolean resynchronizeViews() throws RendererException, IOException {
		synchronized (getReportRenderingLock()) {

			checkIfClosed();

			boolean doReprocessHints = !isInSynchWithEditor();
			
			if (!doReprocessHints && isBatch()) {
				return false;			
			}
			
			SASReport rom = null;  //re-render argument
			// Reads the field directly, relying on the model built during construction.
			CitationReport editableReport = __model.getEditableReport();
			if (null != editableReport) {
				rom = editableReport.getROM();
			}

			if (doReprocessHints) {
				// A null ROM is passed when there is no editable report.
				__model.editBatchReport(rom, __model.getContentProvider().getRendererState());
			}

			processReportRenderingHints();
			
			if (__model.isClosed()) {
				//the model was closed; rebuild it from the editable report
				_modelMaker.setCitationReport(editableReport);
				__model = _modelMaker.createRenderedReportModel(
					null,
					getSessionScopeManager(),
					_status);
			}

			return doReprocessHints;
		}
	}

	/**
	 * Section status is scrubbed before hints are processed; on failure all status is discarded
	 * and the exception rethrown, so no half-updated status remains.
	 */
	private void processReportRenderingHints() throws RendererException {
		try {
			scrubAllSectionStatus();
			getRenderedReportModel().processHints(getAgreedUponCurrentSection());
		}
		catch (RendererException e) {
			discardAllSectionStatus();
			throw e;
		}
	}
	
	private void goToCorrectSection() throws RendererException {
		goToCurrentPageOfSection(getAgreedUponCurrentSection());
	} 

	/**
	 * Enabled hints mean the view has diverged from the editor; no hints or disabled hints count
	 * as in sync.
	 */
	private boolean isInSynchWithEditor() {
		WRSReportHintsInterface hints = getReportHints(); 
		if (hints == null) {
			return true;
		}
		return !hints.isEnabled();
	}
	public final boolean isSynchronizedWithBuilder() throws RendererException {
		synchronized (getReportRenderingLock()) {
			checkIfClosed();
			return isInSynchWithEditor();
		}
	}
	private boolean isBatch() throws RendererException {
		return getRenderedReportModel().isBatch();
	}
	/**
	 * Throws IllegalStateException if the constructor has not recorded a value; afterwards each
	 * save overwrites it.
	 */
	public boolean wasLastSavedAsBatch() throws IllegalStateException {
		synchronized (getReportRenderingLock()) {
			if (null == _lastSavedAsBatch) {
				throw new IllegalStateException();
			}
			return _lastSavedAsBatch;
		}
	}
	/**
	 * Non-null hints are also pushed to an existing editable report; a null argument still reaches
	 * the superclass.
	 */
	public void setReportHints(WRSReportHintsInterface hints) throws RendererException {
		synchronized (getReportRenderingLock()) {
			checkIfClosed();
			super.setReportHints(hints);
			if (null != hints) {
				CitationReport editableReport = getRenderedReportModel().getEditableReport();
				if (null != editableReport) {
					editableReport.setRenderingHints(hints);
				}
			}
		}
	}

	/**
	 * Answers true for any renderer that is not closed.
	 */
	public boolean canBeSavedAsBatch() throws RendererException{
		synchronized (getReportRenderingLock()) {
			checkIfClosed();

			boolean canBeRendered = true;
			return canBeRendered;			
		}
	}

	public final void refresh() throws RendererException {
		synchronized (getReportRenderingLock()) {
			super.refresh();
		}
	}

	public final void refreshReportData() throws RendererException {
		synchronized (getReportRenderingLock()) {
			super.refreshReportData();
		}
	}
	
	/**
	 * Batch reports and lookup failures both give false; otherwise the current section's status
	 * answers, created if needed.
	 */
	public boolean hasStoredProcessContent() {
		synchronized (getReportRenderingLock()) {
			try {
				if (isBatchReport()) {
					return false;
				}
				int currentSection = getAgreedUponCurrentSection();
				return getOrCreateSectionStatus(currentSection).hasStoredProcessContent();
			}
			catch (RendererException e) {
			}
	    	return false;			
		}
	}
	
	/**
	 * Mirrors hasStoredProcessContent(), giving "" where that gives false.
	 */
	public String getStoredProcessLogs() {
		synchronized (getReportRenderingLock()) {
			try {
				if (isBatchReport()) {
					return "";
				}
				return getOrCreateSectionStatus(getAgreedUponCurrentSection()).getStoredProcessLogsAsString(
					getRenderedReportModel());
			}
			catch (RendererException e) {
			}
			return "";			
		}
	}

	/**
	 * Once true, it stays true. A report with a URL that is not special counts as saved and the
	 * answer is cached; special reports and failures give false without caching. Example: a report
	 * opened from a saved URL returns true on its first call.
	 */
	public boolean hasBeenSaved() {

		synchronized (getReportRenderingLock()) {

			if (_hasBeenSaved) {
				return true;
			}
			
			if (null == getUrl()) {
				//a URL-less report has never been saved
	        	return false;
	        }

			try {
				if (isSpecialReport()) {
					return false;
				}
				_hasBeenSaved = true;
			}
			catch (RendererException e) {
				getLog().log(Log.WARN, e);
				return false;
			}
	        return true;			
		}
		
	}
	public boolean hasBeenRendered() {
		
		synchronized (getReportRenderingLock()) {
			return _status.hasEverTriedToRender();			
		}
	}
	
	public boolean hasBeenSuccessfullyRendered() throws IllegalStateException {
		
		synchronized (getReportRenderingLock()) {
			
			return _status.hasRenderedCorrectly();
		}

	}

	//these methods are not synchronized
	public int getUnsynchronizedCurrentSection() {
		return getUnsynchronizedCurrentSectionIndex();
	}
	
	/**
	 * Lock-free and never builds a model: no model or a closed one counts as not batch.
	 */
	public boolean isBatchReportUnsynchronized() {
		if (null != __model) {
			if (!__model.isClosed()) {
				return __model.isBatch();
			}
		}
		return false;
	}

	public CachingIOStream renderViewElement(String id)
		throws RendererException
	{
		synchronized (getReportRenderingLock()) {

			checkIfClosed();
		
			return getRenderedReportModel().getRenderedViewElement(id);
		}
	}

	public QueryConnectorClientInterface getQueryConnectorClient()
		throws RendererException 
	{
		return getRenderedReportModel().getQueryConnectorClient();
	}

	/**
	 * Gives the flattened-by-group siblings of id, or the shared immutable empty list when there
	 * is no adapter manager, id is in no such group or the manager gives null;
	 * maybeAddCallersAdapter() may then prepend id's own adapter.
	 */
	public List/*<VisualAdapterInterface>*/ getFlattenedByGroupSiblings(String id, boolean includeCallersAdapter)
		throws RendererException
	{
		List myResult = Collections.EMPTY_LIST;
		AdapterManagerInterface adapterManager = getAdapterManager();
		
		if (null != adapterManager) {
			if (adapterManager.inFlattenedByGroup(id)) {
				List result = adapterManager.getFlattenedByGroupSiblings(id);
				if (null != result) {
					myResult = result;
				}
			}
		}
		return maybeAddCallersAdapter(id, includeCallersAdapter, myResult, adapterManager);
	}
	
	/**
	 * Never modifies the given list. Example: siblings [B, C] for id A give the new list [A, B,
	 * C]; with no manager or no adapter for A the siblings come back unchanged.
	 */
	private List/*<VisualAdapterInterface>*/ maybeAddCallersAdapter(
		String id,
		boolean includeCallersAdapter,
		List/*<VisualAdapterInterface>*/ result,
		AdapterManagerInterface adapterManager)
	{
		if (!includeCallersAdapter) {
			return result;
		}
		if (null == adapterManager) {
			return result;
		}
		VisualAdapterInterface me = adapterManager.getAdapterById(id);
		if (null == me) {
			return result;
		}
		List temp = new ArrayList(1 + result.size());
		temp.add(me);
		temp.addAll(result);
		return temp;
	}

	/**
	 * Adapters exist only for an interactive report shown in an HtmlView; batch reports and other
	 * view types give null, which callers treat as no adapters.
	 */
	private AdapterManagerInterface getAdapterManager()
		throws RendererException
	{
		if (isBatch()) {
			return null;
		}
		
		ViewInterface view =
			getRenderedReportModel().getContentProvider().getRendererState().getHTMLView();
		if (!(view instanceof HtmlView)) {
			return null;
		}

		HtmlView htmlView = (HtmlView) view;
		return htmlView.getAdapterManager();
	}
	
	/**
	 * Same shape as getFlattenedByGroupSiblings(), for linked containers; the list holds the
	 * container and its content as the manager returns them.
	 */
	public List/*<VisualAdapterInterface>*/ getLinkedContainerSiblings(String id, boolean includeCallersAdapter)
		throws RendererException
	{
		List myResult = Collections.EMPTY_LIST;
		AdapterManagerInterface adapterManager = getAdapterManager();

		if (null != adapterManager) {
			if (adapterManager.inLinkedContainer(id)) {
				List result = adapterManager.getLinkedContainerAndContent(id);
				if (null != result) {
					myResult = result;
				}
			}
		}
		return maybeAddCallersAdapter(id, includeCallersAdapter, myResult, adapterManager);
	}

	public VisualAdapterInterface getAdapterById(String id) throws RendererException {
		AdapterManagerInterface adapterManager = getAdapterManager();
		if (null == adapterManager) {
			return null;
		}
		return adapterManager.getAdapterById(id);
	}

	public List/*<VisualAdapterInterface>*/ getCurrentlyVisibleAdapters()
		throws RendererException
	{
		AdapterManagerInterface adapterManager = getAdapterManager();
		if (null == adapterManager) {
			return Collections.EMPTY_LIST;
		}
		return adapterManager.getCurrentlyVisibleAdapters();
	}
	
	/**
	 * The sections whose prompts have been answered, as 0-based section indexes separated by
	 * commas, or "" when there are none. An e-mailed report link carries it (PSAL), so that the
	 * receiver is not prompted again for those sections.
	 */
	public String getPromptedSectionsAnsweredList() {
		// Example: with three sections where only 0 and 2 have processed prompts, the result is
		// "0,2". A report that is not prompted gives "", and a failure part way through keeps the
		// indexes appended so far.
		StringBuilder list = new StringBuilder();
		synchronized (getReportRenderingLock()) {
			try {
				if (isPrompted()) {
					for (int i = 0, count = getSectionCount(); i < count; i++) {
						if (promptsHaveBeenProcessedOnSection(i)) {
							list.append(list.length() > 0 ? "," : "").append(i);
						}
					}
				}
			}
			catch (RendererException e) {
				getLog().log(Log.WARN, e);
			}
		}
		return list.toString();
	}

	/**
	 * Writes the report as it is now to the stream, e.g. for the copy an e-mail sends. A failure,
	 * or a report that is not loaded, is logged and gives false.
	 */
	public boolean internalSpecialROMWrite(OutputStream out) {
		synchronized (getReportRenderingLock()) {
			SASReport rom = getRom();
			if (null == rom) {
				return false;
			}
			try {
				// Writes the model's ROM as it stands, without the purge and stamping steps that
				// save() applies.
				ReportUtil.writeReport(rom, out, getSessionScopeManager());
				return true;
			}
			catch (CitationReportException e) {
				getLog().log(Log.WARN, e);
				return false;
			}
		}
	}

	/**
	 * Dumps only when ReportUtil allows it for the caller name. The closed and closing checks
	 * under the lock keep getRom() from building a new model for a report that is closed or in
	 * close().
	 */
	public void debugDumpROM(String callerName) {
        if (ReportUtil.isDumpRomActive(callerName)) {
		    synchronized (getReportRenderingLock()) {
	            if (isClosed() || _isReportClosing) {
	                return;
	            }
	        	SASReport rom = getRom();
	        	if (null != rom) {
	                ReportUtil.dumpRom(rom, getSessionScopeManager(), callerName);
	        	}
		    }
		}
        else {
    		getLog().log(Log.INFO, "Ignoring Dump Rom request for ..." + callerName);
        }
	}
}
