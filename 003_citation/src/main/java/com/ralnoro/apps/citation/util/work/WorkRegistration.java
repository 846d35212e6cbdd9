package com.ralnoro.apps.citation.util.work;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Work registration manages a set of WorkInProgress instance associated with a
 * session. For example, a BasePageFlow might have multiple BaseJSP instances
 * that if not marked as "done", might be information that some feature is still
 * in the process of being worked on. When the BasePageFlow is destroyed,
 * another could be created; therefore, the flow will register this one object
 * and manage work being performed.
 */
public final class WorkRegistration {
  /**
   * User hasn't "done" anything major, so we needn't do anything.
   */
  static public final int EVENT_UNUSED = 0x0001;

  /**
   * Logging off is "an event", perform processing.
   */

  static public final int EVENT_LOGOFF = 0x0002;

  /**
   * A report wizard is being constructed.
   */
  static public final int EVENT_CREATE_REPORT_WIZARD = 0x0004;

  /**
   * A report is being built.
   */
  static public final int EVENT_CREATE_REPORT_BUILDER = 0x0008;

  /**
   * The report is having any actions performed on it that would, essentially,
   * "trash" the in-memory copy including reverting/discarding the report,
   * changing the DataSource, etc.
   */
  static public final int EVENT_DROP_CURRENT_REPORT = 0x0010;

  /**
   * Catches all events.
   */
  static public final int EVENT_ANY_WORK = 0xffffffff;

  /**
   * The logical OR of all events related to the report wizard.
   */
  static public final int MASK_FOR_PENDING_WIZARD = EVENT_LOGOFF
      | EVENT_CREATE_REPORT_WIZARD;

  /**
   * The logical OR of all events related to work we would like to reveal when
   * in the report builder.
   */
  static public final int MASK_FOR_PENDING_BUILDER = EVENT_DROP_CURRENT_REPORT
      | EVENT_LOGOFF | EVENT_CREATE_REPORT_BUILDER;

  /**
   * Empty array to return.
   */
  private static WorkInProgress[] EMPTY_WORK = new WorkInProgress[0];

  /**
   * The session scope.
   */
  private SessionScopeManager _session;

  /**
   * Work that is being registered.
   */
  private Map _work;

  /**
   * The logger.
   */
  private Log _log;

  /**
   * Constructs a new work registration that uses the session scope passed in.
   * 
   * @param session
   *          The session scope instance.
   */
  public WorkRegistration(SessionScopeManager session) {
    _session = session;
    _work = new HashMap();
    // The session is dereferenced here, so a null session fails at construction rather than on the
    // first lookup.
    _log = session.getLog(this);
  }

  /**
   * Returns true if unfinished work exists.
   * 
   * @param eventMask
   *          The event mask to use to filter unfinished work. For example,
   *          given a mask of X, work associated with events Y and Z, will only
   *          be returned if "(X&Y)!=0" or "(X&Z)!=0".
   * @return True if unfinished work exists.
   */
  public synchronized boolean unfinishedWorkExists(int eventMask) {
    // This builds the whole filtered array just to test its length. The lock is reentrant, so the
    // nested synchronized call does not block.
    return getUnfinishedWork(eventMask).length > 0;
  }

  /**
   * Get noncompleted work matching event mask.
   * 
   * @param eventMask
   *          The event mask.
   * @return The array of unfinished work matching event mask.
   */
  public synchronized WorkInProgress[] getUnfinishedWork(int eventMask) {
    List list;
    // This is one shared zero-length array, returned whenever nothing matches. Callers must not
    // expect a distinct array on each call.
    WorkInProgress[] ret = EMPTY_WORK;

    if (!_work.isEmpty()) {
      list = new ArrayList(_work.size());

      // Go through each registered object and if it matches the mask filter.
      Iterator iter = _work.values().iterator();
      WorkInProgress wip;

      // Results follow HashMap iteration order, which is unspecified and may change as work is
      // added or removed.
      while (iter.hasNext()) {
        wip = (WorkInProgress) iter.next();

        _log.log(Log.DEBUG, "getUnfinishedWork() checking: ", wip);

        // A match needs at least one shared bit and the done flag to be false. For example, work
        // with codes 0x6 matches mask EVENT_LOGOFF (0x6 & 0x2 = 0x2) but not
        // EVENT_DROP_CURRENT_REPORT (0x6 & 0x10 = 0). A mask of 0 matches nothing.
        if ((0 != (wip.getEventCodes() & eventMask)) && (!wip.isDone())) {
          list.add(wip);
        }
      }

      if (!list.isEmpty()) {
        // The list is non-empty here, so toArray always allocates a new array; EMPTY_WORK only
        // supplies the element type.
        ret = (WorkInProgress[]) list.toArray(EMPTY_WORK);
        _log.log(Log.DEBUG, "getUnfinishedWork() returning:", list);
      }
    }

    return ret;
  }

  /**
   * Adds an instance of work in progress to the registration list.
   * 
   * @param wip
   *          The work in progress object to add. This may be overwritten.
   * @return The previous instance, if one existed; null, otherwise.
   * @throws IllegalArgumentException
   *           when the argument is null.
   */
  public synchronized WorkInProgress add(WorkInProgress wip)
      throws IllegalArgumentException {
    if (wip == null) {
      throw new IllegalArgumentException();
    }

    // Registering an existing key silently replaces the earlier work. That earlier instance is
    // returned so the caller can tell it was displaced.
    WorkInProgress ret = (WorkInProgress) _work.put(wip.getKey(), wip);
    _log.log(Log.INFO, "ADDING ", wip);

    return ret;
  }

  /**
   * Removes the instance of work in progress indicated by the key value passed
   * in. Removing using the key is the preferred step.
   * 
   * @param key
   *          The WorkInProgress object key.
   * @return The instance of WorkInProgress if found with this key; or, null if
   *         there is no associated instance.
   */
  public synchronized WorkInProgress remove(String key) {
    // An unknown key returns null and leaves the registration unchanged.
    WorkInProgress ret = (WorkInProgress) _work.remove(key);
    _log.log(Log.INFO, "remove(", key, ") -> ", ret);

    return ret;
  }

  /**
   * Removes the instance of work in progress indicated by the argument passed
   * in. If the object keys are changed, this object will not be properly found.
   * Removing using the key value is the preferred method.
   * 
   * @param wip
   *          The WorkInProgress object.
   * @return The instance of WorkInProgress if found with this key; or, null if
   *         there is no associated instance. This may or may not be the object
   *         you pass in.
   * @throws IllegalArgumentException
   *           when the argument is null.
   */
  public synchronized WorkInProgress remove(WorkInProgress wip)
      throws IllegalArgumentException {
    if (wip == null) {
      throw new IllegalArgumentException();
    }

    // The match is by the key at call time, so the removed instance may be a different object
    // sharing that key.
    return remove(wip.getKey());
  }

  /**
   * Gets the WorkInProgress object associated with the key passed in.
   * 
   * @param key
   *          The key.
   * @return The WorkInProgress instance.
   */
  public synchronized WorkInProgress get(String key) {
    // The work is returned whether or not it is done.
    WorkInProgress ret = (WorkInProgress) _work.get(key);
    _log.log(Log.DEBUG, "get(", key, ") -> ", ret);

    return ret;
  }
}
