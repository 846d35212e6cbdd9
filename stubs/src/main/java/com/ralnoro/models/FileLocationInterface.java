// Stand-in for the maker's platform interface com.ralnoro.models.FileLocationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.models;

public interface FileLocationInterface {
    String getFileLocation();
    Object getServerName();
    Object isDirectory();
}
