/*
 * Adapts an entry of the report repository to the citation entry interface, so one object stands
 * for either a file or a directory, chosen by the subclass through isDirectory. An entry is built
 * either from a citation URL, with the repository entry looked up later through its parent, or
 * from a repository entry, whose location then gives the URL. Parent, repository entry, report
 * repository, write right and entity key are all resolved lazily and kept in fields. Most reads
 * and writes of that state happen inside getLock(). Metadata supplies the GUID, while attributes
 * and timestamps are read and written on the resolved entry, and their failures are logged rather
 * than thrown.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.cache.ReposCacheHelper;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.entities.GUID;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Subclasses must supply isDirectory and verifyWritePermission; everything else here works for
 * both files and directories.
 */
abstract class RRBasedCitationEntry extends Base implements CitationEntryInterface {

  /**
   * Fallback URL that getParentUrl returns when the URL's parent cannot be computed.
   */
  protected static final String EMPTY_SBIP_URL = "SBIP://";

  /**
   * Set from a constructor argument, from the parent URL plus a relative name, or from the
   * repository entry in setRealEntry.
   */
  private CitationUrl _url;
  /**
   * Cached after the first successful lookup in getMetadataEntityKey and never cleared here.
   */
  private String _entityKey;
  /**
   * Null until getRealEntry resolves it through the parent or the report repository.
   */
  private EntryInterface _realEntry;
  private CitationDirectoryInterface _parent;
  /**
   * Filled on the first call to getReportRepository.
   */
  private Repository __reportRepos;
  /**
   * Null means not yet worked out; refreshMetadata resets it to null so canWrite asks again.
   */
  private transient Boolean _canWrite;
  private SecurityHelper _securityHelper;

  /** Constructor for creating an entry by URL */
  RRBasedCitationEntry(CitationRepositoryInterface repos, CitationUrl url) 
      throws CitationRepositoryException {
    super(repos);
    // Only the URL is known here; the repository entry is found on first use by getRealEntry.
    ensure92Url(url);
    _url = url;
    // With no parent, getParent later derives it from the URL.
    setParent(null);
  }

  /** Constructor; the real entry is provided so the URL does not need to be retrieved */
  RRBasedCitationEntry(RRBasedCitationDirectory parent, EntryInterface entry) 
      throws CitationRepositoryException, NullPointerException {
    super(parent.getRepos());
    // The parent is set before setRealEntry, which then takes the URL from the entry's location.
    setParent(parent);
    setRealEntry(entry);
  }

  /** Constructor for a child entry of the given directory, identified by its relative name */
  RRBasedCitationEntry(RRBasedCitationDirectory parent, String relName)
      throws CitationRepositoryException, NullPointerException {
    super(parent.getRepos());
    // An empty relative name would make the URL equal to the parent's, so it is rejected with
    // BAD_PARAMETER.
    if (CommonUtils.isEmpty(relName)) {
      throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
        "Illegal empty relativeName in RRBasedCitationEntry()");
    }
    setParent(parent);
    // The child URL is composed from the parent's URL; no repository lookup happens until
    // getRealEntry.
    _url = new CitationUrl(parent.getCitationUrl(), relName);
    ensure92Url(_url);
  }

  /** Constructor; the real entry is provided so the reposistory and URL does not need to be retrieved */
  RRBasedCitationEntry(SessionScopeManager scopeMgr, EntryInterface entry) throws CitationRepositoryException {
    // The repository belongs to the given session scope, and the URL again comes from the entry.
    this(AdapterFactory.getRepository(scopeMgr), entry);
  }

  /** Constructor.  The entry must exist. */
  RRBasedCitationEntry(CitationRepositoryInterface repos, EntryInterface entry) throws CitationRepositoryException {
    super(repos);
    // No parent is stored, so getParent resolves it on demand from the URL.
    setRealEntry(entry);
  }

//protected: .....................................................................................

  protected static final boolean LOG_STACKTRACE_REPOS_IO
      = PropertyHelper.getPropertyAsBool("citation.model.repository.stacktraceIO", false);

  /** Return a string that describes the entry */
  public String toString() {
    return getUrl();
  }

  public String getName() {
    // Falls back to the last path segment of the URL without type info. For example, a URL ending
    // in "/Reports/Sales" gives "Sales", which setName stores so later calls skip this step. A URL
    // with no '/' is used whole.
    synchronized (getLock()) {
      String value = super.getName();
      if (CommonUtils.isEmpty(value)) {
        value = getUrlWOType();
        try {
          int pos = value.lastIndexOf('/');
          if (pos != -1) {
            value = value.substring(pos + 1);
          }
          // Any runtime failure here is swallowed and the value computed so far is still checked
          // below.
          setName(value);
        } catch (RuntimeException ignore) {
        }
      }
      // An entry with no name from either source is treated as a possibly corrupt repository.
      if (CommonUtils.isEmpty(value)) {
        throw new IllegalStateException (
          getL10N().getString("wrs.model.repository.adapter.errorPossibleReposCorrupt.txt"));
      }
      return value;
    }
  }

  /**
   * Return url (wo type info) of parent, without resolving parent entry.
   */
  protected String getParentUrl() {
    String urlStr;
    // A known parent's URL avoids resolving the parent; otherwise the URL itself is cut back one
    // level.
    if (_parent != null) {
      urlStr = ((RRBasedCitationEntry) _parent).getUrl();
    } else {
      try {
        urlStr = getCitationUrl().getParent().toUrlStr();
      } catch (CitationRepositoryException ignore) {
        urlStr = EMPTY_SBIP_URL;
      }
    }
    return urlStr;
  }

  public String getUrl() {
    // Includes type info; delete uses this string as the cache key, and getGUID uses it as the
    // fallback result.
    return  getCitationUrl ().toUrlStr();
  }

  public String getUrlWOType() {
    return getCitationUrl().toUrlStrWOPathUrlType();
  }

  public CitationUrl getCitationUrl() {
    return _url;
}

  public String getMetadataEntityKey() throws CitationRepositoryException {
    // Looked up once; repository exceptions pass through unchanged, and all others are wrapped as
    // OPERATION_FAILED.
    if (_entityKey == null) {
      try {
        _entityKey = getMetadataObject().getEntityKey();
      } catch (CitationRepositoryException wce) {
        throw wce;
      } catch (Exception e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected");
      }
    }
    return _entityKey;
  }

  protected MetadataInterface getMetadataObject() throws CitationRepositoryException {
    // Goes through getImpl, so the repository entry is resolved under the lock first.
    return (MetadataInterface) getImpl().getMetadataObject ();
  }

  public CitationDirectoryInterface getParent() throws CitationRepositoryException {
    synchronized (getLock()) {
      // Resolved once and stored through setParent. It stays null when the parent URL has an empty
      // absolute path, so callers may get null.
      if (_parent == null) {
        try {
          String parentPath = getParentUrl();
          CitationUrl url = new CitationUrl(parentPath);
          getLog().log(Log.DEBUG, "  entry looking for parent(", url, ")");
          if (CommonUtils.isNotEmpty(url.getAbsolutePath())) {
            setParent(getRepos().getDirectory(url, false));
          }
        } catch (CitationRepositoryException wce) {
          throw wce;
        } catch (Exception e) {
          throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
            getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
        }
      }
      return _parent;
    }
  }

  protected final void setParent(CitationDirectoryInterface parent) {
    _parent = parent;
  }

  public CitationRepositoryInterface getCitationRepository() {
    return getRepos();
  }

  public Repository getReportRepository() throws CitationRepositoryException {
    // Looked up once per entry from the multi-repository manager, keyed by this entry's citation
    // URL.
    if (__reportRepos == null) {
      synchronized (getLock()) {
        __reportRepos = getMultiReposMgr().getReportRepository(getCitationUrl());
      }
    }
    return __reportRepos;
  }

  public OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException {
    try {
      // Not cached; each call resolves the real entry's metadata again.
      return ((MetadataInterface) getRealEntry().getMetadataObject()).getRepository();
    } catch (CitationRepositoryException E) {
        throw E;
     } catch (Exception e) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
    }
  }

  /**
   * Logs the operation and runs both checks before touching the repository, so a batch-save
   * conflict or an open report stops the delete with nothing removed.
   */
  public void delete() throws CitationRepositoryException {
    // Verify to see if the Citation document is being edited. If so, throw an exception.
    CitationUrl citationUrl = getCitationUrl();
    KeyUserActionLog.instance().logReportOperation(getSessionManager(), citationUrl, 5);
    Util.verifyNoBatchSaveConflicts(citationUrl);
    Util.checkForOpenReport(citationUrl);
    // Captured once so the same string is logged and later removed from the session cache.
    String actualUrl = getUrl();
    getCreateDeleteLog().log(Log.INFO, "DELETE: ", actualUrl);

    synchronized (getLock()) {
      try {
        // The parent's entry-name cache is flushed first; any failure here, including the cast, is
        // ignored so it cannot block the delete.
        try {
          ((RRBasedCitationDirectory) getParent()).flushEntryNamesLCCache();
        } catch (Exception ignore) {
        }
        getRealEntry().delete();
      } catch (Exception e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
            getL10N().processFormat("wrs.model.repository.adapter.deleteFailed.fmt.txt", this));
      }

      // Modify caches (count, lists, etc.) as necessary
      getRepos().updateCaches(citationUrl, isFile(), RepositoryChangeData.C_DELETE);

      ReposCacheHelper helper = ReposCacheHelper.getHelper(getSessionManager());
      helper.remove(actualUrl);
    }
  }

  public abstract boolean isDirectory();

  public boolean isFile() {
    // Purely the complement of the subclass answer; the repository is not asked.
    return !isDirectory();
  }

  public EntryInterface getImpl() throws CitationRepositoryException {
    // Holding the lock keeps two threads from resolving the real entry at the same time.
    synchronized (getLock()) {
      return getRealEntry();
    }
  }

  public boolean canWrite() throws CitationRepositoryException {
    // The fast path reads the cache without the lock.
    if (getCachedCanWrite() != null) {
      return getCachedCanWrite().booleanValue();
    }
    synchronized (getLock()) {
      boolean result;
      try {
        // The session must allow saving and the entry must be writable; because of short-circuit
        // evaluation the entry is not resolved when saving is disallowed.
        result = getSessionManager().getCapabilities().isSaveAllowed() && getImpl().canWrite();
      } catch (SecurityException se) {
        // A SecurityException counts as no write right and is cached like any result; other
        // exceptions propagate and leave the cache empty.
        result = false;
        getLog().log(Log.DEBUG, "canWrite->false due to exception: ", se);
      }
      setCachedCanWrite(result);
      return result;
    }
  }

  /**
   * Reads the entry's metadata again, e.g. after another session changed it, and forgets the
   * rights worked out from it.
   */
  public void refreshMetadata() {
    synchronized (getLock()) {
      // Cleared before the reread, so the write right is asked again even if the refresh fails.
      _canWrite = null;
      try {
        getMetadataObject().refresh();
      } catch (Exception e) {
        getLog().log(Log.DEBUG, "refreshMetadata: metadata not reread: ", e);
      }
    }
  }

  Boolean getCachedCanWrite() {
    return _canWrite;
  }

  void setCachedCanWrite(boolean canWrite) {
    // Stored as a Boolean so null can mean not yet known.
    _canWrite = (canWrite ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Locks on this object rather than getLock(), and creates the helper once per entry.
   */
  synchronized SecurityHelper getSecurityHelper() {
    if (_securityHelper == null) {
      _securityHelper = new SecurityHelper(getSessionManager(), this);
    }
    return _securityHelper;
  }

  /**
   * Default true; when false, setSecurity returns at once without checking the type code.
   */
  private static final boolean USE_SECURITY
    = PropertyHelper.getPropertyAsBool("citation.model.repository.useSecurity", true);

  public void setSecurity(int type) throws CitationRepositoryException {
    synchronized (getLock()) {
      // The type code is not validated in this case.
      if (!USE_SECURITY) {
        getLog().log(Log.INFO, "Permissions not being set due to WRS property setting: ", this);
        return;
      }
      try {
        final SecurityHelper helper = getSecurityHelper();
        // Code 2 applies READ_ONLY and code 3 applies WRITABLE. Any other code, e.g. 4, throws
        // BAD_PARAMETER, which the first catch rethrows unchanged.
        switch (type) {
          case 2:
          {
            // Public users are not restricted, since they could no longer change their own report.
            if (getSessionManager().isPublicUser()) {
              getLog().log(Log.INFO, "NOT restricting metadata, this PUBLIC user would not be able to change his own report: ", this);
            } else {
              helper.applySecurityDirective(SecurityHelper.READ_ONLY, getSessionManager());
            }
            break;
          }

          case 3:
          {
            helper.applySecurityDirective(SecurityHelper.WRITABLE, getSessionManager());
            break;
          }

          default:
          {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "illegal security code (" + type + ")");
          }
        }
      } catch (CitationRepositoryException ire) {
        throw ire;
      } catch (Exception e) {
        // Every other failure of the helper is reported as NO_PERMISSION.
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, e, "Failed to set security");
      }
    }
  }

  protected EntryInterface getRealEntry() throws CitationRepositoryException {
    // Not locked itself; getImpl calls it inside the lock. The first lookup recurses up the chain
    // of parents, each asking its own parent for its entry by name.
    if (_realEntry == null) {
      Log log = getLog();

      log.log(Log.DEBUG, "  getRealEntry() 1. Entry not established, looking [", _url, "]");

      // Try under assumption that it is a member/child of its parent
      try {
        RRBasedCitationEntry parent = (RRBasedCitationEntry) getParent();
        EntryInterface reposObject = parent.getRealEntry();
        String name = getName();
        _realEntry = reposObject.getEntry(name);
        log.log(Log.DEBUG, "  getRealEntry() 2. Entry FOUND [", _realEntry, "]");
      } catch (Exception ignore) {
        // If that fails, a directory may still be found directly in the report repository.
        if (isDirectory()) {
          try {
            String path = _url.getAbsolutePath();
            log.log(Log.DEBUG, "    IGNORNING Exception (for now)", ignore);
            log.log(Log.DEBUG, "  temp debug: 3. Entry not found, calling Repository.getDirectory(", path, ")");
            _realEntry = ((RRBasedCitationRepository) getRepos()).getRealReportRepository(_url).getDirectory(path);
            log.log(Log.DEBUG, "  temp debug: 4. Entry FOUND by repos [", _realEntry, "]");
          } catch (Exception alsoIgnore) {
            log.log(Log.DEBUG, "    IGNORNING Exception (for now)", alsoIgnore);
          }
        }
        if (_realEntry == null) {
          // Give up
          log.log(Log.DEBUG, "  temp debug: 5. Entry not found in repos.  Heaving");
          // The first failure, not the second, is kept as the cause.
          throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
            ignore, getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
        }
      }
    }
    // Covers a parent lookup that returned null without throwing.
    if (_realEntry == null) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
        getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
    }
    return _realEntry;
  }

  protected final void setRealEntry(EntryInterface entry) throws CitationRepositoryException {
    _realEntry = entry;
    // A null entry leaves the URL unchanged; a non-null one always replaces it.
    if (entry != null) {
      _url = realEntryToUrl(entry);
      ensure92Url(_url);
    }
  }

  protected final CitationUrl realEntryToUrl(EntryInterface entry) throws CitationRepositoryException {
    try {
      PathUrl purl = entry.getLocationUrl();
      CitationUrl result = new CitationUrl(purl);
      // The description defaults to the file name without its extension, e.g. "Q1.txt" with no
      // description gives "Q1".
      String desc = (String) entry.getAttribute(EntryAttributes.DESCRIPTION);
      if (CommonUtils.isEmpty(desc)) {
        desc = result.getFileNameWOExtension();
      }
      result.setDescription(desc);
      return result;
    } catch (RepositoryException e) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
        getL10N().getString("wrs.model.repository.adapter.unexpectedPathUrlProblem.txt"));
    }
  }

  /** Could be used in debug messages */
  protected String getLongName() {
    return getCitationUrl().toUrlStr();
  }

  protected void logMaybeWStackTrace(int importance, String text) {
    Log log = getLog();
    log.log(importance, text, this);
    // The stack trace is added only when the property is on and the level is enabled, so the walk
    // is skipped otherwise.
    if (LOG_STACKTRACE_REPOS_IO && log.willLog(importance)) {
      log.logShortStackTrace(importance, "IO Debug stack trace");
    }
  }

  abstract void verifyWritePermission() throws CitationRepositoryException;

  public Object getRepositoryLock() {
    // Callers outside get the same monitor that guards this entry's state.
    return getLock();
  }

  /*
   The following two control when the GUID (for comments) is established for Directories and
   Files, respectively.  The choice of TRUE means that comments will work as soon as the Directory
   or File is created, but that many more GUIDs will be created than is really necessary.
  */
  private static final boolean AGGRESSIVE_GUID_FOR_FOLDERS = PropertyHelper.getPropertyAsBool("wrs.repository.aggressiveGuidsForFolders", false);
  /**
   * Both default to false, so GUIDs are normally created only when first asked for.
   */
  private static final boolean AGGRESSIVE_GUID_FOR_FILES = PropertyHelper.getPropertyAsBool("wrs.repository.aggressiveGuidsForFiles", false);

  /**
   * Called when a CitationEntry is created, to possibly establish its GUID right away.
   */
  void noteCreation() {
    try {
      // The matching flag decides whether a GUID is forced at creation.
      if (isFile() && AGGRESSIVE_GUID_FOR_FILES) {
        getGUID(true);
      } else if (isDirectory() && AGGRESSIVE_GUID_FOR_FOLDERS) {
        getGUID(true);
      }
    } catch (CitationRepositoryException e) {
      // Failure is logged and does not propagate, since it may only mean read-only access.
      getLog().log(Log.WARN, "Impossible? ", e);
      // This condition may be due to read/no-write permission, so it is not treated as an error.
      try {
        ((BaseRepository) getRepos()).removeUnexpectedPendingJOMAChanges();
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Return the GUID associated with this entry.
   * If <code>createIfMissing</code> is true, then the GUID will be created and set for the entry if would
   * not otherwise exist.
   *
   * @param createIfMissing   true/false: Whether to force GUID creation
   * @return GUID for the entry.
   * @throws CitationRepositoryException Unexpected repository failure.
   */
  public String getGUID(boolean createIfMissing) throws CitationRepositoryException {
    // With createIfMissing false, the stored value is returned as read, possibly empty. Otherwise
    // a writable entry gets a new GUID; a read-only one asks the metadata-write session, and
    // failing that returns the URL. So the result is not always a GUID.
    synchronized (getLock()) {
      String result;
      try {
        MetadataInterface metadata = getMetadataObject();
        result = metadata.getGUID();
        if (CommonUtils.isEmpty(result)) {
          if (createIfMissing) {
            if (canWrite()) {
              result = GUID.newGUID();
              metadata.setGUID(result);
              // setGUID alone is not persisted; update writes the metadata back.
              metadata.update();
              // Comment timestamp and count are no longer accurate for the new GUID
              clearNonGUIDCommentInfo();
            } else {
              // Try to set the GUID through the session that is allowed to write metadata
              try {
                SessionScopeManager mgr = MultiSessionManager.instance().getSessionForMetadataWrite();
                // Skipped when this is already the write session, which would otherwise repeat
                // this same branch.
                if (mgr != this.getSessionManager()) {
                  result = AdapterFactory.getEntry(getCitationUrl(), mgr).getGUID(createIfMissing);
                }
              } catch (Exception ignore) {
              }

              if (CommonUtils.isEmpty(result)) {
                result = getUrl();
              }
            }
          }
        }
      } catch (RemoteException e) {
        // Only remote and service failures are wrapped here; repository exceptions from
        // getMetadataObject pass through.
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, toString());
      } catch (ServiceException e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, toString());
      }
      return result;
    }
  }

  private void clearNonGUIDCommentInfo() {
    // A timestamp of -1 makes setTimestamp clear the attribute.
    setTimestamp(COMMENTS_TIMESTAMP_NAME, -1);
    if (COMMENTS_CONSIDER_COUNT) {
      setAttribute(COMMENT_COUNT_ATTRIBUTE, null);
    }
  }

  public String getAttribute(String attributeName) throws IllegalArgumentException {
    // A bad name throws IllegalArgumentException, while any repository failure yields null.
    verifyAttributeName(attributeName);
    String result;
    try {
      Object objResult = getImpl().getAttribute(attributeName);
      // Non-string attribute values are returned through toString.
      result = (objResult == null) ? null : objResult.toString();
    } catch (RepositoryNotFoundException rnfe) {
      result = null;
    } catch (Exception e) {
      getLog().log(Log.DEBUG, "ignoring...", this, e);
      result = null;
    }
    return result;
  }

  public boolean setAttribute(String attributeName, String value)
    throws IllegalArgumentException {

    verifyAttributeName(attributeName);
    boolean result;
    try {
      // Failures are reported by returning false instead of throwing.
      getImpl().setAttribute(attributeName, value);
      result = true;
      getLog().log(Log.DEBUG, attributeName, " set to (", value, "): ", this);
    } catch (Exception e) {
      result = false;
      getLog().log(Log.DEBUG, "ignoring...", this, e);
    }
    return result;
  }

  public long getTimestamp(String timestampName) throws IllegalArgumentException {
    verifyTimestampName(timestampName);
    long result = -1L;
    try {
      // A missing attribute or a non-Date value raises an exception here, so the caller gets -1.
      Date date = (Date) getImpl().getAttribute(timestampName);
      result = date.getTime();
    } catch (RepositoryNotFoundException rnfe) {
      // ignore, return default
    } catch (Exception e) {
      getLog().log(Log.INFO, e);
      // ignore, return default
    }
    return result;
  }

  public void setTimestamp(String timestampName, long timestamp) throws IllegalArgumentException {
    verifyTimestampName(timestampName);
    // Set the requested timestamp value.
    try {
      EntryInterface entry = getImpl();
      // -1 means clear. If storing null fails, Date(-1) is stored instead, which getTimestamp also
      // reads back as -1.
      if (timestamp == -1) {
        try {
        entry.setAttribute(timestampName, null);
        } catch (Exception e) {
          entry.setAttribute(timestampName, new Date(-1));
        }
      } else {
        Date date = new Date(timestamp);
        entry.setAttribute(timestampName, date);
      }
    } catch (Exception e) {
      // Write failures are logged at WARN and never reach the caller.
      getLog().log(Log.WARN, e);
    }
  }

  static void verifyTimestampName(String name) throws IllegalArgumentException {
    if (name == null) {
      throw new IllegalArgumentException("timestampName must be non-null");
    }
    // Names must be 1 to 16 characters; a 17-character name is rejected.
    if ((name.length() == 0) || (name.length() > 16)) {
      throw new IllegalArgumentException("timestampName must be 1-16 characters long");
    }
  }

  static void verifyAttributeName(String name) throws IllegalArgumentException {
    if (name == null) {
      throw new IllegalArgumentException("attributeName must be non-null");
    }
    // Same length rule as timestamp names: 1 to 16 characters.
    if ((name.length() == 0) || (name.length() > 16)) {
      throw new IllegalArgumentException("attributeName must be 1-16 characters long");
    }
  }

}
