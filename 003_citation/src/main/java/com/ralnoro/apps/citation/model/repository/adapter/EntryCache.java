/*
 * Caches repository entries keyed by CitationUrl on top of CacheBase, with size and age limits
 * read once from properties. Lookups go through getEntry, which evicts any cached entry whose
 * implementation no longer yields a metadata object, so callers see a miss rather than a broken
 * entry. The constructor registers a listener with the repository. Any change other than an add or
 * change evicts the affected URL, and each time event purges stale entries. getDirectory and
 * getFile add a type check on top of the lookup.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;

class EntryCache extends CacheBase
{
   private static final int CACHE_SIZE =
             PropertyHelper.getPropertyAsInt("wrs.repositoryEntryCacheSize",10);
   private static final int CACHE_AGE_MIN =
             PropertyHelper.getPropertyAsInt("wrs.repositoryEntryCacheAgeMin",15);

   public EntryCache(BaseRepository repos)
   {
      super("Repository Entry Cache");
      _repos = repos;
      setMaxSize(CACHE_SIZE);
      // The property is in minutes but the cache takes seconds, so the default of 15 gives 900
      // seconds.
      setMaxAgeSec(CACHE_AGE_MIN * 60);

      // Registered after _repos is set, because the listener logs through getLog, which reaches
      // the session manager via _repos.
      repos.addListener(new ChangeListener());
   }

   public CitationEntryInterface getEntry(CitationUrl url)
   {
      CitationEntryInterface cei = (CitationEntryInterface)getObject(url);
      // An entry whose metadata object is null, or whose check throws, is evicted here so that the
      // next load replaces it.
      if (cei != null && !isSane(cei))
      {
         remove(url);
         cei=null;
      }
      return cei;
   }

   public CitationEntryInterface getEntry(String url)
   {
      CitationEntryInterface cei = null;
      try
      {
         CitationUrl citUrl = new CitationUrl(url);
         cei = getEntry(citUrl);
      }
      catch (Exception be) // never expect, but....
      {
         // Any failure, including turning the string into a CitationUrl, is logged at INFO and
         // reported as a miss (null).
         getLog().log(Log.INFO,
                      "Cache ignoring unexpected exception, returning null: ",
                      be);
      }
      return cei;
   }

   public void setEntry(CitationUrl url, CitationEntryInterface cei)
   {
      putObject(url, cei);
   }


   private boolean isSane(CitationEntryInterface cei)
   {
      boolean good = false;
      try
      {
         if (cei != null)
            if (cei.getImpl().getMetadataObject() != null)
               good=true;
      }
      catch (Exception be) // never expect, but....
      {
         getLog().log(Log.INFO, "Ignoring unexpected cache error: ", be);
      }
      return good;
   }

   public CitationDirectoryInterface getDirectory(CitationUrl url)
      throws CitationRepositoryException
   {
      CitationDirectoryInterface rc = null;
      // A miss returns null without error; only a cached entry of the other kind raises
      // ENTRY_WRONG_TYPE.
      CitationEntryInterface cei = getEntry(url);
      if (cei != null)
      {
         if (cei.isDirectory())
            rc = (CitationDirectoryInterface)cei;
         else throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE,
            "Expected directory, found file");
      }
      return rc;
   }

   public CitationFileInterface getFile(CitationUrl url)
      throws CitationRepositoryException
   {
      CitationFileInterface rc = null;
      CitationEntryInterface cei = getEntry(url);
      if (cei != null)
      {
         if (cei.isFile())
            rc = (CitationFileInterface)cei;
         else throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE,
            "Expected file, found directory");
      }
      return rc;
   }

   public void remove(CitationUrl url)
   {
      removeObject(url);
   }


   //
   // Change listener
   //

   class ChangeListener implements RepositoryChangeInterface
   {
      public void updateCache(RepositoryChangeData data)
      {
         getLog().log(Log.DEBUG, "updateCache(", data, ")");
         switch (data.getChangeCode())
         {
         case RepositoryChangeData.C_ADD:
         case RepositoryChangeData.C_CHANGE:
            // do nothing for creates
            break;

         // Every other change code evicts the URL without inspecting what changed.
         default:
            // blind delete of the changed entry
            remove(data.getUrl());
            break;
         }
      }

      public void noticeTimeEvent(RepositoryChangeData notUsed)
      {
         // check for out dated entries and remove
         removeStaleEntries();
      }
   }

   // back pointer to repos we are related to
   private BaseRepository _repos;
   private Log _log;
   private Log getLog()
   {
      // The log is fetched on first use and then kept.
      if (_log == null) _log = _repos.getSessionManager().getLog(this);
      return _log;
   }
}
