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
        _platform.authenticate(userId, password, domain);
        return new LocalUser(_platform, userId, password);
    }

    public java.util.List<String> getDomains() throws ServiceException {
        return _platform.domains();
    }

    /** A user handed on by another application (LocalUser.toByteArray): logged on again with its credential. */
    public UserContextInterface fromByteArray(byte[] bytes) {
        String[] idAndCredential = new String(bytes, java.nio.charset.StandardCharsets.UTF_8).split("\n", 2);
        return newUser(idAndCredential[0], idAndCredential.length > 1 ? idAndCredential[1] : "", null);
    }

    public void removeUser(UserContextInterface user) {
        user.setSessionContext(null);
    }

    // ---- session service

    /** The sessions opened here by key, so that another application (a portal) can hand one on. */
    private final java.util.Map<String, LocalSession> _sessions = new java.util.HashMap<String, LocalSession>();

    /** The open session of that key, or null (unknown or ended). */
    public SessionContextInterface getSessionContext(UserContextInterface user, String key) {
        synchronized (_sessions) {
            LocalSession session = _sessions.get(key);
            return session == null || session.getUserContext() == null ? null : session;
        }
    }

    public SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException {
        if (!(user instanceof LocalUser)) {
            throw new ServiceException("Not a user of this server: " + user);
        }
        LocalSession session = new LocalSession(user);
        user.setSessionContext(session);
        synchronized (_sessions) {
            _sessions.values().removeIf(s -> s.getUserContext() == null);
            _sessions.put(session.getEntityKey(), session);
        }
        return session;
    }

    // ---- information service

    public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException {
        File f = _platform.fileOf(path);
        LocalObject o = _platform.objectOf(f);
        if (o == null || (o instanceof LocalFolder) != "Folder".equals(path.getType()) && path.getType() != null) {
            return null;
        }
        if (user instanceof LocalUser) {
            o._person = _platform.personOfUser(((LocalUser) user).getUserId());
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

    /** Client cache lifetimes (ms) by option number: this server has no client cache to tune. */
    public void setOption(int option, Integer value) {
    }

    public void setOption(int option, int value) {
    }

    public RepositoryInterface repository(RepositoryInfo info) {
        return new LocalRepository(_platform, info);
    }
}
