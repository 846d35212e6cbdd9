// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation implements java.beans.PropertyChangeListener, com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public void postConstructionSetup() {
        // the file view shows the selector's model
        Object view = getComponents().get("RFS_FILE_DETAILVIEW");
        if (view instanceof com.ralnoro.servlet.tbeans.tableview.html.TableView && getModel() instanceof javax.swing.table.TableModel) {
            ((com.ralnoro.servlet.tbeans.tableview.html.TableView) view).setModel((javax.swing.table.TableModel) getModel());
        }
    }
    public void setMode(int a0) {
        _beanState.put("mode", a0);
    }
    public void setRequest(Object a0) {
        _beanState.put("request", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _beanState.put("uRLTemplate", a0);
    }
    public void sort(Object a0, Object a1, String a2, int a3) {
        // the selector's sort: the column and direction its views are ordered by
        _beanState.put("sortColumn", a2);
        _beanState.put("sortDirection", a3);
    }
    public void propertyChange(java.beans.PropertyChangeEvent a0) {
        postConstructionSetup();
    }
    public int getMode() {
        return (Integer) _beanState.getOrDefault("mode", 0);
    }
    public com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface getModel() {
        return (com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface) _beanState.get("model");
    }
    public void setModel(com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface a0) {
        _beanState.put("model", a0);
    }
    public com.ralnoro.util.SimpleTemplate getURLTemplate() {
        return (com.ralnoro.util.SimpleTemplate) _beanState.get("uRLTemplate");
    }
    protected void setupView(com.ralnoro.servlet.tbeans.tableview.BaseTableView a0, com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface a1) {
        throw new UnsupportedOperationException("RemoteFileSelector.setupView: not available in this stand-in");
    }
}
