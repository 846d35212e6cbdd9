// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheInterface {
    com.ralnoro.report.repository.CacheItemInterface create(String a0) throws com.ralnoro.report.repository.RepositoryException, com.ralnoro.report.repository.RepositoryDuplicateNameException ;
    void createTransactionEnd() throws com.ralnoro.report.repository.RepositoryException;
    void createTransactionStart() throws com.ralnoro.report.repository.RepositoryException;
    Object delete() throws com.ralnoro.report.repository.RepositoryException;
    boolean exists(String a0) throws com.ralnoro.report.repository.RepositoryException;
    com.ralnoro.report.repository.CacheItemInterface get(String a0) throws com.ralnoro.report.repository.RepositoryException;
    String getName() throws com.ralnoro.report.repository.RepositoryException;
    java.util.List<com.ralnoro.report.repository.CacheItemInterface> list(Object a0) throws com.ralnoro.report.repository.RepositoryException;
}
