/*
 * Base for upgrade steps: it holds the admin credentials, logs on through a stub HTTP session
 * outside any web request, and fixes a deadline at construction time. Subclasses call
 * createSession to obtain a SessionScopeManager and calcSecUntilShutdown to limit work to the time
 * that remains.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;

public class UpgraderBase
{
  static final String DOMAIN = PropertyHelper.getProperty("wrs.upgrade.authDomain", "DefaultAuth");
  
  private static final int SHUTDOWN_SAFETY_MARGIN_SEC = PropertyHelper.getPropertyAsInt("wrs.upgrade.shutdownSafetyMarginSec", 120);
  private static final int TIME_LIMIT_MSEC = PropertyHelper.getPropertyAsInt("wrs.timeLimit", 3600000);
  
  private String _adminUid;
  private String _adminPw;
  private long _endTime;
  
  public UpgraderBase(String adminUid, String adminPw)
  {
    _adminUid = adminUid;
    _adminPw = adminPw;
    
    // Deadline is now plus the time limit minus the safety margin; with the defaults of 3600000 ms
    // and 120 s, this is 3480000 ms, or 58 minutes, after construction. The 1000L keeps the
    // multiplication in long.
    _endTime = System.currentTimeMillis() + TIME_LIMIT_MSEC - SHUTDOWN_SAFETY_MARGIN_SEC * 1000L;
  }
  
  public SessionScopeManager createSession(boolean validateOnly) throws CitationLogonException
  {
    CitationLogonCredential cred = new CitationLogonCredential(_adminUid, _adminPw, DOMAIN);
    StubHttpSession session = new StubHttpSession();
    L10N l10n = L10N.getDefaultL10N();
    String msg = l10n.processFormat("wrs.upgrade.logon.fmt.txt", cred);
    getLog().log(Log.INFO, msg);
    
    cred.setAllowSasEncryptedPw(true);
    cred.setNeedsSpecialWRSAdminRights(true);
    cred.setSuppressAutoReposFolderCheck(true);
    
    CitationLogonManager man = new CitationLogonManager(session);
    man.logonUser(cred);
    
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(session);
    // With validateOnly set, the session loses write permission and a warning is logged.
    if (validateOnly)
    {
      ssm.getCapabilities().suppressWritePerission();
      ssm.getLog(this).log(Log.WARN, "TEST MODE: WRITE PERMISSION IS SUPPRESSED");
    }
    return ssm;
  }
  
  protected Log getLog()
  {
    return SessionScopeManager.getLogWOSession(this);
  }
  
  /**
   * Returns the smaller of desiredSeconds and the whole seconds left before the deadline, never
   * below 0; for example, 45.9 s left with 60 desired gives 45, and a deadline already passed
   * gives 0.
   */
  protected int calcSecUntilShutdown(int desiredSeconds)
  {
    long msec = _endTime - System.currentTimeMillis();
    int secRemaining = (int)(msec / 1000L);
    secRemaining = Math.max(0, secRemaining);
    return Math.min(secRemaining, desiredSeconds);
  }
}
