/*
 * Thin subclass of ReportChooserModel. Its constructor hands the repository service to the parent
 * and may throw CitationRepositoryException. getSelectedUseCase returns the parent's getUseCase
 * value unchanged, so all selection state lives in the parent.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;

/**
 * Model used for choosing the destination folder of a report.
 */
public class ReportDestinationFolderChooserModel extends ReportChooserModel
{
    /**
     * Constructor.
     */
    public ReportDestinationFolderChooserModel( CitationRepositoryInterface reposService )
            throws CitationRepositoryException
    {
        super( reposService );
    }
  
        /**
     * Accessor.
     */
    public ReposRootsManager.ReposTypes getSelectedUseCase()
    {
        return super.getUseCase();
    }
}
