// Stand-in for the maker's platform class com.ralnoro.prompts.groups.ModalChoiceGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.groups;

public class ModalChoiceGroup {
    public String getValue() {
        throw new UnsupportedOperationException("ModalChoiceGroup.getValue: not available in this stand-in");
    }
}
