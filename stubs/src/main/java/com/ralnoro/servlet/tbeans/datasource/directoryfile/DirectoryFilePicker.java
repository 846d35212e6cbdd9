// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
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
        return (Object) _beanState.get("dialog");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public boolean isDirectoriesOnly() {
        return (Boolean) _beanState.getOrDefault("directoriesOnly", false);
    }
    public boolean isDirectoriesOnlyCheckBoxVisible() {
        return (Boolean) _beanState.getOrDefault("directoriesOnlyCheckBoxVisible", false);
    }
    public void resetWorkspace() {
        throw new UnsupportedOperationException("DirectoryFilePicker.resetWorkspace: not available in this stand-in");
    }
    public void setDialog(Object a0) {
        _beanState.put("dialog", a0);
    }
    public void setDirectoriesOnly(boolean a0) {
        _beanState.put("directoriesOnly", a0);
    }
    public void setObjectData(Object a0) {
        _beanState.put("objectData", a0);
    }
    public void setType(String a0) {
        _beanState.put("type", a0);
    }
    public String getOnChange() {
        return (String) _beanState.get("onChange");
    }
}
