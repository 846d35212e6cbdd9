// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFileDialog: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

public class DirectoryFileDialog {
    public DirectoryFileDialog(String a0) {
    }
    public DirectoryFileDialog() {
    }
}
