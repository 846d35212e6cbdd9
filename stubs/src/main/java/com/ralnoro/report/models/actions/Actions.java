// Stand-in for the maker's platform class com.ralnoro.report.models.actions.Actions: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class Actions {
    public java.util.List getActionList() {
        throw new UnsupportedOperationException("Actions.getActionList: not available in this stand-in");
    }
}
