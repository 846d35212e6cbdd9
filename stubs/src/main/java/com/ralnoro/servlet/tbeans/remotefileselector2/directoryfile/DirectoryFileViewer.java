// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile.DirectoryFileViewer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile;

public class DirectoryFileViewer extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void setTreeNavigationModel(com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.BaseIFileServiceTreeModel a0) {
        _beanState.put("treeNavigationModel", a0);
    }
}
