/*
 * Collects a FileDescriptionImpl for each browsed entry that passes an optional client filter, in
 * the order visitNode is called. Each kept entry gets a url built from the starting folder and a
 * NameAndInfo carrying the retain hint. The list only grows, so a fresh visitor is needed for each
 * walk.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.List;

public class ChooseReportTreeVisitor implements TreeVisitorInterface
{
    private static final FileDescriptionInterface[] _resultsPattern = new FileDescriptionInterface[0];
    private List _fileDescriptions;
    private BrowseMetadataFilterInterface _optionalFilter;
    private boolean _retainBrowseMetadataHint;

    public ChooseReportTreeVisitor(BrowseMetadataFilterInterface optionalFilter, boolean retainBrowseMetadataHint)
    {
        _fileDescriptions = new ArrayList();
        _optionalFilter = optionalFilter;
        _retainBrowseMetadataHint = retainBrowseMetadataHint;
    }
    
    /**
     * Collects a file description for each node accepted by the optional filter.
     */
    public void visitNode(SessionScopeManager sessionScopeManager, CitationUrl startingFolder, BrowseMetadataInterface node)
    {
        // A null filter accepts every node.
        if (_optionalFilter == null || _optionalFilter.accept(node))
        {
            CitationUrl url = BrowseMetadataHelper.buildUrl(startingFolder, node);
            NameAndInfo nai = new NameAndInfo(sessionScopeManager, node, url, _retainBrowseMetadataHint);
            FileDescriptionImpl fdi = new FileDescriptionImpl(sessionScopeManager, nai, node);
            _fileDescriptions.add(fdi);
        }
    }

    public FileDescriptionInterface[] getResults()
    {
        // Returns a new array on each call, so later visits do not change an array already handed
        // out.
        return(FileDescriptionInterface[])_fileDescriptions.toArray(_resultsPattern);
    } 
}
