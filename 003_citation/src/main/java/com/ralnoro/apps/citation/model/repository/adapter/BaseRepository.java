/*
 * Resolves path strings and report descriptions to directories and files in the report repository,
 * checks whether a save would succeed, makes sure a fixed set of product directories exist with
 * security applied, and passes repository change events on to caches and listeners. Most public
 * operations take the lock from getLock(), find the parent directory first (without creating it),
 * then ask that parent for the child. The caches, listener set, home-folder URLs and user name
 * belong to each instance. The record of validated required directories and the banner image cache
 * are shared application-wide. The constructor registers a logoff listener so that memory pressure
 * clears both caches.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.ApplicationScopeManager;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base class for actual Repository implementation which might want to provide
 * a different local cache, or a different connection to the actual low-level
 * repository.
 */
abstract class BaseRepository extends Base 
  implements CitationRepositoryInterface
{
  /**
   * Metatype suffixes that fixupUrlStr appends to repository URL strings; the report suffix is
   * built from the bare word so the two forms stay in step.
   */
  static final String REPOS_REPORT_METATYPE_SUFFIX_NO_PARENS = "Report";
  static final String REPOS_REPORT_METATYPE_SUFFIX = '('+REPOS_REPORT_METATYPE_SUFFIX_NO_PARENS+')';
  static final String REPOS_FOLDER_METATYPE_SUFFIX = "(Folder)";
  
  /**
   * Constructor
   * @param name the repository name
   * @param sessionManager the session for this repository (required)
   */
  BaseRepository(String name, SessionScopeManager sessionManager)
    throws CitationRepositoryException
  {
    super(null);
    // A null session is rejected with BAD_PARAMETER before any field is set, because every cache,
    // listener and helper built below reads it.
    if(sessionManager==null)
      throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
        "Session required to access the repository");
    // This must be assigned before getHomeFolderHelper runs at the end, because the
    // HomeFolderHelper constructor reads _sessionManager.
    _sessionManager = sessionManager;
    setRepos(this);
    setName(name);
    _entryCache = new EntryCache(this);
    _reportDescriptionCache = new ReportDescriptionCache(this);
    _multiSessionUrlChangeWatcher = new MultiSessionUrlChangeWatcher();
    // The listener registers itself with the session for shutdown, and its reclaimMemory clears
    // the two caches created just above, so they must already exist.
    _reposLogoffListener = new ReposLogoffListener(sessionManager, this);
    if(_reposLogoffListener==null)
      _reposLogoffListener = null;
    // Resolves the home-folder URLs once, here. If the server lookup fails, the helper keeps null
    // URLs and isHomeFolderArea returns false for every URL.
    getHomeFolderHelper(); //eager initialization for "my folder"s
  } //BaseRepository
  
  /**
   * Get the session that this Repository is operating within.
   */
  public SessionScopeManager getSessionManager() { 
    return _sessionManager;
  } //getSessionManager
  
  // =========================================== CitationRepositoryInterface ===
  /**
   * Given a path-from-root url string, return the CitationDirectoryInterface
   * representing it in the repository.
   * @param pathFromRoot A repository root url string, which would include the
   *  repository name.
   * @return the CitationDirectoryInterface representing it in the repository
   */
  public CitationDirectoryInterface
    createDirectoryFromRoot(String pathFromRoot)
    throws CitationRepositoryException
  {
    // Strings that start with "SBIP:" are parsed directly as a CitationUrl, and any other string
    // goes through pathToCitationUrl. Both forms are then resolved with create set to true.
    synchronized(getLock()) {
      CitationUrl url;
      if(pathFromRoot.startsWith("SBIP:"))
        url = new CitationUrl(pathFromRoot);
      else
        url = pathToCitationUrl(pathFromRoot);
      return getDirectory(url, true);
    }
  } //createDirectoryFromRoot

  /**
   * Unlike createDirectoryFromRoot, this overload takes no lock itself and lets the caller's flag
   * decide whether a missing directory is created.
   */
  public CitationDirectoryInterface
    getDirectory(String url, boolean create)
    throws CitationRepositoryException
  {
    return getDirectory(pathToCitationUrl(url), create);
  } //getDirectory
  
  /**
   * @param reportDescription report description of the file to create
   * @return a newly created file we are free to write to
   */
  public CitationFileInterface
    createFile(ReportDescription reportDescription)
    throws CitationRepositoryException
  {
    // The parent is looked up with create false, so a missing parent folder fails in getDirectory
    // instead of being made. The overwrite flag and the file name both come from the description,
    // and metadata is written only after the file exists.
    synchronized(getLock()) {
      CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
      CitationUrl parentUrl = url.getParent();
      CitationDirectoryInterface parent = getDirectory(parentUrl, false);
      CitationFileInterface child =
        parent.createFile(reportDescription.getRealFileName(),
                          reportDescription.isOverwriteAllowed());
      child.updateMetadata(reportDescription);
      return child;
    }
  } //createFile
  
  /**
   * Convenience, avoid error-propagation due to unnecessary blows to the
   * repository.
   * @param reportDescription desired location to create the file at
   */
  public void
    createFileWouldSucceed(ReportDescription reportDescription)
    throws CitationRepositoryException
  {
    // Returns normally when a save would succeed and throws otherwise: a target in the report
    // cache gives NO_PERMISSION, a missing parent fails in getDirectory, and the cases below cover
    // a missing or existing file.
    synchronized(getLock()) {
      CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
      if(url.isReportCache())
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, "save to report cache disallowed");
      CitationUrl parentUrl = url.getParent();
      CitationDirectoryInterface parent = getDirectory(parentUrl, false);
      CitationFileInterface child;
      try {
        child = parent.getFile(reportDescription.getRealFileName());
      }
      catch (CitationRepositoryException e) {
        // NOT_FOUND means the name is free, so the only remaining question is whether the parent
        // accepts new entries; a missing file in a folder that cannot be modified gives
        // NO_PERMISSION_DIR.
        if(CitationRepositoryException.NOT_FOUND==e.getReasonCode())
        {
          if(parent.canModifyFolderContents())
            return; //no existing, can create
          String msg = new LogL10N("wrs.model.repository.adapter.permissionDeniedFolder.txt").toString();
          throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, msg);
        }
        // Lookup failures other than NOT_FOUND go to the caller unchanged.
        throw e;
      }
      // Write permission is checked before the overwrite flag, so a read-only existing file
      // reports NO_PERMISSION even when overwrite was not requested.
      if(!child.canWrite()) {
        String msg = new LogL10N("wrs.model.repository.adapter.permissionDenied.txt").toString();
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, msg);
      }
      if(!reportDescription.isOverwriteAllowed())
        throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, "Overwrite not requested");
      else
        return; //ok, can overwrite
    }
  } //createFileWouldSucceed
  
  /**
   * Throws OPERATION_FAILED when folderName already exists in destDir, returns when the lookup
   * gives NOT_FOUND, and rethrows any other lookup failure. A null destDir skips the check.
   */
  static void checkFolderExistence(CitationDirectoryInterface destDir, 
    String folderName)
    throws CitationRepositoryException
  {
    if (destDir == null) return;
    
    try {
      destDir.getDirectory(folderName);
      // This throw is caught just below; its reason code is not NOT_FOUND, so it is rethrown to
      // the caller.
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, "Folder of the same name already exists");
    }
    catch(CitationRepositoryException e) {
      if (e.getReasonCode() != CitationRepositoryException.NOT_FOUND)
        throw e;
      else {
        // OK, we have verified that the directory definitely does not exist, so just return
      }
    }
  }

  /**
   * @param reportDescription of the file whose "pointer" we seek
   */
  public CitationFileInterface
    getFile(ReportDescription reportDescription)
    throws CitationRepositoryException
  {
    // Resolves the parent the same way as createFile and never creates anything; NOT_FOUND from
    // parent.getFile reaches the caller.
    synchronized(getLock()) {
      CitationUrl url = new CitationUrl(reportDescription, getSessionManager());
      CitationUrl parentUrl = url.getParent();
      CitationDirectoryInterface parent = getDirectory(parentUrl, false);
      CitationFileInterface child =
        parent.getFile(reportDescription.getRealFileName());
      return child;
    }
  } //getFile
  
  /**
   * Takes no lock itself: the string is converted first and the CitationUrl overload does the
   * lookup.
   */
  public CitationFileInterface
    getFile(String url)
    throws CitationRepositoryException
  {
    return getFile(pathToCitationUrl(url));
  } //getFile
  
  /**
   * @return the application-wide banner images cache
   */
  static BannerImageUrlCache
    getBannerImageUrlCache()
  {
    // Created on first use and stored in the application scope manager, so later repositories in
    // any session reuse the same cache instead of building their own.
    ApplicationScopeManager mgr =
      ApplicationScopeManager.getApplicationScopeManager();
    BannerImageUrlCache rval =
      (BannerImageUrlCache) mgr.getBannerImageUrlCache();
    if(rval==null) {
      rval = new BannerImageUrlCache();
      mgr.setBannerImageUrlCache(rval);
    }
    return rval;
  } //static getBannerImageUrlCache
  
  /**
   * Helper method
   * @return The image cache manager
   */
  static ImageCacheMgr
    getImageCacheMgr()
  {
    return ImageCacheMgr.instance();
  } //getImageCacheMgr

  public CitationUrl[] getBannerImageUrls()
    throws CitationRepositoryException
  {
    synchronized(getLock()) {
      // Goes through the shared cache, keyed with this repository's name, rather than scanning the
      // banner folder each time as getBannerImageUrlsForCache does.
      return getBannerImageUrlCache().get(getName(), this);
    }
  }
  
  private PathHelper
    getPathHelper()
  {
    return getSessionManager().getPathHelper();
  } //getPathHelper
  
  /**
   * Can be costly, when doing inefficiently many times, use cache instead.
   * @return WRS standard banner brand images
   */
  CitationUrl[] getBannerImageUrlsForCache()
    throws CitationRepositoryException
  {
    // Lists the banner image directory as a tree, flattens it, and copies each entry's URL into an
    // array of the same length and order. An empty directory yields a zero-length array.
    CitationUrl bannerImagesUrl = getPathHelper().getWRSBannerImageDir();
    BrowseMetadataTreeNode bannerTree =
      BrowseMetadataHelper.getFilesAsTree(bannerImagesUrl,
                                          getSessionManager(),
                                          null,  //no RepositoryChangeListener
                                          true); //need developer urls
    NameAndInfo[] files = BrowseMetadataHelper.flattenTree(bannerTree, false);
    int len = files.length;
    CitationUrl[] rval = new CitationUrl[len];
    for(int i=0; i<len; i++)
      rval[i] = files[i].getUrl();
    return rval;
  } //getBannerImageUrlsForCache
  
  public void
    ensureRequiredDirsExist()
    throws CitationRepositoryException
  {
    // Runs only while the flag is set and the session's capabilities allow a structure check.
    // Directories already recorded in _validatedRequiredDirs cost no repository lookup, so repeat
    // calls are cheap.
    if(_needToCheckForRequiredDirs
       && getSessionManager().getCapabilities().isReposStructureCheckAllowed())
    {
      SessionScopeManager me = getSessionManager();
      // When a different admin session is returned, this session does no directory work and only
      // causes the admin's repository to be obtained. A null result means this session does the
      // checks itself.
      SessionScopeManager admin = SecurityHelper.getAdminIfNotMe(me);
      if(admin != null) {
        AdapterFactory.getRepository(admin); //recursive call as admin to check
        return;
      }
      
      synchronized(getLock()) {
        PathHelper pathHelper = me.getPathHelper();

        //WRS Product common dir
        CitationUrl productCommonUrl =
          pathHelper.getWRSProductCommonDirForSubdirs();
        // For each required directory, any missing ancestor is created first with the parent
        // security code, and then the directory itself is created and secured with its own code.
        // The product common directory comes first.
        ensureAndRememberDirExists(productCommonUrl, 
                                   NO_SECURITY_CHANGES, 
                                   PUBLIC_READ_NO_WRITE,
                                   me,
                                   true); //createIfMissing

        //banner images dir
        CitationUrl bannerImageUrl = pathHelper.getWRSBannerImageDir();
        ensureAndRememberDirExists(bannerImageUrl, 
                                   NO_SECURITY_CHANGES, 
                                   PUBLIC_READ_NO_WRITE,
                                   me,
                                   true); //createIfMissing
        
        //shared report layout templates
        CitationUrl sharedTemplatesUrl =
          pathHelper.getWRSSharedTemplatesDir();
        ensureAndRememberDirExists(sharedTemplatesUrl, 
                                   NO_SECURITY_CHANGES, 
                                   OPEN_PUBLIC,
                                   me,
                                   true); //createIfMissing

        //conditional highlighting images
        CitationUrl conditionalHighlightingUrl =
          pathHelper.getWRSExceptionHighlightingImages();
        ensureAndRememberDirExists(conditionalHighlightingUrl, 
                                   NO_SECURITY_CHANGES, 
                                   PUBLIC_READ_NO_WRITE,
                                   me,
                                   true); //createIfMissing
        
        //scheduling area
        CitationUrl schedulingUrl = pathHelper.getWRSSchedulingDir();
        ensureAndRememberDirExists(schedulingUrl, 
                                   NO_SECURITY_CHANGES, 
                                   OPEN_SASUSERS,
                                   me,
                                   true); //createIfMissing
        
        //bursting area
        CitationUrl burstingUrl = pathHelper.getWRSBurstingDir();
        ensureAndRememberDirExists(burstingUrl, 
                                   NO_SECURITY_CHANGES, 
                                   OPEN_SASUSERS,
                                   me,
                                   true); //createIfMissing
      }
    }
  } //ensureRequiredDirsExist

  /**
   * Shared by all sessions and holds the string form of each directory URL that has been found or
   * created. Entries are only added, so a directory counted once stays counted for the life of the
   * class.
   */
  private static Set _validatedRequiredDirs =
    Collections.synchronizedSet(new HashSet(101));

  /**
   * Returns true when the directory exists or was created. Any exception from the lookup, the cast
   * or the migration handling counts as missing. Example: if the scheduling directory and its
   * parent are both missing, the parent is created and secured with NO_SECURITY_CHANGES, then the
   * scheduling directory is created and secured with OPEN_SASUSERS.
   */
  private boolean
    ensureAndRememberDirExists(CitationUrl url, 
                               int parentDirSecurityCode,
                               int dirSecurityCode,
                               SessionScopeManager user,
                               boolean createIfMissing)
    throws CitationRepositoryException
  {
    if(_validatedRequiredDirs.contains(url.toString()))
      return true;
    getLog().log(Log.INFO, 
             "checking for required dir: ", url);
    boolean foundIt;
    try {
      RRBasedCitationDirectory myDir =
        (RRBasedCitationDirectory) getDirectory(url, false);
      foundIt = true; //did not throw
      handleSpecialMigrationSecurityNeeds(myDir, dirSecurityCode, user);
    }
    catch (Exception e) {
      String msg = createIfMissing ? 
        "Required dir missing, will create: " : 
        "Required dir missing, will NOT create (probably create later): ";
      getLog().log(Log.INFO, msg, url);
      foundIt = false;
    }
    if(!foundIt && createIfMissing) {
      final CitationUrl parentUrl = url.getParent();
      // With createIfMissing true, this call returns true or throws, so its result needs no check.
      // The recursion stops at the first ancestor that is found or already recorded.
      ensureAndRememberDirExists(parentUrl, 
                 parentDirSecurityCode, 
                 parentDirSecurityCode,
                 user,
                 createIfMissing);
      CitationDirectoryInterface parentDir = getDirectory(parentUrl, false);
      RRBasedCitationEntry myDir =
        (RRBasedCitationEntry)
          parentDir.createDirectory(url.getFileName());
      secureEntry(myDir, dirSecurityCode, user);
      foundIt = true;
    }
    if(foundIt)
      _validatedRequiredDirs.add(url.toString());
    return foundIt;
  } //ensureAndRememberDirExists

  /**
   * Looks for the keyword "wrs.permissions.needed" in the entry's metadata. If it is there and the
   * entry is writable, the directory's security code is applied, the keyword is removed, and the
   * metadata is saved. A failure reading the keywords is logged and treated as no keyword.
   */
  private void
    handleSpecialMigrationSecurityNeeds(RRBasedCitationEntry entry,
                                        int dirSecurityCode,
                                        SessionScopeManager user)
    throws CitationRepositoryException
  {
    boolean needSecurity = false;
    List keywords = null;
    MetadataInterface metadataObject = entry.getMetadataObject();
    try {
      keywords = metadataObject.getKeywords();
      needSecurity = keywords!=null
                            && keywords.isEmpty()==false
                            && keywords.contains("wrs.permissions.needed");                        
    }
    catch (Exception e) {
      getLog().log(Log.ERROR, e); //log and ignore
    }
    if(needSecurity)  {
      if(entry.canWrite()) {
        secureEntry(entry, dirSecurityCode, user);
        // The keyword is dropped only after security has been applied, and the list is then
        // written back with setKeywords and update. A failed save is logged, and the applied
        // security stays.
        keywords.remove("wrs.permissions.needed");
        try {
          metadataObject.setKeywords(keywords);
          metadataObject.update();
        } 
        catch (Exception e)
        { 
          getLog().log(Log.WARN, e); //log and ignore
        }
      }
      else {
        // For an entry that is not writable, the keyword is left in place. The caller still
        // records the directory as validated, so it is not looked at again while that record
        // lasts.
        getLog().log(Log.WARN,
          new LogL10N("wrs.model.repository.adapter.adminMissingWritePermission.fmt.txt", entry));
      }
    }
  } //handleSpecialMigrationSecurityNeeds

  private void
    secureEntry(RRBasedCitationEntry entry,
    int securityCode,
      SessionScopeManager user)
      throws CitationRepositoryException {
    // The security directive goes through the entry's own security helper, with the given code and
    // the given session as the user.
    entry.getSecurityHelper().applySecurityDirective(securityCode, user);
  } //secureEntry
  
  /**
   * Appends "(Report)" to a file URL, or "(Folder)" to a folder URL, unless the string already
   * ends with that exact suffix. For example, "x(Folder)" passed as a file is still joined with
   * "(Report)".
   */
  static String
    fixupUrlStr(String urlStr, boolean isFile)
  {
    if(isFile) {
      if(!urlStr.endsWith(REPOS_REPORT_METATYPE_SUFFIX))
        urlStr = CommonUtils.join(urlStr, REPOS_REPORT_METATYPE_SUFFIX);
    }
    else {
      if(!urlStr.endsWith(REPOS_FOLDER_METATYPE_SUFFIX))
        urlStr = CommonUtils.join(urlStr, REPOS_FOLDER_METATYPE_SUFFIX);
    }
    return urlStr;
  } //fixupUrlStr
  
  static PathUrl
    fixupUrl(CitationUrl url, boolean isFile)
  {
    // Converts the URL to its string form, adds the suffix, and wraps the result as the PathUrl
    // that the real report repository expects.
    String urlStr = url.toUrlStr();
    urlStr = fixupUrlStr(urlStr, isFile);
    return new PathUrl(urlStr);
  } //fixupUrl
  
  /**
   * Add a listener to tell when something changed in the repository.
   * @param listener
   */
  public void
    addListener(RepositoryChangeInterface listener)
  {
    // The listener set ignores duplicates, so adding a listener twice still delivers each event to
    // it only once.
    getListeners().add(listener);
  } //addListener
  
  /**
   * @return true if found and removed
   */
  public boolean
    removeListener(RepositoryChangeInterface listener)
  {
    return getListeners().remove(listener);
  } //removeListener
  
  protected Set
    getListeners()
  {
    // Created on first use as a synchronized set, so add and remove from any thread go through the
    // set's own lock.
    if(_listeners==null)
      _listeners = Collections.synchronizedSet(new HashSet());
    return _listeners;
  } //getListeners

  public void
    updateCaches(CitationUrl url, boolean isFile, int changeCode)
  {
    // Tags the change with this session's number; that tag lets receivers such as
    // MultiSessionUrlChangeWatcher tell whether the change came from another session.
    RepositoryChangeData change = 
      new RepositoryChangeData(url, 
                               isFile,
                               changeCode,
                               getSessionNum()
                              );
    updateCaches(change);
  } //updateCaches

  /**
   * Delivers change code 6 as a time event, all other changes as cache
   * updates.
   */
  private void
    proxyCorrectEvent(RepositoryChangeInterface client,
                      RepositoryChangeData change)
  {
    // Every receiver in updateCaches goes through this routing, so each one gets a given change as
    // the same kind of callback.
    if(change.getChangeCode()==RepositoryChangeData.C_TIME_EVENT)
      client.noticeTimeEvent(change);
    else
      client.updateCache(change);
  } //proxyCorrectEvent
  
  public void
    updateCaches(RepositoryChangeData change)
  {
    // Delivery order: the multi-session watcher, then the session's report history, then a
    // snapshot of the listeners, then MultiSessionManager last. MultiSessionManager is notified
    // only inside the non-empty-listeners branch, so with no registered listeners it gets nothing.
    getLog().log(Log.INFO, 
                 "Updating caches: ", change);
    try {
      proxyCorrectEvent(_multiSessionUrlChangeWatcher, change);
      proxyCorrectEvent(getSessionManager().getReportHistory(), change);
      if(!getListeners().isEmpty()) {
        final Iterator listeners;
        synchronized(getListeners()) {
          // Copies the set while holding its lock, so listeners may add or remove entries during
          // dispatch without disturbing this iteration.
          listeners = new ArrayList(getListeners()).iterator();
        }
        while(listeners.hasNext()){
          // Each listener's failure is logged and skipped, and the remaining listeners still
          // receive the change.
          try{
            RepositoryChangeInterface client =
              (RepositoryChangeInterface) listeners.next();
            proxyCorrectEvent(client, change);
          }
          catch (Exception e)  {
            getLog().log(
                Log.WARN,
                getSessionManager().getL10N().processFormat(
                    "wrs.model.repository.adapter.excIgnoringUnexpected.fmt.txt", e));
          }
        }
        proxyCorrectEvent(MultiSessionManager.instance(), change);  //after others
      } //listeners not empty
    }
    catch(Exception e) {
      getLog().log(Log.WARN,
               getSessionManager().getL10N().processFormat(
                   "wrs.model.repository.adapter.excClearingCache.fmt.txt", e));
    }
  } //updateCaches
  
  /**
   * Under the lock, discards pending server changes first, then clears the entry and description
   * caches, refreshes the platform server, and clears the low-level repository cache and the
   * comments cache. Any failure is logged at INFO, and the steps after it are skipped.
   */
  public void
    userInitiatedRefresh(String url)
  {
    try {
      synchronized(getLock()) {
        removeUnexpectedPendingJOMAChanges();
        getEntryCache().clear();
        getReportDescriptionCache().clear();
        SessionScopeManager ssm = getSessionManager();
        Server.getServer(ssm).getPlatformServerInterface().refreshAllData();
        MultiReposMgr.getMultiReposMgr(ssm).clearLowLevelReposCache();
        CommentsHelper.clearCache();
      }
    }
    catch(Exception e) { //log and ignore
      getLog().log(Log.INFO,
               "Ignorning unexpected exception ", e);
    }
  } //userInitiatedRefresh
  
  /**
   * Discards any pending, uncommitted changes on the platform server.
   */
  void
    removeUnexpectedPendingJOMAChanges()
    throws ServiceException, RemoteException, IllegalStateException
  {
    synchronized(getLock()) {
      boolean rollback = false;
      // Passes the false flag held in the local through to clearPendingChanges as its rollback
      // argument.
      Server.getServer(getSessionManager()).
        getPlatformServerInterface().clearPendingChanges(rollback);
    }
  } //removeUnexpectedPendingJOMAChanges

  /**
   * Monitor other sessions, forcing the JOMA repository to 
   * catch up the JOMA view to the other session.
   * <p>
   * URL delete/rename changes caused by other sessions are passed on to the
   * real report repository.
   */
  private class MultiSessionUrlChangeWatcher
    implements RepositoryChangeInterface
  {
    /**
     * Ignores changes from this session. Deletes and partial deletes refresh the suffixed path in
     * the real repository as DELETE, renames and moves refresh it as RENAME, and other codes do
     * nothing. Failures are logged.
     */
    public void updateCache(RepositoryChangeData change) {
      if(change.isFromAnotherSession()) {
        try{
          CitationUrl url = change.getUrl();
          switch(change.getChangeCode())
          {
          case RepositoryChangeData.C_DELETE:
          case RepositoryChangeData.C_PARTIAL_DELETE:
            synchronized(getLock()) {
              getRealReportRepository(url)
                .refreshPathUrl(fixupUrl(url, change.isFile()),
                                UrlChangeCode.DELETE);
            }
            break;
          case RepositoryChangeData.C_RENAME:
          case RepositoryChangeData.C_MOVE:
            synchronized(getLock()) {
              getRealReportRepository(url)
                .refreshPathUrl(fixupUrl(url, change.isFile()),
                                UrlChangeCode.RENAME);
            }
            break;
          default:
            break;
          }
        }
        catch(Exception e)  {
          getLog().log(Log.WARN,
                       getSessionManager().getL10N().processFormat(
                           "wrs.model.repository.adapter.excIgnoringUnexpected.fmt.txt", e));
        }
      } //other session 
    } //updateCache
    /**
     * @param event
     */
    public void
      noticeTimeEvent(RepositoryChangeData event) { }
  } //MultiSessionUrlChangeWatcher
  
  public ReportDescriptionCache
    getReportDescriptionCache()
  {
    return _reportDescriptionCache;
  }
  
  EntryCache
    getEntryCache()
  {
    return _entryCache;
  }

  String
    getUserNameInRepos()
  {
    // Worked out once and cached. A public user, or any failure, leaves the empty string, and
    // because only null starts a new lookup, that empty string also stays for the session.
    if(_userNameInRepos==null)
    {
      try {
        if(getSessionManager().isPublicUser()==false) {
          _userNameInRepos =
            getSessionManager().getLogonCredential().getEffectiveName();
        }
      }
      catch(Exception e) {
        getLog().log(Log.INFO,
                  "Exception trying to determine the user's id in the " +
                  "repository, ignorning and assuming PUBLIC USER", e);
      }
      if(_userNameInRepos==null)
        _userNameInRepos = "";
    }
    return _userNameInRepos;
  } //getUserNameInRepos
  
  /**
   * @param urgencyCodeIgnored memory pressure
   */
  void
    reclaimMemory(int urgencyCodeIgnored)
  {
    // The urgency value does not change what is cleared: both caches are emptied whenever they
    // exist.
    if(_entryCache!=null)
      _entryCache.clear();
    if(_reportDescriptionCache!=null)
      _reportDescriptionCache.clear();
    if(urgencyCodeIgnored==-5000)
      ++urgencyCodeIgnored;
  } //reclaimMemory
  
  /**
   * Registers itself with the session when it is built. Logoff notices are ignored, and
   * memory-reclaim notices are forwarded to the repository, which clears its caches.
   */
  static class ReposLogoffListener
    implements LogoffListenerInterface
  {
    private ReposLogoffListener(SessionScopeManager session,
                                BaseRepository repos)
    {
      _repos = repos;
      session.registerForShutdown(this);
    } //ReposLogoffListener
    
    private BaseRepository _repos;
    public void logoffInProcess(SessionScopeManager mgr)
    {
      //ignore
    } //logoffInProcess
    
    public void reclaimMemory(SessionScopeManager mgr, int urgencyCode)
    {
      _repos.reclaimMemory(urgencyCode);
    } //reclaimMemory
  } //ReposLogoffListener
  
  HomeFolderHelper
    getHomeFolderHelper()
  {
    // Created on first use; the constructor calls this, so the helper normally already exists.
    if(__homeFolderHelper==null)
      __homeFolderHelper = new HomeFolderHelper();
    return __homeFolderHelper;
  } //getHomeFolderHelper
  
  /**
   * Holds the user's folder URL, its parent (the home root) and the app folder URL. All three stay
   * null if the server lookup fails or no such folder exists.
   */
  class HomeFolderHelper
  {
    private CitationUrl _myFolderRootUrl;
    private CitationUrl _myFolderUrl;
    private CitationUrl _myAppFolderUrl;
    
    private HomeFolderHelper()
    {
      try {
        FolderInterface myFolder = 
          Server.getServer(_sessionManager).getMyFolder(UserFolderType.MYFOLDER );
        // If the user's folder exists but the app folder lookup fails, the catch below leaves
        // _myAppFolderUrl null while the other two URLs stay set.
        if(myFolder != null)
        {
          _myFolderUrl = new CitationUrl(myFolder.getPathUrl());
          _myFolderRootUrl = _myFolderUrl.getParent();
          FolderInterface myAppFolder =
            Server.getServer(_sessionManager).getMyFolder(UserFolderType.APPFOLDER);
          _myAppFolderUrl = new CitationUrl(myAppFolder.getPathUrl());
        }
      }
      catch(Exception e) {
        //ignore, null
      }
    } //HomeFolderHelper
    
    boolean
      isHomeFolderArea(CitationUrl url)
    {
      boolean rval = false;
      // A URL counts as home area only through a descendant test against the root; when the root
      // is null, every URL is outside it.
      if(_myFolderRootUrl!=null
         && url!=null
         && url.isDescendentOf(_myFolderRootUrl))
        rval = true;
      return rval;
    } //isHomeFolderArea
    
    DirectoryInterface
      getMyFolderReposDirectory(Repository realReportRepository, CitationUrl url)
      throws CitationRepositoryException
    {
      // The folder walk happens outside the try, so NOT_FOUND from getFolder reaches the caller
      // unwrapped. Failures from the real repository are wrapped as OPERATION_FAILED together with
      // the URL.
      FolderInterface folder = getFolder(url);
      try {
        DirectoryInterface rval = realReportRepository.getDirectory(folder, url.toPathUrl());
        return rval;
      }
      catch(Exception e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, url.toString());
      }
    } //getMyFolderReposDirectory

    /**
     * @return the directory if the url is exactly my folder, my app folder or the home
     *  folder holding them (whose parent is outside the home area), otherwise null
     */
    DirectoryInterface
      getIfPreciseHomeFolderDir(Repository realReportRepository, CitationUrl url)
      throws CitationRepositoryException
    {
      DirectoryInterface rval = null;
      // Only an exact match returns a directory. Descendants of these folders return null.
      if(url.equals(_myFolderUrl) || url.equals(_myAppFolderUrl) || url.equals(_myFolderRootUrl))
        rval = getMyFolderReposDirectory(realReportRepository, url);
      return rval;
    } //getIfPreciseHomeFolderDir

    private FolderInterface
      getFolder(CitationUrl url)
      throws CitationRepositoryException
    {
      try {
        FolderInterface currentFolder;
        final CitationUrl currentUrl;
        // The user's folder is tested before the root, which is its parent, so the root branch
        // only handles URLs outside the user's folder and app folder. A URL under none of them
        // throws IllegalStateException, which is wrapped below.
        if(url.isDescendentOf(_myFolderUrl)) {
          currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.MYFOLDER);
          currentUrl = _myFolderUrl;
        }
        else if(url.isDescendentOf(_myAppFolderUrl)) {
          currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.APPFOLDER);
          currentUrl = _myAppFolderUrl;
        }
        else if(url.isDescendentOf(_myFolderRootUrl)) {
          currentFolder = Server.getServer(_sessionManager).getMyFolder(UserFolderType.HOMEFOLDER);
          currentUrl = _myFolderRootUrl;
        }
        else
          //code bug
          throw new IllegalStateException("code bug, my folder space looking for (" + url + ")");
        
        // Walks the components past the matched base. Example: base [r,h,m] and desired
        // [r,h,m,x,y] call getSubfolder("x") and then getSubfolder("y"); a null result throws
        // NOT_FOUND naming that component.
        if(currentUrl.equals(url) == false)
        {
          final String[] homeFolderComponents = currentUrl.getComponents();
          String[] desired = url.getComponents();
          for(int desiredIdx = homeFolderComponents.length; desiredIdx < desired.length; desiredIdx++) {
            currentFolder = currentFolder.getSubfolder( desired[desiredIdx] );
            if(currentFolder == null) {
              throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, desired[desiredIdx]);
            }
          }
        } //it IS a trailing path from myFolder if not there now
        return currentFolder;
      }
      catch(CitationRepositoryException e) {
        // Rethrown as-is so callers keep the NOT_FOUND reason code; every other exception becomes
        // OPERATION_FAILED with the URL.
        throw e;
      }
      catch(Exception e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, url.toString());
      }
    } //getFolder
    
  } //class HomeFolderHelper
  
  
  //Fields
  private SessionScopeManager _sessionManager;
  private HomeFolderHelper __homeFolderHelper;
  private ReposLogoffListener _reposLogoffListener;
  private String _userNameInRepos;
  private EntryCache _entryCache;
  private MultiSessionUrlChangeWatcher _multiSessionUrlChangeWatcher;
  private ReportDescriptionCache _reportDescriptionCache;
  private Set _listeners;
  /**
   * Starts true, so the first call to ensureRequiredDirsExist checks the directories when the
   * session's capabilities allow it.
   */
  private boolean _needToCheckForRequiredDirs = true;
  
  /**
   * Security directive codes passed to the entry security helper's applySecurityDirective;
   * ensureRequiredDirsExist uses NO_SECURITY_CHANGES for parents and PUBLIC_READ_NO_WRITE,
   * OPEN_PUBLIC or OPEN_SASUSERS for the directories themselves.
   */
  static final int NO_SECURITY_CHANGES = 1;
  static final int OPEN_PUBLIC = 2;
  static final int OPEN_SASUSERS = 3;
  static final int PUBLIC_NO_WRITE = 4;
  static final int PUBLIC_READ_NO_WRITE = 5;
  static final int SECURE_TO_USER = 6;
  static final int REMOVE_PUBLIC_RESTRICTIONS = 7;
  static final int PUBLIC_INFO_MAP_READ = 8;

} //class BaseRepository
