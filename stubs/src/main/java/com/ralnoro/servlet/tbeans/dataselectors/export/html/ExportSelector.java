// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The selector's panel and its OK and Cancel buttons. */
    public ExportSelector() {
        _beanState.put("dataSelectorPanel", new ExportSelectorPanel());
        for (String button : new String[] {"SELECTORCONTAINER_OK_BUTTON", "SELECTORCONTAINER_CANCEL_BUTTON"}) {
            com.ralnoro.servlet.tbeans.html.Button b = new com.ralnoro.servlet.tbeans.html.Button();
            b.setId(button);
            setComponent(button, b);
        }
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        return (com.ralnoro.servlet.tbeans.form.html.Form) _beanState.get("formObject");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0);
    }
    public void setCommandId(Object a0) {
        _beanState.put("commandId", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setSelectorModel(com.ralnoro.dataselectors.export.ExportSelectorInterface a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getDataSelectorPanel() {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) _beanState.get("dataSelectorPanel");
    }
}
