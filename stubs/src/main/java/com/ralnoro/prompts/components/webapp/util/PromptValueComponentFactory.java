// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory:
// makes the input of a prompt's value: a text entry named after the element, holding the prompt's
// current value; for a prompt with choices (static, or read from the data when first shown) a list of
// them with the current value selected (several chosen, when the prompt takes several answers; "all" first, when its
// definition offers it: the application's answer SPECIAL_VALUE_ALL).
package com.ralnoro.prompts.components.webapp.util;

public class PromptValueComponentFactory {
    public com.ralnoro.servlet.tbeans.TransformationInterface createComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface a0, com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface a1, String a2, com.ralnoro.prompts.DynamicPromptValueContextInterface a3, boolean a4, java.util.Locale a5) {
        if (a0.isChoicePrompt()) {
            return new ChoiceList(a0, a1, a2);
        }
        com.ralnoro.servlet.tbeans.form.html.TextEntry entry = new com.ralnoro.servlet.tbeans.form.html.TextEntry();
        entry.setName(a2);
        entry.setId(a2);
        entry.setSize(30);
        entry.setText(a0.getPromptValueAsString());
        entry.setLocale(a5);
        return entry;
    }

    /** An HTML select of the prompt's choices (an empty first option: no answer), the current values selected. */
    static class ChoiceList extends com.ralnoro.servlet.tbeans.BaseTransformation {
        private final com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface _model;
        // the group of prompts it is asked with (whose answers its choice filters read), or null
        private final com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface _group;

        ChoiceList(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface model,
                   com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface group, String name) {
            _model = model;
            _group = group;
            setName(name);
        }

        public void write(java.io.PrintWriter a0) throws java.io.IOException {
            // a prompt with choice filters (taking its choices from other prompts' answers) reads them again each time,
            // with the answers given on the page to the prompts of its group
            java.util.Collection filters = _model.getPromptViewFilterExpressions();
            java.util.Map<String, Object> answers = new java.util.HashMap<>();
            for (Object m : _group == null ? java.util.List.of() : _group.getPromptComponentModels()) {
                com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface other = (com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface) m;
                answers.put(other.getPromptDefinition().getPromptName(), other.getPromptValue());
            }
            if (_model.isDynamicChoicePrompt() && (_model.getSelectionChoices() == null || !filters.isEmpty())) {
                try {
                    Object provider = ((com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface) _model.getPromptDefinition()).getValueProvider();
                    if (provider instanceof com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider) {
                        ((com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider) provider).setChoiceFilters(filters, answers::get);
                    }
                    _model.loadDynamicChoices();
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
            Object value0 = _model.getPromptValue();
            java.util.Collection<?> current = value0 instanceof java.util.Collection ? (java.util.Collection<?>) value0
                : java.util.List.of(_model.getPromptValueAsString());
            com.ralnoro.prompts.definitions.PromptDefinitionInterface d = _model.getPromptDefinition();
            boolean several = d instanceof com.ralnoro.prompts.definitions.BaseDefinition && ((com.ralnoro.prompts.definitions.BaseDefinition) d).getMaximumValueCount() != 1;
            StringBuilder b = new StringBuilder("<select name=\"" + getName() + "\" id=\"" + getName() + "\"" + (several ? " multiple" : "")
                + "><option value=\"\"></option>");
            if (d instanceof com.ralnoro.prompts.definitions.TextDefinition
                    && ((com.ralnoro.prompts.definitions.TextDefinition) d).getSupportedSpecialValues().isAllSupported()) {
                b.append("<option value=\"SPECIAL_VALUE_ALL\"").append(current.contains("SPECIAL_VALUE_ALL") ? " selected" : "").append(">(all)</option>");
            }
            com.ralnoro.util.ValueItem[] choices = _model.getSelectionChoices();
            for (com.ralnoro.util.ValueItem choice : choices == null ? new com.ralnoro.util.ValueItem[0] : choices) {
                String value = String.valueOf(choice.getValue());
                b.append("<option value=\"").append(com.ralnoro.servlet.beans.Html.escape(value)).append('"')
                    .append(current.stream().anyMatch(v -> value.equals(String.valueOf(v))) ? " selected" : "").append('>')
                    .append(com.ralnoro.servlet.beans.Html.escape(choice.getLabel() == null ? value : choice.getLabel())).append("</option>");
            }
            a0.print(b.append("</select>").toString());
        }
    }
}
