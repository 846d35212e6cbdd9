// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel:
// the panel of one prompt group: its label and the components of its prompts.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptGroupPanel {
    private final com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface _model;
    private final java.util.Map<String, Object> _components = new java.util.LinkedHashMap<>();
    private Object _locale;
    private String _templateKey;

    public PromptGroupPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface model) {
        _model = model;
    }
    public com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface getModel() {
        return _model;
    }
    java.util.Map<String, Object> components() {
        return _components;
    }
    public void removeComponent(String a0) {
        _components.remove(a0);
    }
    public void setLocale(Object a0) {
        _locale = a0;
    }
    public void setTemplateKey(String a0) {
        _templateKey = a0;
    }
}
