/*
 * Keeps an in-memory array of scheduled report entries that expires a fixed time after it was last
 * filled, with the lifetime read from a property in seconds. Callers fill it with setEntries and
 * read it with getEntries, which yields null once the entries are missing or expired. Single
 * entries can then be added, replaced or removed in place. It also listens for repository changes,
 * so deleting, renaming or moving a report URL held in the cache drops all entries, while time
 * events just run the expiry check.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A cache of scheduled entries.
 */
class ScheduleCache implements RepositoryChangeInterface {

  private ScheduleManager                   _scheduleMgr;
  private ScheduledReportEntryInterface[]   _entries;
  private Date                              _dateScheduledReportEntriesFilled;
  private long                              _entriesCacheExpireTime;

  //Initialize the constant value with the value from properties file
  private static final long CACHE_VALID_MSEC = (1000L * PropertyHelper.getPropertyAsInt("wrs.schedulemanager.cacheTimeoutSec", 600));

  /**
   * Registering as a listener is what routes repository events to updateCache; if it fails, the
   * cache is dropped only by expiry or explicit invalidation.
   */
  ScheduleCache(ScheduleManager smgr) {
    _scheduleMgr = smgr;
    try {
      AdapterFactory.getRepository(getSession()).addListener(this);
    } catch (CitationRepositoryException cre) {
      // continue without change notifications, but log that it happened.
      getSession().getLog(this).log(Log.WARN, cre);
    }

  }

  Date getDateScheduledReportEntriesFilled() {
    // The check goes through getEntries, so an expired cache throws here too, not just one that
    // was never filled.
    if( getEntries() == null ) throw new IllegalStateException("CODE BUG: getScheduledReportEntries() must be called first.");
    if( _dateScheduledReportEntriesFilled == null ) {
      SessionScopeManager.getLogWOSession(this).log(Log.INFO,
        "Unexpected date is null in getDateScheduledReportEntriesFilled(), substituting now");
      _dateScheduledReportEntriesFilled = new Date(CommonUtils.now());
    }
    return _dateScheduledReportEntriesFilled;
  }
  
  public void invalidateEntries(){
    _entries = null;
    _entriesCacheExpireTime = 0;
    _dateScheduledReportEntriesFilled = null;
  }
  
  void setEntries(ScheduledReportEntryInterface[] entries) {
    _entries = entries;
    long now = CommonUtils.now();
    _dateScheduledReportEntriesFilled = new Date(now);
    // With the default of 600 seconds, filling at now = 1,000,000 ms sets the expiry to 1,600,000
    // ms.
    _entriesCacheExpireTime = now + CACHE_VALID_MSEC;
  }

  ScheduledReportEntryInterface[] getEntries() {
    return cacheIsValid() ? _entries : null;
  }



  /**
   * Does nothing when the cache is empty or expired; the entry will appear once the cache is
   * filled again.
   */
  synchronized void addToCache(ScheduledReportEntry srei) {
    if (cacheIsValid()) {
      // check to see if this is already here - if so replace existing with this one
      int num = _entries.length;
      for (int j = 0; j < num; ++j) {
        ScheduledReportEntryInterface esrei = _entries[j];
        int estatus = esrei.getStatusCode();
        // Only an existing entry with status code 1 that matches is replaced in place; any other
        // match leaves the old entry and the new one is appended.
        if ((estatus == 1) && srei.matches(esrei)) {
          _entries[j] = srei;
          return;
        }
      }
      ScheduledReportEntryInterface[] newEntries = new ScheduledReportEntryInterface[num + 1];
      System.arraycopy(_entries, 0, newEntries, 0, num);
      newEntries[num] = srei; // add it new
      // Sorting by the entries' natural ordering puts the appended entry in order rather than at
      // the end.
      Arrays.sort(newEntries);
      _entries = newEntries;
    }
  }
  
  // Invalidates the cache once it has expired.
  synchronized boolean cacheIsValid(){
    if (_entries == null)
      return false;

    long now = CommonUtils.now();
    // The comparison is strict, so the cache is still valid at exactly the expiry time.
    if (now > _entriesCacheExpireTime) {
      invalidateEntries();
      return false;
    }
    return true;
  }
 

  /**
   * Remove schedule entry from cache.
   *  @param srei the entry to remove.
   */
  public synchronized void removeEntries(ScheduledReportEntryInterface srei) {
    // An entry is removed only when both its deployed job id and its schedule URL equal those
    // given, so several entries can go in one call.
    if(cacheIsValid()) {

      String id = srei.getDeployedJobId();
      CitationUrl url = srei.getScheduleUrl();
      ArrayList<ScheduledReportEntryInterface> remainingEntries = new ArrayList<ScheduledReportEntryInterface>(_entries.length);
      boolean removed = false;
      for(int ii = 0; ii < _entries.length; ii++) {
        try {
          ScheduledReportEntryInterface theEntry = _entries[ii];
          if (id.equals(theEntry.getDeployedJobId()) &&
              url.equals(theEntry.getScheduleUrl())) {
            removed = true;
          } else {
            remainingEntries.add(theEntry);
          }
        } catch (RuntimeException re) {
          // on failure, invalidate the cache so that it gets repopulated.
          getSession().getLog(this).log(Log.WARN, "Unexpected error updating schedule cache, invalidating it.", re);
          invalidateEntries();
          break;
        }
      }
      if (removed) {
        // The array is rebuilt only when something matched, so a call that removes nothing leaves
        // the existing array untouched.
        _entries = remainingEntries.toArray(new ScheduledReportEntryInterface[remainingEntries.size()]);
      }
    }

  }
  private SessionScopeManager getSession() {
    return _scheduleMgr.getSession();
  }

  public synchronized void updateCache(RepositoryChangeData eventData) {
    switch(eventData.getChangeCode()){
    case RepositoryChangeData.C_DELETE:
    case RepositoryChangeData.C_RENAME:
    case RepositoryChangeData.C_MOVE:
      // Other change codes are ignored, and an event for a URL not in the cache keeps the entries.
      if (cacheIsValid() && containsUrl(eventData.getUrl())) {
        invalidateEntries();
      }
      return;
    }
  }

  private synchronized boolean containsUrl(CitationUrl url){
    boolean inCache = false;
    if (url != null && _entries!=null && _entries.length > 0) {
      // The loop stops at the first match, so the log line is written once per event.
      for (int i = 0; (i < _entries.length) && (!inCache); ++i) {
        if (url.equals(_entries[i].getScheduleUrl())) {
          inCache = true;
          getSession().getLog(this).log(Log.INFO, "invalidating schedule cache because of event for url: ", url);
        }
      }

    }
    return inCache;
  }

  public void noticeTimeEvent(RepositoryChangeData eventData) {
    // Time events only trigger the expiry check, which drops entries that have outlived their
    // lifetime.
    cacheIsValid();
  }

}
