// Not a platform class: a directory on the in-process content server, which is a folder of the
// folder tree.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFilter;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalDirectory extends LocalEntry implements DirectoryInterface {
    LocalDirectory(LocalPlatform platform, File dir) {
        super(platform, dir);
    }

    LocalDirectory(LocalPlatform platform, File dir, String user) {
        super(platform, dir, user);
    }

    public Object getMetadataObject() {
        return metadataItem();
    }

    public PathUrl getLocationUrl() {
        return _platform.pathOf(_file, "Folder");
    }

    /** The file of an entry name; a trailing (Type), as in a path URL's last segment, is not part of it. */
    private File child(String name) throws RepositoryException {
        if (name.endsWith(")") && name.lastIndexOf('(') > 0) {
            name = name.substring(0, name.lastIndexOf('('));
        }
        if (name.startsWith(".") || name.indexOf('/') >= 0) {
            throw new RepositoryException("Not an entry name: " + name);
        }
        return new File(_file, name);
    }

    /** Where the folder's content is kept: its directory. */
    public String getContentLocation() {
        return _file.getAbsolutePath();
    }

    public boolean entryExists(String name) throws RepositoryException {
        return child(name).exists();
    }

    public EntryInterface getEntry(String name) throws RepositoryException {
        File f = child(name);
        if (!f.exists()) {
            throw new RepositoryNotFoundException("No entry " + name + " in " + getLocationUrl());
        }
        return f.isDirectory() ? new LocalDirectory(_platform, f, _user) : new LocalEntry(_platform, f, _user);
    }

    /** The file of a new entry: an empty name (or a type alone, "(Folder)") is no name. */
    private File newChild(String name) throws RepositoryException {
        if (name == null || name.replaceFirst("\\([^()]*\\)$", "").trim().isEmpty()) {
            throw new com.ralnoro.report.repository.RepositoryIllegalNameException("An entry needs a name (in " + getLocationUrl() + ")");
        }
        return child(name);
    }

    public com.ralnoro.report.repository.DirectoryInterface createDirectory(String name) throws RepositoryException {
        File f = newChild(name);
        if (f.exists()) {
            throw new com.ralnoro.report.repository.RepositoryDuplicateNameException("Entry " + name + " exists already in " + getLocationUrl());
        }
        if (!f.mkdir()) {
            throw new RepositoryException("Cannot create the directory " + name + " in " + getLocationUrl());
        }
        return new LocalDirectory(_platform, f, _user);
    }

    /** Deletes the folder with all it holds (the filter, of the platform's metadata, is not looked at here). */
    public void delete(com.ralnoro.report.repository.RepositoryMetadataFilter filter) throws RepositoryException {
        delete();
    }

    public EntryInterface createEntry(String name) throws RepositoryException {
        File f = newChild(name);
        try {
            if (!f.createNewFile()) {
                throw new RepositoryException("Entry " + name + " exists already in " + getLocationUrl());
            }
        } catch (IOException e) {
            throw new RepositoryException("Cannot create " + name, e);
        }
        return new LocalEntry(_platform, f, _user);
    }

    private List<EntryInterface> entries() {
        List<EntryInterface> rval = new ArrayList<EntryInterface>();
        File[] files = _file.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().startsWith(".")) {
                    rval.add(f.isDirectory() ? new LocalDirectory(_platform, f, _user) : new LocalEntry(_platform, f, _user));
                }
            }
        }
        return rval;
    }

    public String[] list() {
        return list(null);
    }

    public String[] list(RepositoryFilter filter) {
        List<String> rval = new ArrayList<String>();
        for (EntryInterface e : entries()) {
            if (filter == null || filter.accept(e)) {
                rval.add(e.getName());
            }
        }
        return rval.toArray(new String[rval.size()]);
    }

    /** The files (entries that are no directory) the filter accepts, in name order. */
    public List listFiles(Object filter, String sortOrder) {
        List<EntryInterface> rval = new ArrayList<EntryInterface>();
        for (EntryInterface e : entries()) {
            if (!(e instanceof DirectoryInterface) && (filter == null || ((RepositoryFilter) filter).accept(e))) {
                rval.add(e);
            }
        }
        return rval;
    }

    public List listDirs(RepositoryFilter filter, String pattern) {
        List<DirectoryInterface> rval = new ArrayList<DirectoryInterface>();
        for (EntryInterface e : entries()) {
            if (e instanceof DirectoryInterface && (filter == null || filter.accept(e))
                    && (pattern == null || e.getName().matches(pattern))) {
                rval.add((DirectoryInterface) e);
            }
        }
        return rval;
    }
}
