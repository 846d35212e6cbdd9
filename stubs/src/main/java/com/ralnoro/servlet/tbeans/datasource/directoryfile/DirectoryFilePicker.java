// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

public class DirectoryFilePicker extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public DirectoryFilePicker(com.ralnoro.services.user.UserContextInterface a0, String a1, java.util.List a2) {
    }
    public DirectoryFilePicker() {
    }
    public void cleanup(javax.servlet.http.HttpSession a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.cleanup: not available in this stand-in");
    }
    public Object getDialog() {
        throw new UnsupportedOperationException("DirectoryFilePicker.getDialog: not available in this stand-in");
    }
    public boolean isDirectoriesOnly() {
        throw new UnsupportedOperationException("DirectoryFilePicker.isDirectoriesOnly: not available in this stand-in");
    }
    public boolean isDirectoriesOnlyCheckBoxVisible() {
        throw new UnsupportedOperationException("DirectoryFilePicker.isDirectoriesOnlyCheckBoxVisible: not available in this stand-in");
    }
    public void resetWorkspace() {
        throw new UnsupportedOperationException("DirectoryFilePicker.resetWorkspace: not available in this stand-in");
    }
    public void setDialog(Object a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.setDialog: not available in this stand-in");
    }
    public void setDirectoriesOnly(boolean a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.setDirectoriesOnly: not available in this stand-in");
    }
    public void setObjectData(Object a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.setObjectData: not available in this stand-in");
    }
    public void setType(String a0) {
        throw new UnsupportedOperationException("DirectoryFilePicker.setType: not available in this stand-in");
    }
    public String getOnChange() {
        throw new UnsupportedOperationException("DirectoryFilePicker.getOnChange: not available in this stand-in");
    }
}
