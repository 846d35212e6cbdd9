// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileToolBar extends com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public RemoteFileToolBar(Object a0) {
    }
    public RemoteFileToolBar() {
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface getModel() {
        return (com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface) _beanState.get("model");
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setModel(com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface a0) {
        _beanState.put("model", a0);
    }
}
