/*
 * Folder node for the info-map repository. It passes the base folder node a types filter looked up
 * for the info-map repository type. Child folders are built as more InfoMapFolderNode objects, and
 * every other child as an InfoMapNode leaf. The filter is fetched anew for each node constructed,
 * including each child folder.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public class InfoMapFolderNode extends BrowseMetadataFolderNode {

    public InfoMapFolderNode(CitationUrl urlIn, SessionScopeManager smgrIn) throws CitationRepositoryException {
        // Defaults to incremental data loading.
        this(urlIn, smgrIn, true);
    }
    
    public InfoMapFolderNode(CitationUrl urlIn, SessionScopeManager smgrIn, boolean incrementalDataLoadingIn) throws CitationRepositoryException {
        super(urlIn, smgrIn, incrementalDataLoadingIn, _getTypesFilter(smgrIn));
    }

    /**
     * Child folders are always built in incremental mode, whatever mode the parent node used.
     */
    InfoMapFolderNode(BrowseMetadataTreeNode tn, SessionScopeManager smgrIn) throws CitationRepositoryException {
        super(tn, true, smgrIn, _getTypesFilter(smgrIn));
    }

    /**
     * The filter comes from the session's repository-roots manager; a lookup failure propagates as
     * CitationRepositoryException and aborts construction.
     */
    private static BrowseMetadataFilterInterface _getTypesFilter(SessionScopeManager smgrIn) 
            throws CitationRepositoryException {
        ReposRootsManager rm = ReposRootsManager.getReposRootsManager(smgrIn);
        return rm.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP).getMidtierFilter();
    }
    
    /**
     * Replaces the base child factory, so children use the info-map node classes instead of
     * generic folder and file nodes.
     */
    protected AbstractFileNode newChildNode(BrowseMetadataTreeNode kid)
            throws CitationRepositoryException {
        AbstractFileNode rval = null;
        NameAndInfo btn = kid.getInfo();
        if (btn.isFolder()) {
            rval = new InfoMapFolderNode(kid, super.getSessionScopeManager());
        }
        else {
            rval = _createInfoMapNode(kid, super.getSessionScopeManager());
        }
        return rval;
    }
    
    private static AbstractFileNode _createInfoMapNode(BrowseMetadataTreeNode kid, SessionScopeManager smgrIn) {
        return new InfoMapNode(kid, smgrIn);
    }
}
