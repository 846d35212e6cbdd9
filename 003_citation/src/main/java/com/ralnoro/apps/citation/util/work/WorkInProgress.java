package com.ralnoro.apps.citation.util.work;

/**
 * Encapsulates information about unfinished work within the JSP and provides an
 * identifying key.
 */
public class WorkInProgress {
  /**
   * The key.
   */
  private String _key;

  /**
   * The description.
   */
  private String _userDescriptionOfWork;

  /**
   * The URL.
   */
  private String _urlForUserToManuallyCompleteWork;

  /**
   * The "is done" flag.
   */
  private boolean _done;

  /**
   * The associated event codes for this work.
   */
  private int _eventCodes;

  /**
   * Constructs a new WorkInProgress instance.
   * 
   * @param key
   *          A unique identifier for this work. If another instance is added
   *          with the same key, the first instance will be overwritten by the
   *          second; therefore, the key has to be unique.
   * @param userDescriptionOfWork
   *          A description, in user-friendly terms, about the work that is
   *          being done and has not completed.
   * @param urlForUserToManuallyCompleteWork
   *          A URL for the user to go to if he wants to complete the work. Set
   *          to null if you don't want this feature.
   * @param eventCodes
   *          An ORed set of events that will cause an alert for this WIP
   *          object. At any time any of these events occur and this object is
   *          still present in work registration, the user will be prompted.
   * @see WorkRegistration
   */
  public WorkInProgress(String key, String userDescriptionOfWork,
      String urlForUserToManuallyCompleteWork, int eventCodes) {
    // The key is stored as given, including null; WorkRegistration uses it as its map key, so
    // instances with equal keys replace each other there.
    _key = key;
    _userDescriptionOfWork = userDescriptionOfWork;
    _urlForUserToManuallyCompleteWork = urlForUserToManuallyCompleteWork;
    // Every new instance starts unfinished, so it counts as pending in
    // WorkRegistration.getUnfinishedWork until setDone(true) is called.
    _done = false;
    // The codes are stored unchecked. A value of 0 shares no bit with any mask, so such work is
    // never reported as unfinished.
    _eventCodes = eventCodes;
  }

  /**
   * Returns the unique key for this work.
   * 
   * @return The unique key for this work.
   */
  public String getKey() {
    return _key;
  }

  /**
   * Gets the description, in user terms, of the work to be performed or being
   * graded.
   * 
   * @return The description in user terms.
   * @see #getKey()
   */
  public String getUserDescriptionOfWork() {
    return _userDescriptionOfWork;
  }

  /**
   * Determines if the work being graded is complete or not.
   * 
   * @return True if the work is finished.
   */
  public boolean isDone() {
    return _done;
  }

  /**
   * Sets the "is done" flag for this WorkInProgress to true or false. The
   * default value is false.
   * 
   * @param done
   *          The "is done" flag.
   */
  public void setDone(boolean done) {
    // Setting true hides the work from getUnfinishedWork but leaves it registered under its key.
    // Setting false makes it pending again.
    _done = done;
  }

  /**
   * Returns the URL where the user should manually go to continue the work they
   * have started.
   * 
   * @return The URL that can be null.
   */
  public String getUrlForUserToManuallyCompleteWork() {
    return _urlForUserToManuallyCompleteWork;
  }

  /**
   * Returns the list of events associated with this object. An event cause a
   * scan of registered unfinished work during which the user may be prompted to
   * complete this object.
   * 
   * @return The event codes.
   */
  public int getEventCodes() {
    return _eventCodes;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(200);

    sb.append("WorkInProgress: ");
    sb.append("Key (").append(getKey()).append("), ");
    sb.append("isDone (").append(isDone()).append("), ");
    sb.append("Description (").append(getUserDescriptionOfWork()).append("), ");
    sb.append("URL (").append(getUrlForUserToManuallyCompleteWork()).append(
        "), ");
    // Hex keeps the OR'ed bits readable. For example, EVENT_LOGOFF | EVENT_CREATE_REPORT_WIZARD
    // prints as "0x6", and EVENT_ANY_WORK prints as "0xffffffff".
    sb.append("eventCodes (0x").append(Integer.toHexString(getEventCodes()))
        .append(").");

    return sb.toString();
  }
}
