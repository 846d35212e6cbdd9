// Stand-in for the maker's platform class com.ralnoro.report.repository.RepositoryFactory: opens
// report repositories for a session. Here the content server is this process's own
// (services.local.LocalPlatform): its directories are the folders of the platform directory.
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.session.SessionContextInterface;

public class RepositoryFactory {
    private final SessionContextInterface _session;

    public RepositoryFactory(SessionContextInterface session) {
        _session = session;
    }

    /** The report repository holding the path, or null when its repository is unknown. */
    public Repository getReportRepository(PathUrl path) throws RepositoryException {
        return getReportRepository(path.getRepositoryName());
    }

    /** The report repository of the named metadata repository, or null when it is unknown. */
    public Repository getReportRepository(String repositoryName) throws RepositoryException {
        if (_session == null) {
            throw new RepositoryException("No session");
        }
        return LocalPlatform.current().getReportRepository(repositoryName);
    }

    public void clearCache() {
        throw new UnsupportedOperationException("RepositoryFactory.clearCache: not available in this stand-in");
    }

    public static void setSchedulingDeleteHelper(com.ralnoro.report.repository.SchedulingDeleteHelper a0) {
        throw new UnsupportedOperationException("RepositoryFactory.setSchedulingDeleteHelper: not available in this stand-in");
    }

    public static void setSchedulingDeleteHelper(com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface a0) {
        throw new UnsupportedOperationException("RepositoryFactory.setSchedulingDeleteHelper: not available in this stand-in");
    }
}
