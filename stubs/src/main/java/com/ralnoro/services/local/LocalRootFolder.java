// Not a platform class: the root folder of services.local.LocalPlatform's folder tree (SBIP://<the
// foundation repository>). Its subfolders are the top folders of all repositories.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.RootFolderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalRootFolder extends LocalFolder implements RootFolderInterface {
    LocalRootFolder(LocalPlatform platform) throws ServiceException {
        super(platform, platform.repositoryDir(platform.foundation()));
    }

    /** The top folders of every repository. */
    public List getSASFolders() {
        List<FolderInterface> rval = new ArrayList<FolderInterface>();
        try {
            for (RepositoryInfo r : _platform.repositoryInfo()) {
                rval.addAll(new LocalFolder(_platform, _platform.repositoryDir(r)).getSubfolders());
            }
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot list the repositories", e);
        }
        return rval;
    }

    public List getSubfolders() {
        return getSASFolders();
    }

    public FolderInterface getSubfolder(String name) {
        for (Object f : getSASFolders()) {
            if (((LocalFolder) f).getName().equals(name)) {
                return (FolderInterface) f;
            }
        }
        return null;
    }
}
