// Not a platform class: the report caches (pre-generated and archived copies) of an entry of the
// in-process content server. A cache is a folder beside the entry, .caches/<entry name>/<cache name>,
// its items the files in it (hidden from the folder's listing, as .metadata is). The number of
// archive versions to keep is an attribute of the entry. The copies themselves are made by the
// batch renderer, which this server does not run: archivePDFs refuses.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalCacheSet implements CacheSetInterface {
    private static final String MAX_VERSIONS = "ArchiveMaxVersions";

    private final LocalEntry _entry;

    LocalCacheSet(LocalEntry entry) {
        _entry = entry;
    }

    /** The folder of the entry's caches. */
    private File dir() {
        return new File(new File(_entry._file.getParentFile(), ".caches"), _entry._file.getName());
    }

    public int getMaxNumberOfVersions() throws RepositoryException {
        Object value = _entry.getAttribute(MAX_VERSIONS);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public void setMaxNumberOfVersions(int versions) {
        _entry.setAttribute(MAX_VERSIONS, Integer.toString(versions));
    }

    public boolean exists(String name) {
        return new File(dir(), name).isDirectory();
    }

    public List<CacheInterface> list(Object filter) {
        List<CacheInterface> rval = new ArrayList<CacheInterface>();
        for (String name : names(dir())) {
            rval.add(new Cache(new File(dir(), name)));
        }
        return rval;
    }

    /** Removes the caches made for one use (none are: every cache here is kept). */
    public void deleteTransient() {
    }

    public CacheInterface get(String name) throws RepositoryException {
        if (!exists(name)) {
            throw new com.ralnoro.report.repository.RepositoryNotFoundException("No cache " + name + " of " + _entry.getName());
        }
        return new Cache(new File(dir(), name));
    }

    public CacheInterface create(String name) throws RepositoryException {
        if (exists(name)) {
            throw new RepositoryDuplicateNameException(name);
        }
        File f = new File(dir(), name);
        if (!f.mkdirs()) {
            throw new RepositoryException("Cannot create the cache " + name + " of " + _entry.getName());
        }
        return new Cache(f);
    }

    public CacheInterface create(String name, boolean isTransient) throws RepositoryException {
        return create(name);
    }

    public void archivePDFs(String name, Date date) throws RepositoryException {
        throw new RepositoryException("This content server renders no reports in batch (" + name + ")");
    }

    private static List<String> names(File dir) {
        String[] names = dir.list();
        List<String> rval = new ArrayList<String>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        java.util.Collections.sort(rval);
        return rval;
    }

    /** A cache: a folder of files. */
    private static final class Cache implements CacheInterface {
        private final File _dir;

        Cache(File dir) {
            _dir = dir;
        }

        public CacheItemInterface create(String name) throws RepositoryException {
            if (exists(name)) {
                throw new RepositoryDuplicateNameException(name);
            }
            return new Item(this, new File(_dir, name));
        }

        /** Items are written one by one: there is no transaction to open or close. */
        public void createTransactionStart() {
        }

        public void createTransactionEnd() {
        }

        public Object delete() throws RepositoryException {
            for (String name : names(_dir)) {
                new File(_dir, name).delete();
            }
            if (!_dir.delete()) {
                throw new RepositoryException("Cannot delete the cache " + _dir.getName());
            }
            return null;
        }

        public boolean exists(String name) {
            return new File(_dir, name).isFile();
        }

        public CacheItemInterface get(String name) throws RepositoryException {
            if (!exists(name)) {
                throw new com.ralnoro.report.repository.RepositoryNotFoundException("No item " + name + " in " + _dir.getName());
            }
            return new Item(this, new File(_dir, name));
        }

        public String getName() {
            return _dir.getName();
        }

        public List<CacheItemInterface> list(Object filter) {
            List<CacheItemInterface> rval = new ArrayList<CacheItemInterface>();
            for (String name : names(_dir)) {
                rval.add(new Item(this, new File(_dir, name)));
            }
            return rval;
        }
    }

    /** An item of a cache: a file. */
    private static final class Item implements CacheItemInterface {
        private final Cache _cache;
        private final File _file;

        Item(Cache cache, File file) {
            _cache = cache;
            _file = file;
        }

        public Object delete() throws RepositoryException {
            if (!_file.delete()) {
                throw new RepositoryException("Cannot delete " + _file.getName());
            }
            return null;
        }

        public InputStream getInputStream() throws RepositoryIOException {
            try {
                return new FileInputStream(_file);
            } catch (IOException e) {
                throw new RepositoryIOException("Cannot read " + _file.getName(), e);
            }
        }

        public String getName() {
            return _file.getName();
        }

        public CacheInterface getParentCache() {
            return _cache;
        }

        public OutputStream getOutputStream() throws RepositoryException {
            try {
                return new FileOutputStream(_file);
            } catch (IOException e) {
                throw new RepositoryIOException("Cannot write " + _file.getName(), e);
            }
        }
    }
}
