/*
 * Describes the outcome of a report publish as a failure flag plus an error code and message taken
 * from an exception. Both public constructors pass through the private one, which turns the
 * exception type into a code using the same mapping as the download result.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException;
import com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;

/**
 * This class is a container to store data necessary for report publish.
 * If unsuccessful (that is, the publish fails), this class reports either the failure or a detailed error message explaining the reason for the failure. 
 */
public class PublishReportInfo {
    private int errorCode;
    private String message;
    private boolean publishFailed = true;
    
    public PublishReportInfo(Exception e){
        this(true, e);
    }
    
    public PublishReportInfo(final boolean publishFailed) {
        // No exception is given here, so the error code is 0 and the message stays null whatever
        // the flag says.
        this(publishFailed, null);
    }
    
    private PublishReportInfo(final boolean publishFailed, final Exception e) {
        this.publishFailed = publishFailed;
        
        // The first matching type decides the code, and any unlisted exception type gets -1. For
        // example, a FlattenedByGroupNotSupportedException yields 2.
        if (e == null) {
            errorCode = 0;
        }
        else if (e instanceof EmbeddedDataReportOverSizeException) {
            errorCode = 1;
        }
        else if (e instanceof FlattenedByGroupNotSupportedException) {
            errorCode = 2;
        }
        else if (e instanceof EmbeddedViewTransformer.UnsupportedHybridBygroup) {
            errorCode = 3;
        }
        else
        {
            errorCode = -1;
        }
        
        // The message is copied only when an exception exists; getMessage may itself return null.
        if (e != null) {
            message = e.getMessage();
        }
    }

    public boolean isPublishFailed() {
        return publishFailed;
    }

    public void setPublishFailed(final boolean publishFailed) {
        this.publishFailed = publishFailed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
    
    
}
