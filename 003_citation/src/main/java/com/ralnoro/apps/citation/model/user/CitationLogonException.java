package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Exceptions that are thrown if a logon cannot be completed. The exception
 * has a "code" attached to it, used by the client to help determine why the
 * logon failed.
 * 
 * If the exception code indicates an internal failure, then the originating
 * exception may be accessed - it may not provide useful information.
 * 
 */
public final class CitationLogonException extends CitationException {

   /**
    * The user did not provide a username. The user should be provided with a UI
    * so that the name may be entered.
    */
   public static final int NO_USER_NAME = 0;

   /**
    * Either the user gave an invalid name or the password was bad. The
    * logon interface is not asserting that the name is "bad" or the password is
    * "bad" - it is simply saying that some combination of the two aren't
    * working together.
    * 
    * The user should be prompted for another set of credentials.
    */
   public static final int AUTHENTICATION_ERROR = 1;

   /**
    * User already has a sessionContext assigned and recorded. The user
    * will have to logout before logging on again.
    * 
    * Normally this is a programming error, but it may also arise where two
    * threads simultaneously attempt a logon.
    * 
    * The user should be notified of the problem.
    */
   public static final int ALREADY_LOGGED_ON = 2;

   /**
    * A 3rd party system call has failed and a new exception
    * has been generated to help follow it along. The exception
    * should be tagged w/ the original error.
    * 
    * User should be notified.
    */
   public static final int INTERNAL_ERROR = 3;

   /**
    * A "trusted logon" from the portal/viewer has been indicated, 
    * but the session cannot be found on the BI server.
    * 
    * User should log on explicitly using the logon dialog.
    */
   public static final int PORTAL_BAD_SESSIONID = 4;

   /**
    * The portal session id is missing.
    * 
    * User should log on explicitly using the logon dialog.
    */
   public static final int PORTAL_MISSSING_SESSIONID = 5;

   /**
    * Already logged on (in a sense) but not w/ the userId that the portal
    * has; trusted logon should not be activated.
    * 
    * This should be treated as a programming error. 
    */
   public static final int PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID = 6;

   /**
    * The authentication server is in some bad state. The exception should
    * supply enough detail to explain how it is wrong.
    * 
    * Depending on circumstances, the user should receive prompt to try again or
    * contact the system admin.
    */
   public static final int SERVER_DOWN = 7;

   /**
    * There are too many current users logged into the BI server.
    * 
    * User should receive prompt to try again later or contact the system admin.
    */
   public static final int TOO_MANY_CURRENT_USERS = 8;
   

   /**
    * A logon was attempted but the access control exception was received.
    */
   public static final int ACCESS_CONTROL_EXCEPTION = 9;
   

   /**
    * A logon was attempted with a blank userId and was rejected.
    */
   public static final int PUBLIC_USER_DENIED       = 10;
  
   /**
    * A logon was attempted with a specific NON-blank userId and was rejected.
    */
   public static final int SPECIFIC_USER_DENIED       = 11;

   /**
    * Fatal repository content error occurred.
    */
   public static final int FATAL_REPOSITORY_CONTENT_ERROR = 12;
   
   /**
    * This holds one of the constants 0 to 12 above. These values must stay distinct so that the
    * switch in codeAsStr can tell them apart.
    */
   private int _code;
   
   private CitationLogonCredential _credential;

   /**
    * 
    * @param code one of the CitationLogonException error codes
    */
   public CitationLogonException(int code, CitationLogonCredential credential) {
      // The message is fixed from the code when the exception is built. An unknown code still
      // constructs, using the non-localized default text.
      super(codeAsStr(code));
      _code = code;
      _credential = credential;
   }

   public CitationLogonException(int code, CitationLogonCredential credential,
                              Exception cause) {
      // The cause is passed to the superclass. getOrigException reads it back through
      // getTargetException.
      super(cause, codeAsStr(code));
      _code = code;
      _credential = credential;
   }

   public int getCode() {
      return _code;
   }

   public CitationLogonCredential getCredential() {
      return _credential;
   }

   /**
    * Returns the underlying cause of the error, if specified. The value may
    * be <code>null</code> (e.g. it may be a Throwable but not an exception.)
    * 
    * @return null if original exception not specified or original exception
    *         isn't an exception.
    * 
    */
   public Exception getOrigException() {
      // A cause that is a Throwable but not an Exception (for example, an Error) is reported as
      // null.
      Throwable t = getTargetException();
      if (t != null && !(t instanceof Exception)) {
         t = null;
      }
      return (Exception) t;
   }

   /**
    * Every code constant needs its own case here. Otherwise it falls to the default text, which
    * embeds the number, for example "(13)".
    */
   private static String codeAsStr(int code) {
	  // The Locale cast picks the overload that takes a Locale.
	  L10N l10n = L10N.getL10N((Locale)null);
      String msg;
      switch (code) {
      
         case NO_USER_NAME:
            msg = l10n.getString("wrs.util.noUserName.txt");
            break;
  
         case AUTHENTICATION_ERROR:
            msg = l10n.getString("wrs.util.authenticationError.txt");
            break;
  
         case ALREADY_LOGGED_ON:
            msg = l10n.getString("wrs.util.alreadyLoggedOn.txt");
            break;
  
         case INTERNAL_ERROR:
            msg = l10n.getString("wrs.util.internalError.txt");
            break;
  
         case PORTAL_BAD_SESSIONID:
            msg = l10n.getString("wrs.util.portalXferSessionMissing.txt");
            break;

         case PORTAL_MISSSING_SESSIONID:
            msg = l10n.getString("wrs.util.portalXferNoSessionId.txt");
            break;

         case PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID:
            msg = l10n.getString("wrs.util.portalXferChangedUserId.txt");
            break;

         case SERVER_DOWN:
            msg = l10n.getString("wrs.util.authServerDown.txt");
            break;
            
         case TOO_MANY_CURRENT_USERS:
            msg = l10n.getString("wrs.util.tooManyUsers.txt");
            break;

         case FATAL_REPOSITORY_CONTENT_ERROR:
            // The message key for this code comes from RepositoryHealthInfo, not from a fixed key
            // in this class.
            msg = l10n.getString(RepositoryHealthInfo.getPreI18NErrorMsgKey());
            break;
            
         case ACCESS_CONTROL_EXCEPTION:
            msg = l10n.getString("error.logon.access.control.exception.txt");
            break;
            
         case PUBLIC_USER_DENIED:
            msg = l10n.getString("error.public.user.not.allowed.txt");
            break;
            
         case SPECIFIC_USER_DENIED:
            msg = l10n.getString("error.specific.user.not.allowed.txt");
            break;
              
         default:
            msg = "INTERNAL ERROR(bug) unknown exception code" + " (" //$NON-NLS-1$ //$NON-NLS-2$
            + code + ")"; //$NON-NLS-1$
      }
      return msg;
   }
   
   /**
    * Format: "<detail>: <code text>[ <credential>]". The detail part is left out when it is empty
    * or the same as the code text.
    * The credential part uses CitationLogonCredential.toString and is left out when there is no
    * credential.
    */
   public String getMessage() {
      StringBuffer sb = new StringBuffer();
      final String detail = super.getMessage();
      final String codeText = codeAsStr(getCode());
      if (!CommonUtils.isEmpty(detail) && !detail.equals(codeText)) {
         sb.append(detail).append(": ");
      }
      sb.append(codeText);
      if (getCredential() != null) {
         sb.append("[ ").append(getCredential()).append("]");
      }
      return sb.toString();
   }

   /**
    * Only the localized code text, with no detail or credential, for example for display to the
    * user.
    */
   public String getTerseMessage() {
         return codeAsStr(getCode());
   }
}
