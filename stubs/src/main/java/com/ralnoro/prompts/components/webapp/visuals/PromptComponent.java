// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptComponent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptComponent implements com.ralnoro.servlet.tbeans.CompositeComponentInterface {
    public com.ralnoro.servlet.tbeans.BaseLabel getComponent(String a0) {
        throw new UnsupportedOperationException("PromptComponent.getComponent: not available in this stand-in");
    }
    public java.util.Map getComponents() {
        throw new UnsupportedOperationException("PromptComponent.getComponents: not available in this stand-in");
    }
    public com.ralnoro.prompts.components.webapp.visuals.PromptComponentModel getPromptComponentModel() {
        throw new UnsupportedOperationException("PromptComponent.getPromptComponentModel: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("PromptComponent.setComponent: not available in this stand-in");
    }
    public void setLocale(Object a0) {
        throw new UnsupportedOperationException("PromptComponent.setLocale: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("PromptComponent.setTemplate: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("PromptComponent.setTemplateKey: not available in this stand-in");
    }
}
