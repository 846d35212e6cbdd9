package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * This class helps resolve repository folder paths.
 */
public class PathHelper
{
   //legacy path properties:
   private static String LEGACY_SHARED_PATH;
   private static String LEGACY_MAPS_PATH;
   private static String LEGACY_IMAGES_PATH;

   /**
    * Pass to the legacy dir getters to fall back to the root folder when no legacy dir is defined.
    */
   public static final boolean PREFER_ROOT_IF_NO_LEGACY = true;

   /**
    * Pass to the legacy dir getters to get null when no legacy dir is defined.
    */
   public static final boolean PREFER_NULL_IF_NO_LEGACY = false;

   /**
    * true if the legacy path properties are read (property wrs.repository.path.legacy.allowed, default true)
    */
   public static final boolean LEGACY_ALLOWED = PropertyHelper.getPropertyAsBool(
            "wrs.repository.path.legacy.allowed", true);
   /**
    * Static initializers run in textual order, so LEGACY_ALLOWED, declared above, is already set
    * here.
    */
   static
   {
      if (LEGACY_ALLOWED)
      {
         LEGACY_SHARED_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.sharedReports");
         LEGACY_MAPS_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.maps");
         LEGACY_IMAGES_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.sharedImages");
      }
      else
      {
         // With legacy paths disabled, every legacy getter resolves to null, or to the root when
         // fallback is requested.
         LEGACY_SHARED_PATH = null;
         LEGACY_MAPS_PATH = null;
         LEGACY_IMAGES_PATH = null;
      }
   }

   /**
    * Optional override (property wrs.repository.path.applicationSubfoldersRoot) for the root of the WRS application
    * subfolders (common, banners, etc).
    * <p>
    * Notes:
    * <li> A value starting with SBIP:// is used as is.
    * <li> Any other value is taken relative to the root folder.
    */
   private static final String APPLICATION_SUBFOLDERS_ROOT_OVERRIDE = PropertyHelper.getProperty("wrs.repository.path.applicationSubfoldersRoot");

   /** the user session */
   private SessionScopeManager _session;

   /**
    * lazily created path comparator
    */
   private WRSPathComparator _pathComparator;

   /** last determined path value <br>
    * set to "" if the legacy dir could not be resolved, to avoid repeated repository lookups. */
   private String _legacySharedUrl;
   /**
    * Same three-state cache as _legacySharedUrl.
    */
   private String _legacyMapsUrl;
   /**
    * Same three-state cache as _legacySharedUrl.
    */
   private String _legacyImagesUrl;

   /** the /SAS Folders directory for user */
   private CitationUrl _rootUrl;
   
   private CitationUrl _myFolderUrl;
   /**
    * Set once resolution of _myFolderUrl has been attempted, whether or not it succeeded.
    */
   private boolean _myFolderUrlInitialized;

   /**
    * Cache of the product common directory used as root for the application subfolders.
    */
   private CitationUrl _productCommonUrl;

   /**
    * Cache of the product folder within the user's application folder, or null if it could not be resolved.
    */
   private CitationUrl _userProductUrl;
   /**
    * Set once resolution of _userProductUrl has been attempted, whether or not it succeeded.
    */
   private boolean _userProductUrlInitialized;
   
   /** cache of last getAncestor request */
   private CitationUrl[] _lastAncestorsResult;
   
   /**
    * purpose: create
    * @param session -- see _session
    */
   public PathHelper(SessionScopeManager session)
   {
      _session = session;
   }

   /**
    * @return the banners directory within the product common directory
    * @throws RuntimeException if the root is not properly configured.
    */
   public CitationUrl getWRSBannerImageDir() throws RuntimeException
   {
      try
      {
         String bannerSubdir = PathSupport.getBannerImagesSubdir();
         // Built on the cached common dir, so changes to the override take effect only in a new
         // helper.
         CitationUrl bannerImagesUrl = new CitationUrl(getWRSProductCommonDirForSubdirs(), bannerSubdir);
         return bannerImagesUrl;
      }
      catch (CitationRepositoryException ex)
      {
         // Turns the checked repository exception into an unchecked one, as the javadoc states.
         throw new RuntimeException("unexpected", ex);
      }
   }

   /**
    * Default value defined by PathSupport.getBurstingSubdir, within the scheduling directory.
    * @return the appropriate location to store folder burst requests.
    * @throws RuntimeException if the WebReportStudio root in system applications folder is not properly configured.
    */
   public CitationUrl getWRSBurstingDir() throws RuntimeException
   {
      try
      {
         String burstingSubdir = PathSupport.getBurstingSubdir();
         // The bursting dir sits inside the scheduling dir, which itself sits inside the common
         // dir.
         CitationUrl schedulingDir = getWRSSchedulingDir();
         CitationUrl leafUrl = new CitationUrl (schedulingDir, burstingSubdir);
         return leafUrl;
      }
      catch (CitationRepositoryException ex)
      {
         throw new RuntimeException("unexpected", ex);
      }
   }
   
   /**
    * Default value defined by PathSupport.getSchedulingSubdir, within the product common directory.
    * @return the appropriate location to store scheduling requests
    * @throws RuntimeException if the WebReportStudio root in system applications folder is not properly configured.
    */
   public CitationUrl getWRSSchedulingDir() throws RuntimeException
   {
      try
      {
         String schedulingSubdir = PathSupport.getSchedulingSubdir();
         CitationUrl leafUrl = new CitationUrl (getWRSProductCommonDirForSubdirs(), schedulingSubdir);
         return leafUrl;
      }
      catch (CitationRepositoryException ex)
      {
         throw new RuntimeException("unexpected", ex);
      }
   }
   
   /**
    * The scheduling directory with a subfolder named after the full user name of the given session.
    * @param forUserSession -- the session of the user
    * @return the appropriate location for that user to store scheduling requests
    * @throws RuntimeException if the WebReportStudio root in system applications folder is not properly configured.
    */
   public CitationUrl getWRSSchedulingDirForUser(SessionScopeManager forUserSession) throws RuntimeException
   {
      try
      {
         CitationUrl schedulingDir = getWRSSchedulingDir();
         // Each user gets a scheduling subfolder named by the full user name of the given session,
         // not of this helper's session.
         String leaf = forUserSession.getLogonCredential().getFullUserName();
         CitationUrl leafDir = new CitationUrl(schedulingDir, leaf);
         return leafDir;
      }
      catch (CitationRepositoryException ex)
      {
         throw new RuntimeException("unexpected",ex);
      }
   }
   
   /**
    * Default value defined by {@linkplain PathSupport#getExceptionHighlightingImagesSubdir()}, within the product
    * common directory.
    * @return the appropriate location for exception highlighting images.
    * @throws RuntimeException if the WebReportStudio root in system applications folder is not properly configured.
    */
   public CitationUrl getWRSExceptionHighlightingImages() throws RuntimeException
   {
      try
      {
         String burstingSubdir = PathSupport.getExceptionHighlightingImagesSubdir();
         CitationUrl burstingDir = new CitationUrl(getWRSProductCommonDirForSubdirs(),burstingSubdir);
         return burstingDir;
      }
      catch (CitationRepositoryException ex)
      {
         throw new RuntimeException("unexpected",ex);
      }
   }
   
   /**
    * @return the appropriate location for the templates directory within the product common directory
    * @throws RuntimeException if the WebReportStudio root in system applications folder is not properly configured.
    */
   public CitationUrl getWRSSharedTemplatesDir()
   {
      try
      {
         String templatesSubdir = PathSupport.getTemplatesSubdir();
         CitationUrl templatesDir = new CitationUrl(getWRSProductCommonDirForSubdirs(),templatesSubdir);
         return templatesDir; 
      }
      catch (CitationRepositoryException ex)
      {
         throw new RuntimeException("unexpected",ex);
      }
   }
   
   /**
    * Creates the templates directory within the user's product folder if needed.
    * @return the templates directory within the user's product folder, or null if it is not available
    */
   public CitationUrl getUsersWRSTemplatesDir()
   {
      CitationUrl toReturn = null;
      // Returns null when the user's product folder could not be resolved.
      CitationUrl productUrl = getUsersWRSProductDir();
      if (productUrl != null)
      {
         try
         {
            CitationUrl templatesDir = new CitationUrl(productUrl, PathSupport.getTemplatesSubdir());
            // The directory is created on every call. Any failure makes this method return null.
            AdapterFactory.createDirectory(templatesDir, _session);
            toReturn = templatesDir;
         }
         catch (Exception e)
         {
            toReturn = null;
         }
      }
      return toReturn;
   }
   
   /**
    * @return non-null ref to the common subdirectory of the product directory, or of the root given by the property
    *         wrs.repository.path.applicationSubfoldersRoot if set.
    */
   public CitationUrl getWRSProductCommonDirForSubdirs() throws CitationRepositoryException
   {
      // Resolved once per helper and then reused. The override property is read only once, when
      // the class loads.
      if (_productCommonUrl == null)
      {
         CitationUrl wrsProductUrl;
         
         if (APPLICATION_SUBFOLDERS_ROOT_OVERRIDE == null)
         {
            // The product dir is returned even when the repository lookup fails, so the cached
            // common dir may point to a missing folder.
            wrsProductUrl = getWRSProductDir();
         }
         else if (APPLICATION_SUBFOLDERS_ROOT_OVERRIDE.toLowerCase().startsWith("sbip://"))
         {
            wrsProductUrl = new CitationUrl(APPLICATION_SUBFOLDERS_ROOT_OVERRIDE);
         }
         else
         {
            CitationUrl rootSasFolders = getRootFolderUrl();
            wrsProductUrl = new CitationUrl(rootSasFolders, APPLICATION_SUBFOLDERS_ROOT_OVERRIDE);
         }

         // Marked as a folder so that urls built on it are treated as directory paths.
         CitationUrl productCommonUrl = new CitationUrl(wrsProductUrl, PathSupport.getCommonSubdir());
         productCommonUrl.setTypeFolder();

         _productCommonUrl = productCommonUrl;
      }
      return _productCommonUrl;
   }

   /**
    * Returns the product folder within the system applications folder. If it cannot be located in the repository,
    * an error is logged and the url is still returned.
    * 
    * @return the absolute CitationUrl for root/Applications/$product$/
    * @throws CitationRepositoryException if the url cannot be built.
    */
   public CitationUrl getWRSProductDir() throws CitationRepositoryException
   {
      CitationUrl rootSasFolders = getRootFolderUrl();

      String applications = PathSupport.getSystemApplicationsPath();
      CitationUrl applicationsUrl = new CitationUrl(rootSasFolders, applications);

      String productPartElement = PathSupport.getProductLegalName();
      CitationUrl wrsProductUrl = new CitationUrl(applicationsUrl, productPartElement);
      wrsProductUrl.setTypeFolder();

      Exception exceptionThrownOnResolve = null;

      try
      {
         // This lookup is made only to detect a missing folder for logging, and its result is
         // discarded.
         AdapterFactory.getDirectory(wrsProductUrl, _session);
      }
      catch (Exception ex)
      {
         exceptionThrownOnResolve = ex;
      }

      if (exceptionThrownOnResolve != null)
      {
         getLog().log(
                  Log.ERROR,
                  "Major error, cannot locate (",wrsProductUrl,")",
                  exceptionThrownOnResolve);
      }
      return wrsProductUrl;
   }

   /**
    * Returns the software component child of the product folder.
    * 
    * @return the absolute CitationUrl for root/Applications/$product$/$softwareComponent$
    * @throws CitationRepositoryException if the url cannot be built.
    */
   public CitationUrl getWRSProductDirForSWComponent() throws CitationRepositoryException
   {
      CitationUrl toReturn = null;

      CitationUrl wrsProductUrl = getWRSProductDir();

      if (wrsProductUrl != null)
      {
         String softwareComponentName = SoftwareComponent.getName();
         CitationUrl softwareUrl = new CitationUrl(wrsProductUrl, softwareComponentName);
         softwareUrl.setTypeFolder();
         toReturn = softwareUrl;
      }
      return toReturn;
   }

   /**
    * Returns the product folder within the user's application folder.
    * <p>
    * Warning: This is not the My Folder root, this is the "$product$" folder which is the product legal name.
    * Resolved once; errors are logged.
    * @return the user's product folder, or null if it could not be resolved
    */
   public synchronized CitationUrl getUsersWRSProductDir()
   {
      CitationUrl toReturn = _userProductUrl;
      // The flag separates "not tried" from "resolved to null". It is set after a failure too, so
      // resolution is attempted only once.
      if (!_userProductUrlInitialized)
      {
         try
         {
            Server server = Server.getServer(_session);
            FolderInterface folder = server.getMyFolder(UserFolderType.APPFOLDER);

            if (folder != null)
            {
               PathUrl pathUrl = folder.getPathUrl();
               CitationUrl parentUrl = new CitationUrl(pathUrl);
               CitationUrl userProductUrl = new CitationUrl(parentUrl,PathSupport.getProductLegalName());
               userProductUrl.setTypeFolder();
               AdapterFactory.getRepository(_session).getDirectory(userProductUrl,true);

               toReturn = userProductUrl;
            }
         }
         catch (Exception ex)
         {
            String userMessageTemplate = _session.getL10N().getString("wrs.model.repository.adapter.errorUsersApplicationFolder.txt");
            getLog().log(Log.ERROR,userMessageTemplate,ex);
         }
         // This runs after the catch as well, so a failed resolution stays cached as null.
         _userProductUrlInitialized = true;
         _userProductUrl = toReturn;
      }
      return toReturn;
   }

   /**
    * @return CitationUrl to the logged-in user's My Folder, or null if it could not be resolved
    */
   public synchronized CitationUrl getMyFolder()
   {
      // A null url together with a set flag means resolution was tried and failed. It is not
      // retried.
      if (_myFolderUrl == null && !_myFolderUrlInitialized)
      {
         try
         {
            Server server = Server.getServer(_session);
            FolderInterface folder = server.getMyFolder(UserFolderType.MYFOLDER);
            if (folder != null)
            {
               _myFolderUrl = new CitationUrl(folder.getPathUrl());
               _myFolderUrl.setTypeFolder();
            }
         }
         catch (Exception ex)
         {
            //left unresolved
         }
         finally
         {
            // Set in finally so that a thrown exception also counts as the single attempt.
            _myFolderUrlInitialized = true;
         }
      }
      return _myFolderUrl;
   }

   /**
    * Purpose: Get the legacy shared folder (property wrs.repository.path.legacy.sharedReports), or if none
    * specified optionally return the sas folders root.
    * @param allowFallbackToRoot
    *           <li>true - return root if shared was not properly configured
    *           <li>false - return null if shared was not properly configured
    * @return shared folder, sas root or null
    */
   public CitationUrl getWRSLegacySharedDir(boolean allowFallbackToRoot)
   {
      CitationUrl toReturn = null;
      try
      {
         // The cache has three states: null means not looked up yet, "" means looked up and
         // unavailable, and anything else is the resolved url string. Any exception also stores
         // "", so the lookup is never retried for this helper.
         if (_legacySharedUrl == null)
         {
            //first use initializes the cached value.
            toReturn = verifyDir(LEGACY_SHARED_PATH);
            //missing is replaced with "" to avoid repeats.
            _legacySharedUrl = toReturn == null ? "" : toReturn.toUrlStr();
         }
         else if ("".equals(_legacySharedUrl))
         {
            toReturn = null;
         }
         else
         {
            toReturn = new CitationUrl(_legacySharedUrl);
         }
      }
      catch (Exception ex)
      {
         toReturn = null;
         _legacySharedUrl = "";
      }

      // The fallback runs outside the try, so a failed root lookup propagates as
      // IllegalStateException.
      if (toReturn == null && allowFallbackToRoot)
      {
         toReturn = getRootFolderUrl();
      }
      return toReturn;
   }

   /**
    * Purpose: Get the maps location path, or if none specified optionally return the sas folders root
    * @param allowFallbackToRoot
    *           <li>true - return root if maps was not properly configured
    *           <li>false - return null if maps was not properly configured
    * @return maps folder, sas root or null
    */
   public CitationUrl getWRSLegacyMapsDir(boolean allowFallbackToRoot)
   {
      CitationUrl toReturn = null;

      try
      {
         // Same three-state cache as the shared dir: null, "" for unavailable, or the url string.
         if (_legacyMapsUrl == null)
         {
            //first use initializes the cached value.
            toReturn = verifyDir(LEGACY_MAPS_PATH);

            //missing is replaced with "" to avoid repeats.
            _legacyMapsUrl = toReturn == null ? "" : toReturn.toUrlStr();
         }
         else if ("".equals(_legacyMapsUrl))
         {
            toReturn = null;
         }
         else
         {
            toReturn = new CitationUrl(_legacyMapsUrl);
         }
      }
      catch (Exception ex)
      {
         toReturn = null;
         _legacyMapsUrl = "";
      }
      
      if(toReturn == null && allowFallbackToRoot)
      {
         toReturn = getRootFolderUrl();
      }
      return toReturn;
   }

   /**
    * Purpose: Get the sas images location path, or if none specified optionally return the sas folders root
    * @param allowFallbackToRoot
    *           <li>true - return root if images was not properly configured
    *           <li>false - return null if images was not properly configured
    * @return images folder, sas root or null
    */
   public CitationUrl getWRSLegacyImagesDir(boolean allowFallbackToRoot)
   {
      CitationUrl toReturn = null;
      try
      {
         // Same three-state cache as the shared dir: null, "" for unavailable, or the url string.
         if (_legacyImagesUrl == null)
         {
            //first use initializes the cached value.
            toReturn = verifyDir(LEGACY_IMAGES_PATH);

            //missing is replaced with "" to avoid repeats.
            _legacyImagesUrl = toReturn == null ? "" : toReturn.toUrlStr();
         }
         else if ("".equals(_legacyImagesUrl))
         {
            toReturn = null;
         }
         else
         {
            toReturn = new CitationUrl(_legacyImagesUrl);
         }
      }
      catch (Exception ex)
      {
         toReturn = null;
         _legacyImagesUrl = "";
      }
      
      if(toReturn == null && allowFallbackToRoot)
      {
         toReturn = getRootFolderUrl();
      }
      return toReturn;
   }

   /**
    * @return the /SAS Folders
    * @throws IllegalStateException If the root was not already initialized and lookup of its location failed with error. 
    */
   public CitationUrl getRootFolderUrl()
   {
      // Only a successful lookup is cached. A failure throws and is retried on the next call.
      if (_rootUrl == null)
      {
         try
         {
            Server server = Server.getServer(_session);
            CitationUrl rootUrl = server.getRootFolderUrl();
            _rootUrl = rootUrl;
         }
         catch (Exception ex)
         {
            // The checked failure becomes unchecked, so callers of the path getters need not
            // declare it.
            throw new IllegalStateException(ex);
         }
      }
      return _rootUrl;
   }

   /**
    * purpose: create a display friendly absolute display path
    * @param path -- the path to convert into a full path from the top level folder.
    * @param includeRootDisplayLabel -- true to start with the localized /SAS Folders label
    * @param trimToMyFolder -- true to start paths within My Folder at the My Folder element
    * @return the display path, or the url string of the path if its elements cannot be read.
    */
   public String toUserFriendlyPath(CitationUrl path,boolean includeRootDisplayLabel,boolean trimToMyFolder)
   {
      StringBuilder sb = new StringBuilder();
      try
      {
         if(includeRootDisplayLabel)
         {
            
            String rootName = _session.getL10N().getString("wrs.model.repository.SASFolders.txt");
            // An empty result, or the key echoed back because no translation was found, falls back
            // to the literal label.
            if(CommonUtils.isEmpty(rootName) || "wrs.model.repository.SASFolders.txt".equals(rootName))
            {
               rootName = "SAS Folders";
            }
            sb.append(SLASH).append(rootName);
         }

         String[] pathElements = path.getPathElements();

         if(trimToMyFolder)
         {
            CitationUrl myFolder = getMyFolder();
            if(myFolder != null && path.isDescendentOf(myFolder))
            {
               String[] myFolderPathElements = myFolder.getPathElements();
               //length of needed
               int needed = pathElements.length - myFolderPathElements.length+1;
               //path prefix to trim
               int prefix = myFolderPathElements.length-1;
               String[] subset = new String[needed]; 
               for(int i=0;i<subset.length;i++)
               {
                  subset[i] = pathElements[prefix+i];
               }
               pathElements = subset;
            }
         }
         
         for (String pathElement : pathElements)
         {
            sb.append(SLASH).append(pathElement);
         }
      }
      catch (CitationRepositoryException ex)
      {
         return path.toUrlStr();
      }
      catch (RuntimeException ex)
      {
         // A runtime failure is logged and whatever was appended so far is returned. A repository
         // failure instead returns the raw url string.
         getLog().log(Log.WARN,ex);
      }
      
      String toReturn = sb.toString();
      return toReturn;
   }

   /**
    * purpose: ensure a directory is valid and exists <br>
    * note: does not ensure our metadata knows about it yet! <br>
    * note: does not ensure rights only appropriate for WRS! <br>
    * note: throws so the caller can return the error.
    * @param path -- the path that should be a directory, SBIP:// or relative to the root or My Folder
    * @param requireFolderRights -- true if the user must be able to modify the folder contents
    * @return -- CitationUrl of the absolute path to the requested directory
    * @throws CitationRepositoryException if the verification fails along with categorizing id of the explanation.
    */
   public CitationUrl verifyDir(String path, boolean requireFolderRights) throws CitationRepositoryException
   {
      CitationUrl pathUrl = null;
      try
      {
         if (CommonUtils.isEmpty(path))
         {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "no path specifed");
         }
         else if (path.startsWith("SBIP://"))
         {
            pathUrl = new CitationUrl(path);
         }
         else
         {
            //remove leading slash
            String tempPath = removePrefix(SLASH, path);

            //incase they specify relative to root, remove root and assume start from root
            String rootSasFolders = _session.getL10N().getString("wrs.model.repository.SASFolders.txt");
            tempPath = removePrefix(rootSasFolders, tempPath);

            //remove slash following the root
            tempPath = removePrefix(SLASH, tempPath);

            CitationUrl myFolderUrl = getMyFolder(); 
            String myFolderName = myFolderUrl == null ? null : myFolderUrl.getFileName();
            // The test matches the whole first element of the remaining path. A match resolves against My
            // Folder, and anything else resolves against the root folder.
            if (myFolderUrl != null && (tempPath.equals(myFolderName) || tempPath.startsWith(myFolderName + SLASH)))
            {
               tempPath = removePrefix(myFolderName, tempPath);
               tempPath = removePrefix(SLASH, tempPath);
               
               if(CommonUtils.isEmpty(tempPath))
               {
                  pathUrl = myFolderUrl;
               }
               else
               {
                   pathUrl = new CitationUrl(myFolderUrl,tempPath);
               }
            }
            else
            {
               pathUrl = new CitationUrl(getRootFolderUrl(),tempPath);
            }
         }
         
         // pathUrl is non-null here because an empty path has already thrown.
         pathUrl.setTypeFolder();
         // The directory lookup is what checks that the folder exists. Its result is only used for
         // the rights check.
         CitationDirectoryInterface aFolder = AdapterFactory.getDirectory(pathUrl,_session);
         if (requireFolderRights && aFolder.canModifyFolderContents() == false)
         {
            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, "not writable: " + pathUrl);
         }
      }
      catch (CitationRepositoryException ex)
      {
         // Repository exceptions are logged and rethrown unchanged. Runtime exceptions are wrapped
         // with id 1 so callers only see CitationRepositoryException.
         getLog().log(Log.INFO, ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         CitationRepositoryException exToUse = new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON,ex, "examining (" + path + ")");
         getLog().log(Log.WARN, exToUse);
         throw exToUse;
      }
      return pathUrl;
   }

   /**
    * Strips at most one leading occurrence and returns the input unchanged when it doesn't match.
    * A null prefix makes startsWith throw NullPointerException. Here that is wrapped as a
    * repository exception with id 1.
    */
   private String removePrefix(String prefix, String toProcess)
   {
      String toReturn = toProcess;
      if (toProcess.startsWith(prefix))
      {
         toReturn = toProcess.substring(prefix.length());
      }
      return toReturn;
   }

   /**
    * purpose: ensure a directory is valid and exists <br>
    * note: does not ensure our metadata knows about it yet! <br>
    * note: does not ensure rights!
    * @param path -- the path that should be a directory, relative to the root folder
    * @return -- CitationUrl of the absolute path to the requested directory, or null if it is empty or cannot be
    *         resolved.
    */
   private CitationUrl verifyDir(String path)
   {
      CitationUrl pathUrl = null;

      try
      {
         // An empty path and a failed lookup both end as null. The legacy getters then decide
         // whether to fall back to the root.
         if (CommonUtils.isEmpty(path))
         {
            //no path, say it's not good and let them decide their fallback
            throw new Exception("no path");
         }

         CitationUrl rootUrl = getRootFolderUrl();

         pathUrl = new CitationUrl(rootUrl, path);
         pathUrl.setTypeFolder();
         AdapterFactory.getDirectory(pathUrl, _session);
      }
      catch (Exception ex)
      {
         pathUrl = null;
      }

      return pathUrl;
   }

   /**
    * @return the logger of the user session
    */
   private Log getLog()
   {
      // The log is fetched from the session on every call and is not cached.
      Log toReturn = _session.getLog(this);
      return toReturn;
   }

   /**
    * @return the effective user name of the session's logon credential
    */
   public String getEffectiveUserName()
   {
      return _session.getLogonCredential().getEffectiveName();
   }

   /**
    * Getter for lazy loaded path comparator.
    * @return the path comparator for the session
    */
   public WRSPathComparator getPathComparator()
   {
      if (_pathComparator == null)
      {
         _pathComparator = new WRSPathComparator(_session);
      }
      return _pathComparator;
   }
   
   /**
    * Returns the ancestors to this report or file, that myfolder aware, i.e. for items within My Folder the
    * ancestors between the first one and My Folder are removed.
    * <p>
    * The last result is cached.
    * @param wrsUrl -- the url to get the ancestors of
    * @return the ancestors, or only the url itself if they cannot be determined
    */ 
   public synchronized CitationUrl[] getAncestorsMyFolderAware(CitationUrl wrsUrl)
   {
      // The cache hit is recognized by the last element of the cached array equalling the
      // requested url. The fallback array {wrsUrl} meets this too. Only one result is kept, so
      // requests alternating between two urls recompute every time.
      if(_lastAncestorsResult != null && wrsUrl.equals(_lastAncestorsResult[_lastAncestorsResult.length-1]))
      {
         //same url as the last request, reuse the cached result.
      }
      else
      {
         CitationUrl[] ancestorsMyFolderAware = null;
         
         try
         {
            CitationUrl myFolderUrl = getMyFolder();
            
            CitationUrl[] origAncestors = wrsUrl.getAncestors(true);
            ancestorsMyFolderAware = origAncestors;
            
            if(myFolderUrl != null && wrsUrl.isDescendentOf(myFolderUrl))
            {
               //number of ancestors skipped after the first one
               int skipped = myFolderUrl.getComponents().length - 2;
               int needed = origAncestors.length - skipped;
               ancestorsMyFolderAware = new CitationUrl[needed];
               ancestorsMyFolderAware[0] = origAncestors[0];
               System.arraycopy(origAncestors, 1 + skipped, ancestorsMyFolderAware, 1, needed - 1);
            }
         }
         catch (CitationRepositoryException e)
         {
            ancestorsMyFolderAware = new CitationUrl[]{wrsUrl};
         }
         _lastAncestorsResult = ancestorsMyFolderAware;
      }
      return _lastAncestorsResult;
   }
   
   /**
    * A static final String set from a literal is a compile-time constant, so it can be used above
    * its declaration.
    */
   private static final String SLASH = "/";
}
