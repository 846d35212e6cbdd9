// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptGroupPanel {
    public void removeComponent(String a0) {
        throw new UnsupportedOperationException("PromptGroupPanel.removeComponent: not available in this stand-in");
    }
    public void setLocale(Object a0) {
        throw new UnsupportedOperationException("PromptGroupPanel.setLocale: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("PromptGroupPanel.setTemplateKey: not available in this stand-in");
    }
}
