// Stand-in for the maker's platform class com.ralnoro.commands.dataselectors.ExportSelectorCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.dataselectors;

public class ExportSelectorCommand {
    public javax.servlet.http.HttpServletRequest getAttribute(String a0) {
        throw new UnsupportedOperationException("ExportSelectorCommand.getAttribute: not available in this stand-in");
    }
    public Object getModel() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getModel: not available in this stand-in");
    }
    public Object getOutputType() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getOutputType: not available in this stand-in");
    }
    public Object getSelector() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getSelector: not available in this stand-in");
    }
    public void setAttribute(String a0, Boolean a1) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, Object a1) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, String a1) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, com.ralnoro.iquery.intelligentquery.QueryConnectionInterface a1) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, com.ralnoro.servlet.tbeans.TransformationInterface a1) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setAttribute: not available in this stand-in");
    }
    public void setFooters(String[] a0) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setFooters: not available in this stand-in");
    }
    public void setHeaders(String[] a0) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setHeaders: not available in this stand-in");
    }
    public void setModel(Object a0) {
        throw new UnsupportedOperationException("ExportSelectorCommand.setModel: not available in this stand-in");
    }
}
