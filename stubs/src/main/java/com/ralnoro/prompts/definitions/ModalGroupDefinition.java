// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.ModalGroupDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class ModalGroupDefinition {
    public java.util.List getModalChoiceGroups(com.ralnoro.prompts.groups.ModalGroupInterface a0) {
        throw new UnsupportedOperationException("ModalGroupDefinition.getModalChoiceGroups: not available in this stand-in");
    }
}
