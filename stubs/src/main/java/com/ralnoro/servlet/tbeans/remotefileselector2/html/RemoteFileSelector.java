// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation implements java.beans.PropertyChangeListener, com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface {
    public String getActionSupportType() {
        return (String) _props.get("ActionSupportType");
    }
    public void postConstructionSetup() {
        throw new UnsupportedOperationException("RemoteFileSelector.postConstructionSetup: not available in this stand-in");
    }
    public void setMode(int a0) {
        _props.put("Mode", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _props.put("URLTemplate", a0);
    }
    public void sort(Object a0, Object a1, String a2, int a3) {
        throw new UnsupportedOperationException("RemoteFileSelector.sort: not available in this stand-in");
    }
    public void propertyChange(java.beans.PropertyChangeEvent a0) {
        throw new UnsupportedOperationException("RemoteFileSelector.propertyChange: not available in this stand-in");
    }
    public int getMode() {
        Object v = _props.get("Mode");
        return v == null ? 0 : ((Number) v).intValue();
    }
    public com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface getModel() {
        return (com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface) _props.get("Model");
    }
    public void setModel(com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface a0) {
        _props.put("Model", a0);
    }
    public com.ralnoro.util.SimpleTemplate getURLTemplate() {
        return (com.ralnoro.util.SimpleTemplate) _props.get("URLTemplate");
    }
    protected void setupView(com.ralnoro.servlet.tbeans.tableview.BaseTableView a0, com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface a1) {
        throw new UnsupportedOperationException("RemoteFileSelector.setupView: not available in this stand-in");
    }
}
