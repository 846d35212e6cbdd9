package com.ralnoro.apps.citationmigration.sdw42.repository;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * a source of user home folder content
 * 
 * This class reports on what user home source folder content will be moved:
 *  
 *   a) first-level subfolders that are empty are not included.
 *   
 *        "empty" is defined in terms of direct, nonrecursive directory membership status.  an empty directory will not be returned in the list. 
 *   
 *   b) all other first-level subfolders are included.
 *   
 *   c) items of the home folder itself are reported separately as extra files.
 *   
 */
class HomeFolderSrcMgr {

    private static final PathUrl[] EMPTY = new PathUrl[0];

    private ReposMgr _reposMgr;
    private String _srcReposName;
    private PathUrl _srcUrl;

    HomeFolderSrcMgr(ReposMgr reposMgr, String srcReposName, PathUrl srcUrl) {
        if (reposMgr == null || srcReposName == null || srcUrl == null) {
            // All three arguments are required; a null fails at construction rather than on first
            // use.
            throw new IllegalStateException();
        }
        _reposMgr = reposMgr;
        _srcReposName = srcReposName;
        _srcUrl = srcUrl;
    }

    /**
     * find the first-level, non-empty subfolders in the user home folder
     *  
     * @return array of urls, never null but possibly empty
     * @throws SDWException if the source folder cannot be looked up
     */
    public PathUrl[] calcFoldersToMove() throws SDWException {
        List<PathUrl> rval = new ArrayList<>();

        ReposDir parentDir = null;
        try {
            parentDir = _reposMgr.getFolder(_srcUrl, false);
        } catch (SDWException e) {
            // A lookup failure is rewrapped as code 3 with the source URL as the message.
            throw new SDWException(SDWException.REPOS_MISSING_SOURCE_HOME_FOLDER, _srcUrl.toString(), e);
        }
        // Only first-level subfolders are considered; deeper folders travel with their parent.
        ReposDir[] parentDirs = parentDir.listDirs();
        for (int i = 0; i < parentDirs.length; i++) {
            try {
                ReposDir possiblyEmptySubDir = parentDirs[i];
                // Emptiness is direct membership only: a subfolder holding just an empty subfolder
                // is not empty and is included.
                if (possiblyEmptySubDir.isEmpty()) {
                    continue; //skip this one, empty dir
                }
                rval.add(possiblyEmptySubDir.getUrl());
            } catch (Exception e) {
                // A subfolder read failure is reported like a lookup failure of the source URL.
                throw new SDWException(SDWException.REPOS_MISSING_SOURCE_HOME_FOLDER, _srcUrl.toString(), e);
            }
        }

        return rval.toArray(EMPTY);
    }

    /**
     * collect the items held directly by the home folder itself
     * 
     * @return array, possibly empty, never null
     * @throws SDWException if the source folder cannot be looked up
     */
    public PathUrl[] calcExtraFilesToMove() throws SDWException {
        List<PathUrl> rval = new ArrayList<>();

        ReposDir parentDir = null;
        try {
            parentDir = _reposMgr.getFolder(_srcUrl, false);
        } catch (SDWException e) {
            throw new SDWException(SDWException.REPOS_MISSING_SOURCE_HOME_FOLDER, _srcUrl.toString(), e);
        }
        try {
            FolderInterface parentDirFolder = parentDir.getInfoServiceImpl();
            List items = parentDirFolder.getItems();
            // A null item list is treated the same as no items.
            if (items != null && !items.isEmpty()) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    MetadataInterface item = null;
                    try {
                        item = (MetadataInterface) it.next();
                        PathUrl pathUrl = item.getPathUrl();
                        // Items without a path URL are skipped.
                        if (pathUrl != null) {
                            rval.add(pathUrl);
                        }
                    } catch (Throwable t) {
                        //skip failure cases...
                        t.printStackTrace(System.out);
                    }
                }
            }
        } catch (Throwable t) {
            //skip failure cases...
            t.printStackTrace(System.out);
        }

        return rval.toArray(EMPTY);
    }

    /**
     * @return Returns the ReposMgr reference, never null.
     */
    ReposMgr getReposMgr() {
        return _reposMgr;
    }

    /**
     * @return Returns the srcReposName.
     */
    public String getSrcReposName() {
        return _srcReposName;
    }

    /**
     * @return Returns the srcUrl.
     */
    PathUrl getSrcUrl() {
        return _srcUrl;
    }

    public String getSrcUrlStr() {
        return getSrcUrl().toString();
    }
}
