package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.report.open.OpenReportManagerLite;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.FileDescriptionImpl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.svcs.comments.client.ObjectCommentData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Primary accessor class for {@link CommentInfo}; caches it and mediates access to 
 * the {@link CitationRepositoryInterface} for the comment metadata of reports.
 * 
 * Also provides external access to the "Repository Scan" feature of the 
 * Comment Manager integration.
 * 
 * One instance is kept per SessionScopeManager; the cache is shared by all sessions.
 * Cache entries expire after a time period (property "wrs.comments.maxCacheAgeSec")
 * and are removed when the repository reports a change to the report.
 */
public class CommentsHelper 
implements CommentsHelperGUIInterface
{
	/**
	 * The number of milliseconds after which a cached CommentInfo expires 
	 * (property "wrs.comments.maxCacheAgeSec", in seconds).
	 */
	private static final long MAX_CACHE_AGE_MSEC = 1000L * PropertyHelper.getPropertyAsInt("wrs.comments.maxCacheAgeSec", 300);
	
	/** When the number of pending items of a repository scan reaches this number, they are submitted for verification */
	private static final int ACCUMULATOR_MAX = PropertyHelper.getPropertyAsInt("wrs.comments.maxBulkRequestSize", 50);
	
	/** Name of the timestamp holding the comment state of a repository file */
	private static final String COMMENTS_TIMESTAMP_NAME = CitationEntryInterface.COMMENTS_TIMESTAMP_NAME;
	/**
	 * Name of the file attribute holding the comment count as a decimal string; it is parsed only
	 * when ENFORCE_COMMENT_COUNT is set.
	 */
	private static final String COMMENT_COUNT_ATTRIBUTE = CitationEntryInterface.COMMENT_COUNT_ATTRIBUTE;
	
	/** Cache of comment metadata, keyed by report URL */
	private static ConcurrentMap<CitationUrl, CommentInfo> _commentInfoCache =
		new ConcurrentHashMap<CitationUrl, CommentInfo>();
    
    /** Shared value returned when no report file can be resolved */
    private static final CommentInfo EMPTY_COMMENT_INFO = new CommentInfo();
    
    private SessionScopeManager _session;
    private Log _log;
    private RepositoryAccess _repository;
    private boolean _userHasCapability;
    private CommentsRepositoryVerifier _verifier;
    
    /**
     * Registered once at class load; one listener serves the static cache shared by every session.
     */
    static
    {
    	// Hook into the listener framework, to remove entries from the cache whenever the repository contents change
    	MultiSessionManager.instance().addSingletonEventListener(new ChangeListener());
    }
    
    /*
     * --------------------------------------------------------------
     * Primary (publicly NON-restricted) api
     * --------------------------------------------------------------
     */
    public static CommentsHelperGUIInterface getCommentsHelperGUI(SessionScopeManager session)
    {
    	return getCommentsHelperFull(session);
    }
    
    /**
     * Reuses the helper stored on the session, creating and storing it on first use, so a session
     * normally keeps one instance.
     */
    public static CommentsHelper getCommentsHelperFull(SessionScopeManager session)
    {
    	CommentsHelper ch = (CommentsHelper) session.getCommentsHelper();
    	if (ch == null)
    	{
    		ch = new CommentsHelper(session);
    		session.setCommentsHelper(ch);
    	}
    	return ch;
    }
    
	/**
	 * The capability is read once here, so a later change to the user's capabilities is not seen
	 * by this instance.
	 */
	private CommentsHelper(SessionScopeManager session)
	{
		if (session == null)
		{
			throw new NullPointerException();
		}
		_session = session;
		_log = getSession().getLog(this);
		_userHasCapability = getSession().getCapabilities().isCommentManagerAllowed();
	}
	
	/*
     * --------------------------------------------------------------
     * Cache related code
     * --------------------------------------------------------------
     */
    
    public static void clearCache()
    {
    	_commentInfoCache.clear();
    }
    
    public static void clearCache(CitationUrl url)
    {
    	_commentInfoCache.remove(url);
    }
    
    static void updateCache(CommentInfo commentInfo)
    {
    	_commentInfoCache.put(commentInfo.getUrl(), commentInfo);
    }
    
    /*
     * --------------------------------------------------------------
     * CommentsHelperGUIInterface methods (methods tied to GUI actions)
     * --------------------------------------------------------------
     */
    
    /** 
     * Returns true if the cached or repository metadata indicate that the report has comments.
     * A null report means the current report.
     */
    public boolean commentsExistForReport(CitationFileInterface report)
    {
        // Without the capability, neither the cache nor the repository is consulted.
        if (!_userHasCapability) return false;
        
        boolean rval;
        try
        {
            CommentInfo info = getRepos().getCommentInfo(report);
            // A null info, returned when the lookup failed, counts as no comments.
            rval = (info != null && info.hasComments());
        }
        catch (Exception e)
        {
            // If anything goes wrong, log it and report no comments
            getLog().log(Log.WARN, e);
            rval = false;
        }
        return rval;
    }
	
	/** 
	 * Rereads the comment metadata of the report after a comment operation and 
	 * has it verified against the comment service.
	 * 
	 * @param reportUrl is optional; null means the current report
	 */
	public void commentsOperationCompletes(CitationUrl reportUrl) 
	{
		if (!_userHasCapability) return;
		
		/*
		 * Clear the cache and reread the entry while holding the repository lock
		 */
		CommentInfo currentInfo = null;
    	// Clearing and rereading happen as one step with respect to other holders of the
    	// repository lock; the remote verification below runs after the lock is released.
    	synchronized (getLock())
    	{
       		// Resolved first so the current report's own entry is cleared. If there is no current
       		// report, the URL stays null and nothing is done.
       		reportUrl = getRepos().resolvePossibleNull(reportUrl);
       		if (reportUrl == null) return;
       		clearCache(reportUrl);
       		// Reads from the repository, since the entry was just removed, and puts the fresh
       		// result back into the cache.
       		currentInfo = getRepos().getCommentInfo(reportUrl);
		}
		
		CommentServiceBridge.instance().verifyCommentMetadata(currentInfo, getSession());
    }
    /*
     * --------------------------------------------------------------
     * Miscellaneous methods 
     * --------------------------------------------------------------
     */
    /**
     * @param reportUrl of the report; null means the current report
     */
    public CommentInfo getCommentInfo(CitationUrl reportUrl)
    {
    	CommentInfo rval = getRepos().getCommentInfo(reportUrl);
		return rval;
    }
    /*
     * --------------------------------------------------------------
     * Private miscellaneous methods, directly backing methods above
     * --------------------------------------------------------------
     */
    private RepositoryAccess getRepos()
    {
    	if (_repository == null)
    	{
    		_repository = new RepositoryAccess();
    	}
    	return _repository;
    }
    
    private Object getLock()
    {
    	return getSession().getLocks().getRepositoryLock();
    }
    
    private static long now()
    {
    	return System.currentTimeMillis();
    }
    
    private SessionScopeManager getSession()
    {
    	return _session;
    }
    
    private Log getLog()
    {
    	return _log;
    }
	/*
     * --------------------------------------------------------------
     * Just communication with repository
     * --------------------------------------------------------------
     */
    private class RepositoryAccess
    {
    	private CitationRepositoryInterface _repository;
    	private static final boolean CREATE       = true;
    	private static final boolean DO_NOT_CREATE = false;
    	
    	{
    		// If this fails, _repository stays null; getFile then throws NullPointerException,
    		// which getCommentInfo(CitationUrl) catches and treats as no file.
    		try
			{
				_repository = AdapterFactory.getRepository(getSession());
			}
			catch (CitationRepositoryException e)
			{
				getLog().log(Log.WARN, e);
			}

    	}
    	/*
    	 * Returns the cached info for the URL, or reads it from the repository file
    	 */
    	public CommentInfo getCommentInfo(CitationUrl url)
    	{
    		// Returns null, not EMPTY_COMMENT_INFO, when reading the file throws.
    		CommentInfo rval = getCommentInfoFromCache(url);
    		if (rval == null)
    		{
    			try
				{
    				rval = getCommentInfo(getFile(url));
				}
				catch (CitationRepositoryException e)
				{
					getLog().log(Log.INFO, "Ignoring unexpected exception, assuming no file exists", e);
				}
				catch (RuntimeException e)
				{
					getLog().log(Log.INFO, "Ignoring unexpected exception, assuming no file exists", e);
				}
    		}
    		return rval;
    	}
    	
    	/*
    	 * Builds the info from the file's GUID, comment timestamp and comment count, and caches it
    	 */
    	public CommentInfo getCommentInfo(CitationFileInterface file)
    	{
    		// A null file means the current report; if there is none, the shared
    		// EMPTY_COMMENT_INFO is returned and never cached, since it has no URL.
    		file = resolvePossibleNull(file);
    		CommentInfo rval = null;
    		if (file == null)
    		{
    			rval = EMPTY_COMMENT_INFO;
    		}
    		else
    		{
    			CitationUrl url = file.getCitationUrl();
        		rval = getCommentInfoFromCache(url);
        		if (rval == null)
        		{
        			// Reading metadata never assigns a GUID to the file. Without one, the info has
        			// a null GUID, timestamp 0 and count 0, so hasComments() is false.
        			String guid = getGuid(file, DO_NOT_CREATE);
        			if (CommonUtils.isEmpty(guid))
    				{
    					rval = new CommentInfo(url);
    				}
    				else
    				{
    					long commentTimestamp = getCommentTimestamp(file);
    					int numComments;
    					// Count rules: missing attribute gives 0, unparsable gives -1, not
    					// enforced gives -1. Under enforcement, hasComments() needs a count above
    					// 0, so 0 and -1 both mean no comments.
    					if (CommentsHelperGUIInterface.ENFORCE_COMMENT_COUNT)
    					{
    						String numCommentsStr = file.getAttribute(COMMENT_COUNT_ATTRIBUTE);
    						if (numCommentsStr == null)
    						{
    							numComments = 0;
    						}
    						else
    						{
        						try
        						{
            						numComments = Integer.valueOf(numCommentsStr);
        						}
        						catch (NumberFormatException e)
        						{
        							numComments = -1;
                					getLog().log(Log.WARN, e);	
        						}
    						}
    					}
    					else
    					{
							numComments = -1;
    					}
    					rval = new CommentInfo(guid, commentTimestamp, numComments, url);
    				}
        			// Results without a GUID are cached too, so repeated lookups skip the
        			// repository until expiry or a change event.
        			addToCache(url, rval);
        		}        		
    		}
    		return rval;
    	}
    	
    	private String getGuid(CitationFileInterface file, boolean createIfMissing)
    	{
    		String rval = null;
			try
			{
				rval = file.getGUID(createIfMissing);
			}
			catch (CitationRepositoryException e)
			{
				getLog().log(Log.INFO, "Ignoring unexpected exception", e);
			}
			return rval;
    	}
    	
    	private long getCommentTimestamp(CitationFileInterface file)
    	{
    		long rval = file.getTimestamp(COMMENTS_TIMESTAMP_NAME);
    		return rval;
    	}
    	
    	/** If cache entry is too old, removes it from the cache */
    	public CommentInfo getCommentInfoFromCache(CitationUrl url)
    	{
    		// A null URL is never looked up or cached.
    		if (url == null) return null;
    		CommentInfo rval = _commentInfoCache.get(url);
    		if (rval != null)
    		{
    			// With the default 300 s, an entry created at t expires once now exceeds t +
    			// 300000 ms; at exactly that time it is still returned.
    			if ((rval._cacheTimestamp + MAX_CACHE_AGE_MSEC) < now())
    			{
    				rval = null;
    				_commentInfoCache.remove(url);
    			}
    		}
    		return rval;
    	}
    	
    	private void addToCache(CitationUrl url, CommentInfo info)
    	{
    		if (url != null)
    		{
        		_commentInfoCache.put(url, info);
    		}
    	}
    	
    	/**
    	 * Uses the URL of the current report file in the event that a null value is provided by the client
    	 */
    	public CitationUrl resolvePossibleNull(CitationUrl reportUrl)
    	{
    		if (reportUrl == null)
    		{
        		// The cast selects the file overload rather than recursing into this method.
        		CitationFileInterface file = resolvePossibleNull((CitationFileInterface) null);
        		if (file != null)
        		{
            		reportUrl = file.getCitationUrl();
        		}
    		}
    		return reportUrl;
    	}
    	
    	/**
    	 * Uses the current report file in the event that a null value is provided by the client
    	 */
    	private CitationFileInterface resolvePossibleNull(CitationFileInterface file)
    	{
    		if (file == null)
    		{
        		file = OpenReportManagerLite.getCurrentReportFile(getSession());
    		}
    		return file;
    	}
    	
    	/** 
    	 * Returns the file for the URL, or for the current report if the URL is null
    	 */
    	public CitationFileInterface getFile(CitationUrl reportUrl)
    	throws CitationRepositoryException
    	{
    		CitationFileInterface rval = null;
    		if (reportUrl == null)
    		{
    			// If no report is open, the URL stays null and a null file is returned.
    			reportUrl = OpenReportManagerLite.getCurrentReportUrl(getSession());
    		}
    		if (rval == null && reportUrl != null)
    		{
        		rval = _repository.getFile(reportUrl);
    		}
    		return rval;
    	}
    }
	
	/**
	 * Scans the folder (and, if recursive, its subfolders) and submits the comment 
	 * metadata of every report that has a GUID for verification, in batches.
	 * 
	 * @param startFolderUrl the folder to scan; null means the root folder
	 * @param recursive whether subfolders are scanned
	 * @return the number of reports checked
	 */
	public static int scanRepository(SessionScopeManager session, CitationUrl startFolderUrl, boolean recursive)
	{
		// A fresh helper, not the one stored on the session, so each scan gets its own verifier
		// and accumulator.
		CommentsHelper me = new CommentsHelper(session);
		CommentsRepositoryVerifier verifier = me.getVerifier();
		if (startFolderUrl == null)
		{
			startFolderUrl = session.getPathHelper().getRootFolderUrl();
		}
		int rval = verifier.scanRepository(startFolderUrl, recursive);
		return rval;
	}
 	
 	private CommentsRepositoryVerifier getVerifier()
 	{
 		if (_verifier == null)
 		{
 			_verifier = new CommentsRepositoryVerifier();
 		}
 		return _verifier;
 	}
	
	private class CommentsRepositoryVerifier
	{
		private CommentVerificationAccumulator _accumulator;
		private int _folderCount;
		 
		public int scanRepository(CitationUrl startingFolder, boolean recursive)
		{
			_accumulator = new CommentVerificationAccumulator();
			Time scanTime = new Time("CommentsRepositoryVerifier scan time");
			try
			{
				// Prevent inspection of the repository while user is preparing to log off
				synchronized (getSession().getLocks().getLogoffLock())
				{
					ChooseReportHelper helper = new ChooseReportHelper();
					helper.setRetainBrowseMetadataHint(true);
					scanFolder(startingFolder, helper, recursive);
				}
			}
			finally
			{
				// In finally, so the pending batch is submitted even when the scan throws. It runs
				// after the logoff lock is released.
				_accumulator.submit();
			}

	    	if (getLog().willLog(Log.INFO)) getLog().log(Log.INFO, scanTime + " (" + _folderCount + ") folders");
			// Counts only reports that had a GUID, not every file visited.
			return _accumulator.getNumFilesChecked();
		}
		
		private void scanFolder(CitationUrl startingFolder, ChooseReportHelper helper, boolean recursive)
		{
			FileDescriptionInterface[] entries;
			try
			{
				// Incremented before listing, so folders whose listing fails are counted too.
				_folderCount++;
				entries = helper.getAvailableFileDescriptionData(startingFolder, null, getSession());
				for (FileDescriptionInterface entry : entries)
				{
					if (entry.isFolder())
					{
						if (recursive)
						{
							scanFolder(entry.getUrl(), helper, recursive);
						}
					}
					else if (entry.isRepositoryFile())
					{
						// Any RuntimeException here, this cast included, ends the scan of this
						// folder, its remaining entries and subfolders; the parent folder
						// continues.
						FileDescriptionImpl impl = (FileDescriptionImpl) entry;
						verifyReport(impl);
					}
				}
			}
			catch (CitationRepositoryException e)                                                                
			{                                                                                                    
			    getSession().getLog(this).log(Log.WARN, e);                                                                          
			}                                                                                                    
			catch (RuntimeException e)                                                                           
			{                                                                                                    
			    getSession().getLog(this).log(Log.WARN, e);                                                                          
			} 
		}
		
		private void verifyReport(FileDescriptionImpl impl)
		{
			NameAndInfo info = impl.getInfo();
			String guid = info.getGUID();
			// Reports without a GUID are neither submitted nor counted.
			if (CommonUtils.isNotEmpty(guid))
			{
				CitationUrl url = info.getUrl();
				// The count is taken from the browse data as is, whether or not
				// ENFORCE_COMMENT_COUNT is set.
				int numComments = info.getNumComments();
				long commentTimestamp = getCommentTimestamp(info);
				CommentInfo commentInfo = new CommentInfo(guid, commentTimestamp, numComments, url);
				_accumulator.add(commentInfo);
			}
		}
		
    	private long getCommentTimestamp(NameAndInfo info)
    	{
    		long rval = info.getArbitraryTimestamp(COMMENTS_TIMESTAMP_NAME);
    		return rval;
    	}
		
		/**
		 * Collects CommentInfo objects and submits them for verification in batches
		 */
		private class CommentVerificationAccumulator
		{
			/** See getPending() */
			private List<CommentInfo> __pending;
			
			private int _numFilesChecked;
			
			/** Use this to obtain the accumulator, as it handles late initialization*/
			private List<CommentInfo> getPending()
			{
				if (__pending == null)
				{
					__pending = new ArrayList<CommentInfo>();
				}
				return __pending;
			}
			
			public int getNumFilesChecked()
			{
				return _numFilesChecked;
			} 
			
			public synchronized void add(CommentInfo commentInfo)
			{
				_numFilesChecked++;
				getPending().add(commentInfo);
				submitIfFull();
			}
			
			private void submitIfFull()
			{
				// With the default of 50, each 50th add submits. For example, 120 reports go out
				// as 50, 50 and, from the final submit, 20.
				if (getPending().size() >= ACCUMULATOR_MAX)
				{
					submit();
				}
			}
			
			public synchronized void submit()
			{
				// Detaches the list so the next add starts a new one; the verifier receives a list
				// the accumulator no longer touches.
				List<CommentInfo> sending = __pending;
				__pending = null;
				// An empty or never-created batch makes no remote call.
				if (CommonUtils.isNotEmpty(sending))
				{
					CommentServiceBridge.instance().verifyCommentMetadata(sending, getSession());
				}
			}
		}
	}
	
	/**
	 * Comment metadata of a report: the GUID, the comment timestamp, the 
	 * number of comments and the report URL.
	 */
	public static class CommentInfo
	{
		/** Empty means no comments */
		private String _guid;
		
		private long _timestamp;
		
		private int _numComments;	
		
		/** Creation time, used for cache expiry */
		private long _cacheTimestamp = now();
		
		private CitationUrl _url;
		
		CommentInfo(String guid, long commentTimestamp, int numComments, CitationUrl url)
		{
			_guid = guid;
			_timestamp = commentTimestamp;
			_numComments = numComments;
			_url = url;
		}
		
		CommentInfo(CitationUrl url)
		{
			// Null GUID with timestamp and count 0, so hasComments() is false.
			this(null, 0, 0, url);
		}
		
		/**
		 * Empty info, without GUID or URL
		 */
		CommentInfo()
		{
			// All fields keep their defaults: null GUID, null URL and zeros.
			super();
		}
		
		/** Builds the info from the comment service's data */
		CommentInfo(CitationUrl reportUrl, ObjectCommentData remoteCommentState)
		{
			_url = reportUrl;
			_guid = remoteCommentState.getObjectId();
			_numComments = remoteCommentState.getNumberOfComments();
			Date mostRecentCommentDate = remoteCommentState.getMostRecentCommentDate();
			// A missing date becomes -1, which hasComments() treats as no comments.
			_timestamp = (mostRecentCommentDate == null) ? -1 : mostRecentCommentDate.getTime();
		}
		
		/**
		 * True if there is a GUID and a positive timestamp and, when the comment 
		 * count is enforced, a positive number of comments.
		 */
		public boolean hasComments()
		{
			if (CommonUtils.isEmpty(_guid)) return false;
			// Timestamps of 0 or -1 both mean no comments.
			boolean rval = _timestamp > 0;
			if (rval) if (ENFORCE_COMMENT_COUNT) rval = _numComments > 0;
			return rval;
		}
		
		public final String getGuid()
		{
			return _guid;
		}

		public final long getTimestamp()
		{
			return _timestamp;
		}

		public final int getNumComments()
		{
			return _numComments;
		}

		public final CitationUrl getUrl()
		{
			return _url;
		}
		
		@Override
	    public int hashCode()
	    {
			// Uses the GUID only, matching equals(), which requires equal GUIDs; all infos without
			// a GUID share one constant.
			if (_guid != null)
			{
				return _guid.hashCode();
			}
	    	return 9876543;
	    }
		 
		@Override
		public boolean equals(Object obj)
		{
			boolean rval = false;
			try
			{
				// A null argument or a null GUID throws inside the try and yields false. The URL
				// is not compared.
				if (getClass() == obj.getClass())
				{
					CommentInfo him = (CommentInfo) obj;
					rval = (_timestamp == him._timestamp &&
							_numComments == him._numComments &&
							_guid.equals(him._guid));
				}
			}
			catch (RuntimeException e)
			{ 
				// Don't care, just mean not equal
			}
			return rval;
		}
		
		@Override
		public String toString()
		{
			StringBuilder rval = new StringBuilder(50);
			final boolean hasComments = hasComments();
			rval.append("hasComments(").append(hasComments);
			if (hasComments)
			{
				rval.append("), numComments(").append(_numComments);
				rval.append("), timestamp(");
				// Only positive timestamps are printed as dates; 0 and -1 are printed as numbers.
				if (_timestamp > 0)
				{
					rval.append(new Date(_timestamp));
				}
				else
				{
					rval.append(_timestamp);
				}
			}
			rval.append("), guid(").append(_guid);
			rval.append("), url(").append(_url);
			rval.append(")");
			return rval.toString();
		}
	}
	
	private static class ChangeListener
	implements RepositoryChangeInterface
	{
		/** Interval between sweeps of expired cache entries (30 minutes) */
    	private static final long CACHE_SWEEP_MSEC = 1800000L;
		
    	/**
    	 * The first sweep happens no earlier than 30 minutes after class load.
    	 */
    	private volatile long _nextCacheSweep = now() + CACHE_SWEEP_MSEC;
		
		@Override
		public void updateCache(RepositoryChangeData change)
		{
			switch (change.getChangeCode())
			{
			// These change codes leave the cache untouched; every other code drops the entry for
			// the changed URL.
			case RepositoryChangeData.C_ADD:
			case RepositoryChangeData.C_CHANGE:
				break;
			default: 
				/*
				 * Any other change may have altered the metadata, so the entry is dropped
				 */
				CommentsHelper._commentInfoCache.remove(change.getUrl());
				break; 
			}
		}
		
		@Override
		public void noticeTimeEvent(RepositoryChangeData event)
		{
			long now = now();
			if (now > _nextCacheSweep)
			{
				try
				{
	    			// Scheduled before sweeping, so an exception during the sweep does not cause a
	    			// retry on every following event.
	    			_nextCacheSweep = now + CACHE_SWEEP_MSEC;
	    			// Same boundary as the lookup. With the default 300 s at now = 1000000,
	    			// entries created before 700000 are removed.
	    			long oldestFreshCommentInfo = now - MAX_CACHE_AGE_MSEC;
	    			// Remove the expired entries
	    			Iterator<Map.Entry<CitationUrl,CommentInfo>> entries = _commentInfoCache.entrySet().iterator();
	    			// ConcurrentHashMap iterators tolerate concurrent updates and support
	    			// remove(), so other threads may keep using the cache during the sweep.
	    			while (entries.hasNext())
	    			{
	    				Map.Entry<CitationUrl, CommentInfo> entry = entries.next();
	    				if (entry.getValue()._cacheTimestamp < oldestFreshCommentInfo)
	    				{
	    					entries.remove();
	    				}
	    			}
				}
				catch (RuntimeException ignored)
				{
					
				}
			}
		}	
	}
}
