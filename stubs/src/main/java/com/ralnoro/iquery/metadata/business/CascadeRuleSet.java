// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CascadeRuleSet: the
// cascade rules of a query's prompts (a prompt whose choices depend on another prompt's answer): those
// made of the rules (FilterCascadeRule) of the query and of the queries it is nested in.
package com.ralnoro.iquery.metadata.business;

public class CascadeRuleSet {
    private final java.util.List _rules = new java.util.ArrayList();

    /** The set of the query's rules, each prompt asked in the query's answers. */
    CascadeRuleSet(BusinessQuery query) {
        com.ralnoro.prompts.PromptValuesInterface values = query.getPromptValues();
        for (BusinessQuery q = query; q != null; q = q._parentQuery) {
            for (Object r : q._rules) {
                FilterCascadeRule rule = (FilterCascadeRule) r;
                java.util.List items = new java.util.ArrayList();
                for (Object d : rule.getDependentPrompts()) {
                    items.add(new CascadeRuleItem((com.ralnoro.prompts.definitions.PromptDefinitionInterface) d, values));
                }
                _rules.add(new CascadeRule(new CascadeRuleItem(rule.getBusinessPrompt().getPromptDefinition(), values),
                                           java.util.List.of(rule.getDependentFilter()), items));
            }
        }
    }

    public java.util.Collection getRules() throws com.ralnoro.iquery.metadata.MetadataException {
        return new java.util.ArrayList(_rules);
    }
}
