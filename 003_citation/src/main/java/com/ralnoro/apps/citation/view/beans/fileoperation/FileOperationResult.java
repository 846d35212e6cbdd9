/*
 * Outcome of a file operation: either success carrying any object, or failure carrying an
 * ActionMessage for the view and a reason code. The constructors are package-private, so only
 * classes in this package create results.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import org.apache.struts.action.ActionMessage;

public class FileOperationResult {

    private boolean _operationSuccessful;
    private ActionMessage _error = null;
    private Object _successObject = null;
    /**
     * Stays -1 on successful results, because only the error constructors assign it.
     */
    private int _reasonCode = -1; // -1 is invalid reasonCode

    FileOperationResult(ActionMessage error) {
        // A failure created without a code gets reason code 1.
        this( error, 1 );
    }

    FileOperationResult(ActionMessage error, int reasonCode) {
        this( false, error, null );
        _reasonCode = reasonCode;
    }

    FileOperationResult(Object successObject) {
        this( true,null,successObject );
    }

    private FileOperationResult( boolean successful, ActionMessage error, Object successObject ) {
        _operationSuccessful = successful;
        _error = error;
        _successObject = successObject;
    }

    public boolean getOperationSuccessful() {
        return _operationSuccessful;
    }

    public ActionMessage getError() {
        return _error;
    }

    public int getReasonCodeForError() {
        return _reasonCode;
    }

    public Object getSuccessObject() {
        return _successObject;
    }
}
