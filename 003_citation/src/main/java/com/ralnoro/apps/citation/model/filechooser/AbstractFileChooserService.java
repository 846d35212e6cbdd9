/*
 * Caches folder listings per CitationUrl for the remote file chooser, loading a missing listing
 * through the subclass's loadFolder and storing it in the CacheBase storage. A repository is
 * attached by initialize or setRepositoryInfo, which also subscribes the service to that
 * repository's change events and to its session manager's shutdown registry. getLog and
 * getSessionManager both read through that repository, so one must be set before they are used.
 * Repository change events evict the affected folder and its cached descendants, time events drop
 * stale entries, and a logoff clears everything. The file-type filter survives a repository swap,
 * and setting it empties the cache.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.swing.models.remotefileselector.RemoteFileServiceModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFileChooserService extends CacheBase implements RemoteFileServiceModelInterface, RepositoryChangeInterface, LogoffListenerInterface
{
	/**
	 * Source of listings and of change events; null until setRepositoryInfo runs.
	 */
	private CitationRepositoryInterface _repository = null;
	AbstractFileChooserService() { this(DEFAULT_MAX_SIZE); }
	AbstractFileChooserService(int cacheSize) {
		super("AbstractFileChooserService");
		setMaxSize(cacheSize);
	}
	CitationRepositoryInterface getRepository() { return _repository; };
	public void clear() {
		super.clear();
	}
	/** The file types the listings are limited to; null for none set. */
	private List _filterValues;

	/**
	 * Subclasses may override this pair to keep the types elsewhere; BaseFileChooserService does,
	 * and _filterValues then goes unused.
	 */
	protected List getFilterValues() {
		return _filterValues;
	}

	protected void setFilterValues(List filterValues) {
		_filterValues = filterValues;
	}

	/**
	 * Locks this service and then the caller's list so the list can't change mid-copy. A non-empty
	 * cache is emptied first because its listings were loaded under the previous types. A new
	 * ArrayList is stored, so later edits to fileTypes don't reach the filter.
	 */
	public void setFileTypes(List fileTypes) {
		synchronized(this){
			synchronized(fileTypes) {
				if (size() > 0) {
					clear();
				}
				setFilterValues(new ArrayList(fileTypes));
			}
		}
	}
	public List getFileTypes() {
		// With no types set, an empty list is wrapped, so null never reaches ListFactory.newList.
		List types = getFilterValues();
		if (types==null) {
			types = new ArrayList(0);
		}
		return ListFactory.newList(types);
	}
	/**
	 * Evicts only the listing cached for url; cached subfolders stay.
	 */
	void clear(CitationUrl url) {
		removeObject(url);
	}
	protected RepositoryInterface getOMRRepository() {
		return getOMRRepository( getSessionManager());
	}
	/**
	 * Returns null, after logging at ERROR, when the server lookup fails, so callers must allow
	 * for a null repository.
	 */
	protected RepositoryInterface getOMRRepository( SessionScopeManager sessionManager) {
		RepositoryInterface omr = null;
		try {
			omr =  (Server.getServer(sessionManager)).getFoundationRepository();
		}
		catch (CitationRepositoryException e) {
			sessionManager.getLog(this).log (Log.ERROR, e);
		}
		return omr;
	}
	void initialize(CitationRepositoryInterface repository) throws CitationRepositoryException {
		// The session manager comes from the new repository because getSessionManager would still
		// read the old one here; the closing clear drops any listing loaded earlier.
		setRepositoryInfo(repository, getOMRRepository( repository.getSessionManager()));
		clear();
	}

	void setRepositoryInfo(CitationRepositoryInterface repository,
			RepositoryInterface omr) {
		// Passing the same repository again does nothing; repository must be non-null, since a
		// listener is added to it.
		if (_repository != repository) {
			List currentFiletypes = null;
			// The old registrations are undone before _repository changes, because
			// getSessionManager reads through it; the current file types are saved here and
			// reapplied through setFileTypes after the swap.
			if (_repository != null) {
				getSessionManager().deregisterForShutdown(this);
				_repository.removeListener(this);
				currentFiletypes = getFileTypes();
				clear();
			}
			_repository = repository;
			_repository.addListener(this);
			getSessionManager().registerForShutdown(this);
			if (currentFiletypes != null) {
				setFileTypes(currentFiletypes);
			}
		}
	}
	protected Log getLog() { return _repository.getSessionManager().getLog(this); }
	protected SessionScopeManager getSessionManager() { return _repository.getSessionManager(); };
	/**
	 * With refresh set, a cached listing is removed first (without notification) so the lookup
	 * misses and the folder is reloaded and stored again. Example: refresh=false on an already
	 * cached /reports returns the stored FolderContents with no repository call.
	 */
	public FolderContents getFolderContents(CitationUrl folderUrl, boolean refresh) throws Exception
	{
		if (refresh && isCached(folderUrl)) {
			removeObjectNoNotify(folderUrl);
		}
		FolderContents fileMetadata = (FolderContents) getObject(folderUrl);
		if (fileMetadata==null) {

			fileMetadata = loadFolder(folderUrl);
			putObject(folderUrl, fileMetadata);
		}
		return fileMetadata;
	}
	/**
	 * Same steps as the URL overload, but the NameAndInfo goes to loadFolder so a subclass can use
	 * its key instead of deriving one from the URL.
	 */
	public FolderContents getFolderContents(NameAndInfo folderInfo, boolean refresh) throws Exception
	{
		CitationUrl folderUrl = folderInfo.getUrl();
		if (refresh && isCached(folderUrl)) {
			removeObjectNoNotify(folderUrl);
		}
		FolderContents fileMetadata = (FolderContents) getObject(folderUrl);
		if (fileMetadata==null) {
			fileMetadata = loadFolder(folderInfo);
			putObject(folderUrl, fileMetadata);
		}
		return fileMetadata;
	}
	public boolean isCached(CitationUrl folderUrl)
	{
		if (getObject(folderUrl) != null) {
			return true;
		}
		return false;
	}
	/**
	 * Subclasses fetch one folder's listing; getFolderContents caches whatever they return.
	 */
	protected abstract FolderContents loadFolder(CitationUrl folderUrl) throws Exception	;
	protected abstract FolderContents loadFolder(NameAndInfo folderInfo) throws Exception;
	/**
	 * Example: after slash conversion, "reports/q1/" becomes "/reports/q1". Only one trailing
	 * slash is cut, so "/" and "" both end as "".
	 */
	public static String adjustPathSlashes(String filePath) {
		String newFilePath = CommonUtils.forwardSlashes(filePath);
		if (!newFilePath.startsWith("/")) {
			newFilePath = "/" + newFilePath;
		}
		if (newFilePath.endsWith("/")) {
			newFilePath = newFilePath.substring(0, newFilePath.length()-1);
		}
		return newFilePath;
	}
	/**
	 * Returns null when the directory's metadata object is not a FolderInterface.
	 */
	protected static FolderInterface getFolderInterface(CitationDirectoryInterface directory) throws Exception
	{
		FolderInterface currentFolderMetadata = null;
	    Object obj = directory.getImpl().getMetadataObject();
	    if (obj instanceof FolderInterface) {
	        currentFolderMetadata = (FolderInterface)obj;
	    }
	    return currentFolderMetadata;
	}
// Begin inner classes
	public class FolderContents {
		/**
		 * The setter stores the list as handed in; the loaders here pass fixed-size lists from
		 * Arrays.asList.
		 */
		List _fileMetadataList = null;
		CitationUrl _folderUrl = null;
		FolderContents(CitationUrl folderUrl, List fileMetadataList) {
			setFolderUrl(folderUrl);
			setFileMetadataList(fileMetadataList);
		}
		public List getFileMetadataList() {
			return _fileMetadataList;
		}		
		public CitationUrl getFolderUrl() {
			return _folderUrl;
		}
		void setFileMetadataList(List fileMetadataList) {
			_fileMetadataList = fileMetadataList;
		}
		void setFolderUrl(CitationUrl url) {
			_folderUrl = url;
		}
	}
	protected static final int DEFAULT_MAX_SIZE;
	static
	{
		// Read from a property with a default of 5; negative values are clamped to 0.
		int defaultMaxSize = PropertyHelper.getPropertyAsInt("WRS.FOLDER.CONTENTS.CACHE.DEFAULT.MAX.SIZE", 5);
		if (defaultMaxSize < 0) {
			defaultMaxSize = 0;
		}
		DEFAULT_MAX_SIZE = defaultMaxSize;
	}
	/**
	 * Type names used as file-type filter values; TYPE_FOLDER is skipped when
	 * FileChooserSearchService builds its search filter.
	 */
	public static final String TYPE_REPORT = "Report";
	public static final String TYPE_INFOMAP = "InformationMap";
	public static final String TYPE_STOREDPROCESS = "StoredProcess";
	public static final String TYPE_FOLDER = "Folder";
	public void noticeTimeEvent(RepositoryChangeData eventData) {
		removeStaleEntries(); 
	}
	/**
	 * Handles the changed item's side and, for a move, the destination side too. A
	 * CitationRepositoryException from the first side is logged at INFO and the destination is
	 * still processed. Locked on this, like setFileTypes and reclaimMemory.
	 */
	public void updateCache(RepositoryChangeData eventData) {
		synchronized (this) {
			Log log = getLog();
			log.log(Log.DEBUG, "\n\nENTERING updateCache(RepositoryChangeData changeEvent) [", eventData, " ]...");
			try {
				updateOneSideOfEventCache(eventData, eventData.getUrl(), eventData.getParentUrl(), log);
			} catch (CitationRepositoryException ex) {
				log.log(Log.INFO, "Ignorning unexpected exception:", ex);
			}
			if (eventData.getMoveDestUrl() != null) {
				updateOneSideOfEventCache(eventData, eventData.getMoveDestUrl(), eventData.getMoveDestDirUrl(), log);
			}
			log.log(Log.DEBUG, "\n\nEXITING updateCache(RepositoryChangeData changeEvent) [", eventData.getChangeCodeAsStr(), " ]...");
		}
	}
	/**
	 * Evicts the parent folder's listing and every cached folder below it. url is unused here, but
	 * FileChooserSearchService's override needs it. Example: a change under /a evicts cached /a
	 * and /a/b but keeps /c.
	 */
	protected void updateOneSideOfEventCache(RepositoryChangeData eventData, CitationUrl url, CitationUrl parentUrl, Log log) {
		attemptRemoval(eventData, parentUrl, log);
		Collection names = getKeys();
		for (
			Iterator iter = names.iterator();
			iter.hasNext();
			) {
			CitationUrl folderUrl = (CitationUrl)iter.next();
			if (folderUrl.isDescendentOf(parentUrl)) {
				attemptRemoval(eventData, folderUrl, log);
			}
		}
	}
	protected void attemptRemoval(RepositoryChangeData eventData, CitationUrl parentUrl, Log log) {
		// A null parent is ignored. Otherwise only a cached folder is evicted, and only for the
		// six change codes listed; any other code keeps its listing.
		if (parentUrl==null) {
			return;
		}
		CitationUrl folderUrl;
		boolean inCache = isCached(parentUrl);
		folderUrl = parentUrl;
		if (inCache)
		{
			log.log(Log.DEBUG, "Updating cache for folder --> ", folderUrl);
			switch (eventData.getChangeCode())
			{
				case RepositoryChangeData.C_ADD:
				case RepositoryChangeData.C_DELETE:
				case RepositoryChangeData.C_RENAME:
				case RepositoryChangeData.C_MOVE:
				case RepositoryChangeData.C_CHANGE:
				case RepositoryChangeData.C_PARTIAL_DELETE:
				{
					removeObject(folderUrl);
					log.log(Log.DEBUG, "responding to ", eventData);
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}
	//A logoff is an opportunity to reclaim the memory held by this cache
	public void logoffInProcess(SessionScopeManager sessionManager) {
		// Reason 2 falls to the default branch of reclaimMemory, so the whole cache is cleared.
		reclaimMemory(sessionManager, 2);
	}
	/**
	 * Reason 0 lowers the size limit to 1 and then restores the previous limit, so the cache stays
	 * usable; every other reason clears it.
	 */
	public synchronized void reclaimMemory(SessionScopeManager sessionManager, int reason) {
		switch (reason) {
			case 0: {
				final int maxSize = getMaxSize();
				setMaxSize(1);
				setMaxSize(maxSize);
				break;
			}
			default: {
				clear();
				break;
			}
		}
		
	}
	public void setMaxAgeSec(int maxAgeSec) {
		super.setMaxAgeSec(maxAgeSec);
	}
	/**
	 * Given to the repository helper when folders load; FileChooserService_MetadataBrowse sets it
	 * in its constructor and rejects null.
	 */
	private BrowseMetadataFilterInterface _midtierFilter;
	protected void setMidtierFilter(BrowseMetadataFilterInterface bmfi) { _midtierFilter = bmfi; }
	protected BrowseMetadataFilterInterface getMidtierFilter() { return _midtierFilter; }
}
