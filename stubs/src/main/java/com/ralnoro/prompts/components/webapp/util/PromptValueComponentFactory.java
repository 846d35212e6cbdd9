// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.util;

public class PromptValueComponentFactory {
    public com.ralnoro.servlet.tbeans.TransformationInterface createComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface a0, com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface a1, String a2, com.ralnoro.prompts.DynamicPromptValueContextInterface a3, boolean a4, java.util.Locale a5) {
        throw new UnsupportedOperationException("PromptValueComponentFactory.createComponent: not available in this stand-in");
    }
}
