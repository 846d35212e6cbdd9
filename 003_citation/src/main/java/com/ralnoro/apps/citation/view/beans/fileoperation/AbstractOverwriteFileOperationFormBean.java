/*
 * Splits a file operation into a plain variant and an overwrite variant. A flag that starts false
 * and can be set from a boolean or from text decides which of the two abstract methods
 * doFileOperation calls.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.util.Log;

public abstract class AbstractOverwriteFileOperationFormBean extends AbstractFileOperationFormBean {

    private boolean _bOverwriteExisting;

    // Defaults to non-overwrite behavior
    public AbstractOverwriteFileOperationFormBean(){
        super();

        setOverwriteExisting(false);
    }

    public boolean isOverwriteExisting(){
        return _bOverwriteExisting;
    }

    public void setOverwriteExisting(boolean bOverwriteExisting){
        _bOverwriteExisting = bOverwriteExisting;
    }

    public void setOverwriteExisting(String sOverwriteExisting){
        // "true" in any letter case enables overwrite; null or any other text disables it.
        _bOverwriteExisting = "TRUE".equalsIgnoreCase(sOverwriteExisting);
    }

    public FileOperationResult doFileOperation(CitationRepositoryInterface repository){

        // Logs the form's full content dump before running the operation.
        getLog().log(Log.DEBUG, toString());

        FileOperationResult fileOperationResult = null;
        if (isOverwriteExisting()){
            fileOperationResult = _doOverwriteOperation(repository);
        } else {
            fileOperationResult = _doFundamentalOperation(repository);
        }

        return fileOperationResult;
    }

    protected abstract FileOperationResult _doFundamentalOperation(CitationRepositoryInterface repository);

    protected abstract FileOperationResult _doOverwriteOperation(CitationRepositoryInterface repository);

}
