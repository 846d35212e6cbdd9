// Stand-in for the maker's platform class com.ralnoro.report.repository.EntryAttributes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class EntryAttributes {
    public static final int DESCRIPTION = 2;
    public static final int FILE_ROLE = 3;
    public static final int LAST_MODIFIED = 1;
}
