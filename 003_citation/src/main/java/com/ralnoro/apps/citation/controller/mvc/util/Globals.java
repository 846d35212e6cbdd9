package com.ralnoro.apps.citation.controller.mvc.util;

import java.io.Serializable;

/**
 * 
 * Set of constants that is used in the application
 *
 */
public class Globals implements Serializable {
  /**
   * The class holds only static constants, so no instance state is serialized. This fixed id keeps
   * serialized instances compatible while the set of constants changes.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Indicates the class name of the MultipartRequestHandler we want to use when
   * processing multipart requests.
   */
  public static final String MULTIPART_REQUEST_HANDLER =
    "com.ralnoro.apps.citation.controller.mvc.upload.CommonsMultipartRequestHandler";
  /**
   * The request attribute key for the error set.
   */
  public static final String ERROR_KEY = "wrs.rest.ERROR";
  /**
   * The request attribute key for the exception set.
   */
  public static final String EXCEPTION_KEY = "wrs.rest.EXCEPTION";
  /**
   * The session attribute key for the user's current Locale.
   */
  public static final String LOCALE_KEY = "wrs.rest.LOCALE";
  /**
   * The request attribute key for the action message set.
   */
  public static final String MESSAGE_KEY = "wrs.rest.ACTION_MESSAGE";
  /**
   * The request attribute key for the all messages set.
   */
  public static final String MESSAGES_KEY = "wrs.rest.MESSAGE";
  /**
   * The session attribute key for the synchronizer token for the current user's
   * session.
   */
  public static final String TRANSACTION_TOKEN_KEY = "wrs.rest.TOKEN";
  /**
   * The global key for the XHTML flag.
   */
  public static final String XHTML_KEY = "wrs.globals.XHTML";

}
