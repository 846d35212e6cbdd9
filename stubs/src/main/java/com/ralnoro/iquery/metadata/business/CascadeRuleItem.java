// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRuleItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class CascadeRuleItem {
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPrompt() {
        throw new UnsupportedOperationException("CascadeRuleItem.getPrompt: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("CascadeRuleItem.getPromptValues: not available in this stand-in");
    }
}
