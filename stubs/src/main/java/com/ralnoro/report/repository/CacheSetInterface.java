// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheSetInterface {
    void archivePDFs(String a0, java.util.Date a1);
    com.ralnoro.report.repository.CacheInterface create(String a0);
    com.ralnoro.report.repository.CacheInterface create(String a0, boolean a1);
    void deleteTransient();
    boolean exists(String a0);
    com.ralnoro.report.repository.CacheInterface get(String a0);
    int getMaxNumberOfVersions();
    java.util.List<com.ralnoro.report.repository.CacheInterface> list(Object a0);
    void setMaxNumberOfVersions(int a0);
}
