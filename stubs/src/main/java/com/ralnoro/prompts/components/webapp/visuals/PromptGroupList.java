// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptGroupList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptGroupList {
    public com.ralnoro.servlet.tbeans.form.html.ListBoxView getListBoxView() {
        throw new UnsupportedOperationException("PromptGroupList.getListBoxView: not available in this stand-in");
    }
    public boolean isVisible() {
        throw new UnsupportedOperationException("PromptGroupList.isVisible: not available in this stand-in");
    }
}
