/*
 * Filter and rank error that carries an int reason code alongside the cause and message passed to
 * CitationException. Codes 0 to 15 cover problems with filter values, expressions, ranks, between
 * ranges and prompts, and codes 30 to 34 cover create, commit, remove, data access and context
 * failures. Nothing here checks that a given code is one of these constants.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.util.CitationException;

public class FilterRankException extends CitationException
{

    /** Generic exception. */
    public static final int GENERAL = 0;

    public static final int INVALID_FILTER_VALUE = 1;

    /** Invalid information specified in the report expression. */
    public static final int INVALID_EXPRESSION_INFO = 2;

    /** Missing a required information specified in the report expression. */
    public static final int MISSING_EXPRESSION_INFO = 3;

    /** The expression is of an invalid type for the operation. */
    public static final int INVALID_EXPRESSION_CLASS = 4;

    public static final int NO_FILTER_VALUES = 5;

    public static final int EXPRESSION_CLASS_NOT_VALID_FOR_DATAITEM = 6;

    public static final int NO_ASSOCIATED_DATAITEM = 7;

    public static final int BETWEEN_MAX_LESS_THAN_MIN = 8;

    public static final int NO_RANK_AMOUNT = 9;
  
    public static final int INVALID_RANK_AMOUNT = 10;
    
    public static final int INVALID_RANK_PERCENTAGE = 11;
    
    public static final int BETWEEN_CATEGORY_MAX_LESS_THAN_MIN = 12;
    
    public static final int NO_PROMPT_DEFAULT_VALUE = 13;

    public static final int NO_PROMPT_MESSAGE = 14;
    
    public static final int NO_PROMPT_VALUES = 15;

    public static final int CREATE = 30;
    
    public static final int COMMIT = 31;
    
    public static final int REMOVE = 32;

    public static final int DATA_ACCESS = 33;
    
    public static final int ILLEGAL_CONTEXT = 34;
  
    
    /**
     * Set once in the constructor and never changed after that; callers read it through
     * getReasonCode to tell failures apart.
     */
    private int _reasonCode;
    
    public FilterRankException(int reasonCode, String message) {

        this(reasonCode, (Throwable)null, message);
    }
    
    public FilterRankException(int reasonCode, Throwable cause) {

        this(reasonCode, cause, null);
    }
    
    /**
     * Both shorter constructors route here: the message-only form passes a null cause, and the
     * cause-only form passes a null message.
     */
    public FilterRankException(int reasonCode, Throwable cause, String message) {
    	
        super(cause, message);
        
        _reasonCode = reasonCode;
    }
    
    public int getReasonCode() {

        return _reasonCode;
    }

}
