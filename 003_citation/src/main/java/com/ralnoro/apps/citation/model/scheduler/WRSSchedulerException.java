package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * WRSSchedulerExceptions are those encountered during the scheduling of a WRS
 * artifact, such as Reports (with or without Stored Process content). 
 * 
 * An exception code describes the type of the failure.
 */

public class WRSSchedulerException extends CitationException{
    
    /**
     * Used to capture an unknown exception.
     */
    public static final int CODE_UNKNOWN = 1;

    /**
     * Used to capture situations where some action timed out.
     */
    public static final int CODE_TIMEOUT = 2;
   
    /**
     * Used to captured situation where the WRS Scheduler User did not have the required capability.
     */
    public static final int CODE_CAPABILITY_VERIFICATION = 3;

    /**
     * Used to captured Row Level Permissions and Filter with access to one or more
     * data sources, and where no content was therefore generated, or delivered.
     */
    public static final int CODE_ROW_LEVEL_PERMISSION_FAILURE = 4;

    /**
     * Used to capture the partial failure of processing the reports of a folder.
     */
    public static final int CODE_PARTIAL_FOLDER_EXCEPTION = 5;

    /**
     * An attribute describing the type of WRSException.
     */
    private int _exceptionCode = CODE_UNKNOWN;

    /**
     * Construct with a description.
     * @param exceptionMsg <tt>String</tt> describing the error.
     */
    public WRSSchedulerException(String exceptionMsg){
        // Neither constructor sets a code, so plain instances report CODE_UNKNOWN (1) unless a
        // subclass calls setExceptionCode.
        super(exceptionMsg);
    }

    /**
     * Construct with an embedded Throwable and an associated description.
     * @param cause <tt>Throwable</tt> cause.
     * @param exceptionMsg <tt>String</tt> describing the error.
     */
    public WRSSchedulerException(Throwable cause, String exceptionMsg){
        super(cause, exceptionMsg);
    }

    /**
     * Access the exception code.
     * @return exception code.
     */
    public int getExceptionCode(){
        // Only the CODE_ constants are set within these classes, but setExceptionCode does not
        // validate, so any int can come back.
        return _exceptionCode;
    }

    /**
     * Set the exception code.
     * @param exceptionCode exception code.
     */
    protected void setExceptionCode(int exceptionCode){
        // Protected access limits changes to subclasses and this package. For example, the
        // capability exception sets 3 in each constructor.
        _exceptionCode = exceptionCode;
    }
}
