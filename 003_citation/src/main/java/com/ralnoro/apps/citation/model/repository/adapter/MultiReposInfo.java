package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the information about the report repository and information service
 * repository for a Metadata Server. There may be zero or more repositories in
 * a metadata server.
 *
 */
public class MultiReposInfo {
    private List _reposInfo;
    MultiReposInfo() {
        this((List)null); 
    }
    /**
     * The list is copied, so later changes to the caller's list have no effect here. A null list
     * gives an empty one.
     */
    MultiReposInfo(List reposInfo) {
        if (reposInfo == null) {
            this._reposInfo = new ArrayList(); 
        } else { 
            this._reposInfo = new ArrayList(reposInfo); 
        }
    }
    /**
     * The view is read-only but live, so entries added later by addRepos show up in it.
     */
    public List getReposInfoList() {
        return Collections.unmodifiableList(_reposInfo); 
    }
    void addRepos(ReposInfo info) {
        this._reposInfo.add(info); 
    }
    /**@return the ReposInfo, or never null - throw an exception if there is none
     * that matches ReposName
     */
    public ReposInfo getReposInfo(String reposName) throws CitationRepositoryException {
        ReposInfo theOne = null; 
        for (Iterator iter = _reposInfo.iterator(); iter.hasNext(); ) {
            ReposInfo info = (ReposInfo) iter.next();
            if (info.getReposName().equals(reposName)) {
                theOne = info; 
                break; 
            }
        }
        if (theOne == null) { 
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, 
                    "Code bug? could not locate repository info (" + reposName + ")."); 
        }
        return theOne; 
    }

    public String toString() {
        StringBuffer buff = new StringBuffer(500);
        int i = 0;
        for (Iterator iter = this._reposInfo.iterator(); iter.hasNext(); i++) {
            ReposInfo ri = (ReposInfo)iter.next();
            // Entries are numbered from 1.
            buff.append(i+1).append(". ");
            buff.append(ri);
            buff.append("\n");
        }
        return buff.toString();
    }
}
