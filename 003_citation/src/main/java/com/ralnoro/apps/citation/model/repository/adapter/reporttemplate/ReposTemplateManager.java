/*
 * Serves report templates stored under one repository folder and caches the list built from a
 * browse of that folder. Reads pass through ensureTemplatesInitialized, which discards the cache
 * after the configured minutes. It then rebuilds the list by pairing each template file with an
 * image file of the same base name. Files are downloaded on demand into temp files, and their
 * FileHolder records a local expiry. Streams and proxy URLs reach TemplateInfo through the
 * SimpleStorageInterface methods. Uploads, deletes, resets and matching repository change events
 * all clear the cache. A null root URL means the manager holds no templates: listing returns
 * empty, while key lookup and upload fail.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ReposTemplateManager implements TemplateManagerInterface, SimpleStorageInterface, RepositoryChangeInterface
{
   /**
    * Read once at class load, default 60; it is multiplied by 60000 ms to set the end of each
    * cache window.
    */
   private static final int EXPIRE_MINUTES =
                            PropertyHelper.getPropertyAsInt("wrs.reposTemplateManager.timeoutMinutes", 60);

   private CitationUrl _templatesRootUrl;
   private List _templates;
   private Map _templatesByKey;
   /**
    * Null until the folder is first browsed or created; saveAsTemplate asks the repository to
    * create the folder only while this is null or FALSE.
    */
   private Boolean _reposFolderExists;
   private String _storageCode;
   private boolean _isShared;
   /**
    * Zero after clear(), so the next read sees the window as expired and starts a new one; the
    * change-event handlers treat zero as "no cache in use" and do nothing.
    */
   private long _expireTime;


   ReposTemplateManager(CitationUrl templatesRootUrl, String storageCode)
   {
      _templatesRootUrl = templatesRootUrl;
      _storageCode = storageCode;
      // The shared flag makes downloads and temp-directory lookups pass a null scope instead of
      // the caller's session.
      _isShared = storageCode.equals(TemplateManager.SHARED_STR);
   }

   public synchronized List getTemplates(SessionScopeManager scope, Object key)
   {
      if (_templatesRootUrl == null)
      {
         //no repos folder exists, therefore no user templates exist
         return Collections.EMPTY_LIST;
      }
      // The returned list is the cached instance; a later clear replaces the field, not the list a
      // caller already holds.
      ensureTemplatesInitialized(scope);
      return _templates;
   }
   /**
    * Keys come from TemplateInfo.getKey, which is the storage code, '|', and the source name
    * stripped to letters and digits. An unknown key throws instead of returning null.
    */
   public synchronized TemplateInfo getTemplateByKey(SessionScopeManager scope, String key) throws IllegalStateException
   {
      if (_templatesRootUrl == null)
      {
         throw new IllegalStateException("Unexpected, no templates allowed for this object, hence request illegal for key ("+key+")");
      }
      ensureTemplatesInitialized(scope);
      TemplateInfo info = (TemplateInfo)_templatesByKey.get(key);
      if (info == null)
      {
         throw new IllegalStateException("Unexpected: did not find template ("+key+")");
      }
      return info;
   }
   public void reset(SessionScopeManager scope, Object key)
   {
      clear(); //nothing to physically do.
   }

   public void saveAsTemplate(SessionScopeManager scope, Object key, ReportDescription reportDesc, InputStream is) throws CitationRepositoryException
   {
      if (_templatesRootUrl == null)
      {
         String msg = scope.getL10N().getString("wrs.model.repository.adapter.reporttemplatemanager.NoPermission.txt");
         throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, msg);
      }
      Log log = scope.getLog(this);
      // A failure to create the folder propagates before the flag is set, so the next upload tries
      // again.
      if ((_reposFolderExists == null) || (_reposFolderExists.equals(Boolean.FALSE)))
      {
         getOrCreateReposFolder(scope);
         _reposFolderExists = Boolean.TRUE;
      }
      if (CommonUtils.isEmpty(reportDesc.getDirectoryPath()))
      {
         throw new IllegalArgumentException("reportDesc: must have directory path set");
      }
      // The file is created from the report description, and the uploaded stream is then copied
      // into its output stream; an IOException is wrapped as OPERATION_FAILED before the cache is
      // cleared.
      CitationFileInterface file = AdapterFactory.getRepository(scope).createFile(reportDesc);
      try
      {
         CommonUtils.copyAndCloseOutput(is, file.getOutputStream());
      }
      catch (IOException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "TemplateUpload");
      }
      clear();//out with the stale data
      log.log(Log.INFO, "uploaded Report Template: ", reportDesc);
   }
   SimpleStorageInterface getSimpleStorage()
   {
      return this;
   }

   /**
    * Works in two stages. First, an expired window, or a zero _expireTime after a clear, clears
    * the cache and starts a new window. Second, a null list is rebuilt. For example, with 60
    * minutes, a reset at time T serves cached data until T+3600000 ms.
    */
   private void ensureTemplatesInitialized(SessionScopeManager scope)
   {
      long now = System.currentTimeMillis();
      if (now > _expireTime)
      {
         clear();
         _expireTime = now + (60000 * EXPIRE_MINUTES);
      }
      if (_templates == null)
      {
         BrowseMetadataTreeNode tree = getReposFolderTree(scope);
         if (tree != null)
         {
            NameAndInfo[] files = BrowseMetadataHelper.flattenTree(tree, false);
            establishTemplates(files);
            // establishTemplates stores a mutable sorted list, and wrapping it keeps callers from
            // altering the cache.
            _templates = Collections.unmodifiableList(_templates);
         }
         else
         {
            // A browse failure yields an empty list that stays cached for the rest of the window.
            _templates = Collections.EMPTY_LIST;
         }
      }
   }

   /**
    * Uses two passes. The first turns every template-type file into a ReposTemplateInfo, keyed by
    * its name without extension. The second attaches each other file of an image type whose base
    * name matches a template, so "A.x" pairs only with "A.y". If two templates share a base name,
    * the later one replaces the earlier one in the map. If two images match, the last one attached
    * wins.
    */
   private void establishTemplates(NameAndInfo[] files)
   {
      List templates = new ArrayList(files.length);
      Map templateFiles = new HashMap();
      List otherTypeFiles = new LinkedList();
      for (int i=0; i<files.length; i++)
      {
         FileHolder fh = new FileHolder(files[i]);
         if (ReportDescription.isTemplate(fh.getFileName()))
         {
            ReposTemplateInfo info = new ReposTemplateInfo(this, fh);
            templateFiles.put(fh.getFileNameWOExtension(), info);
         }
         else
         {
            otherTypeFiles.add(fh);
         }
      }
      Iterator it = otherTypeFiles.iterator();
      while (it.hasNext())
      {
         FileHolder fh = (FileHolder)it.next();
         ReposTemplateInfo info = (ReposTemplateInfo)templateFiles.get(fh.getFileNameWOExtension());
         boolean isKnownImage = ((info != null) && ReportDescription.isImageTypeFileName(fh.getFileName()));
         if (isKnownImage)
         {
            info.addImageFile(fh);
         }
      }
      templates.addAll(templateFiles.values());
      // Uses TemplateInfo.compareTo, a case-insensitive comparison of template file names.
      Collections.sort(templates);
      _templates = templates;
      if (_templatesByKey == null)
      {
         // The map is null after every clear, so each rebuild starts fresh. Sizing at 1.5 times
         // the count keeps it under the default 0.75 load factor, so it never resizes while
         // filling; for example, 10 templates give capacity 15.
         _templatesByKey = new HashMap((int)(templateFiles.size()*1.5));
      }
      it = templates.iterator();
      while (it.hasNext())
      {
         TemplateInfo info = (TemplateInfo)it.next();
         _templatesByKey.put(info.getKey(), info);
      }
   }
   private CitationDirectoryInterface getOrCreateReposFolder(SessionScopeManager scope) throws CitationRepositoryException
   {
      return AdapterFactory.getRepository(scope).getDirectory(_templatesRootUrl, true);
   }
   /**
    * If browsing fails, the folder is requested with creation enabled so later uploads find it,
    * but null is still returned and a creation failure is only logged. The flag is FALSE whenever
    * no tree came back, even if creation succeeded.
    */
   private BrowseMetadataTreeNode getReposFolderTree(SessionScopeManager scope)
   {
      BrowseMetadataTreeNode tree = null;
      try
      {
         tree = BrowseMetadataHelper.getFilesAsTree(_templatesRootUrl, scope, null, true);
      }
      catch (CitationRepositoryException e)
      {
         try
         {
            //try to get the folder, if not there, it will be created (that's why the second param is true)
            AdapterFactory.getRepository(scope).getDirectory(_templatesRootUrl, true);
         }
         catch (CitationRepositoryException ex2)
         {
            String msg = scope.getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
            scope.getLog(this).log(Log.WARN, msg, ex2);
         }
      }
      _reposFolderExists = (tree == null) ? Boolean.FALSE : Boolean.TRUE;
      return tree;
   }

   /**
    * The cache is cleared first, so the next read rebuilds from the repository even if a delete
    * throws. The image is deleted only after the template delete returns normally, and a
    * non-repository TemplateInfo fails the cast.
    */
   public synchronized void delete(SessionScopeManager scope, TemplateInfo info) throws CitationRepositoryException
   {
      ReposTemplateInfo reposInfo = (ReposTemplateInfo) info;
      CitationUrl imageUrl = null;
      clear();
      FileHolder templateHolder = reposInfo.getTemplateHolder();
      FileHolder imageHolder = reposInfo.getImageHolder();
      if (templateHolder != null)
      {
         CitationUrl templateUrl = templateHolder.getUrl();
         if (templateUrl != null)
         {
            AdapterFactory.getRepository(scope).delete(templateUrl);
         }
      }
      if (imageHolder != null)
      {
         imageUrl = imageHolder.getUrl();
         if (imageUrl != null)
         {
            AdapterFactory.getRepository(scope).delete(imageUrl);
         }
      }
   }
   /*
    * Drops the cached template list so it is rebuilt on the next request.
    */
   private synchronized void clear()
   {
      _templates = null;
      _templatesByKey = null;
      _expireTime = 0;
   }
   public boolean isSane(SessionScopeManager scope)
   {
      return true;
   }
   /**
    * Only the template and image names held by this TemplateInfo are checked, by exact match; any
    * other name gives false.
    */
   public boolean exists(SessionScopeManager scope, TemplateInfo templateInfo, String fileName)
   {
      boolean ret = false;
      if ((fileName == null) || (_templatesRootUrl == null))
      {
         return false;
      }
      ReposTemplateInfo info = (ReposTemplateInfo)templateInfo;
      FileHolder fh = null;
      if (fileName.equals(info.getTemplateFileName()))
      {
         fh = info.getTemplateHolder();
         ret = exists(scope, fh);
      }
      else if (fileName.equals(info.getImageFileName()))
      {
         fh = info.getImageHolder();
         ret = exists(scope, fh);
      }
      return ret;
   }
   /**
    * Checks in order. A local copy answers from the file system, so a copy gone from disk gives
    * false without asking the repository. Repository info younger than five minutes is trusted as
    * is. Otherwise the repository is queried by key, and a matching name restarts the five-minute
    * window. Any exception counts as absent.
    */
   private boolean exists(SessionScopeManager scope, FileHolder holder)
   {
      boolean ret = false;
      if (holder == null)
      {
         return false;
      }
      File f = holder.getLocalFile();
      if (f != null)
      {
         return f.exists();
      }
      if (holder.isReposFileTimedOut() == false)
      {
         return true;
      }
      NameAndInfo info = holder.getReposFileInfo();
      String key = info.getKey();
      try
      {
         BrowseMetadataInterface bmi = BrowseMetadataHelper.getSingleEntry(key, scope);
         if ((bmi != null) && info.getName().equals(bmi.getName()))
         {
            ret = true;
            holder.setReposFileInfo(info);//reset the timer
         }
      }
      catch (Exception e)
      {
         ret = false;
      }
      return ret;
   }
   /**
    * Always reads from a local copy and downloads it first if none is live. An unknown file name
    * throws IllegalArgumentException from getFileHolder, which is not wrapped.
    */
   public InputStream getInputStream(SessionScopeManager scope, TemplateInfo info, String filename) throws CitationRepositoryException
   {
      try
      {
         ReposTemplateInfo reposInfo = (ReposTemplateInfo) info;
         File f = getLocalFile(scope, reposInfo, filename);
         return new FileInputStream(f);
      }
      catch (IOException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected IO Exception");
      }
   }
   /**
    * Ensures a local copy exists, then builds the relative temp directory, a slash and the
    * requested file name, and turns that into a proxy URL. If the temp directory cannot be
    * resolved, the path starts with a bare "/". Any other failure, including a download error, is
    * logged and yields an empty string.
    */
   public String getHttpRelativeUrl(SessionScopeManager scope, TemplateInfo info, String fileName)
   {
      try
      {
         ReposTemplateInfo reposInfo = (ReposTemplateInfo)info;
         File localFile = getLocalFile(scope, reposInfo, fileName);
         String relativeDir = "";
         try
         {
            relativeDir = _isShared ? TempFileManager.getTempDirAsRelativeString(null) :
               TempFileManager.getTempDirAsRelativeString(scope);
         }
         catch (IOException e)
         {
            //it will just be empty
         }
         String localName = localFile.getName();
         StringBuffer sb = new StringBuffer(relativeDir.length() + localName.length() + 1);
         sb.append(relativeDir)
           .append('/')
           .append(fileName);
         return FileProxyServlet.createURL(scope, sb.toString());
      }
      catch (Exception e)
      {
         scope.getLog(this).log(Log.WARN, "unexpected", e);
         return "";
      }
   }
   /**
    * Download steps run in order: open the repository file, create a temp file, register it with
    * FileCleanup, copy the contents, then read back the cleanup termination date to set the
    * holder's local expiry.
    */
   private File getLocalFile(SessionScopeManager scope, ReposTemplateInfo info, String fileName) throws CitationRepositoryException
   {
      FileHolder fh = info.getFileHolder(fileName);
      File localFile = fh.getLocalFile();
      if (localFile == null)
      {
         //bring local
         try
         {
            CitationUrl url = fh.getReposFileInfo().getUrl();
            CitationFileInterface fileInterface = AdapterFactory.getRepository(scope).getFile(url);
            localFile = TempFileManager.createFile((_isShared ? null : scope), fileName);
            FileCleanup.getInstance().registerFileForDeletion(localFile, 1);
            CommonUtils.copyAndCloseOutput(fileInterface.getInputStream(), new FileOutputStream(localFile));
            long threeMinutes = 180000L;
            // For example, a cleanup date of T gives a local expiry of T-180000 ms, so
            // getLocalFile returns null and forces a fresh download before that time.
            long millis = FileCleanup.getInstance().getTerminationDate(localFile).getTime();
            // treat the local copy as expired three minutes before it is cleaned up
            fh.setLocalFile(localFile, millis-threeMinutes);
         }
         catch (CitationRepositoryException e)
         {
            // Repository exceptions are rethrown unchanged so their codes survive; other failures,
            // such as an IOException on the temp file, are wrapped as OPERATION_FAILED.
            throw e;
         }
         catch (Exception e)
         {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "unexpected local file failure");
         }
      }
      return localFile;
   }
   public String getStorageCode()
   {
      return _storageCode;
   }
   public void updateCache(RepositoryChangeData details)
   {
      if (_templatesRootUrl == null) return;//nothing to do, no repos folder
      /*
       * This method is called when there is a change to an individual object.  That
       * change could possibly change the templates list.
       * So, for safety, if this event may affect our template manager, then clear the cache.
       */
      if ((_expireTime > 0) && //cache is used & event relates to the template location.
          (details.getUrl().isDescendentOf(_templatesRootUrl)))
      {
         SessionScopeManager.getLogWOSession(this).log(Log.INFO, "repos event effecting template manager: ", details);
         clear();
      }
   }
   /**
    * Clears only when the event was created after the current window's end. For example, with the
    * window ending at T, an event at T+1 clears and an event at T leaves the cache alone.
    */
   public void noticeTimeEvent(RepositoryChangeData details)
   {
      if (_templatesRootUrl == null) return;//nothing to do, no repos folder
      if ((details.getCreationTime() > _expireTime) &&//cached since last event time
          (_expireTime > 0))//caching is used
      {
         clear();
      }
   }
}
