package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.SecurityHelper;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.repository.DirectoryInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of a history store which uses the configured metadata repository
 * as the backing store.
 * */
class HistoryStoreMetadataImpl extends HistoryStoreStreamBase
{
	/** Track the times for store/load operations **/
	private static final boolean TRACK_TIMES =
		PropertyHelper.getPropertyAsBool("wrs.historyStore.trackTimes", false);
	/** Support histories for public users **/
	private static final boolean SUPPORT_PUBLIC_USERS =
		PropertyHelper.getPropertyAsBool("wrs.historyStore.supportPublicUsers", true);
	/** Folder name **/
	private static final String PUBLIC_USER_HIST_FOLDER_NAME =
		PropertyHelper.getProperty("wrs.historyStore.publicUserHistFolderName", "PublicUsersHistory");

	/**
	 * Set once in the constructor. If the public history folder cannot be set up,
	 * PublicUserHistoryStoreImpl replaces it with the null store.
	 */
	private PublicUserHistoryStore _publicUserHistoryStore;
	
	HistoryStoreMetadataImpl()
	{
		
		// Read once at class load; with the null store, public users get no stored history.
		if (SUPPORT_PUBLIC_USERS)
		{
			_publicUserHistoryStore = new PublicUserHistoryStoreImpl();
		}
		else
		{
			_publicUserHistoryStore = new PublicUserHistoryStoreNullImpl();
		}
	
	}
	
	/* (non-Javadoc)
	 * @see HistoryStoreStreamBase#getInputStream(com.ralnoro.apps.citation.model.user.SessionScopeManager)
	 */
	@Override
	protected InputStream getInputStream(SessionScopeManager userSession)
	{
		if (userSession == null)
		{
			return null;
		}
		
		InputStream is;
		
		Log log = userSession.getLog(this);
		Time time = getTime("getInputStream");
		try
		{
			// create is false, so a missing file gives null and load uses defaults instead of
			// creating an empty entry.
			CitationFileInterface file = getFile(userSession,false);
			if (file != null)
			{
				is = file.getInputStream();
			}
			else
			{
				is = null;
			}
		}
		catch (Exception e)
		{
			is = null;
			log.log(Log.INFO, "Exception thrown attempting to get the input stream for user history ", e);
		}

		logTime(log, time);
		
		return is;
	}

	/**
	 * Get the time for a particular operation
	 * @param label
	 * @return Time object or null if time tracking is not enabled
	 */
	protected Time getTime(String label)
	{
		Time rval = null;
		
		if (TRACK_TIMES)
		{
			rval = new Time("DEBUG: " + label);
		}
		return rval;
	}
	
	/**
	 * Log a Time object
	 * @param log
	 * @param time
	 */
	protected void logTime(Log log, Time time)
	{
		if (time == null)
		{
			return;
		}
		log.log(Log.WARN, time);
	}
	
	/* (non-Javadoc)
	 * @see HistoryStoreStreamBase#getOutputStream(com.ralnoro.apps.citation.model.user.SessionScopeManager)
	 */
	@Override
	OutputStream getOutputStream(SessionScopeManager userSession)
	{

		// No null check here: a null session makes getFile return null, so this returns null, and
		// getLog falls back to the session-less log.
		Log log = this.getLog(userSession);
		OutputStream os = null;
		Time time = getTime("getOutputStream");
		try
		{
			// create is true so a missing history file is created before the first write.
			CitationFileInterface file = getFile(userSession, true);

			if (file != null)
			{
				os = getOutputStreamIgnoreCapabilities(userSession, file);
			}
		}
		catch (Exception e)
		{
			log.log(Log.INFO, "Exception thrown attempting to get the output stream for user history ", e);
		}
		logTime(log, time);
		
		return os;
	}

	/**
	 * On failure the repository view of this file is refreshed before rethrowing. Non-repository
	 * exceptions are wrapped so callers see only CitationRepositoryException.
	 */
	protected OutputStream getOutputStreamIgnoreCapabilities(SessionScopeManager userSession, CitationFileInterface file) throws CitationRepositoryException
	{
		OutputStream os;
		try
		{
			os = file.getImpl().getOutputStream();	
		}
		catch (Exception e)
		{
			// get out of synch with the repo - refresh 
			AdapterFactory.getRepository(userSession).userInitiatedRefresh(file.getUrl());
			
			// and exception
			if (e instanceof CitationRepositoryException)
			{
				throw (CitationRepositoryException)e;
			}
			else
			{
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION,e,"user History");
			}
		}
		return os;
	}
	/**
	 * @param userSession
	 * @param create create file if its not there
	 * @return the hist file or null
	 */
	protected CitationFileInterface getFile(SessionScopeManager userSession, boolean create)
	{
		
		if (userSession == null)
		{
			return null;
		}
		CitationFileInterface rval = null;
		
		// Every exception, including a failed create, is swallowed here and gives null.
		try
		{	
			CitationUrl fileUrl = this.getHistFileUrl(userSession);
			if (fileUrl != null)
			{
				rval = getFile(userSession, create, fileUrl);
			}
		}
		catch (Exception e)
		{
			// no history file available
		}
		return rval;
	}

	/**
	 * 
	 * @param userSession
	 * @param create
	 * @param fileUrl
	 * @return CitationFileInterface or null if there is no file and create is false
	 * @throws CitationRepositoryException if create is true and file could not be created
	 */
	protected CitationFileInterface getFile(SessionScopeManager userSession,
		boolean create, CitationUrl fileUrl) throws CitationRepositoryException
	{
		CitationFileInterface rval = null;
		
		// Uses the same test as getHistFileUrl; both must agree on which sessions use the public
		// user folder.
		if (shouldDelegatePublicUserHistory(userSession))
		{
			rval = _publicUserHistoryStore.getFile(userSession, create, fileUrl);
		}
		else
		{
			try
	        {
	        	// Any lookup failure is treated as a missing file; it is created only when create
	        	// is true.
	        	rval = AdapterFactory.getFile(fileUrl, userSession);
	        }
	        catch (CitationRepositoryException e)
	        {
	       		// if create, try to create file and throw an error if it cant be
				if (create)
				{
					rval = createFileIgnoreCapabilities(userSession, fileUrl);
				}
	        }
		}

		
		return rval;
						
	}
	
	protected CitationFileInterface createFileIgnoreCapabilities(SessionScopeManager userSession, CitationUrl fileUrl) throws CitationRepositoryException
	{
		CitationFileInterface rval;
		try
		{
			// The entry is made through the underlying DirectoryInterface, not through the adapter
			// layer.
			CitationDirectoryInterface histDir = AdapterFactory.getDirectory(fileUrl.getParent(), userSession);
			DirectoryInterface parentDirImpl = (DirectoryInterface) histDir.getImpl();
			String histFileName = fileUrl.getFileName();
			
			parentDirImpl.createEntry(histFileName);
			rval = histDir.getFile(histFileName);
		}
		catch (CitationRepositoryException e)
		{
			// Repository exceptions propagate unchanged without a refresh; only other failures
			// trigger the refresh below.
			throw e;
		}
		catch (Exception e)
		{
			// get out of synch with the repo - refresh 
			AdapterFactory.getRepository(userSession).userInitiatedRefresh(fileUrl.toUrlStr());
			
			// and exception
			if (e instanceof CitationRepositoryException)
			{
				throw (CitationRepositoryException)e;
			}
			else
			{
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION,e,"user History");
			}
		}
		return rval;
	}
	protected CitationUrl getHistFileUrl(SessionScopeManager userSession) throws CitationRepositoryException
	{
        // get the history file URL
        PathHelper helper = userSession.getPathHelper();
        CitationUrl histDirUrl = helper.getUsersWRSProductDir();
        CitationUrl rval;
		// A session with no personal product folder is handled by the public store, which returns
		// null when public users are not supported.
		if (histDirUrl != null)
		{
			rval =  new CitationUrl(histDirUrl, getHistFileName());
		}
		else
		{
			rval = _publicUserHistoryStore.getHistFileUrl(userSession);
		}
		
		return rval;
	}
	private boolean shouldDelegatePublicUserHistory(SessionScopeManager userSession)
	{
		return  userSession.getPathHelper().getUsersWRSProductDir() == null;
	}
	private interface PublicUserHistoryStore
	{
		CitationFileInterface getFile(SessionScopeManager userSession, boolean create, CitationUrl fileUrl) throws CitationRepositoryException;
		CitationUrl getHistFileUrl(SessionScopeManager userSession) throws CitationRepositoryException;
		
	}
	private class PublicUserHistoryStoreImpl implements PublicUserHistoryStore
	{
		
		private CitationUrl _publicHistDirUrl;
		
		public PublicUserHistoryStoreImpl()
		{
		}

		@Override
		public CitationUrl getHistFileUrl(SessionScopeManager userSession)
				throws CitationRepositoryException
		{
			// File URLs for public users are built in a folder owned by the metadata-write
			// session, not the user's own session.
			SessionScopeManager admin = this.getAdmin();

			verifyPublicUserHistDir(admin);

			String userName = userSession.getLogonCredential().getName();
			if (CommonUtils.isEmpty(userName))
			{
				// this really should never happen
				return null;
			}
			//make sure the name does not contain any slashes
			userName = userName.replaceAll("[\\\\/]", "_").toLowerCase(userSession.getLocale());

			StringBuilder name = new StringBuilder();
			name.append(userName);
			name.append('_').append(getHistFileName());

			CitationUrl rval = new CitationUrl(_publicHistDirUrl, name.toString());
			return rval;
		}
		/**
		 * Synchronized because store instances are shared; the folder is looked up or created only
		 * until a URL has been cached.
		 */
		private synchronized void verifyPublicUserHistDir(SessionScopeManager admin)
		{

			if (_publicHistDirUrl == null)
			{
				// cache a reference to the public user hist dir so that we dont need to create it next time
				try
				{
					CitationUrl url = 
						new CitationUrl(admin.getPathHelper().getWRSProductCommonDirForSubdirs(),
							PUBLIC_USER_HIST_FOLDER_NAME);

					// get rid of this once a cache is available
					try
					{
						// A failed lookup is taken to mean the folder does not exist.
						AdapterFactory.getDirectory(url,admin);
					}
					catch (CitationRepositoryException e1)
					{
						// create the public user hist directory in the WRSProductCommonDIr
					CitationDirectoryInterface dir = AdapterFactory.createDirectory(url, admin);
					SecurityHelper security = new SecurityHelper(admin, dir);
					// The new folder is secured to the metadata-write session.
					security.applySecurityDirective(SecurityHelper.SECURE_TO_USER, admin);
				}
				// Cached only after the folder was found or created and secured.
				_publicHistDirUrl = url;


				}	
				catch (Exception e)
				{
					admin.getLog(this).log(Log.WARN, e);

					// dont support public users
					_publicUserHistoryStore = new PublicUserHistoryStoreNullImpl();
				}
			}
		}
		@Override
		public CitationFileInterface getFile(SessionScopeManager userSession, boolean create, CitationUrl fileUrl) throws CitationRepositoryException	
		{
			SessionScopeManager admin = getAdmin();
			CitationFileInterface rval;
			// If the admin session also has no personal product folder, the outer getFile would
			// delegate straight back here; returning null stops that loop.
			if (shouldDelegatePublicUserHistory(admin))
			{
				rval = null;
			}
			else
			{
				rval = HistoryStoreMetadataImpl.this.getFile(admin,create,fileUrl);
			}
			
			return rval;
			
		}
		private SessionScopeManager getAdmin()
		{
			try
			{
				// A logon failure gives a null admin session.
				return MultiSessionManager.instance().getSessionForMetadataWrite();
			}
			catch (CitationLogonException e)
			{
				return null;
			}
		}
	}
	/**
	 * Used when public user histories are disabled or their folder could not be prepared; every
	 * lookup gives null.
	 */
	private class PublicUserHistoryStoreNullImpl  implements PublicUserHistoryStore
	{
		@Override
		public CitationUrl getHistFileUrl(SessionScopeManager userSession)
		
		{
			return null;
		}
		@Override
		public CitationFileInterface getFile(SessionScopeManager userSession, boolean create, CitationUrl fileUrl)
		{
			return null;
		}
	}
}
