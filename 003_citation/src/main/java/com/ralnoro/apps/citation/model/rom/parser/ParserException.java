/*
 * Parser error carrying one of the numeric reason codes below and an optional reason text beside
 * the message.
 */
package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.util.CitationException;

public class ParserException extends CitationException
{
  public static final int BAD_DATA = 1;
  public static final int INTERNAL_ERROR = 2;
  public static final int INVALID_STRING = 3;
  public static final int MISSING_VALUE = 4;
  public static final int OPERATION_FAILURE = 5;
  public static final int UNCONTAINED_DATA_ITEM = 6;
  public static final int UNRECOGNIZED_OPERATOR = 7;

  private int _reasonCode;
  private String _reason;

  /**
   * Package-private constructors mean only code in this package can raise it.
   */
  ParserException(String excMsg, int reasonCode, String reason)
  {
    super(excMsg);
    _reasonCode = reasonCode;
    _reason = reason;
  }


  ParserException(Throwable t, String excMsg, int reasonCode, String reason)
  {
    super(t, excMsg);
    _reasonCode = reasonCode;
    _reason = reason;
  }


  public int getReasonCode()
  {
    return _reasonCode;
  }


  public String getReason()
  {
    // A null reason comes back as an empty string, so callers can append it without checking.
    return (_reason == null ? "" : _reason);
  }
}
