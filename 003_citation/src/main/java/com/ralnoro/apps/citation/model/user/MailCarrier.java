package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.services.configuration.MailServiceBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Simple class to support email. Most functions deal with setup and routing to the right back end.
 * <p><b>UNAVAILABLE EMAIL SERVICE</b><br>
 * The system tracks errors from the Email back end service. After too many errors,
 * it doesn't retry until a timeout has passed.
 */
public class MailCarrier {
  /**
   * With the defaults, the fourth error counted suspends sending for 30 minutes (30 * 60000 =
   * 1,800,000 ms).
   */
  private static final int MAX_MAIL_ERRORS = PropertyHelper.getPropertyAsInt("wrs.mailCarrier.maxErrors", 3);
  private static final long MAIL_ERROR_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.mailCarrier.errorRetryTimeoutMinutes", 30);
  /** Time (in ms) before which the mail service is not contacted again, after too many errors. */
  private static long _mailServiceErrorsNextAttemptTime;
  /** Number of errors from the mail service so far. */
  private static int _mailServiceErrors;

  /** The "from" address for outgoing email. */
  private static final String WRS_SERVER_EMAIL_FROM_TEXT;
  static {
    String result = null;

    // wrs.serverEmailFrom wins when set; otherwise Email.DefaultFrom is used.
    String fromAddr = PropertyHelper.getProperty("wrs.serverEmailFrom");

    if (CommonUtils.isNotEmpty(fromAddr)) {
      result = fromAddr;
    }

    if (CommonUtils.isEmpty(result)) {
      // User did not override.  Go with Email.DefaultFrom...
      result = PropertyHelper.getProperty("Email.DefaultFrom");
    }
    
    // If validation throws, result keeps the unvalidated address. Any Throwable is caught, so a
    // bad setting does not stop this class from loading.
    try {
      result = Mail.validateAddress(result);
    }
    catch (Throwable t) {
      if (PFSFactory.isPfsInitialized()) {
        Log log = SessionScopeManager.getLogWOSession(MailCarrier.class);
        log.log(Log.ERROR, "UNEXPECTED ERROR Setting up Mail: ", t);
      }
      else {
        // No log files yet.  Just print out the error.
        System.out.println("UNEXPECTED ERROR Setting up Mail");
        t.printStackTrace();
      }
    }
    
    WRS_SERVER_EMAIL_FROM_TEXT = result;
  }


  private SessionScopeManager _session;
  private boolean _success;

  public MailCarrier(SessionScopeManager session) {
    _session = session;
  }

  /** @return <code>true</code> if the message went out without error. */
  public boolean isSuccess() {
    return _success;
  }

  /** Sends a logon test email to the user. */
  void sendLogonNotice() {
    // Cleared first so the result of an earlier send never carries over.
    _success = false;
    String userName = null;

    try {
      userName = _session.getUserContext().getName();
    }
    catch (RemoteException e) {
      ;
    }

    try {
      // If the name lookup failed, userName is null, so indexOf throws a NullPointerException that
      // the catch below logs. The match is a case-sensitive substring test anywhere in the name.
      if (userName.indexOf("sastrust") != -1) {
        // No notice for "sastrust" accounts
        return;
      }

      // Find the "legal product name".  Defaults to "WRS"
      String legalName = PropertyHelper.getProperty( "wrs.productLegalName", "WRS");

      String subjPrefix = "Hello World - LOGON notice";
      String body = "Hello " + userName + ", Logon Test Email from (" + legalName + ").";
      this.sendMessage(subjPrefix, body);
    }
    catch (RuntimeException e) {
      _success = false;

      // Keep email errors from propagating to the caller
      Log log = _session.getLog(this);
      log.log(Log.ERROR, "UNEXPECTED EMAIL ERROR!", e);
    }

  }

  public void sendMessage(String subjPrefix, String body) {
    // Every early return leaves this false; only a completed send sets it true.
    _success = false;

    try {
      MailServiceInterface remoteService = MailServiceBean.getMailService();

      if (remoteService == null) {
        // Error logged by method
        logNoEmailService(subjPrefix, body);
        return;
      }

      // A missing service, from address or recipient returns without counting a mail service
      // error. Only a RuntimeException below is counted.
      if (CommonUtils.isEmpty(WRS_SERVER_EMAIL_FROM_TEXT)) {
        // Error logged by method(s)
        logNoEmailFromAddr(subjPrefix, body);
        return;
      }

      // The counter is cleared only here, once the wait has passed. A successful send does not
      // reset it.
      synchronized(MailCarrier.class) {
        if (_mailServiceErrors > MAX_MAIL_ERRORS) {
          // Too many errors from the mail service.

          if (System.currentTimeMillis() <= _mailServiceErrorsNextAttemptTime) {
            // Too soon to try again; fail without contacting the mail service.
            logNoEmailService(subjPrefix, body);
            return;
          }

          // It's been long enough, so try again... (and fail?, that will update the timeout on the attempts)
          _mailServiceErrors = 0;
        }
      } // synchronized

      // Where to get the email address?
      String toUserEmailAddr = getTargetEmailAddr();

      if (CommonUtils.isEmpty(toUserEmailAddr)) {
        logNoEmailAddr(subjPrefix, body);
        return;
      }

      // Make the email object
      Mail mail = new Mail();

      mail.setFrom(WRS_SERVER_EMAIL_FROM_TEXT);

      mail.setSubject(subjPrefix);

      mail.setTo(toUserEmailAddr);
      mail.setTextMessage(body);

      remoteService.send(mail);

      this.logSuccessfulEmail(toUserEmailAddr, subjPrefix, body);
      _success = true;
    }
    catch(RuntimeException e) {
      _success = false;

      L10N l10n = this.getL10N();
      String msg = l10n.getString("wrs.email.unexpectedError.txt");
      Log log = _session.getLog(this);
      log.log(Log.ERROR, msg, e);

      logNoEmailService(subjPrefix, body);
      // Record the failure.
      recordMailServiceError();
    }
  } // sendMessage(String, String)

  /**
   * Counts an error from the mail service. After more than MAX_MAIL_ERRORS errors,
   * email is suspended for MAIL_ERROR_TIMEOUT_MINUTES.
   */
  private void recordMailServiceError() {
    // The lock is on the class because the counter and the retry time are static and shared by all
    // sessions.
    synchronized(MailCarrier.class) {
      _mailServiceErrors++;

      // Each further error while over the limit pushes the retry time out again and logs another
      // warning.
      if (_mailServiceErrors > MAX_MAIL_ERRORS) {
        _mailServiceErrorsNextAttemptTime = System.currentTimeMillis() + (MAIL_ERROR_TIMEOUT_MINUTES * 60000L);

        L10N l10n = this.getL10N();

        String warnMsg = l10n.processFormat("wrs.email.temporaryDeactivation.fmt.txt", MAIL_ERROR_TIMEOUT_MINUTES);
        Log log = this.getLog();
        log.log(Log.WARN, warnMsg);
      }

    } // synchronized
  }


  private void logSuccessfulEmail(String toUserEmailAddr, String subjPrefix, String body) {
    Log log = this.getLog();

    if (log.willLog(Log.INFO)) {
      L10N l10n = this.getL10N();
      String result = l10n.processFormat("wrs.email.successfulMail.fmt.txt", toUserEmailAddr, subjPrefix, body);
      log.log(Log.INFO, result);
    }
  }

  private L10N getL10N() {
    return _session.getL10N();
  }

  private void logNoEmailService(String subjPrefix, String body) {
    L10N l10n = this.getL10N();

    String msg = l10n.processFormat("wrs.email.configErrorNoService.fmt.txt", subjPrefix, body);
    Log log = this.getLog();
    log.log(Log.ERROR, msg);
  }

  private void logNoEmailFromAddr(String subjPrefix, String body) {
    L10N l10n = this.getL10N();

    String msg = l10n.processFormat("wrs.email.configErrorNoFromEmailAddr.fmt.txt", "Email.DefaultFrom", subjPrefix, body);
    Log log = this.getLog();
    log.log(Log.ERROR, msg);
  }

  private void logNoEmailAddr(String subjPrefix, String body) {
    L10N l10n = this.getL10N();

    String msg = l10n.processFormat("wrs.email.userHasNoEmail.fmt.txt", subjPrefix, body);
    Log log = this.getLog();
    log.log(Log.WARN, msg);
  }

  private Log getLog() {
    return _session.getLog(this);
  }

  /**
   * Returns null when the user, person or address list cannot be read, or when the list is empty.
   * sendMessage then logs a warning and sends nothing.
   */
  private String getTargetEmailAddr() {
    String result = null;

    try {
      PersonInterface person = (PersonInterface) _session.getUserContext().getPerson();
      List list = person.getEmailAddresses();

      if (!CommonUtils.isEmpty(list)) {
        // No sorting of list - yet.  So send to first one...
        result = (String) list.get(0);
      }
    }
    catch (Exception e) {
      ;
    }
    
    return result;
  }
}
