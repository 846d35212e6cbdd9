// Not a platform class: a user logged on to the in-process server (services.local.LocalPlatform).
// Its one identity is the logon it was made from (name, password, domain), which is its primary one.
package com.ralnoro.services.local;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalUser implements UserContextInterface {
    private final LocalPlatform _platform;
    private final String _userId;
    private final List<UserIdentityInterface> _identities = new ArrayList<UserIdentityInterface>();
    private String _name;
    private Locale _locale = Locale.getDefault();
    private Object _challengeHandler;
    private final java.util.Set<String> _localAdminDomains = new java.util.HashSet<String>();
    private SessionContextInterface _session;
    private boolean _destroyed;

    LocalUser(LocalPlatform platform, String userId) {
        _platform = platform;
        _userId = userId;
        _name = userId;
    }

    LocalUser(LocalPlatform platform, String userId, String password) throws com.ralnoro.services.ServiceException {
        this(platform, userId);
        _identities.add(new SimpleUserIdentity(userId, password, platform.domainOfUser(userId), true));
    }

    public String getUserId() {
        return _userId;
    }

    /** The user as another application receives it (a transfer logon): its id and the credential of its primary identity. */
    public byte[] toByteArray() {
        String credential = _identities.isEmpty() ? "" : String.valueOf(_identities.get(0).getCredential());
        return (_userId + "\n" + credential).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public ServerInterface getAuthServer() {
        return new LocalServer(_platform, this);
    }

    public SessionContextInterface getSessionContext() {
        return _session;
    }

    public void setSessionContext(SessionContextInterface session) {
        _session = session;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public List getIdentities() {
        return new ArrayList<UserIdentityInterface>(_identities);
    }

    public UserIdentityInterface getIdentityByDomain(String domain) {
        for (UserIdentityInterface id : _identities) {
            if (id.getDomain().equals(domain)) {
                return id;
            }
        }
        return null;
    }

    public void addIdentity(UserIdentityInterface identity) {
        _identities.add(identity);
    }

    public void removeIdentity(UserIdentityInterface identity) {
        _identities.remove(identity);
    }

    /** The metadata repositories the user can reach: all of the server's. */
    public List getRepositories() {
        try {
            return new LocalServer(_platform, this).getRepositories(false);
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException("Cannot list the repositories of " + this, e);
        }
    }

    /** The metadata repository of that name, or null when the server has none. */
    public com.ralnoro.services.information.RepositoryInterface getRepository(String name) throws com.ralnoro.services.ServiceException {
        com.ralnoro.services.information.RepositoryInfo info = _platform.repository(name);
        return info == null ? null : new LocalRepository(_platform, info);
    }

    /** The person the logon belongs to, or null when the server has none. */
    public com.ralnoro.services.information.metadata.IdentityInterface getPerson() {
        try {
            LocalIdentity id = _platform.person(_platform.personOfUser(_userId));
            return id == null ? null : id.asPerson();
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException("Cannot read the person of " + this, e);
        }
    }

    /** Lets the user administer the logons of the domain (the server's internal accounts). */
    public void enableLocalAdminMode(String domain) {
        _localAdminDomains.add(domain);
    }

    /** The handler asked for a credential when a server of another domain challenges the user. */
    public void setChallengeCallbackHandler(Object handler) {
        _challengeHandler = handler;
    }

    public void setLocale(Locale locale) {
        _locale = locale;
    }

    public Locale getLocale() {
        return _locale;
    }

    public void destroy() throws java.rmi.RemoteException {
        if (_session != null) {
            try {
                _session.destroy();
            } catch (com.ralnoro.services.ServiceException e) {
                throw new java.rmi.RemoteException("Cannot end the session of " + this, e);
            }
        }
        _session = null;
        _destroyed = true;
    }

    public boolean isDestroyed() {
        return _destroyed;
    }

    public String toString() {
        return "user " + _userId;
    }
}
