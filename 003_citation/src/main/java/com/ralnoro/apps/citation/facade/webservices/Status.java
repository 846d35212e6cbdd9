/*
 * Describes the outcome of a web-service call as a numeric code, a session id, an optional error
 * text and an optional exception attached afterwards with setException. Code 0 means success, and
 * isOk checks only for that code. The warning codes 18, 19 and 100 therefore count as not OK, just
 * like the error codes. toString turns the code into a readable label through getStatusCodeStr and
 * adds the error text and the exception only when they are present.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CommonUtils;

public class Status
{
  public static final int STATUS_OK                                         = 0;
  public static final int STATUS_ERROR_UNEXPECTED                           = 10;
  public static final int STATUS_ERROR_LOGON_FAILURE                        = 11;
  public static final int STATUS_ERROR_PERMISSION                           = 12;
  public static final int STATUS_ERROR_REPOSITORY_FAILURE                   = 13;
  public static final int STATUS_ERROR_REPOSITORY_ALREADY_EXISTS            = 14;
  public static final int STATUS_ERROR_MISSING                              = 15; // requested file does not exist
  public static final int STATUS_ERROR_WRS_ROLE_DENY                        = 16; // Product ROLE attempted vs. web app role's (WRS) enforced ROLE
  public static final int STATUS_ERROR_NOT_LOGGED_ON                        = 17; // if session does not exist
  public static final int STATUS_WARN_NEED_PROMPT_ANSWERS                   = 18; // if the prompt data returned doesn't cover all prompts
  public static final int STATUS_WARN_PROMPTS_REQUESTED_BUT_MISSING         = 19; // if the prompt info present, but there aren't any prompts in this report
  public static final int STATUS_WARN_TASK_NOT_COMPLETE                     = 100;

  /**
   * Holds one of the STATUS_ constants. The constructor does not check it, so any int is accepted
   * and shown through the default label.
   */
  private int _statusCode;
  private String _sessionId;
  private String _errorString;
  private Exception _exception;

  public Status( String sessionId, int statusCode, String errorString )
  {
    _sessionId = sessionId;
    _statusCode = statusCode;
    _errorString = errorString;
  }

  public String getSessionId()
  {
    return _sessionId;
  }

  public int getStatusCode()
  {
    return _statusCode;
  }

  public String getErrorStr()
  {
    return _errorString;
  }

  public void setException( Exception exception )
  {
    _exception = exception;
  }

  public Exception getException()
  {
    return _exception;
  }

  public boolean isOk()
  {
    return getStatusCode() == STATUS_OK;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer( 200);
    buf.append( "Status: ")
       .append( "Code(")
       .append( _statusCode)
       .append( ") (")
       .append( getStatusCodeStr())
       .append( "), sessionId(")
       .append( _sessionId);
    // The error part is added only when CommonUtils.isNotEmpty accepts the text, and the exception
    // part only when one is set. For code 15, session abc and neither extra, the result is Status:
    // Code(15) (Requested file/item does not exist), sessionId(abc).
    if ( CommonUtils.isNotEmpty( _errorString))
    {
      buf.append( "), errorStr(")
         .append( _errorString);
    }
    if ( _exception != null)
    {
      buf.append( "), exception(")
         .append( _exception);
    }
    // Closes whichever part was written last, because each optional part opens with the closing
    // bracket of the part before it.
    buf.append( ").");
    return buf.toString();
  }

  /**
   * Maps each STATUS_ constant to a fixed label. A code not listed, such as 20, gives a label that
   * repeats the number.
   */
  private String getStatusCodeStr()
  {
    String str;

    switch ( _statusCode)
    {
      case STATUS_OK:
        str = "OK";
        break;
      case STATUS_ERROR_UNEXPECTED:
        str = "Unexpected Error";
        break;
      case STATUS_ERROR_LOGON_FAILURE:
        str = "Logon Failure";
        break;
      case STATUS_ERROR_PERMISSION:
        str = "Repository Permission Problem";
        break;
      case STATUS_ERROR_REPOSITORY_FAILURE:
        str = "Repository Problem";
        break;
      case STATUS_ERROR_REPOSITORY_ALREADY_EXISTS:
        str = "File already exists";
        break;
      case STATUS_ERROR_MISSING:
        str = "Requested file/item does not exist";
        break;
      case STATUS_ERROR_WRS_ROLE_DENY:
        str = "WRS Enforced Roles do not allow report creation for this user";
        break;
      case STATUS_WARN_NEED_PROMPT_ANSWERS:
        str = "Prompted report needs input from user";
        break;
      case STATUS_ERROR_NOT_LOGGED_ON:
        str = "NOT logged On";
        break;
      case STATUS_WARN_PROMPTS_REQUESTED_BUT_MISSING:
        str = "Prompts requested but this report is not prompted";
        break;
      case STATUS_WARN_TASK_NOT_COMPLETE:
        str = "Task is not yet completed";
        break;
      default:
        str = "Unrecognized status code (" + _statusCode + ") bug?";
    }

    return str;
  }

} // end class Status
