// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState). write gives its form (its form object's name and
// address; the page's own address when none is set): the export model's columns to choose
// (exportColumn), the form of the output (exportFormat: csv or text), the dialog's OK
// (dialogCommand=okDialog), the export command's id (CMDID) and its action provider's name (APNAME).
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

import com.ralnoro.servlet.beans.Html;

public class ExportSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The selector's panel and its OK and Cancel buttons. */
    public ExportSelector() {
        _beanState.put("dataSelectorPanel", new ExportSelectorPanel());
        com.ralnoro.servlet.tbeans.form.html.Form form = new com.ralnoro.servlet.tbeans.form.html.Form();
        form.setName("ExportSelectorForm");
        _beanState.put("formObject", form);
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
    public void write(java.io.PrintWriter out) throws java.io.IOException {
        Object model = _beanState.get("selectorModel");
        com.ralnoro.servlet.tbeans.form.html.Form form = getFormObject();
        out.println("<form method=\"post\" name=\"" + Html.escape(form.getName()) + "\""
            + (form.getAction() == null ? "" : " action=\"" + Html.escape(form.getAction()) + "\"") + ">");
        out.println("<input type=\"hidden\" name=\"dialogCommand\" value=\"okDialog\"/>");
        if (getActionProvider() != null) {
            out.println("<input type=\"hidden\" name=\"APNAME\" value=\"" + Html.escape(getActionProvider().getName()) + "\"/>");
        }
        out.println("<input type=\"hidden\" name=\"CMDID\" value=\"" + Html.escape(String.valueOf(_beanState.get("commandId"))) + "\"/>");
        if (model instanceof com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory.TableModelExport) {
            javax.swing.table.TableModel m = ((com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory.TableModelExport) model).getModel();
            for (int i = 0; i < m.getColumnCount(); i++) {
                out.println("<label><input type=\"checkbox\" name=\"exportColumn\" value=\"" + i + "\" checked/> " + Html.escape(m.getColumnName(i)) + "</label>");
            }
        }
        out.println("<select name=\"exportFormat\"><option value=\"csv\">CSV</option><option value=\"text\">Text</option></select>");
        com.ralnoro.servlet.tbeans.TransformationInterface ok = getComponent("SELECTORCONTAINER_OK_BUTTON");
        String label = ok instanceof com.ralnoro.servlet.tbeans.BaseButton ? ((com.ralnoro.servlet.tbeans.BaseButton) ok).getLabel() : null;
        out.println("<input type=\"submit\" value=\"" + Html.escape(label == null ? "OK" : label) + "\"/>");
        out.println("</form>");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getDataSelectorPanel() {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) _beanState.get("dataSelectorPanel");
    }
}
