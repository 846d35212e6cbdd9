// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.FilterSelector: a named set
// of rules that a flow must all pass.
package com.ralnoro.scheduler.api.oma;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FilterSelector {
    private final String _name;
    private final List<FilterRule> _rules = new ArrayList<FilterRule>();

    public FilterSelector(String name) {
        _name = name;
    }

    public void addRule(FilterRule rule) {
        _rules.add(rule);
    }

    boolean accept(Properties flow) {
        for (FilterRule r : _rules) {
            if (!r.accept(flow)) {
                return false;
            }
        }
        return true;
    }
}
