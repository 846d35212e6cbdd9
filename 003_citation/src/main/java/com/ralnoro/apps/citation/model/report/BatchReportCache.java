/*
 * Caches one BatchReportCacheEntry per report URL, within a size limit and an age limit, and
 * discards entries whose report changed after the entry was built. getEntry and existsAndNotStale
 * compare the file's last-modified time with the entry's creation timestamp, and getOrCreateEntry
 * adds a missing entry. Removing an entry also cleans it, which hands its temporary files to
 * FileCleanup. Repository change callbacks drop entries older than the change, and time events run
 * the base cache's stale sweep.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.cache.CacheBase;

/**
 * Expiration based cache of batch report entries.
 *
 */
public final class BatchReportCache extends CacheBase
implements RepositoryChangeInterface {

   /**
    * These codes choose which of a page's three temporary files an entry call addresses; any other
    * value makes the entry throw IllegalArgumentException.
    */
   static final int CODE_STYLE = 1;
   static final int CODE_CONTENT = 2;
   static final int CODE_PDF = 3;

   private static BatchReportCache _instance = new BatchReportCache();

   public final static BatchReportCache instance() {
      return _instance;
   }

   // ================
   // PRIVATE
   // ================

   private BatchReportCache() {
      super("batch report cache");
      setMaxSize(500);
      // The age limit is three minutes below the file retention period, so an entry ages out
      // before that period ends. For example, a retention of 30 minutes gives 27 minutes, which is
      // 1620 seconds.
      final long minutes = FileCleanup.getInstance().
            getFileDeletionRetentionInMinutes(2) - 3;
      setMaxAgeSec((int) minutes * 60);
      // Registers this singleton with the session manager as an event listener; updateCache and
      // noticeTimeEvent are the callbacks it implements.
      MultiSessionManager.instance().addSingletonEventListener(this);
   }

   // ================
   // INTERFACE
   // ================

   final BatchReportCacheEntry getEntry(CitationFileInterface cfi, int section, int page)
   {
      BatchReportCacheEntry bcre = getEntryOrNull(cfi.getCitationUrl());
      if (null != bcre) {
         // isSane fails when the file was modified after the entry's timestamp, which also cleans
         // the entry, or when the page was never marked sane. The caller then gets null, but the
         // entry stays in the cache.
         if (!bcre.isSane(cfi.getLastModifiedDate(), section, page)) {
            bcre = null;
         }
      }

      return bcre;
   }

   final boolean existsAndNotStale(CitationFileInterface cfi)
   {
      CitationUrl url = cfi.getCitationUrl();
      BatchReportCacheEntry bcre = getEntryOrNull(url);
      boolean b = false;
      if (null != bcre) {
         // Example: with an entry stamped 1000, a file modified at 1000 counts as fresh. A file
         // modified at 1200 is stale, so the entry is removed and cleaned.
         b = cfi.getLastModifiedDate() <= bcre.getTimeStamp();
         if (!b) {
            removeEntry(cfi);
         }
      }

      return b;
   }

   final BatchReportCacheEntry getOrCreateEntry(CitationFileInterface cfi)
   {
      CitationUrl url = cfi.getCitationUrl();
      BatchReportCacheEntry bcre = getEntryOrNull(url);
      if (null == bcre) {
         // The key comes from the file's browse metadata, and the entry constructor throws
         // IllegalArgumentException if it is empty, so nothing is cached in that case.
         String key = BrowseMetadataHelper.toISEntityKey(cfi);
         bcre = new BatchReportCacheEntry(key);
         putObject(url, bcre);
      }

      return bcre;
   }

   final void removeEntry(CitationFileInterface cfi) {
      removeEntry(cfi.getCitationUrl());
   }

   final String getEntityKeyOrNull(CitationUrl url)
   {
      String key = null;
      BatchReportCacheEntry bcre = getEntryOrNull(url);
      if (null != bcre) {
         key = bcre.getEntityKey();
      }

      return key;
   }

   private BatchReportCacheEntry getEntryOrNull(CitationUrl url) {
      return (BatchReportCacheEntry) getObject(url);
   }

   private void removeEntry(CitationUrl url) {
      BatchReportCacheEntry bcre = getEntryOrNull(url);
      if (null != bcre) {
         removeObject(url);
         bcre.clean();                                                           // NOTE: entry should now be considered dead and not used
      }
   }

   public final void updateCache(RepositoryChangeData rcd) {
      BatchReportCacheEntry bcre = getEntryOrNull(rcd.getUrl());
      if (null != bcre) {
         // Only a change created strictly after the entry's timestamp evicts it; an equal time
         // keeps the entry.
         if (rcd.getCreationTime() > bcre.getTimeStamp()) {
            removeEntry(rcd.getUrl());
         }
      }
   }

   public final void noticeTimeEvent(RepositoryChangeData rcd) {
      removeStaleEntries();
   }

}
