// Not a platform class: the content server of the in-process server. Its directories are the
// folders of the folder tree and its entries are their files, so what is written survives the run.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;

public class LocalReportRepository extends Repository {
    private final LocalPlatform _platform;
    private final String _repository;
    private final String _user;

    /** The content server of the repository as the session of that person sees it. */
    LocalReportRepository(LocalPlatform platform, String repository, String user) {
        _platform = platform;
        _repository = repository;
        _user = user;
    }

    private static PathUrl pathOf(Object folder) throws RepositoryException {
        if (!(folder instanceof PathUrl)) {
            throw new RepositoryException("Not a folder path: " + folder);
        }
        return (PathUrl) folder;
    }

    private File dirOf(PathUrl folder) throws RepositoryException {
        try {
            File f = _platform.fileOf(folder);
            if (f == null) {
                throw new RepositoryNotFoundException("No repository " + folder.getRepositoryName());
            }
            return f;
        } catch (ServiceException e) {
            throw new RepositoryException("Cannot resolve " + folder, e);
        }
    }

    public DirectoryInterface getDirectory(Object folder) throws RepositoryException {
        File f = dirOf(pathOf(folder));
        if (!f.isDirectory()) {
            throw new RepositoryNotFoundException("No directory " + folder);
        }
        return new LocalDirectory(_platform, f, _user);
    }

    /** The directory of a folder by its path in this repository ("/Shared Data/Reports"). */
    public DirectoryInterface getDirectory(String absolutePath) throws RepositoryException {
        return getDirectory((Object) new PathUrl("SBIP://" + _repository + absolutePath + "(Folder)"));
    }

    /** The directory of a metadata folder (its path names it). */
    public DirectoryInterface getDirectory(com.ralnoro.services.information.metadata.FolderInterface folder, PathUrl path) throws RepositoryException {
        return getDirectory(path);
    }

    /** The entry (a directory or a file) at the path; RepositoryNotFoundException when there is none. */
    public com.ralnoro.report.repository.EntryInterface getEntry(Object path) throws RepositoryException {
        File f = dirOf(pathOf(path));
        if (!f.exists()) {
            throw new RepositoryNotFoundException("No entry " + path);
        }
        return f.isDirectory() ? new LocalDirectory(_platform, f, _user) : new LocalEntry(_platform, f, _user);
    }

    public DirectoryInterface ensurePath(Object folder) throws RepositoryException {
        File f = dirOf(pathOf(folder));
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new RepositoryException("Cannot make " + folder);
        }
        return new LocalDirectory(_platform, f, _user);
    }
}
