// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void setExportCSS(boolean a0) {
        _beanState.put("exportCSS", a0);
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        _beanState.put("templateDictionary", a0);
    }
}
