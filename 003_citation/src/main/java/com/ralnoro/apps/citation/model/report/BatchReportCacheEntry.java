/*
 * Holds, for one report, the temporary files produced per section and page, plus the section
 * labels, identifiers and each section's table of contents. Sections and pages live in arrays that
 * grow on demand and are filled lazily, so any non-negative index yields a Section or Page. Each
 * page keeps up to three files, keyed by the BatchReportCache codes, and a sanity flag; files come
 * from FileCleanup and are handed back to it by clean. The creation timestamp is compared against
 * the report's modification time, and a newer modification cleans the whole entry. Public state is
 * guarded by the entry's own monitor.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Cache of temporary files for a single batch report.
 *
 */
final class BatchReportCacheEntry {

   static final int _FILE_LONGEVITY_HINT;
   static {
      // Read once when the class loads, with 2 passed as the fallback. Every temporary file a page
      // creates receives this value.
      _FILE_LONGEVITY_HINT = PropertyHelper.getPropertyAsInt("wrs.batch.cache.file.longevity", 2);
   }

   // ================
   // PRIVATE
   // ================

   private static final String[] EMPTY = new String[0];

   // indexed by section; each section holds its pages
   private Section[] _sections = new Section[1];
   private String[] _sectionLabels = EMPTY;
   private String[] _sectionIdentifiers = EMPTY;
   private String _entityKey;
   /**
    * Set at construction and never reassigned. isSane and BatchReportCache compare modification
    * and change times against it.
    */
   private long _cacheTimestamp = now();
   /**
    * A separate monitor handed out by getPageEmptyLock; holding it does not hold this entry's
    * monitor, so it does not block the synchronized methods.
    */
   private Object _pageEmptyLock = new Object();

   BatchReportCacheEntry(String entityKey)
   {
      if(CommonUtils.isEmpty(entityKey)) throw new IllegalArgumentException();
      _entityKey = entityKey;
   }

   synchronized void setSectionLabelsAndIdentifiers(String[] labels, String[] identifiers) {
      _sectionLabels = labels;
      _sectionIdentifiers = identifiers;
   }

   synchronized boolean knowsSectionData() {
      return CommonUtils.isNotEmpty(_sectionLabels);
   }

   synchronized int getSectionCount() {
      // Returns -1 until non-empty labels are set, so getSectionLabel and getSectionIdentifier
      // then return "" for every index.
      return knowsSectionData() ? _sectionLabels.length : -1;
   }

   synchronized String[] getSectionLabels() {
      return _sectionLabels;
   }

   synchronized String[] getSectionIdentifiers() {
      return _sectionIdentifiers;
   }

   synchronized String getSectionLabel(int section) {
      // The bounds check uses the label count for both arrays, so identifiers must be at least as
      // long as labels to avoid an index exception.
      return section < getSectionCount() ? _sectionLabels[section] : "";
   }

   synchronized String getSectionIdentifier(int section) {
      return section < getSectionCount() ? _sectionIdentifiers[section] : "";
   }

   synchronized SectionTableOfContents getSectionTableOfContents(int section) {
      return getSection(section).getSectionTableOfContents();
   }

   synchronized void setSectionTableOfContents(int section, SectionTableOfContents toc) {
      getSection(section).setSectionTableOfContents(toc);
   }

   final synchronized File getFile(int code, int section, int page) {
      return getPage(section, page).getFile(code);
   }

   final synchronized boolean isSane(long timestamp, int section, int page) {
      // The timestamp check runs first and, on a newer modification, cleans every section. The
      // page's flag then decides, and a freshly created page starts out not sane.
      return validateTimestampClearingAsAppropriate(timestamp) && getPage(section, page).isSane();
   }

   final synchronized void setSane(int section, int page, boolean b) {
      getPage(section, page).setSane(b);
   }

   final synchronized File getOrCreateFile(int code, int section, int page) {
      Page p = getPage(section, page);
      return p.getOrCreateFile(code);
   }

   final synchronized void clean() {
      int sc = _sections.length;
      for (int i = 0; i < sc; i++) {
         if (null != _sections[i]) {
            _sections[i].clean();
            _sections[i] = null;                         // start over in dealing with cache expiration
         }
      }
      // Emptying the labels makes knowsSectionData false and getSectionCount -1 until labels are
      // set again. The sections array keeps its length.
      _sectionLabels = EMPTY;
      _sectionIdentifiers = EMPTY;
   }

   final String getEntityKey() {
      return _entityKey;
   }

   static final int getFileLongevityHint() {
      return _FILE_LONGEVITY_HINT;
   }

   final synchronized InputStream getPDF(int section, int page) {
      return getPage(section, page).getPDF();
   }

   Object getPageEmptyLock() {
      return _pageEmptyLock;
   }

   /**
    * @return time stamp representing when the cache was freshly created
    */
   final long getTimeStamp() {
      return _cacheTimestamp;
   }

   private final synchronized boolean validateTimestampClearingAsAppropriate(long modTime) {
      boolean valid = true;
      if (modTime > _cacheTimestamp) {
         clean();
         valid = false;
      }

      return valid;
   }

   private Page getPage(int section, int page) {
      return getSection(section).getPage(page);
   }

   /**
    * Only called from synchronized methods, so the monitor is held while the array is replaced.
    * Example: at length 1, asking for section 3 gives a new array of length 8, with the old slot
    * copied and the rest null.
    */
   private Section getSection(int section) {
      Section s = null;
      if (section >= _sections.length) {
         Section[] c = new Section[section + 5];
         System.arraycopy(_sections, 0, c, 0, _sections.length);
         _sections = c;
      }

      // An empty slot, including one nulled by clean, gets a fresh Section.
      if (null == (s = _sections[section])) {
         s = new Section();
         _sections[section] = s;
      }
      return s;
   }

   private static long now() {
      return System.currentTimeMillis();
   }

   // ================
   // NESTED
   // ================

   private static final class Section {
      private Page[] _pages;
      private SectionTableOfContents _toc = null;

      Section() {
         _pages = new Page[1];
      }

      void setSectionTableOfContents(SectionTableOfContents toc) {
         _toc = toc;
      }

      SectionTableOfContents getSectionTableOfContents() {
         // Returns a new SectionTableOfContents built from the stored one, or null when none has
         // been set.
         return null == _toc ? null : new SectionTableOfContents(_toc);
      }

      void clean() {
         int pc = _pages.length;
         for (int i = 0; i < pc; i++) {
            if (null != _pages[i]) {
               _pages[i].clean();
               _pages[i] = null;
            }
         }
      }

      Page getPage(int page) {
         Page p = null;
         // Grows the same way as sections: at length 1, page 6 gives length 11.
         if (page >= _pages.length) {
            Page[] c = new Page[page + 5];
            System.arraycopy(_pages, 0, c, 0, _pages.length);
            _pages = c;
         }

         if (null == (p = _pages[page])) {
            p = new Page();
            _pages[page] = p;
         }
         return p;
      }
   }

   private static final class Page {
      private static final String _PREFIX = "batch";
      private static final String _SUFFIX = "cache";

      private File _contentFile = null;
      private File _styleFile = null;
      private File _pdfFile = null;
      private boolean _sanity;

      Page() {
         _sanity = false;
      }

      final void setSane(boolean b) {
         _sanity = b;
      }

      final File getOrCreateFile(int code) {
         // getFile rejects an unknown code with IllegalArgumentException before any temporary file
         // is created. An existing file is returned unchanged.
         File f = getFile(code);
         if (null == f) {
            f = FileCleanup.getInstance().newTemporaryFile(_FILE_LONGEVITY_HINT, _PREFIX, _SUFFIX);
            switch (code) {
               case BatchReportCache.CODE_CONTENT:           _contentFile = f; break;
               case BatchReportCache.CODE_STYLE:             _styleFile = f; break;
               case BatchReportCache.CODE_PDF:               _pdfFile = f; break;
               default:                                      throw reportIllegalCode(code);
            }
         }

         return f;
      }

      final void clean() {
         FileCleanup fc = FileCleanup.getInstance();
         // Each file goes to FileCleanup for later deletion. Nulling the references then makes the
         // next getOrCreateFile create fresh files.
         fc.deleteSoon(_contentFile);
         fc.deleteSoon(_styleFile);
         fc.deleteSoon(_pdfFile);

         _contentFile = null;
         _styleFile = null;
         _pdfFile = null;
      }

      final File getFile(int code) {
         switch (code) {
            case BatchReportCache.CODE_CONTENT:        return _contentFile;
            case BatchReportCache.CODE_STYLE:          return _styleFile;
            case BatchReportCache.CODE_PDF:            return _pdfFile;
            default:                                   throw reportIllegalCode(code);
         }
      }

      private static IllegalArgumentException reportIllegalCode(int code) {
         return new IllegalArgumentException("unexpected style/content code: " + code);
      }

      final InputStream getPDF() {
         InputStream stream = null;
         if (null != _pdfFile) {
            try {
               // The caller owns the returned stream and must close it. Null means no PDF file was
               // created or the file no longer exists.
               stream = new FileInputStream(_pdfFile);
            } catch (FileNotFoundException e) {
               // file is gone: no stream
            }
         }
         return stream;
      }

      final boolean isSane() {
         return _sanity;
      }
   }

}
