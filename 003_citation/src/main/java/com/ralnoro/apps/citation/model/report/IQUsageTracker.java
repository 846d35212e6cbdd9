package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

/**
 * Tracks the use of interactive query objects while rendering.
 */
public class IQUsageTracker
{
  /**
   * Between when we decide to render and when we use the 1st interactive query, nobody
   * will have IQUsageTracker.registerUsage() called, so we need an alert override to ensure
   * that this object won't be marked as perpetually unused just because it hasn't been
   * used yet.
   */
  private long _raceConditionAlertTime;

  /**
   * 30 seconds between allowing a race condition to influence object liveness checking
   * of this IQ usage tracker
   */
  private static final long RACE_CONDITION_THRESHOLD = 30000;

  /**
   * The number of registerUsage calls minus deregisterUsage calls. It is never left below 0 after
   * a deregister.
   */
  private int _inUse;
  private Log _log;

  /**
   * Initialize the usage tracker
   */
  public IQUsageTracker(SessionScopeManager sessionScopeManager)
  {
    _log = sessionScopeManager.getLog(this);
  }

  /**
   * Register usage of the interactive query.
   */
  public synchronized void registerUsage()
  {
    ++_inUse;
    _log.log(Log.INFO,"register -> ", this);
  }

  /**
   * Deregister usage of the interactive query. A negative count
   * is logged and reset to 0.
   */
  public synchronized void deregisterUsage()
  {
    --_inUse;
    _log.log(Log.INFO,"deregister -> ", this);
    if (_inUse < 0)
    {
        // After the reset, later registrations count up from 0 again.
        _log.logShortStackTrace(Log.ERROR,"*BUG* - IQUsageTracking goes negative! Resetting use to 0");
        _inUse = 0;
    }
  }

  /**
   * Returns the number of active interactive query uses
   * @return The number of active interactive query uses
   */
  public synchronized int getUseCount()
  {
    return _inUse;
  }

  /**
   * Returns true if there is an object with a non-zero
   * number of active interactive query usages
   * This method also covers against a race condition
   * @return true if there is an object with an active
   *         usage, otherwise false.
   */
  public synchronized boolean hasActiveUsage()
  {
    // If no usage is registered but a race condition alert is pending,
    // treat the tracker as in use while the alert is younger than the
    // threshold. The alert is cleared once it has expired.
    boolean isInUse = (getUseCount() > 0);
    // An alert only matters when nothing is registered; a registered use always wins.
    if (!isInUse && _raceConditionAlertTime > 0)
    {
      // An alert counts only while it is younger than the 30000 ms threshold. If the alert was set at
      // t=0, a check at t=10000 returns true, while a check at t=40000 returns false.
      if (System.currentTimeMillis() < _raceConditionAlertTime + RACE_CONDITION_THRESHOLD)
      {
        isInUse = true;
        _log.log(Log.INFO,"Race condition detected & addressed, asserting that 'hasActiveUsage' is true");
      }
      else
      {
        // An expired alert is cleared.
        _raceConditionAlertTime = 0;
      }
    }
    return isInUse;
  }

  /**
   * Returns an English explanation of this object's
   * state for debugging purposes
   */
  @Override
  public String toString()
  {
    return "active IQ use count ("+getUseCount()+").";
  }

  /**
   * Set the race condition override. This will heighten
   * awareness of the IQ rendering state for a period of
   * time, in order to counteract the normal race condition
   * in between rendering & IQ usage.
   */
  public synchronized void setRaceConditionAlert()
  {
    // A time of 0 means no alert is pending; currentTimeMillis gives a positive value.
    _raceConditionAlertTime = System.currentTimeMillis();
  }
}
