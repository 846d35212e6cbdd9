// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableViewComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("TableViewComposite.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("TableViewComposite.getComponent: not available in this stand-in");
    }
    public javax.swing.table.TableModel getModel() {
        throw new UnsupportedOperationException("TableViewComposite.getModel: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("TableViewComposite.setActionProvider: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("TableViewComposite.setComponent: not available in this stand-in");
    }
    public void setModel(javax.swing.table.TableModel a0) {
        throw new UnsupportedOperationException("TableViewComposite.setModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("TableViewComposite.setTemplateKey: not available in this stand-in");
    }
}
