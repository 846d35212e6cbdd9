// Not a platform class: the user, session and information services of the in-process server
// (services.local.LocalPlatform).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.io.File;

public class LocalServices implements UserServiceInterface, SessionServiceInterface, InformationServiceInterface {
    private final LocalPlatform _platform;

    LocalServices(LocalPlatform platform) {
        _platform = platform;
    }

    // ---- user service

    public UserContextInterface newUser(String userId, String password, String domain) throws ServiceException {
        String expected = _platform.users().getProperty(userId);
        if (expected == null || !expected.equals(password)) {
            throw new ServiceException("Logon failed for user " + userId + " in domain " + domain);
        }
        return new LocalUser(_platform, userId);
    }

    public void removeUser(UserContextInterface user) {
        user.setSessionContext(null);
    }

    // ---- session service

    public SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException {
        if (!(user instanceof LocalUser)) {
            throw new ServiceException("Not a user of this server: " + user);
        }
        LocalSession session = new LocalSession(user);
        user.setSessionContext(session);
        return session;
    }

    // ---- information service

    public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException {
        File f = _platform.fileOf(path);
        LocalObject o = _platform.objectOf(f);
        if (o == null || (o instanceof LocalFolder) != "Folder".equals(path.getType()) && path.getType() != null) {
            return null;
        }
        return o;
    }

    public MetadataInterface newMetadata(UserContextInterface user, String name, RepositoryInterface repository, String type) throws ServiceException {
        // a role is an identity group
        if (!"IdentityGroup".equals(type) && !"Role".equals(type)) {
            throw new ServiceException("Cannot make a new object of type " + type);
        }
        File f = _platform.identityFile(name, "IdentityGroup");
        if (f.exists()) {
            throw new ServiceException("IdentityGroup " + name + " exists already");
        }
        return new LocalIdentity(_platform, f).asGroup();
    }

    public void setIsolated() {
    }

    public RepositoryInterface repository(RepositoryInfo info) {
        return new LocalRepository(_platform, info);
    }
}
