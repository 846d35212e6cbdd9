// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheInterface {
    com.ralnoro.report.repository.CacheItemInterface create(String a0);
    void createTransactionEnd();
    void createTransactionStart();
    Object delete();
    boolean exists(String a0);
    com.ralnoro.report.repository.CacheItemInterface get(String a0);
    String getName();
    java.util.List<com.ralnoro.report.repository.CacheItemInterface> list(Object a0);
}
