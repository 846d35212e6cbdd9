// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileToolBar extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The tool bar's parts: the location label and the show-descriptions check box. */
    public BaseRemoteFileToolBar() {
        setComponent("RFS_TOOLBAR_LOCATION_LABEL", new com.ralnoro.servlet.tbeans.html.Label());
        setComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT", new com.ralnoro.servlet.tbeans.form.BaseCheckBox());
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
}
