// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptPropertiesPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public PromptPropertiesPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface a0) {
    }
    public PromptPropertiesPanel() {
    }
    public Object cleanUp() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.cleanUp: not available in this stand-in");
    }
    public void cleanup(javax.servlet.http.HttpSession a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.cleanup: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getFormObject: not available in this stand-in");
    }
    public com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface getPanelModel() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getPanelModel: not available in this stand-in");
    }
    public java.util.HashMap getTemplateDictionary() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getTemplateDictionary: not available in this stand-in");
    }
    public void processAllActions(javax.servlet.http.HttpServletRequest a0, javax.servlet.http.HttpServletResponse a1) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.processAllActions: not available in this stand-in");
    }
    public void removeComponent(String a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.removeComponent: not available in this stand-in");
    }
    public void setAJAXControllerURL(String a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setAJAXControllerURL: not available in this stand-in");
    }
    public void setActionProvider(Object a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setActionProvider: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setActionProvider: not available in this stand-in");
    }
    public void setApplyButtonVisible(boolean a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setApplyButtonVisible: not available in this stand-in");
    }
    public void setApplyOnFocus(boolean a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setApplyOnFocus: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseImage a1) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setComponent: not available in this stand-in");
    }
    public void setDefaultPageProtectionEnabled(boolean a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setDefaultPageProtectionEnabled: not available in this stand-in");
    }
    public void setFormObject(com.ralnoro.servlet.tbeans.form.html.Form a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setFormObject: not available in this stand-in");
    }
    public void setImageLocation(Object a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setImageLocation: not available in this stand-in");
    }
    public void setPromptComponentFactory(Object a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setPromptComponentFactory: not available in this stand-in");
    }
    public void setPromptGroupPanelFactory(Object a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setPromptGroupPanelFactory: not available in this stand-in");
    }
    public void setShowRootGroup(boolean a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setShowRootGroup: not available in this stand-in");
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setTemplateDictionary: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("PromptPropertiesPanel.setTemplateKey: not available in this stand-in");
    }
    protected void addComponents() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.addComponents: not available in this stand-in");
    }
}
