// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileToolBar extends com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public RemoteFileToolBar(Object a0) {
    }
    public RemoteFileToolBar() {
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("RemoteFileToolBar.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("RemoteFileToolBar.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("RemoteFileToolBar.getComponent: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("RemoteFileToolBar.getLocale: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface getModel() {
        throw new UnsupportedOperationException("RemoteFileToolBar.getModel: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.form.html.CheckBox a1) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.form.html.ComboBoxView a1) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.html.Label a1) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setComponent: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setTemplate: not available in this stand-in");
    }
    public void setModel(com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface a0) {
        throw new UnsupportedOperationException("RemoteFileToolBar.setModel: not available in this stand-in");
    }
}
