package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * A form of a repository file operation (copy, move, rename, delete, new folder).
 */
public interface FileOperationFormInterface {

    void setSessionScopeManager(SessionScopeManager sessionScopeManager);

    FileOperationResult doFileOperation(CitationRepositoryInterface repository);
}
