package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

/**
 * Allows changing the logging priorities throughout WRS.
 */
public class LogChangeManager {
  /** Log level codes. */
  public static final String ERROR = "ERROR";
  public static final String WARN = "WARN";
  public static final String INFO = "INFO";
  public static final String DEBUG = "DEBUG";

  /**
   * A quoted list of the accepted codes, 'ERROR', 'WARN', 'INFO', 'DEBUG', shown in the message
   * when toPriority rejects a value.
   */
  private static final String CODES_STR;
  
  static { // This is a param, so it can be localized if needed...
    StringBuffer buf = new StringBuffer(50);
    buf.append('\'').append(ERROR);
    buf.append("', '").append(WARN);
    buf.append("', '").append(INFO);
    buf.append("', '").append(DEBUG);
    buf.append('\'');
    
    CODES_STR = buf.toString();
  }
  
  private SessionScopeManager _session;
  
  
  public LogChangeManager(SessionScopeManager session) {
    _session = session;
  }
  
  /**
   * @param forWhatWRSContext the log context to change, like "wrs"
   * @param newLevel string, like one of <ul>
   *   <li>ERROR
   *   <li>WARN
   *   <li>INFO
   *   <li>DEBUG
   * </ul>
   */
  public void setSystemWideLogPriority(String forWhatWRSContext, String newLevel) throws CitationException {
    // The level is converted first, so an unknown level throws before any priority is changed.
    int newLevelNum = this.toPriority(newLevel);
    Log log = _session.getLog(this);

    // S E T I T !
    String old = LogHelper.getPrioDescriptions();
    LogHelper.overrideContextPriority(forWhatWRSContext, newLevelNum);

    // Every active session may have cached priorities, so clear them
    SessionScopeManager[] others = MultiSessionManager.instance().getActiveSessions();

    // Each session's cached priorities are cleared so the new priority applies to sessions that
    // already exist.
    for (int i = 0; i < others.length; i++) {
      others[i].getLogHelper().forgetCachedPriorities();
    }

    // This one too...
    try {
      SessionScopeManager manager = MultiSessionManager.instance().getSessionForMetadataWrite();
      manager.getLogHelper().forgetCachedPriorities();
    }
    catch (CitationLogonException e) {
      // No metadata-write session available; nothing to clear.
      ;
    }

    // ----------------------------------------
    // CONFIRM and SHOW NEW SETTINGS
    // ----------------------------------------

    // Query both logs so their priorities are looked up again
    log.willLog(Log.WARN);
    Log wrsContextLog = _session.getLog(forWhatWRSContext);
    wrsContextLog.willLog(Log.WARN);

    String current = LogHelper.getPrioDescriptions();
    StringBuffer buf = new StringBuffer(3000);
    buf.append("\n\n************** RECEIVED REQUEST TO CHANGE LOG LEVELS ***************\n");
    buf.append(" Change (").append(forWhatWRSContext).append(") to (").append(newLevel).append(")\n");

    buf.append("\n -------------- BEFORE ----------------");
    buf.append(old);
    buf.append("\n -------------- AFTER  ----------------");
    buf.append(current);
    log.log(Log.WARN, buf );
  }

  /** Change a string like "error" to an <code>int</code>. */
  public int toPriority(String newLevel) throws CitationException {
    int newLevelNum;

    // Matching ignores case, so "debug" is accepted. A null level matches nothing and throws. The
    // codes run DEBUG 10000, INFO 20000, WARN 30000, ERROR 40000.
    if (ERROR.equalsIgnoreCase(newLevel)) {
      newLevelNum = Log.ERROR;
    }
    else if (WARN.equalsIgnoreCase(newLevel)) {
      newLevelNum = Log.WARN;
    }
    else if (INFO.equalsIgnoreCase(newLevel)) {
      newLevelNum = Log.INFO;
    }
    else if (DEBUG.equalsIgnoreCase(newLevel)) {
      newLevelNum = Log.DEBUG;
    }
    else {
      L10N l10n = _session.getL10N();
      String msg = l10n.processFormat("wrs.model.user.LogChangeManager.unexpectedLogCode.fmt.txt", newLevel, CODES_STR);
      throw new CitationException(msg, true);
    }

    return newLevelNum;
  }



}
