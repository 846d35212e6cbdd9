/*
 * Describes the outcome of a report download as one of three states: a successful zip payload, a
 * prompt request carrying prompt XML, or a failure with a numeric error code and an exception
 * message. Every public constructor delegates to the private three-argument constructor and then
 * adjusts the failure flag, the pregenerated flag or the error fields.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException;
import com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;

/**
 * This class is a container to store data necessary for report download.
 * If successful (that is the error code value is zero) then it encapsulates the generated report.
 * Otherwise, it reports the error code and any associated message if any. 
 */
public class DownloadReportInfo {
    
    private byte[] zipFile = null;
    private boolean promptsRequired = false;
    private String promptXML = "";
    private int errorCode;
    private String message;
    /**
     * Starts as true and stays true unless a constructor or setter clears it, so the prompt-only
     * path still counts as failed.
     */
    private boolean downloadFailed = true;
    private boolean isPregenerated = false;
    
    public DownloadReportInfo(final boolean isPregenerated, final byte[] zipFile) {
        // Reuses the base constructor with empty prompt XML so that promptXML is never null on a
        // successful result.
        this(zipFile, "", false);
        this.downloadFailed = false;
        this.isPregenerated = isPregenerated;
    }

    public DownloadReportInfo(final String promptXML){

        // Carries no zip bytes and sets promptsRequired, while errorCode stays 0 and message stays
        // null. A caller can therefore tell this case from an exception by isPromptsRequired
        // together with a zero errorCode.
        this(null, promptXML, true);
        this.downloadFailed = true;
    }

    /**
     * Sets only the payload fields and leaves errorCode at 0 and message at null for the public
     * constructors to fill in.
     */
    private DownloadReportInfo(final byte[] zipFile, final String promptXML, final boolean promptsRequired) {
        this.zipFile = zipFile;
        this.promptsRequired = promptsRequired;
        this.promptXML = promptXML;
    }
    
    public DownloadReportInfo(Exception e){
        this(true, e);
    }
    
    public DownloadReportInfo(boolean downloadFailed) {
        // The cast picks the private exception constructor over the public boolean one; with a
        // null exception the result has error code 0 and no message, for any failed flag.
        this(downloadFailed, (Exception) null);
    }
    
    private DownloadReportInfo(final boolean downloadFailed, final Exception e) {
        this(null, "", false);
        this.downloadFailed = downloadFailed;
        
        // The checks run in order and the first matching type wins. For example, an
        // EmbeddedDataReportOverSizeException gives code 1, and an exception of an unlisted type
        // such as IllegalStateException falls through to -1.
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
        
        // With a null exception the message stays null instead of being set to an empty string.
        if (e != null) {
            message = e.getMessage();
        }
    }

    public byte[] getZipFile() {
        return zipFile;
    }

    public void setZipFile(final byte[] zipFile) {
        this.zipFile = zipFile;
    }

    public boolean isPromptsRequired() {
        return promptsRequired;
    }

    public void setPromptsRequired(final boolean promptsRequired) {
        this.promptsRequired = promptsRequired;
    }

    public String getPromptXML() {
        return promptXML;
    }

    public void setPromptXML(final String promptXML) {
        this.promptXML = promptXML;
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

    public boolean isDownloadFailed() {
        return downloadFailed;
    }

    public void setDownloadFailed(final boolean downloadFailed) {
        this.downloadFailed = downloadFailed;
    }

    public boolean isPregenerated() {
        return isPregenerated;
    }

    public void setPregenerated(boolean isPregenerated) {
        this.isPregenerated = isPregenerated;
    }
}
