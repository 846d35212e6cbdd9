// Stand-in for the maker's platform class com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.BaseIFileServiceTreeModel:
// the tree model a directory file picker navigates; only the members the report application calls, written from its
// callers: a plain Swing tree model (root set by the caller) that remembers whether only folders are shown.
package com.ralnoro.swing.models.remotefileselector2.ifileservice.tree;

public class BaseIFileServiceTreeModel extends javax.swing.tree.DefaultTreeModel {
    private boolean _directoriesOnly;

    public BaseIFileServiceTreeModel() {
        super(null);
    }
    public void setDirectoriesOnly(boolean directoriesOnly) {
        _directoriesOnly = directoriesOnly;
    }
}
