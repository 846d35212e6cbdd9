// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

public class DirectoryFilePicker {
    public DirectoryFilePicker(com.ralnoro.services.user.UserContextInterface a0, String a1, java.util.List a2) {
    }
    public DirectoryFilePicker() {
    }
    public void cleanup(javax.servlet.http.HttpSession a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.cleanup: not available in this stand-in");
    }
    public boolean isDirectoriesOnlyCheckBoxVisible() {
        throw new UnsupportedOperationException("DirectoryFilePicker.isDirectoriesOnlyCheckBoxVisible: not available in this stand-in");
    }
    public void resetWorkspace() {
        throw new UnsupportedOperationException("DirectoryFilePicker.resetWorkspace: not available in this stand-in");
    }
}
