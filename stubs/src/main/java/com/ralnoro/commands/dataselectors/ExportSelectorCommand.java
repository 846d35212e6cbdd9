// Stand-in for the maker's platform class com.ralnoro.commands.dataselectors.ExportSelectorCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.dataselectors;

public class ExportSelectorCommand extends com.ralnoro.commands.BaseCommand {
    public Object getModel() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getModel: not available in this stand-in");
    }
    public Object getOutputType() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getOutputType: not available in this stand-in");
    }
    public Object getSelector() {
        throw new UnsupportedOperationException("ExportSelectorCommand.getSelector: not available in this stand-in");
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
    protected void show(Object a0) {
        throw new UnsupportedOperationException("ExportSelectorCommand.show: not available in this stand-in");
    }
    protected void commit(Object a0) throws java.io.IOException {
        throw new UnsupportedOperationException("ExportSelectorCommand.commit: not available in this stand-in");
    }
}
