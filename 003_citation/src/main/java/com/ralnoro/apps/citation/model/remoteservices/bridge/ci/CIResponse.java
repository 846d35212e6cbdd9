/*
 * Holds the outcome of a remote call as one of four Status values, together with the status text
 * the remote reported; both are plain mutable properties.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class CIResponse {

    /**
     * The outcomes of a remote call.
     */
    public static enum Status {
        SUCCESS, FAILURE_TERMINAL, FAILURE_REPROMPT, FAILURE_AUTH
    }

    /**
     * The status of the remote call.
     */
    private Status _statusCode;

    /**
     * Status text reported by the remote.
     */
    private String _remoteStatusStr;

    /**
     * Both fields start null, so getStatusCode returns null until setStatusCode is called.
     */
    public CIResponse() {
    }

    /**
     * The copy keeps the same enum constant and immutable String, so later setter calls on either
     * object do not affect the other.
     */
    public CIResponse(CIResponse sample) {
        _statusCode = sample._statusCode;
        _remoteStatusStr = sample._remoteStatusStr;
    }

    // -------------------------------- properties

    public Status getStatusCode() {
        return _statusCode;
    }

    public void setStatusCode(Status statusCode) {
        _statusCode = statusCode;
    }

    public String getRemoteStatusStr() {
        return _remoteStatusStr;
    }

    public void setRemoteStatusStr(String statusStr) {
        _remoteStatusStr = statusStr;
    }

    // ------------------------------------toString----------------------------------------------
    @Override
    public String toString() {
        // Prints only the status code and leaves out the remote text, e.g.
        // "statusCode(FAILURE_AUTH)".
        StringBuilder sb = new StringBuilder();
        sb.append("statusCode(").append(_statusCode);
        sb.append(")");
        return sb.toString();
    } // CIResponse.toString()

} // class CIResponse
