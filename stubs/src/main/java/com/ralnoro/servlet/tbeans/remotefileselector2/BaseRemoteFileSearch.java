// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileSearch extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The search form's parts: labels, choices, entry fields, the sub-folders check box and the start button. */
    public BaseRemoteFileSearch() {
        for (String label : new String[] {"RFS_SEARCHTEXT_LABEL", "RFS_SEARCHWHAT_LABEL", "RFS_SEARCHWHERE_LABEL",
                "RFS_SEARCHINTHELAST_LABEL", "RFS_SEARCHDATETIMELIMITS_LABEL"}) {
            setComponent(label, new com.ralnoro.servlet.tbeans.html.Label());
        }
        for (String choice : new String[] {"RFS_SEARCHWHAT_CHOICE", "RFS_SEARCHWHERE_CHOICE", "RFS_SEARCHINTHELASTUNIT_CHOICE",
                "RFS_SEARCHDATETIMELIMITS_CHOICE"}) {
            setComponent(choice, new com.ralnoro.servlet.tbeans.form.html.ChoiceBox());
        }
        setComponent("RFS_SEARCHTEXT_ENTRYFIELD", new com.ralnoro.servlet.tbeans.form.html.TextEntry());
        setComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD", new com.ralnoro.servlet.tbeans.form.html.TextEntry());
        setComponent("RFS_SEARCHSUBFOLDERS_SELECT", new com.ralnoro.servlet.tbeans.form.BaseCheckBox());
        setComponent("RFS_SEARCHSTART_BUTTON", new com.ralnoro.servlet.tbeans.html.Button());
    }
    public com.ralnoro.servlet.tbeans.BaseExpandCollapse getExpandCollapseComponent() {
        return (com.ralnoro.servlet.tbeans.BaseExpandCollapse) _beanState.get("expandCollapseComponent");
    }
    public Object getModel() {
        return (Object) _beanState.get("model");
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public void setExpandCollapseVisible(boolean a0) {
        _beanState.put("expandCollapseVisible", a0);
    }
    public void setModel(Object a0) {
        _beanState.put("model", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
    public void write(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.write: not available in this stand-in");
    }
}
