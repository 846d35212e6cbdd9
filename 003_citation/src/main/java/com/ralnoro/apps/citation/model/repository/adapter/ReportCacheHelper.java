package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UnrestrictedUser;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Helper class to manage report caches, including the Emailed cache.
 */
public class ReportCacheHelper {
												
	/**
	 * This is the cache name used for email snapshots under each saved report file.
	 */
	public static final String EMAILED_CACHE_NAME="Emailed";
	/**
	 * The value is read once, when the class loads, with a default of 50. A value of 0 or less
	 * turns off trimming, because createCacheFile only enforces sizes above 0.
	 */
	public final static int EMAILED_CACHE_SIZE_MAX = 
										PropertyHelper.getPropertyAsInt("wrs.numEmailSnapshotsMax",50);												

	private ReportCacheHelper() {}
	
	/**
	 * Perform the special email save by copying the open report into the Emailed cache of its
	 * saved report file. If the user can't write the report file, the copy is made through an
	 * unrestricted user session and a handle for the user's session is returned.
	 */	
	public static CitationFileInterface doEmailSave(SessionScopeManager userSsm,OpenReport openReport) 
														throws CitationRepositoryException {
		Log log = getLog();
		CitationFileInterface rval_cachedReportFile;
		try {
			WebReportInterface webReport = openReport.getWebReport();
			CitationFileInterface mainReportFile = webReport.getCitationFileInterface(); 			
			// An unsaved report fails here. The IllegalStateException is caught below and rethrown
			// as code 2.
			throwIfNull( mainReportFile, "CODE ERROR, Email use case requires report to be saved" );
							
			if( mainReportFile.canWrite() ) {
				// save the report in the emailed cache
				rval_cachedReportFile = doEmailSaveInternal(mainReportFile, webReport);
				log.log(Log.INFO,new LogL10N("wrs.reportCacheHelper.userSave.fmt.txt",rval_cachedReportFile.getCitationUrl()));
				
			} else {
				// not writable by the user: save as an unrestricted user
				SessionScopeManager adminSession=null;
				try {
					// The finally block logs off the unrestricted session even when the copy
					// fails. The null check covers a failed logon.
					adminSession = new UnrestrictedUser().logonUnrestrictedUser();
					CitationFileInterface adminMainReportFile = AdapterFactory.getFile(mainReportFile.getCitationUrl(),adminSession);
					
					CitationFileInterface adminCachedReportFile = doEmailSaveInternal(adminMainReportFile, webReport);
					mainReportFile.refreshMetadata(); // the copy was written through another session
							
					// return the user's handle to the copy created as admin
					rval_cachedReportFile = AdapterFactory.getFile(adminCachedReportFile.getCitationUrl(), userSsm);			

					if( log.willLog(Log.INFO)) {
						log.log(Log.INFO,new LogL10N("wrs.reportCacheHelper.adminSave.fmt.txt",rval_cachedReportFile.getCitationUrl()));
					}
				} finally {
				
					if( adminSession != null ) { 
						adminSession.logoff();
					}
				}
			}
		} catch( CitationRepositoryException e) {
			throw e;
		} catch( Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,e,"failed to copy report for email use: ");
		}
		
		// History is updated only after a successful copy, and it records the user-session
		// handle's URL.
		userSsm.getReportHistory().updateHistory(ReportHistory.WRITE,rval_cachedReportFile.getCitationUrl());
		return rval_cachedReportFile;
	}

	private static CitationFileInterface doEmailSaveInternal(CitationFileInterface mainReportFile,WebReportInterface webReport) 
												throws RepositoryException,CitationRepositoryException {
		CitationFileInterface cachedReportFile = createEmailCacheFile( mainReportFile );
		// A false result is turned into code 2, so callers never get a cache file whose content
		// was not written.
		boolean success = webReport.internalSpecialROMWrite(cachedReportFile.getOutputStream());
		if( !success ) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
										"email copy failed: "+cachedReportFile);
		}
		
		return cachedReportFile;
	}

	private static void throwIfNull(Object nonNull,String msg) {
		if( nonNull == null)
			throw new IllegalStateException(msg);		
	}

	// convert a citation cache URL to a citation file URL
	public static CitationUrl toFileUrl(CitationUrl cacheUrl) {
		CitationUrl rval;
		if( cacheUrl.isReportCache() ) {
			try {
				String[] urlComponents = cacheUrl.getComponents();
				int lenDesired = urlComponents.length-2;
				StringBuilder temp = new StringBuilder(100);
				temp.append("SBIP:/");
				for( int i=0; i<lenDesired; i++) {
					temp.append('/').append(urlComponents[i]);
				}
				temp.append("(Report)");
				
				rval = new CitationUrl(temp.toString());
			} catch( CitationRepositoryException e) {
				throw new IllegalStateException( "unexpected exception in toFileUrl()", e );
			}
		} else {
			// A non-cache URL is returned as a new CitationUrl, not the same instance.
			rval = new CitationUrl( cacheUrl );
		}
		return rval;
	}
	
	// build a Citation URL from a file URL and Cache names, with a special mime type
	// if the given fileUrl is already a Cache URL, it will first be converted to a File URL.
	public static CitationUrl toCacheUrl(CitationUrl fileUrl, String cacheName, String cacheItemName ) {
		
		// sanitize incoming files URL, to protect against accidental cache hierarchies
		if( fileUrl.isReportCache() )
			fileUrl = toFileUrl(fileUrl);
		
		StringBuilder url = new StringBuilder(100);
		url.append(fileUrl.toUrlStrWOPathUrlType());
		url.append( '/' ).append(cacheName);
		url.append( '/' ).append( cacheItemName);
		url.append( '(' ).append( "ReportCI" ).append(')');
		
		try {
			CitationUrl rval = new CitationUrl( url.toString());
			return rval;
		} catch( CitationRepositoryException e) {
			throw new IllegalStateException( "unexpected exception in CitationUrl()", e);
		}
	}
	
	/**
	 * Instantiate a new Emailed cache file 
	 */
	public static CitationFileInterface createEmailCacheFile(CitationFileInterface mainFile ) 
													throws CitationRepositoryException, RepositoryException {
		// The name has the form yyMMdd_HHmmss, so sorting names as strings orders them by time,
		// which enforceCacheSize relies on. Two saves in the same second share a name and reuse
		// one item.
		String timestampName = getCurrentTimestampStr();		
		return createCacheFile(mainFile, EMAILED_CACHE_NAME, timestampName,EMAILED_CACHE_SIZE_MAX);
	}		
	
	/**
	 * Instantiate a cache item for the given names. If the named cache item already exists, the 
	 * existing item is used. No maximum cache size is enforced.
	 */
	public static CitationFileInterface createCacheFile(CitationFileInterface mainFile,String cacheName,String cacheItemName) 
													throws CitationRepositoryException, RepositoryException { 
		return createCacheFile(mainFile, cacheName, cacheItemName, -1 );
	}
	
	// helper API
	private static CitationFileInterface createCacheFile(CitationFileInterface mainFile,String cacheName,String cacheItemName, int maxSize) 
														throws CitationRepositoryException, RepositoryException {
		CitationUrl cacheUrl = toCacheUrl(mainFile.getCitationUrl(),cacheName,cacheItemName);
		CacheInterface cache = mainFile.getCache(cacheName,true,false); // create cache if needed
		CacheItemInterface cacheItem;
		// An existing item with this name is reused rather than treated as an error.
		if( cache.exists(cacheItemName)) {
			cacheItem = cache.get(cacheItemName);
		} else {
			cacheItem = cache.create(cacheItemName);
		}
		
		CitationFileInterface rval = new RRCacheItemCitationFile(mainFile,cacheUrl,cacheItem );
		
		// Trimming runs after the new item exists, so the count includes it. The new item's name
		// sorts last, so it survives.
		if( maxSize > 0) 
			enforceCacheSize(mainFile,cacheName, maxSize);
		return rval;
	}
	
	/**
	 * Get an existing Cache File for the given CitationUrl.	
	 */
	public static CitationFileInterface getCacheFile(SessionScopeManager ssm,CitationUrl cacheUrl) throws CitationRepositoryException {
		CitationUrl mainFileUrl = toFileUrl(cacheUrl);
		CitationFileInterface mainFile = AdapterFactory.getFile(mainFileUrl,ssm);
		String cacheName = toCacheName(cacheUrl);
		String cacheItemName = toCacheItemName(cacheUrl);
		CacheInterface cache = mainFile.getCache(cacheName,false,false);
		CacheItemInterface cacheItem;
		try {
			// A missing item gives code 3. Other repository errors become code 13.
			if( !cache.exists(cacheItemName)) {
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,cacheUrl.toString());
			}
			
			cacheItem = cache.get(cacheItemName);
		}
		catch( RepositoryException e) {
			throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR,e,"");
		}
		CitationFileInterface rval = new RRCacheItemCitationFile(mainFile,cacheUrl,cacheItem );
		return rval;
	}

	public static String toCacheName(CitationUrl cacheUrl) {
		// getComponent(0) `SBIP
		// getComponent(1) ServerName
		// getComponent(len-1) CacheItemName
		// getComponent(len-2) CacheName
		String rval;
		// For cache URLs the second-to-last component is the cache name. For other URLs the parent
		// name is used.
		if( cacheUrl.isReportCache() ) {
			try {
				String[] components = cacheUrl.getComponents();
				rval = components[components.length-2];
			} catch (CitationRepositoryException e) {
				throw new IllegalStateException(e);
			}
		} else {
			rval = cacheUrl.getParentName();
		}
		return rval;		
	}

	public static String toCacheItemName(CitationUrl cacheUrl) {
		try {
			return cacheUrl.getFileName();
		} catch( CitationRepositoryException e) {
			// this really shouldn't blow with proper URL parsing
			throw new IllegalStateException( "unexpected failure",e );
		}
	}
	
	public static List<CitationUrl> listCacheItems( CitationFileInterface mainFile,String cacheName) {
		List<CitationUrl> rval = new ArrayList<CitationUrl>();
		CitationUrl mainFileUrl = mainFile.getCitationUrl();
		try {
			CacheInterface cache = mainFile.getCache(cacheName,false,false);
			List<CacheItemInterface> items = cache.list(null);
			for( CacheItemInterface item : items) {
				rval.add(toCacheUrl( mainFileUrl, cacheName, item.getName() ));
			}
			
			// do a sort
			if( rval.size() > 1){
				CitationUrl[] urls =  rval.toArray(new CitationUrl[rval.size()]);
				Arrays.sort(urls);
				rval = Arrays.asList(urls);
			}
		}  catch( CitationRepositoryException e) {
			getLog().log(Log.INFO,e);
			// on failure, log and return the items collected so far
		} catch( RepositoryException e) {
			getLog().log( Log.INFO,e);
		}
		return rval;
	}
	
	/**
	 * Delete the given CacheItem (CacheFile) and if this represents the last CacheItem the 
	 * associated the Cache too.
	 *
	 */
	public static void deleteCacheItem(SessionScopeManager ssm,CitationUrl url) throws CitationRepositoryException {
		try {
			// getCacheFile always builds an RRCacheItemCitationFile, so this cast holds. The
			// parent cache is captured before the item is deleted.
			RRCacheItemCitationFile cacheFile = (RRCacheItemCitationFile) ReportCacheHelper.getCacheFile(ssm, url);
			CacheInterface emailCache = cacheFile.getCacheItem().getParentCache();
			cacheFile.delete();
			List<CacheItemInterface> remainingItems = emailCache.list(null);
			// A null list counts as empty, so the cache itself is removed along with its last
			// item.
			if( remainingItems == null || remainingItems.size() == 0 ) {
				emailCache.delete();
			}
		} catch( RepositoryException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,e,"delete cache item");
		}
	}

	/**
	 * Deletes the oldest items of a cache when it holds more than the allowed maximum. Suppose
	 * maxSize = 3 and the cache contains DateTime named Files 4,5,6. When the user creates file 7,
	 * the cache holds 4 items, so file 4 is deleted, and file 5 is the new head of the cache.
	 * @param mainFile Citation File containing the given cache/cacheItems
	 * @param cacheName 
	 * @param maxSize clear excess items down to this limit.
	 * @return true if we did delete something, false if we didn't delete, possibly because an error occurred
	 * during the deletion process.
	 */
	public static boolean enforceCacheSize(CitationFileInterface mainFile,String cacheName,int maxSize) {
		boolean rval = false;
		try {
			CacheInterface cache = mainFile.getCache(cacheName,false,false);
			List<CacheItemInterface> items = cache.list(null);
			int itemsSize = items.size();
			// Only the excess is removed. For example, maxSize 50 and 53 items give numToDelete 3,
			// so names[0..2], the earliest, are deleted.
			if( itemsSize > maxSize) {		
				
				String[] names = new String[itemsSize];
				// copy out the names
				for( int i=0;i<itemsSize;i++) {
					CacheItemInterface item = items.get(i);
					names[i] = item.getName();
				}
				// sort the names
				Arrays.sort(names);
		
				// delete the earliest names, leaving maxSize items.
				int numToDelete = itemsSize-maxSize;
				StringBuilder msg = new StringBuilder(200);
				msg.append( new LogL10N("wrs.reportCacheHelper.tooLarge.fmt.txt",cacheName,mainFile,
								Integer.valueOf( numToDelete) ));
				for( int i=0; i<numToDelete; i++) {
					CacheItemInterface item = cache.get(names[i]);
					item.delete();
					msg.append(" ").append(new LogL10N("wrs.reportCacheHelper.deletedItem.fmt.txt",names[i]));					
					// For repository-backed files, the repository's caches are told about each
					// deletion so they stay consistent.
					if( mainFile instanceof RRBasedCitationFile ) {
						// have to compensate the repository altered state as well.
						CitationUrl cacheUrl = toCacheUrl(mainFile.getCitationUrl(), cacheName, names[i]);
						RRBasedCitationFile rrFile = (RRBasedCitationFile)mainFile;						
						RepositoryChangeData change = new RepositoryChangeData(cacheUrl,true,
													RepositoryChangeData.C_DELETE,rrFile.getSessionNum());
						rrFile.getRepos().updateCaches(change);
					}
				}
				// The summary is logged only if every deletion succeeded. If a deletion fails
				// partway, earlier deletions stand, only the exception is logged, and false is
				// returned.
				getLog().log(Log.WARN,msg);
				rval = true;
			}
		} catch(CitationRepositoryException e ) {
			getLog().log(Log.INFO,e);
		} catch( RepositoryException e) {
			getLog().log(Log.INFO,e);
		}
		return rval;
	}
	
	private static Log getLog() {
		return LogHelper.getLogWOSession(ReportCacheHelper.class);
	}

    private static String getCurrentTimestampStr()
    {
        // This uses local time in the default time zone. MONTH is zero-based, hence the +1. For
        // example, 5 March 2024 14:07:09 gives "240305_140709", 13 characters.
        Calendar now = Calendar.getInstance();
        StringBuilder rval = new StringBuilder(13);
        rval.append( twoDigits( now.get(Calendar.YEAR) % 100 ) );
        rval.append( twoDigits( now.get(Calendar.MONTH) + 1) );
        rval.append( twoDigits( now.get(Calendar.DATE) ));
        rval.append('_');
        rval.append( twoDigits( now.get(Calendar.HOUR_OF_DAY)));
        rval.append( twoDigits( now.get(Calendar.MINUTE)));
        rval.append( twoDigits( now.get(Calendar.SECOND)));
        return rval.toString();
    }
    
    private static String twoDigits(int in) {
    	String rval;
    	// The inputs here are always 0 to 99, so one leading zero is enough.
    	if( in < 10 ) {
    		rval = "0"+in;
    	} else {
    		rval = Integer.toString(in);
    	}
    	return rval;
    }
    
    public static String toDisplayName(CitationUrl url) {
    	String rval;
		if( url.isReportCache() ) {
			String reportName = ReportCacheHelper.toFileUrl(url).getFileNameWOExtension();
			String cacheName = ReportCacheHelper.toCacheName(url);
			String cacheItemName = ReportCacheHelper.toCacheItemName(url);
			// The +2 makes room for the two slashes. For example, a cache URL gives
			// "Rpt/Emailed/240305_140709".
			StringBuilder buf =  new StringBuilder(reportName.length()+cacheName.length()+cacheItemName.length()+2);
			buf.append(reportName);
			buf.append('/').append(cacheName);
			buf.append('/').append(cacheItemName);
			rval = buf.toString();
		} else {
			rval = url.getFileNameWOExtension();
		}
		return rval;
    }
    
}
