// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFileDialog: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

public class DirectoryFileDialog extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public DirectoryFileDialog(String a0) {
    }
    public DirectoryFileDialog() {
    }
    public void resetWorkspace() {
        throw new UnsupportedOperationException("DirectoryFileDialog.resetWorkspace: not available in this stand-in");
    }
    public void setOnChange(String a0) {
        throw new UnsupportedOperationException("DirectoryFileDialog.setOnChange: not available in this stand-in");
    }
    public void setCallerId(String a0) {
        throw new UnsupportedOperationException("DirectoryFileDialog.setCallerId: not available in this stand-in");
    }
    public void setDirectoriesOnlyCheckBoxVisible(boolean a0) {
        throw new UnsupportedOperationException("DirectoryFileDialog.setDirectoriesOnlyCheckBoxVisible: not available in this stand-in");
    }
    protected void writeContent(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("DirectoryFileDialog.writeContent: not available in this stand-in");
    }
}
