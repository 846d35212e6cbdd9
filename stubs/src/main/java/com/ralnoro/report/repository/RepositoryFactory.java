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
        LocalPlatform platform = LocalPlatform.current();
        String person = null;
        try {
            Object user = _session.getUserContext();
            if (user instanceof com.ralnoro.services.local.LocalUser) {
                person = platform.personOfUser(((com.ralnoro.services.local.LocalUser) user).getUserId());
            }
        } catch (java.rmi.RemoteException | com.ralnoro.services.ServiceException e) {
            throw new RepositoryException("Cannot read the user of the session", e);
        }
        return platform.getReportRepository(repositoryName, person);
    }

    /** Entries are read from the content server each time: there is no cache to clear. */
    public void clearCache() {
    }

    /** The helper told of deleted entries that have schedules (this content server keeps none). */
    private static Object _schedulingDeleteHelper;

    public static void setSchedulingDeleteHelper(com.ralnoro.report.repository.SchedulingDeleteHelper helper) {
        _schedulingDeleteHelper = helper;
    }

    public static void setSchedulingDeleteHelper(com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface helper) {
        _schedulingDeleteHelper = helper;
    }
}
