// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile.DirectoryFileViewer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile;

public class DirectoryFileViewer extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("DirectoryFileViewer.getComponent: not available in this stand-in");
    }
    public void setTreeNavigationModel(com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.BaseIFileServiceTreeModel a0) {
        throw new UnsupportedOperationException("DirectoryFileViewer.setTreeNavigationModel: not available in this stand-in");
    }
}
