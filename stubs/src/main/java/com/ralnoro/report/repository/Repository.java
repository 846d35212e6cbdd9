// Stand-in for the maker's platform class com.ralnoro.report.repository.Repository: the report
// repository of one metadata repository on the content server.
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

public abstract class Repository {
    /** The directory of an existing folder; RepositoryNotFoundException when there is none. */
    public abstract DirectoryInterface getDirectory(PathUrl folder) throws RepositoryException;

    /** The directory of the folder, made with its missing parents. */
    public abstract DirectoryInterface ensurePath(PathUrl folder) throws RepositoryException;

    public void close() {
        throw new UnsupportedOperationException("Repository.close: not available in this stand-in");
    }

    public com.ralnoro.report.repository.EntryInterface getEntry(Object a0) {
        throw new UnsupportedOperationException("Repository.getEntry: not available in this stand-in");
    }

    public void refreshPathUrl(Object a0, int a1) {
        throw new UnsupportedOperationException("Repository.refreshPathUrl: not available in this stand-in");
    }

    public void refreshPathUrl(com.ralnoro.services.information.metadata.PathUrl a0, int a1) {
        throw new UnsupportedOperationException("Repository.refreshPathUrl: not available in this stand-in");
    }
}
