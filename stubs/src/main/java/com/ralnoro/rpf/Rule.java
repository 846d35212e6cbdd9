// Stand-in for the maker's platform class com.ralnoro.rpf.Rule: a parsed condition rule (exception highlighting).
// Only the members the report application calls, written from its callers.
// The rule language's parser is not available here: its calls fail with UnsupportedOperationException.
package com.ralnoro.rpf;

public class Rule {
    public Rule(String a0) {
    }

    /** The variables (com.ralnoro.rpf.data.Variable) the rule refers to. */
    public java.util.Collection extractVariables() {
        throw new UnsupportedOperationException("Rule.extractVariables: not available in this stand-in");
    }
}
