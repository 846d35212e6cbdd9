// Stand-in for the maker's platform class com.ralnoro.report.repository.Repository: the report
// repository of one metadata repository on the content server.
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

public abstract class Repository {
    /** The directory of an existing folder; RepositoryNotFoundException when there is none. */

    /** Ends the session's use of the content server; a repository that keeps nothing open has nothing to end. */
    public void close() {
    }

    public com.ralnoro.report.repository.DirectoryInterface ensurePath(Object a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("Repository.ensurePath: not available in this stand-in");
    }

    public com.ralnoro.report.repository.DirectoryInterface getDirectory(Object a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("Repository.getDirectory: not available in this stand-in");
    }

    public com.ralnoro.report.repository.DirectoryInterface getDirectory(String a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("Repository.getDirectory: not available in this stand-in");
    }

    public com.ralnoro.report.repository.DirectoryInterface getDirectory(com.ralnoro.services.information.metadata.FolderInterface a0, com.ralnoro.services.information.metadata.PathUrl a1) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("Repository.getDirectory: not available in this stand-in");
    }

    public com.ralnoro.report.repository.EntryInterface getEntry(Object a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("Repository.getEntry: not available in this stand-in");
    }

    public void refreshPathUrl(Object a0, int a1) {
        throw new UnsupportedOperationException("Repository.refreshPathUrl: not available in this stand-in");
    }

    /**
     * Forgets what is cached of the path after it was deleted or renamed (the change code says
     * which); a repository that caches nothing has nothing to forget.
     */
    public void refreshPathUrl(com.ralnoro.services.information.metadata.PathUrl path, int changeCode) {
    }
}
