// Stand-in for the maker's platform class com.ralnoro.report.repository.RepositoryFilter: picks
// entries of a directory listing.
package com.ralnoro.report.repository;

public interface RepositoryFilter {
    boolean accept(EntryInterface entry);
}
