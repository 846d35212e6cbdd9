// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("ExportSelector.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("ExportSelector.getComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        throw new UnsupportedOperationException("ExportSelector.getFormObject: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("ExportSelector.setActionProvider: not available in this stand-in");
    }
    public void setCommandId(Object a0) {
        throw new UnsupportedOperationException("ExportSelector.setCommandId: not available in this stand-in");
    }
    public void setSelectorModel(com.ralnoro.dataselectors.export.ExportSelectorInterface a0) {
        throw new UnsupportedOperationException("ExportSelector.setSelectorModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("ExportSelector.setTemplateKey: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getDataSelectorPanel() {
        throw new UnsupportedOperationException("ExportSelector.getDataSelectorPanel: not available in this stand-in");
    }
}
