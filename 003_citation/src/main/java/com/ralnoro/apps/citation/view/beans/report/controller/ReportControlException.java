package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * Represents general exceptions related to the {@link ReportControllerInterface}.
 */
public class ReportControlException extends CitationException
{
    /**
     * Identifies a general type of exception irrespective of the internal execution status of
     * the report controller.
     */
    public static final int GENERAL = 0;
    
    /**
     * Identifies an exception problem when attempting to extract the Command issued by
     * the client request.
     */
    public static final int CMD_EXTRACTION = 1;
    
    /**
     * Identifies an exception problem when attempting to execute the Command issued by
     * the client request.
     */
    public static final int CMD_EXECUTION = 2;
    
    /**
     * Holds GENERAL, CMD_EXTRACTION or CMD_EXECUTION as callers choose. The value is not
     * range-checked, so any int is kept as given.
     */
    private int _reasonCode;
    
    /**
     * Construct with a {@link #GENERAL} reason code for the exception.
     */
    ReportControlException()
    {
        this( GENERAL );
    }
    
    /**
     * Construct with the specified reason code.
     * 
     * @param reasonCode
     *  the reason code
     */
    ReportControlException( int reasonCode )
    {
        // Every constructor ends in the three-argument form, so the reason code is always assigned
        // in one place. Here both cause and message are null.
        this( reasonCode, null, null );
    }
    
    /**
     * Construct with the specified reason code and error message text.
     * 
     * @param reasonCode
     *  the reason code
     * @param errMessageTxt
     *  the message text
     */
    ReportControlException( int reasonCode, String errMessageTxt )
    {
        this( reasonCode, null, errMessageTxt );
    }
    
    /**
     * Construct with the specified reason code and cause (nested exception).
     * @param reasonCode
     *  reason code to use
     * @param cause
     *  the cause of the exception
     */
    ReportControlException( int reasonCode, Throwable cause )
    {
        this( reasonCode, cause, null );
    }

    /**
     * Construct with the specified reason code, nested exception, and message text.
     * @param reasonCode
     *  the reason code
     * @param cause
     *  the cause of the exception
     * @param errMessageTxt
     *  the exception message text
     */
    ReportControlException( int reasonCode, Throwable cause, String errMessageTxt )
    {
        // The constructors are package-private. Subclasses of ReportController in other packages
        // build instances through its newReportControlException.
        super( cause, errMessageTxt );
        _reasonCode = reasonCode;
    }

    /**
     * Get the reason code for this exception.
     * 
     * @return the reason code
     */
    public int getReasonCode()
    {
        return _reasonCode;
    }
}
