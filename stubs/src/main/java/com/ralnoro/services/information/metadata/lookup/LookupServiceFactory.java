// Stand-in for the maker's platform class
// com.ralnoro.services.information.metadata.lookup.LookupServiceFactory: the lookup service of this
// process. Its records are kept by the in-process server (services.local.LocalPlatform) in
// lookup/users.properties and lookup/names.properties (old path = new path), written as they come.
package com.ralnoro.services.information.metadata.lookup;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.util.Properties;

/**
 * In this stub, one shared Service reads its records from the in-process server's lookup files.
 * lookup and add throw IllegalStateException until startService has been called with a user whose
 * session context is not null. newUsersDelegate ignores its folder argument, so every users folder
 * writes to the same users file. lookup checks the users records before the names records.
 */
public final class LookupServiceFactory {
    private static final LookupServiceInterface SERVICE = new Service();

    private LookupServiceFactory() {
    }

    public static LookupServiceInterface getService() {
        return SERVICE;
    }

    private static final class Service implements LookupServiceInterface {
        private boolean _started;

        public synchronized void startService(UserContextInterface user) {
            if (user == null || user.getSessionContext() == null) {
                throw new IllegalStateException("The lookup service needs a logged-on user");
            }
            _started = true;
        }

        public synchronized void shutdownService() {
            _started = false;
        }

        public MappingsInterface newUsersDelegate(PathUrl usersFolder) {
            return new Mappings("users");
        }

        public MappingsInterface getNamesDelegate() {
            return new Mappings("names");
        }

        public synchronized LookupResultsInterface lookup(String oldPath) {
            check();
            for (String delegate : new String[] {"users", "names"}) {
                final String newPath = load(delegate).getProperty(oldPath);
                if (newPath != null) {
                    return new LookupResultsInterface() {
                        public String toString() {
                            return newPath;
                        }
                    };
                }
            }
            return null;
        }

        private void check() {
            if (!_started) {
                throw new IllegalStateException("The lookup service is not started");
            }
        }

        private Properties load(String delegate) {
            try {
                return LocalPlatform.load(LocalPlatform.current().lookupFile(delegate));
            } catch (ServiceException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        private final class Mappings implements MappingsInterface {
            private final String _delegate;

            Mappings(String delegate) {
                _delegate = delegate;
            }

            public void add(PathUrl oldPath, PathUrl newPath) {
                synchronized (Service.this) {
                    check();
                    File f = LocalPlatform.current().lookupFile(_delegate);
                    Properties p = load(_delegate);
                    p.setProperty(oldPath.toString(), newPath.toString());
                    try {
                        LocalPlatform.store(p, f);
                    } catch (ServiceException e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
            }
        }
    }
}
