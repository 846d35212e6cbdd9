// Stand-in for the maker's platform interface com.ralnoro.report.models.util.ReposEntryHolderInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.models.util;

public interface ReposEntryHolderInterface {
}
