// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.FilterCascadeRule: a rule
// of a model (a section's query) that its prompt (the business prompt) takes its choices from the values
// its filter (the dependent filter) leaves, with the answers to that filter's own prompts.
package com.ralnoro.iquery.metadata.business;

public class FilterCascadeRule extends BusinessRule implements FilterCascadeInterface {
    BusinessModel _model;
    private Prompt _prompt;
    private FilterItem _filter;

    public Prompt getBusinessPrompt() {
        return _prompt;
    }
    public CascadableFilter getDependentFilter() {
        return _filter;
    }
    /** The definitions of the prompts the filter asks: the prompt's choices follow their answers. */
    public java.util.Collection getDependentPrompts() {
        java.util.List definitions = new java.util.ArrayList();
        for (Object p : _filter.getPrompts(65535)) {
            definitions.add(((Prompt) p).getPromptDefinition());
        }
        return definitions;
    }
    public BusinessModel getBusinessModel() {
        return _model;
    }
    public boolean isReadOnly() {
        return false;
    }
    public void setBusinessPrompt(com.ralnoro.iquery.metadata.business.Prompt a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _prompt = a0;
    }
    public void setDependentFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _filter = a0;
    }
}
