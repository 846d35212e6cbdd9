/*
 * Failure raised while data sources and data items are chosen and handled, carrying an int reason
 * code from the constants below and, optionally, a context object for callers to inspect.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.util.CitationException;

public class DataSelectionException extends CitationException {
    /*
     * ----------------
     * ( Reason codes )--------------------------------------------------------
     * ----------------
     */

    // Data source selection
    public static final int NO_DATA_SOURCES_FOUND = 0;

    public static final int DATA_SOURCE_NO_PERMISSION = 1;

    public static final int DATA_SOURCE_URL_DETECTION = 2;

    public static final int LOAD_DATA_SOURCE_FAILED = 3;

    public static final int LOAD_AVAILABLE_DATA_SOURCES_FAILED = 4;

    // Data item selection
    public static final int DATA_SELECTION_EMPTY = 5;

    public static final int LOAD_DATA_ITEMS_FAILED = 6;

    public static final int OLAP_CATEGORY_REQUIRED = 7;

    public static final int OLAP_MEASURE_REQUIRED = 8;

    public static final int SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE = 9;

    public static final int DATA_ITEM_NAMES_NOT_UNIQUE = 10;

    public static final int CONSTANT_DATA_ONLY = 11;

    // Data item handling
    public static final int BUILD_QUERY = 12;

    public static final int LOAD_USER_DEFINED_ITEM_FAILED = 13;

    public static final int USER_DEFINED_ITEM_EXPRESSION_NOT_VALID = 14;

    public static final int DATA_ITEM_ROLE_INVALID = 15;

    public static final int ONLY_MEASURE_ALLOWED = 16;

    public static final int RELTIME_REQUIRES_TIME = 17;

    public static final int DATA_SELECTION_INVALID = 18;

    // Global
    public static final int GLOBAL_ERROR = 25;

    public static final int USER_DEFINED_ITEM_EXPRESSION_IS_CONSTANT = 26;

    /*
     * --------------------------
     * ( Instance data & methods )---------------------------------------------
     * --------------------------
     */

    private int _reasonCode = GLOBAL_ERROR;

    // Available for objects to pass additional context info or other information.
    private Object _contextOrOtherInfo = null;

    DataSelectionException(int reasonCode) {
        this(reasonCode, null);
    }

    DataSelectionException(int reasonCode, Throwable cause) {
        // A bare null matches both the Object and String overloads; Java chooses the more specific
        // String one, so this goes straight to the messageKey constructor with a null key.
        this(reasonCode, cause, null);
    }

    DataSelectionException(int reasonCode, Throwable cause, Object contextOrOtherInfo) {
        // The explicit String cast selects the messageKey constructor; without it the call would
        // match this same constructor and recurse.
        this(reasonCode, cause, (String)null);
        _contextOrOtherInfo = contextOrOtherInfo;
    }

    DataSelectionException(int reasonCode, Throwable cause, String messageKey) {
        super(cause, messageKey);
        _reasonCode = reasonCode;
    }

    public Object getContextOrOtherInfo() {
        return _contextOrOtherInfo;
    }

    public void setContextOrOtherInfo(Object value) {
        _contextOrOtherInfo = value;
    }

    public int getReasonCode() {
        return _reasonCode;
    }
}
