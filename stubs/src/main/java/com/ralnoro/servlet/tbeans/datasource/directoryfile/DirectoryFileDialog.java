// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFileDialog: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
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
        _beanState.put("onChange", a0);
    }
    public void setCallerId(String a0) {
        _beanState.put("callerId", a0);
    }
    public void setDirectoriesOnlyCheckBoxVisible(boolean a0) {
        _beanState.put("directoriesOnlyCheckBoxVisible", a0);
    }
    protected void writeContent(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("DirectoryFileDialog.writeContent: not available in this stand-in");
    }
}
