// Not a platform class: the in-process metadata server (services.local.LocalPlatform) as one user
// sees it. A person's home folder is "User Folders/<person>/My Folder" of the foundation repository,
// made when first asked for.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalServer implements ServerInterface, com.ralnoro.services.information.MetadataServerInterface {
    private final LocalPlatform _platform;
    private final LocalUser _user;

    LocalServer(LocalPlatform platform, LocalUser user) {
        _platform = platform;
        _user = user;
    }

    public FolderInterface getHomeFolder(String userName, UserFolderType type, com.ralnoro.services.information.Filter filter) throws ServiceException {
        String person = _platform.personOfUser(userName == null ? _user.getUserId() : userName);
        if (_platform.person(person) == null) {
            throw new ServiceException("No person " + person);
        }
        File home = new File(new File(new File(_platform.repositoryDir(_platform.foundation()), "User Folders"), person), type.getPath());
        if (!home.isDirectory() && !home.mkdirs()) {
            throw new ServiceException("Cannot make the home folder " + home);
        }
        return new LocalFolder(_platform, home);
    }

    public MetadataInterface getObjectByPath(com.ralnoro.services.information.metadata.PathUrl path) throws ServiceException {
        return _platform.getServices().getObjectByPath(_user, path);
    }

    /** "<id>/Person" keys, and the entity keys of objects of the folder tree (LocalObject.getEntityKey; a channel's a LocalChannel). */
    public MetadataInterface fetch(String key) throws ServiceException {
        if (key.startsWith("OMSOBJ:") && key.indexOf('/') > 0) {
            LocalObject o = _platform.objectById(key.substring(key.indexOf('/') + 1));
            if (o == null) {
                throw new ServiceException("No object " + key);
            }
            return "Channel".equals(o.getType()) ? new LocalChannel(_platform, o.getFile()) : o;
        }
        int slash = key.lastIndexOf('/');
        String type = slash < 0 ? "" : key.substring(slash + 1);
        if (!"Person".equals(type)) {
            throw new ServiceException("Cannot fetch " + key);
        }
        LocalIdentity id = _platform.identityById(key.substring(0, slash), type);
        if (id == null) {
            throw new ServiceException("No object " + key);
        }
        return id.asPerson();
    }

    public List getRepositories(boolean refresh) throws ServiceException {
        List<RepositoryInterface> rval = new ArrayList<RepositoryInterface>();
        for (RepositoryInfo r : _platform.repositoryInfo()) {
            rval.add(new LocalRepository(_platform, r));
        }
        return rval;
    }

    public List<RepositoryInfo> getRepositoryInfo() throws ServiceException {
        return _platform.repositoryInfo();
    }

    public RepositoryInterface getFoundationRepository() throws ServiceException {
        return new LocalRepository(_platform, _platform.foundation());
    }

    /** Nothing is held read: each request reads the model's files again. */
    public void refreshAllData() {
    }

    /** Each change is written to the model's files at once: none is pending. */
    public void clearPendingChanges(boolean rollback) {
    }

    public String getHost() {
        return _platform.getHost();
    }

    public String getName() {
        return _platform.getHost() + ":" + _platform.getPort();
    }

    /** The authentication domain the user logged on in. */
    public String getDomain() {
        try {
            return _platform.domainOfUser(_user.getUserId());
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the domain of " + _user, e);
        }
    }

    /** The person the user logged on as, or null when the server has none. */
    public com.ralnoro.services.information.metadata.PersonInterface getPerson() {
        return (com.ralnoro.services.information.metadata.PersonInterface) _user.getPerson();
    }

    public com.ralnoro.services.information.metadata.RootFolderInterface getRootFolder() {
        try {
            return new LocalRootFolder(_platform);
        } catch (ServiceException e) {
            throw new IllegalStateException("No root folder", e);
        }
    }

    /** The actions of the component, granted when the user's person or one of its groups is named. */
    public List getApplicationActionsAuthorizations(com.ralnoro.services.information.metadata.SoftwareComponentInterface component) {
        try {
            String person = _platform.personOfUser(_user.getUserId());
            java.util.Set<String> identities = _platform.groupsOf("Person", person);
            identities.add(person);
            return ((LocalSoftwareComponent) component).authorizations(identities);
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the actions of " + component, e);
        }
    }

    /** The domain of the server's internal accounts. */
    public Object getInternalDomain() {
        return "internal";
    }

    public String getServerVersion() {
        return "in-process";
    }
}
