package com.ralnoro.apps.citationmigration.common.sgml;

import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.util.ChainedException;

import org.xml.sax.Locator;

/**
 * SGML-specific exception. It carries a message key for localization, the parse location if
 * known, and any partial parse results.
 */
public final class SGMLException extends ChainedException {
  private static final String _GENERIC_ERROR_MESSAGE = "wrs.util.sgmlparsing.generic.error.message.fmt.txt";
  private static final String _LOCATION = "wrs.util.sgmlparsing.location.fmt.txt";
  private static final String _UNKNOWN_LOCATION = "wrs.util.sgmlparsing.unknown.location.txt";

  private String _messageKey;
  private transient Locator _locator;
  private transient ElementInterface _topElement;
  private Object _extraData;

  SGMLException(Throwable e, String debugMessage, String msgKey, Locator locator, ElementInterface topElement) {
    super(e, debugMessage);
    _messageKey = (null == msgKey ? _GENERIC_ERROR_MESSAGE : msgKey);
    _locator = locator;
    _topElement = topElement;
  }

  /**
   * For errors that carry format arguments instead of a parse location.
   */
  SGMLException(String msgKey, Object extraData) {
    super();
    _messageKey = (null == msgKey ? _GENERIC_ERROR_MESSAGE : msgKey);
    _extraData = extraData;
  }

  /**
   * Unlocalized text for logs, e.g. "Exception parsing at line 3 column 7 cause: ...".
   */
  public String getMessage() {
    StringBuilder buffer = new StringBuilder(200);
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

  /**
   * When extra data is present, it is the only format argument. Otherwise the arguments are the
   * location and the unlocalized message.
   */
  public String getLocalizedMessage() {
    if (_extraData != null) {
      return SDWL10N.processFormat(_messageKey, _extraData);
    }
    String location = (null == _locator) ? SDWL10N.getString(_UNKNOWN_LOCATION)
        : SDWL10N.processFormat(_LOCATION, Integer.valueOf(_locator.getLineNumber()),
            Integer.valueOf(_locator.getColumnNumber()));
    return SDWL10N.processFormat(_messageKey, location, getMessage());
  }

  /**
   * Returns whatever was parsed before the error occurred. The partial results may not be
   * well-formed.
   *
   * @return the root element of the partial results, or null if none are available.
   */
  public ElementInterface getPartialResults() {
    return _topElement;
  }
}
