// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelectorPanel {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("SortSelectorPanel.getComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseLabel a1) {
        throw new UnsupportedOperationException("SortSelectorPanel.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel a1) {
        throw new UnsupportedOperationException("SortSelectorPanel.setComponent: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("SortSelectorPanel.setSelectorModel: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("SortSelectorPanel.setTemplate: not available in this stand-in");
    }
}
