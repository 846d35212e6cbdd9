// Stand-in for the maker's platform interface com.ralnoro.report.repository.CacheItemInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.repository;

public interface CacheItemInterface {
    Object delete();
    java.io.InputStream getInputStream();
    String getName();
    java.io.OutputStream getOutputStream();
}
