// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

public class SingleTreeDataItemSelectorPanel {
    public void contentsChanged(java.util.Map a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.contentsChanged: not available in this stand-in");
    }
    public String getParameterPrefix() {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.getParameterPrefix: not available in this stand-in");
    }
    public Object getSelectorModel() {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.getSelectorModel: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setLocale: not available in this stand-in");
    }
    public void setRemoteScriptURL(String a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setRemoteScriptURL: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setRequest: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setRequest: not available in this stand-in");
    }
    public void setResponse(Object a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setResponse: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setResponse: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setSelectorModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.setTemplateKey: not available in this stand-in");
    }
    public void writeRemoteScriptCommands(Object a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.writeRemoteScriptCommands: not available in this stand-in");
    }
}
