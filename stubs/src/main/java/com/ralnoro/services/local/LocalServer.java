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

public class LocalServer implements ServerInterface {
    private final LocalPlatform _platform;
    private final LocalUser _user;

    LocalServer(LocalPlatform platform, LocalUser user) {
        _platform = platform;
        _user = user;
    }

    public FolderInterface getHomeFolder(String userName, UserFolderType type, String locale) throws ServiceException {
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

    /** Only "<id>/Person" keys are served. */
    public MetadataInterface fetch(String key) throws ServiceException {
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
}
