// Not a platform class: the report caches of an entry of the in-process content server: named sets
// of files kept beside the entry, in .caches/<entry name>/<cache name>/ of its folder (a folder
// whose name starts with "." is no entry). The number of archive versions to keep is an attribute
// of the entry; the archived copies of the entry's PDF output are kept in its cache OldReports.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalCacheSet implements CacheSetInterface {
    private static final String MAX_VERSIONS = "ArchiveMaxVersions";
    private static final String ARCHIVE = "OldReports";

    private final LocalEntry _entry;

    LocalCacheSet(LocalEntry entry) {
        _entry = entry;
    }

    public int getMaxNumberOfVersions() throws RepositoryException {
        Object value = _entry.getAttribute(MAX_VERSIONS);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public void setMaxNumberOfVersions(int versions) {
        _entry.setAttribute(MAX_VERSIONS, Integer.toString(versions));
    }

    /** The folder of the entry's caches. */
    private java.io.File dir() {
        return dirOf(_entry._file);
    }

    /** The folder of the caches of an entry's file. */
    static java.io.File dirOf(java.io.File entry) {
        return new java.io.File(new java.io.File(entry.getParentFile(), ".caches"), entry.getName());
    }

    public boolean exists(String name) {
        return new java.io.File(dir(), name).isDirectory();
    }
    public List<CacheInterface> list(Object filter) {
        List<CacheInterface> rval = new ArrayList<CacheInterface>();
        java.io.File[] dirs = dir().listFiles(java.io.File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (java.io.File d : dirs) {
                rval.add(new Cache(d));
            }
        }
        return rval;
    }
    /** Transient caches are kept like the others here: nothing to drop. */
    public void deleteTransient() {
    }
    public CacheInterface get(String name) throws RepositoryException {
        if (!exists(name)) {
            throw new com.ralnoro.report.repository.RepositoryNotFoundException("No cache " + name + " of " + _entry.getName());
        }
        return new Cache(new java.io.File(dir(), name));
    }
    public CacheInterface create(String name) throws RepositoryException {
        java.io.File d = new java.io.File(dir(), name);
        if (d.exists()) {
            throw new com.ralnoro.report.repository.RepositoryDuplicateNameException("Cache " + name + " of " + _entry.getName() + " exists already");
        }
        if (!d.mkdirs()) {
            throw new RepositoryException("Cannot create the cache " + name + " of " + _entry.getName());
        }
        return new Cache(d);
    }
    public CacheInterface create(String name, boolean isTransient) throws RepositoryException {
        return create(name);
    }
    /** Archives the PDF items of the cache of that name, as of that date (archive). */
    public void archivePDFs(String name, Date date) throws RepositoryException {
        for (com.ralnoro.report.repository.CacheItemInterface item : get(name).list(null)) {
            if (item.getName().endsWith(".pdf")) {
                archive(item.getInputStream(), date);
            }
        }
    }

    /**
     * Keeps a PDF of the entry as an archived copy "<entry name> <date>.pdf" in the cache OldReports,
     * and drops the oldest copies past the entry's number of versions.
     */
    public void archive(java.io.InputStream pdf, Date date) throws RepositoryException {
        CacheInterface archive = exists(ARCHIVE) ? get(ARCHIVE) : create(ARCHIVE);
        String name = _entry.getName().replaceFirst("\\.srx$", "") + new java.text.SimpleDateFormat(" yyyy-MM-dd HH.mm.ss.SSS").format(date) + ".pdf";
        try (java.io.InputStream in = pdf; java.io.OutputStream out = archive.create(name).getOutputStream()) {
            in.transferTo(out);
        } catch (java.io.IOException e) {
            throw new com.ralnoro.report.repository.RepositoryIOException("Cannot archive " + name, e);
        }
        List<com.ralnoro.report.repository.CacheItemInterface> copies = archive.list(null);
        // the oldest first, by the date the names end with (a copy made by Save as keeps the name of the report it was archived for)
        copies.sort(java.util.Comparator.comparing(c -> c.getName().replaceFirst("^.*? (\\d{4}-\\d{2}-\\d{2})", "$1")));
        for (int i = 0; i < copies.size() - getMaxNumberOfVersions(); i++) {
            copies.get(i).delete();
        }
    }

    /** A cache: a folder of items (files). */
    private static final class Cache implements CacheInterface {
        private final java.io.File _dir;

        Cache(java.io.File dir) {
            _dir = dir;
        }
        public com.ralnoro.report.repository.CacheItemInterface create(String name) throws RepositoryException {
            java.io.File f = new java.io.File(_dir, name);
            if (f.exists()) {
                throw new com.ralnoro.report.repository.RepositoryDuplicateNameException("Item " + name + " of cache " + getName() + " exists already");
            }
            return new Item(this, f);
        }
        /** The items are written one by one; nothing to begin or end. */
        public void createTransactionStart() {
        }
        public void createTransactionEnd() {
        }
        public Object delete() throws RepositoryException {
            try {
                LocalObject.deleteTree(_dir);
            } catch (com.ralnoro.services.ServiceException e) {
                throw new RepositoryException("Cannot delete the cache " + getName(), e);
            }
            return Boolean.TRUE;
        }
        public boolean exists(String name) {
            return new java.io.File(_dir, name).isFile();
        }
        public com.ralnoro.report.repository.CacheItemInterface get(String name) throws RepositoryException {
            if (!exists(name)) {
                throw new com.ralnoro.report.repository.RepositoryNotFoundException("No item " + name + " in cache " + getName());
            }
            return new Item(this, new java.io.File(_dir, name));
        }
        public String getName() {
            return _dir.getName();
        }
        public List<com.ralnoro.report.repository.CacheItemInterface> list(Object filter) {
            List<com.ralnoro.report.repository.CacheItemInterface> rval = new ArrayList<com.ralnoro.report.repository.CacheItemInterface>();
            java.io.File[] files = _dir.listFiles(java.io.File::isFile);
            if (files != null) {
                java.util.Arrays.sort(files);
                for (java.io.File f : files) {
                    rval.add(new Item(this, f));
                }
            }
            return rval;
        }
    }

    /** An item of a cache: a file. */
    private static final class Item implements com.ralnoro.report.repository.CacheItemInterface {
        private final Cache _cache;
        private final java.io.File _file;

        Item(Cache cache, java.io.File file) {
            _cache = cache;
            _file = file;
        }
        public Object delete() {
            return Boolean.valueOf(_file.delete());
        }
        public java.io.InputStream getInputStream() throws com.ralnoro.report.repository.RepositoryIOException {
            try {
                return new java.io.FileInputStream(_file);
            } catch (java.io.IOException e) {
                throw new com.ralnoro.report.repository.RepositoryIOException("Cannot read " + _file.getName(), e);
            }
        }
        public String getName() {
            return _file.getName();
        }
        public CacheInterface getParentCache() {
            return _cache;
        }
        public java.io.OutputStream getOutputStream() throws RepositoryException {
            try {
                return new java.io.FileOutputStream(_file);
            } catch (java.io.IOException e) {
                throw new com.ralnoro.report.repository.RepositoryIOException("Cannot write " + _file.getName(), e);
            }
        }
    }
}
