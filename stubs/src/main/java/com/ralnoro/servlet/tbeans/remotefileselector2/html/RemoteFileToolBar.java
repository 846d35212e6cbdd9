// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileToolBar extends com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    /** The tool bar of a remote file selector, with its "Location:" label and its show-descriptions check box. */
    public RemoteFileToolBar(Object selector) {
        setComponent("RFS_TOOLBAR_LOCATION_LABEL", new com.ralnoro.servlet.tbeans.html.Label());
        setComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT", new com.ralnoro.servlet.tbeans.form.BaseCheckBox());
    }
    public RemoteFileToolBar() {
        this(null);
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _props.get("ActionProvider");
    }
    public String getActionSupportType() {
        return (String) _props.get("ActionSupportType");
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface getModel() {
        return (com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface) _props.get("Model");
    }
    public void setTemplate(String a0) {
        _props.put("Template", a0);
    }
    public void setModel(com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface a0) {
        _props.put("Model", a0);
    }
}
