// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheSetInterface {
    void archivePDFs(String a0, java.util.Date a1) throws com.ralnoro.report.repository.RepositoryException;
    com.ralnoro.report.repository.CacheInterface create(String a0) throws com.ralnoro.report.repository.RepositoryException;
    com.ralnoro.report.repository.CacheInterface create(String a0, boolean a1) throws com.ralnoro.report.repository.RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException ;
    void deleteTransient() throws com.ralnoro.report.repository.RepositoryException;
    boolean exists(String a0) throws com.ralnoro.report.repository.RepositoryException;
    com.ralnoro.report.repository.CacheInterface get(String a0) throws com.ralnoro.report.repository.RepositoryException;
    int getMaxNumberOfVersions() throws com.ralnoro.report.repository.RepositoryException;
    java.util.List<com.ralnoro.report.repository.CacheInterface> list(Object a0) throws com.ralnoro.report.repository.RepositoryException;
    void setMaxNumberOfVersions(int a0) throws com.ralnoro.report.repository.RepositoryException;
}
