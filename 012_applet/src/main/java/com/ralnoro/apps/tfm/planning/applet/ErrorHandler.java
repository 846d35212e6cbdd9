/*
 * Routes messages at five levels (DEBUG, INFO, WARN, ERROR, FATAL) through one shared instance
 * obtained from getHandler. Every level method funnels into the five-argument handleError. That
 * method first forwards the text to the optional ServerLogInterface, gated by per-level flags
 * cached in setServerLog. If the level then passes the local priority threshold, it calls the
 * matching handleX method. Each handleX prints the detailed message and stack trace to logStream
 * when those are enabled, then hands the message to the GenericErrorHandlerInterface stored for
 * that level in handlerMap.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.util.ServerLogInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.errorhandlers.GenericErrorHandlerInterface;
import com.ralnoro.util.errorhandlers.PrintlnErrorHandler;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class ErrorHandler {
  //
  // Class attributes
  //
  public static final String RB_KEY = "ErrorHandler.";
  /**
   * Created on the first getHandler call. resetHandler clears it so that the next call starts
   * again with default settings and default handlers.
   */
  protected static ErrorHandler errorHandler;

  public final static String DEBUG = "DEBUG";
  public final static String INFO = "INFO";
  public final static String WARN = "WARN";
  public final static String ERROR = "ERROR";
  public final static String FATAL = "FATAL";

  /**
   * Priorities rise with severity. A level is shown locally when errorPriorityShown is less than
   * or equal to its priority, so a larger threshold filters out more levels.
   */
  protected final static int DEBUG_PRIORITY = 1;
  protected final static int INFO_PRIORITY = 2;
  protected final static int WARN_PRIORITY = 3;
  protected final static int ERROR_PRIORITY = 4;
  protected final static int FATAL_PRIORITY = 5;

  //
  // Instance attributes
  //
  protected int errorPriorityShown = DEBUG_PRIORITY;  // show everything from this priority up


  /**
   * Off by default, so throwables passed to any level are not printed until
   * setThrowableShown(true) is called.
   */
  protected boolean showThrowable = false;
  /**
   * Left at the boolean default of false, so detailedMsg arguments are not printed until
   * setDetailedMessageShown(true) is called.
   */
  protected boolean showDetailedMessage;
  /**
   * Keys are only the five level strings, because setGenericErrorHandler validates them. A null
   * value makes that level's handleX skip local output.
   */
  protected Map handlerMap;
  /**
   * Read at print time by showDetailedMessage and showThrowable. The default handler received the
   * stream held here when the constructor ran, so a later setLogStream does not change where that
   * handler writes.
   */
  protected PrintStream logStream = System.out;
  protected ServerLogInterface serverLog;
  protected String userID;

  /**
   * Cached answers from serverLog.isEnabledFor for each level. They stay false until setServerLog
   * succeeds, so logToServer sends nothing before then.
   */
  protected boolean serverEnabledDebug;
  protected boolean serverEnabledInfo;
  protected boolean serverEnabledError;
  protected boolean serverEnabledWarn;
  protected boolean serverEnabledFatal;

  // Constructors

  protected ErrorHandler() {
    // initialize Map with objects that will process the errors
    // create Map
    handlerMap = new HashMap();

    // create simple text output processor
    PrintlnErrorHandler peh = new PrintlnErrorHandler(logStream) {
      // Wraps the incoming message in a new Message built from a two-placeholder template, with
      // msgCode and the original message as arguments. This puts the level code in front of the
      // text before the superclass prints it.
      public void handleError(Object obj, Message msg, String msgCode) {
        String msgTemplate = "[ {0} ]  {1}";  // message: "errorCode brokered message"
        msg = new Message(msgTemplate, msgCode, msg);
        super.handleError(obj, msg, msgCode);
      }
    };

    // add processor to Map for each error code
    handlerMap.put(DEBUG, peh);
    handlerMap.put(INFO, peh);
    handlerMap.put(WARN, peh);
    handlerMap.put(ERROR, peh);
    handlerMap.put(FATAL, peh);

  }

  //
  // Methods
  //
  public void debug(Object origin, Object msg) {
    // The shorter overloads pass null for the throwable and the detailed text. The five-argument
    // handleError treats those nulls as nothing to print.
    handleError(DEBUG, origin, null, msg, null);
  }

  public void debug(Object origin, Throwable throwable, Object msg) {
    handleError(DEBUG, origin, throwable, msg, null);
  }

  public void debug(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    handleError(DEBUG, origin, throwable, msg, detailedMsg);
  }

  public void error(Object origin, Object msg) {
    handleError(ERROR, origin, null, msg, null);
  }

  public void error(Object origin, Throwable throwable, Object msg) {
    handleError(ERROR, origin, throwable, msg, null);
  }

  public void error(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    handleError(ERROR, origin, throwable, msg, detailedMsg);
  }

  public void fatal(Object origin, Object msg) {
    handleError(FATAL, origin, null, msg, null);
  }

  public void fatal(Object origin, Throwable throwable, Object msg) {
    handleError(FATAL, origin, throwable, msg, null);
  }

  public void fatal(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    handleError(FATAL, origin, throwable, msg, detailedMsg);
  }

  /**
   * Returns null both for an unrecognised code and for a level whose handler was set to null, so
   * callers cannot tell these two cases apart.
   */
  public GenericErrorHandlerInterface getGenericErrorHandler(String errorCode){
    // --------------------------------------------------------------
    // get error handler object for specified error code
    // --------------------------------------------------------------

    if (validateErrorCode(errorCode)) {
      return (GenericErrorHandlerInterface) handlerMap.get(errorCode);
    }
    else {
      return null;
    }
  }

  /**
   * The first call builds an instance with default settings: every level shown, no stack traces,
   * no detailed text and no server log.
   */
  public static ErrorHandler getHandler() {
    if(errorHandler == null) {
      errorHandler = new ErrorHandler();
    }
    return errorHandler;
  }

  public PrintStream getLogStream() {

    return logStream;
  }

  public String getPriorityShown(){
    // --------------------------------------------------------------
    // get lowest priority of logging level shown/done
    // --------------------------------------------------------------
    if (errorPriorityShown == DEBUG_PRIORITY) {
      return DEBUG;
    }
    else if (errorPriorityShown == INFO_PRIORITY) {
      return INFO;
    }
    else if (errorPriorityShown == WARN_PRIORITY) {
      return WARN;
    }
    else if (errorPriorityShown == ERROR_PRIORITY) {
      return ERROR;
    }
    else if (errorPriorityShown == FATAL_PRIORITY) {
      return FATAL;
    }
    else {
      return null;
    }
  }

  public ServerLogInterface getServerLog() {
    return serverLog;
  }

  public String getUserID() {
    return userID;
  }

  /**
   * The order of output on logStream is detailed text, then stack trace, then the handler's line.
   * A msg that is not a Message is wrapped through toString so the cast below succeeds. A null msg
   * is passed on as null.
   */
  protected void handleDebug(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    // --------------------------------------------------------------
    // method to defer handling debug error to a more appropriate handler obj
    // --------------------------------------------------------------

    showDetailedMessage(detailedMsg);

    showThrowable(throwable);
    GenericErrorHandlerInterface errHandler
        = (GenericErrorHandlerInterface) handlerMap.get(DEBUG);

    if (errHandler != null) {
      if (msg != null && !(msg instanceof Message)) {
        // turn it into a Message to fit calling arguments for handleError() method
        msg = new Message(msg.toString());
      }
      errHandler.handleError(origin, (Message) msg, DEBUG);
    }
  }

  /**
   * Handles ERROR with the same steps as handleDebug. The dispatcher's call resolves here rather
   * than to the public four-argument overload, because its first argument is typed Object, not
   * String.
   */
  protected void handleError(Object origin, Throwable throwable, Object msg, String detailedMsg){
    // --------------------------------------------------------------
    // method to defer handling error to a more appropriate handler obj
    // --------------------------------------------------------------

    showDetailedMessage(detailedMsg);

    showThrowable(throwable);
    GenericErrorHandlerInterface errHandler
        = (GenericErrorHandlerInterface) handlerMap.get(ERROR);

    if (errHandler != null) {
      if (msg != null && !(msg instanceof Message)) {
        // turn it into a Message to fit calling arguments for handleError() method
        msg = new Message(msg.toString());
      }
      errHandler.handleError(origin, (Message) msg, ERROR);
    }
  }

  public void handleError(String errorCode, Object origin, Object msg) {
    // --------------------------------------------------------------
    // generic method to handle error for any error code
    // --------------------------------------------------------------
    handleError(errorCode, origin, null, msg, null);
  }

  public void handleError(String errorCode, Object origin, Throwable throwable, Object msg){
    // --------------------------------------------------------------
    // generic method to handle error for any error code
    // --------------------------------------------------------------
    handleError(errorCode, origin, throwable, msg, null);
  }

  /**
   * A null code does nothing. Server logging runs first for every code and ignores
   * errorPriorityShown; only local output is filtered. Example: after setPriorityShown(WARN) the
   * threshold is 3. An info call (priority 2) still reaches the server when serverEnabledInfo is
   * true, but is not printed. An error call (priority 4) is both sent and printed. An unrecognised
   * code matches no branch in either step and is dropped.
   */
  public void handleError(String errorCode, Object origin, Throwable throwable, Object msg, String detailedMsg){
    // --------------------------------------------------------------
    // generic method to handle error for any error code
    // --------------------------------------------------------------
    if (errorCode != null) {

      logToServer(errorCode, msg, throwable);

      // Level strings are compared with equals, so matching is case-sensitive and a code such as
      // "warn" is ignored.
      if (errorCode.equals(ERROR) && errorPriorityShown <= ERROR_PRIORITY) {
        handleError(origin, throwable, msg, detailedMsg);
      } else if (errorCode.equals(WARN) && errorPriorityShown
          <= WARN_PRIORITY) {
        handleWarn(origin, throwable, msg, detailedMsg);
      } else if (errorCode.equals(DEBUG) && errorPriorityShown
          <= DEBUG_PRIORITY) {
        handleDebug(origin, throwable, msg, detailedMsg);
      } else if (errorCode.equals(INFO) && errorPriorityShown <= INFO_PRIORITY) {
        handleInfo(origin, throwable, msg, detailedMsg);
      } else if (errorCode.equals(FATAL) && errorPriorityShown <= FATAL_PRIORITY) {
        handleFatal(origin, throwable, msg, detailedMsg);
      }
    }
  }

  /**
   * Handles FATAL with the same steps and output order as handleDebug, using the handler stored
   * under FATAL.
   */
  protected void handleFatal(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    // --------------------------------------------------------------
    // method to defer handling fatal error to a more appropriate handler obj
    // --------------------------------------------------------------

    showDetailedMessage(detailedMsg);

    showThrowable(throwable);
    GenericErrorHandlerInterface errHandler
        = (GenericErrorHandlerInterface) handlerMap.get(FATAL);

    if (errHandler != null) {
      if (msg != null && !(msg instanceof Message)) {
        // turn it into a Message to fit calling arguments for handleError() method
        msg = new Message(msg.toString());
      }
      errHandler.handleError(origin, (Message) msg, FATAL);
    }
  }

  /**
   * Handles INFO with the same steps as handleDebug, using the handler stored under INFO.
   */
  protected void handleInfo(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    // --------------------------------------------------------------
    // method to defer handling info error to a more appropriate handler obj
    // --------------------------------------------------------------

    showDetailedMessage(detailedMsg);

    showThrowable(throwable);
    GenericErrorHandlerInterface errHandler
        = (GenericErrorHandlerInterface) handlerMap.get(INFO);

    if (errHandler != null) {
      if (msg != null && !(msg instanceof Message)) {
        // turn it into a Message to fit calling arguments for handleError() method
        msg = new Message(msg.toString());
      }
      errHandler.handleError(origin, (Message) msg, INFO);
    }
  }

  /**
   * Handles WARN with the same steps as handleDebug, using the handler stored under WARN.
   */
  protected void handleWarn(Object origin, Throwable throwable, Object msg, String detailedMsg){
    // --------------------------------------------------------------
    // method to defer handling warn error to a more appropriate handler obj
    // --------------------------------------------------------------

    showDetailedMessage(detailedMsg);

    showThrowable(throwable);
    GenericErrorHandlerInterface errHandler
        = (GenericErrorHandlerInterface) handlerMap.get(WARN);

    if (errHandler != null) {
      if (msg != null && !(msg instanceof Message)) {
        // turn it into a Message to fit calling arguments for handleError() method
        msg = new Message(msg.toString());
      }
      errHandler.handleError(origin, (Message) msg, WARN);
    }
  }

  public void info(Object origin, Object msg) {
    handleError(INFO, origin, null, msg, null);
  }

  public void info(Object origin, Throwable throwable, Object msg) {
    handleError(INFO, origin, throwable, msg, null);
  }

  public void info(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    handleError(INFO, origin, throwable, msg, detailedMsg);
  }

  public boolean isDetailedMessageShown() {
    return showDetailedMessage;
  }

  public boolean isThrowableShown() {
    
    return showThrowable;
  }

  /**
   * Sends only when a server log is set and msg is non-null. The server receives msg.toString(),
   * so a Message's own toString decides the wording there. The overload that takes a throwable is
   * used only when one was given. A RemoteException is swallowed because local handling runs
   * independently of this step.
   */
  protected void logToServer(String errorCode, Object msg, Throwable throwable){
    // --------------------------------------------------------------
    // method (utility) to log any remaining errors to the appserver
    // --------------------------------------------------------------
    if (serverLog != null && msg != null) {
      try {
        // This local variable shadows the field but is read through getUserID, so a subclass
        // override of getUserID is honoured.
        String userID = getUserID();
        String message = msg.toString();
        if (errorCode.equals(ERROR) && serverEnabledError) {
          if (throwable == null) {
            serverLog.error(userID, message);
          }
          else {
            serverLog.error(userID, message, throwable);
          }
        } else if (errorCode.equals(WARN) && serverEnabledWarn) {
          if (throwable == null) {
            serverLog.warn(userID, message);
          }
          else {
            serverLog.warn(userID, message, throwable);
          }
        } else if (errorCode.equals(DEBUG) && serverEnabledDebug) {
          if (throwable == null) {
            serverLog.debug(userID, message);
          }
          else {
            serverLog.debug(userID, message, throwable);
          }
        } else if (errorCode.equals(INFO) && serverEnabledInfo) {
          if (throwable == null) {
            serverLog.info(userID, message);
          }
          else {
            serverLog.info(userID, message, throwable);
          }
        } else if (errorCode.equals(FATAL) && serverEnabledFatal) {
          if (throwable == null) {
            serverLog.fatal(userID, message);
          }
          else {
            serverLog.fatal(userID, message, throwable);
          }
        }
      }
      catch (RemoteException remotex) {
        // do nothing - the message has already been handled on the client
      }
    }
  }

  /**
   * Objects that already hold the old instance keep using it. Only later getHandler calls receive
   * a fresh one.
   */
  public static void resetHandler() {
    errorHandler = null;
  }

  public void setDetailedMessageShown(boolean show) {
    showDetailedMessage = show;
  }

  /**
   * An invalid code is ignored without notice. A null handler is stored as given and then silences
   * local output for that level.
   */
  public void setGenericErrorHandler(String errorCode,
    GenericErrorHandlerInterface handler){
    // --------------------------------------------------------------
    // set error handler object for specified error code
    // --------------------------------------------------------------

    if(validateErrorCode(errorCode)) {
      handlerMap.put(errorCode, handler);
    }
  }

  public void setLogStream(PrintStream stream) {
    logStream = stream;
  }

  /**
   * A null or unrecognised code leaves the current threshold unchanged.
   */
  public void setPriorityShown(String errorCode) {
    // --------------------------------------------------------------
    // Drop levels of logging less important than the priority level given
    // --------------------------------------------------------------
    if (errorCode != null) {
      if(errorCode.equals(DEBUG)) {
        errorPriorityShown = DEBUG_PRIORITY;
      }
      else if(errorCode.equals(INFO)) {
        errorPriorityShown = INFO_PRIORITY;
      }
      else if(errorCode.equals(WARN)) {
        errorPriorityShown = WARN_PRIORITY;
      }
      else if(errorCode.equals(ERROR)) {
        errorPriorityShown = ERROR_PRIORITY;
      }
      else if(errorCode.equals(FATAL)) {
        errorPriorityShown = FATAL_PRIORITY;
      }
    }
  }

  /**
   * sli must be non-null, because the lookups below call it directly. If a lookup throws
   * RemoteException, flags already read keep their new values and the rest keep their previous
   * ones, so only the levels confirmed so far are sent to the server.
   */
  public void setServerLog(ServerLogInterface sli) {

    serverLog = sli;

    try {
      // cache info as to which log levels client is enabled for.
      // prevents unnecessary network calls/traffic in setting up call to method that logs a particular level
      serverEnabledDebug = serverLog.isEnabledFor(DEBUG);
      serverEnabledInfo = serverLog.isEnabledFor(INFO);
      serverEnabledWarn = serverLog.isEnabledFor(WARN);
      serverEnabledError = serverLog.isEnabledFor(ERROR);
      serverEnabledFatal = serverLog.isEnabledFor(FATAL);
    }
    catch (RemoteException remotex) {
      // do nothing, subsequently stuck with only client handling/logging
    }
  }

  public void setThrowableShown(boolean show) {
    showThrowable = show;
  }

  public void setUserID(String id) {
    userID = id;
  }

  /**
   * Prints only when a text is given and setDetailedMessageShown(true) has been called.
   */
  protected void showDetailedMessage(String detailedMsg){
    // --------------------------------------------------------------
    // method (utility) to display detailed message
    // --------------------------------------------------------------

    if (detailedMsg != null && showDetailedMessage) {
      logStream.println(detailedMsg);
    }
  }

  /**
   * The stack trace goes to the current logStream, not to the level's handler, and is printed
   * before that handler's line.
   */
  protected void showThrowable(Throwable throwable){
    // --------------------------------------------------------------
    // method (utility) to display throwable
    // --------------------------------------------------------------

    if (throwable != null && showThrowable) {
      throwable.printStackTrace(logStream);
    }
  }

  /**
   * Checks case-sensitively against the five level constants and rejects null. It guards both
   * getGenericErrorHandler and setGenericErrorHandler.
   */
  protected boolean validateErrorCode(String errorCode){
    // --------------------------------------------------------------
    // check String for being one of the supported error codes
    // --------------------------------------------------------------

    if (errorCode != null
        && (errorCode.equals(DEBUG) || errorCode.equals(INFO)
          || errorCode.equals(WARN) || errorCode.equals(ERROR)
          || errorCode.equals(FATAL))){

      return true;
    }
    else {
      return false;
    }
  }

  public void warn(Object origin, Object msg) {
    handleError(WARN, origin, null, msg, null);
  }

  public void warn(Object origin, Throwable throwable, Object msg) {
    handleError(WARN, origin, throwable, msg, null);
  }

  /**
   * Takes the same path as the other level methods. A warning reaches the server when
   * serverEnabledWarn is true, and is printed only while the threshold is WARN or lower.
   */
  public void warn(Object origin, Throwable throwable, Object msg, String detailedMsg) {
    handleError(WARN, origin, throwable, msg, detailedMsg);
  }
}
