// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheItemInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheItemInterface {
    Object delete() throws com.ralnoro.report.repository.RepositoryException;
    java.io.InputStream getInputStream() throws com.ralnoro.report.repository.RepositoryIOException;
    String getName();
    /** The cache this item belongs to. */
    com.ralnoro.report.repository.CacheInterface getParentCache();
    java.io.OutputStream getOutputStream() throws com.ralnoro.report.repository.RepositoryException;
}
