package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.cache.ReposCacheHelper;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;

/**
 * Work done after logon: makes sure the required folders exist and removes
 * items that no longer exist from the report history.
 */
class PostLogonWarmup implements Runnable {
  /** Should we issue the check-for-special-folders? */
  private static final boolean SUPPRESS_FOLDER_CHECKS = PropertyHelper.getPropertyAsBool( "wrs.postLogonWarmup.suppressFolderChecks", false);
  /**
   * The property flags apply to every instance, while the setters suppress a single instance.
   * Either one skips the check.
   */
  private static final boolean SUPPRESS_HISTORY_CHECK= PropertyHelper.getPropertyAsBool("wrs.postLogonWarmup.suppressHistoryCheck", false);

  private SessionScopeManager _ssm;
  private PathHelper _helper;

  /** When set, skip the folder checks */
  private boolean _suppressFolderChecks;
  /** When set, skip the history check */
  private boolean _suppressHistoryChecks;


  PostLogonWarmup(SessionScopeManager ssm, PathHelper pathHelper) {
    _ssm = ssm;
    _helper = pathHelper;
  }

  public void run() {
    this.ensureRequiredDirsExist();
    this.verifyHistory();
  }

  private void ensureRequiredDirsExist() {
    if ((SUPPRESS_FOLDER_CHECKS) || (_suppressFolderChecks) || (!_ssm.isLoggedOnAndNotLoggingOff())) {
      // Suppressed, or not logged on, so can't check...
      return;
    }

    // A repository error is logged as 40000 and does not stop the product folder lookup below.
    try {
      AdapterFactory.getRepository(_ssm).ensureRequiredDirsExist();
    }
    catch(CitationRepositoryException e) {
      String msg = "USER Cannot access Report Repository";
      _ssm.getLog(this).log(Log.ERROR, msg, e);
    }

    // While we're at it - ensure the user's product folder is there.
    _helper.getUsersWRSProductDir();
  }

  private void verifyHistory() {
    // Unlike the folder check, this does not test the logon state up front. scanForMissing checks
    // it before each item instead.
    if ((SUPPRESS_HISTORY_CHECK) || (_suppressHistoryChecks)) {
      return;
    }

    try {
      ReposCacheHelper rach = ReposCacheHelper.getHelper(_ssm);
      ReportHistory userAssistant = _ssm.getReportHistory();

      Time time = new Time("History scan time");

      // Check both history lists for items that no longer exist
      this.scanForMissing(rach, userAssistant, userAssistant.getReportHistory(99));
      this.scanForMissing(rach, userAssistant, userAssistant.getReportHistoryOtherTypes(99));

      time.end();
      _ssm.getLog(this).log(Log.DEBUG, time);
    }
    catch(Exception e) {
      // Only report failures while still logged on.
      if (_ssm.isLoggedOn()) {
        String msg = _ssm.getL10N().processFormat("wrs.model.user.history.verifyFailure.txt", e);
        _ssm.getLog(this).log(Log.WARN, msg, e);
      }
    }
  }

  /** Scan a history list, to make sure the objects still exist. */
  private void scanForMissing(ReposCacheHelper rach, ReportHistory history, CitationUrl[] listOfHistoryItems) {
    // Logon is checked before each item, so a long scan stops soon after logoff rather than
    // querying the repository for every remaining entry.
    for (CitationUrl citationUrl : listOfHistoryItems) {
      if (!_ssm.isLoggedOn()) {
        // Time to exit
        break;
      }

      if (!rach.historyExistenceCheck(citationUrl.toUrlStr())) {
        // The item no longer exists, so drop it from the history
        history.removeFromHistory(citationUrl);

        String msg = _ssm.getL10N().processFormat("wrs.model.user.history.removingDeletedItem.fmt.txt", citationUrl);
        _ssm.getLog(this).log(Log.INFO, msg);
      }
    }
  }

  void setSuppressFolderCheck(boolean b) {
    _suppressFolderChecks = b;
  }

  void setSuppressHistoryChecks(boolean suppress) {
    _suppressHistoryChecks = suppress;
  }


}
