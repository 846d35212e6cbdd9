// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRuleItem: a prompt of a
// cascade rule, by its definition and the answers (the query's) it is asked in.
package com.ralnoro.iquery.metadata.business;

public class CascadeRuleItem {
    private final com.ralnoro.prompts.definitions.PromptDefinitionInterface _prompt;
    private final com.ralnoro.prompts.PromptValuesInterface _values;

    CascadeRuleItem(com.ralnoro.prompts.definitions.PromptDefinitionInterface prompt, com.ralnoro.prompts.PromptValuesInterface values) {
        _prompt = prompt;
        _values = values;
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPrompt() {
        return _prompt;
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return _values;
    }
}
