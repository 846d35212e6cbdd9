// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void setExportCSS(boolean a0) {
        throw new UnsupportedOperationException("ExportSelectorPanel.setExportCSS: not available in this stand-in");
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        throw new UnsupportedOperationException("ExportSelectorPanel.setTemplateDictionary: not available in this stand-in");
    }
}
