/*
 * Exception for parse failures that carries a localization key, the parse Locator and the partial
 * tree; the Locator and tree fields are transient, so they are left out when the exception is
 * serialized. getMessage builds a plain message with line and column, while
 * getLocalizedMessage(L10N) formats the key either with the location and message or, when extra
 * data was given, with that data alone. A null key falls back to a generic message key.
 */
package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.util.ChainedException;

import org.xml.sax.Locator;

/**
 * SGML-specific exception.  It carries a message key for localization,
 * the parse location if known, and any partial parse results.
 *
 */
public final class SGMLException extends ChainedException {
  private static final String _GENERIC_ERROR_MESSAGE =
    "wrs.util.sgmlparsing.generic.error.message.fmt.txt";
  private static final String _LOCATION =
    "wrs.util.sgmlparsing.location.fmt.txt";
  private static final String _UNKNOWN_LOCATION =
    "wrs.util.sgmlparsing.unknown.location.txt";
  
  private String _messageKey;
  private transient Locator _locator;
  private transient ElementInterface _topElement;
  private Object _extraData;

  SGMLException(Throwable e, String debugMessage, String msgKey, Locator locator,
                ElementInterface topElement) {
    super(e, debugMessage);
    _messageKey = (null == msgKey ? _GENERIC_ERROR_MESSAGE : msgKey);
    _locator = locator;
    _topElement = topElement;
    _extraData = null;
   
  }

  /**
   * Used for errors not tied to a parse position, so there is no cause, locator or tree.
   */
  SGMLException(String msgKey, Object extraData) {
    super();
    _messageKey = (null == msgKey ? _GENERIC_ERROR_MESSAGE : msgKey);
    _locator = null;
    _topElement = null;
    _extraData = extraData;
  }

  public String getMessage() {
    StringBuffer buffer = new StringBuffer(200);
    buffer.append("Exception parsing at ");
    if (null == _locator) {
      buffer.append("unknown location");
    } else {
      buffer.append("line ").append(_locator.getLineNumber());
      buffer.append(" column ").append(_locator.getColumnNumber());
    }
    buffer.append(" cause: ");
    buffer.append(super.getMessage());
    return buffer.toString();
  }

  public String getLocalizedMessage(L10N locale) {
    if (null == locale) {
      return getMessage();
    } else {
      if (_extraData == null) {
        // The format arguments are the localized location text and the inherited no-argument
        // localized message, not this overload.
        return locale.processFormat(_messageKey, getLocation(locale), getLocalizedMessage());
      } else {
        return locale.processFormat(_messageKey, _extraData);
      }
    }
  }


  /**
   * Falls back to the unknown-location text when no locator was recorded.
   */
  private String getLocation(L10N locale) {
    if (null == _locator) {
      return locale.getString(_UNKNOWN_LOCATION);
    }
    return locale.processFormat(_LOCATION, new Integer(_locator.getLineNumber()),
                                new Integer(_locator.getColumnNumber()));

  }

  /**
   * Returns whatever was parsed before the error occurred.  The partial
   * results may not be well-formed.
   * 
   * @return the root element of the partial results, or null if none are available.
   */
  public ElementInterface getPartialResults() {
    return _topElement;
  }

}
