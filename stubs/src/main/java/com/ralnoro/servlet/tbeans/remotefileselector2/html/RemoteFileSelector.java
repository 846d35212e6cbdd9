// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation implements java.beans.PropertyChangeListener, com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("RemoteFileSelector.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("RemoteFileSelector.getActionSupportType: not available in this stand-in");
    }
    public void postConstructionSetup() {
        throw new UnsupportedOperationException("RemoteFileSelector.postConstructionSetup: not available in this stand-in");
    }
    public void setMode(int a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setMode: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setRequest: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setRequest: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setTemplate: not available in this stand-in");
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setURLTemplate: not available in this stand-in");
    }
    public void sort(Object a0, Object a1, String a2, int a3) {
        throw new UnsupportedOperationException("RemoteFileSelector.sort: not available in this stand-in");
    }
    public void propertyChange(java.beans.PropertyChangeEvent a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.propertyChange: not available in this stand-in");
    }
    public int getMode() {
        throw new UnsupportedOperationException("RemoteFileSelector.getMode: not available in this stand-in");
    }
    public com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface getModel() {
        throw new UnsupportedOperationException("RemoteFileSelector.getModel: not available in this stand-in");
    }
    public void setModel(com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.setModel: not available in this stand-in");
    }
    public com.ralnoro.util.SimpleTemplate getURLTemplate() {
        throw new UnsupportedOperationException("RemoteFileSelector.getURLTemplate: not available in this stand-in");
    }
    protected void setupView(com.ralnoro.servlet.tbeans.tableview.BaseTableView a0, com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface a1) {
        throw new UnsupportedOperationException("RemoteFileSelector.setupView: not available in this stand-in");
    }
}
