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

    public Object getMetadataObject() {
        return new LocalFolder(_platform, _file);
    }

    public PathUrl getLocationUrl() {
        return _platform.pathOf(_file, "Folder");
    }

    private File child(String name) throws RepositoryException {
        if (name.startsWith(".") || name.indexOf('/') >= 0) {
            throw new RepositoryException("Not an entry name: " + name);
        }
        return new File(_file, name);
    }

    public boolean entryExists(String name) throws RepositoryException {
        return child(name).exists();
    }

    public EntryInterface getEntry(String name) throws RepositoryException {
        File f = child(name);
        if (!f.exists()) {
            throw new RepositoryNotFoundException("No entry " + name + " in " + getLocationUrl());
        }
        return f.isDirectory() ? new LocalDirectory(_platform, f) : new LocalEntry(_platform, f);
    }

    public EntryInterface createEntry(String name) throws RepositoryException {
        File f = child(name);
        try {
            if (!f.createNewFile()) {
                throw new RepositoryException("Entry " + name + " exists already in " + getLocationUrl());
            }
        } catch (IOException e) {
            throw new RepositoryException("Cannot create " + name, e);
        }
        return new LocalEntry(_platform, f);
    }

    private List<EntryInterface> entries() {
        List<EntryInterface> rval = new ArrayList<EntryInterface>();
        File[] files = _file.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().startsWith(".")) {
                    rval.add(f.isDirectory() ? new LocalDirectory(_platform, f) : new LocalEntry(_platform, f));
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
