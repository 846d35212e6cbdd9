// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory:
// makes the input of a prompt's value: a text entry named after the element, holding the prompt's
// current value.
package com.ralnoro.prompts.components.webapp.util;

public class PromptValueComponentFactory {
    public com.ralnoro.servlet.tbeans.TransformationInterface createComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface a0, com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface a1, String a2, com.ralnoro.prompts.DynamicPromptValueContextInterface a3, boolean a4, java.util.Locale a5) {
        com.ralnoro.servlet.tbeans.form.html.TextEntry entry = new com.ralnoro.servlet.tbeans.form.html.TextEntry();
        entry.setName(a2);
        entry.setId(a2);
        entry.setSize(30);
        entry.setText(a0.getPromptValueAsString());
        entry.setLocale(a5);
        return entry;
    }
}
