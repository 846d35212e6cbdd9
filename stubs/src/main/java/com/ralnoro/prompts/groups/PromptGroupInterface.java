// Stand-in for the maker's platform interface com.ralnoro.prompts.groups.PromptGroupInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.groups;

public interface PromptGroupInterface {
    void addPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0);
    void addPromptDefinitions(java.util.List a0);
    void addPromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0);
    com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(Object a0, boolean a1);
    java.util.List getPromptDefinitions(boolean a0);
    java.util.Collection getPromptDefinitionsAndSubgroups();
    /** Adds the group's definitions and subgroups to the list (a new one when null) and returns it. */
    java.util.List getPromptDefinitionsAndSubgroups(java.util.List a0, boolean a1, boolean a2, boolean a3);
    String getPromptGroupLabel(java.util.Locale a0);
    java.util.Collection getPromptSubgroups(boolean a0);
    boolean hasPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0);
    boolean isPromptGroupHidden();
    void removeAll();
    Object removePromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0);
    void setPromptGroupDescription(String a0, java.util.Locale a1);
    void setPromptGroupLabel(String a0, java.util.Locale a1);
}
