// Not a platform class: the report caches (pre-generated and archived copies) of an entry of the
// in-process content server. The number of archive versions to keep is an attribute of the entry;
// the copies themselves are not made by this server, so it holds none and refuses to create one.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalCacheSet implements CacheSetInterface {
    private static final String MAX_VERSIONS = "ArchiveMaxVersions";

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

    public boolean exists(String name) {
        return false;
    }

    public List<CacheInterface> list(Object filter) {
        return new ArrayList<CacheInterface>();
    }

    public void deleteTransient() {
    }

    public CacheInterface get(String name) throws RepositoryException {
        throw new com.ralnoro.report.repository.RepositoryNotFoundException("No cache " + name + " of " + _entry.getName());
    }

    public CacheInterface create(String name) throws RepositoryException {
        throw new RepositoryException("This content server keeps no report caches (" + name + ")");
    }

    public CacheInterface create(String name, boolean isTransient) throws RepositoryException {
        return create(name);
    }

    public void archivePDFs(String name, Date date) throws RepositoryException {
        throw new RepositoryException("This content server keeps no report archives (" + name + ")");
    }
}
