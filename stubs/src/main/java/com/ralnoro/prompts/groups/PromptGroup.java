// Stand-in for the maker's platform class com.ralnoro.prompts.groups.PromptGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.groups;

public class PromptGroup implements com.ralnoro.prompts.groups.PromptGroupInterface {
    public void addPromptDefinition(com.ralnoro.prompts.definitions.MutableInputFileDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptDefinition: not available in this stand-in");
    }
    public void addPromptDefinition(com.ralnoro.prompts.definitions.MutableTextDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptDefinition: not available in this stand-in");
    }
    public void addPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptDefinition: not available in this stand-in");
    }
    public void addPromptDefinitions(java.util.List a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptDefinitions: not available in this stand-in");
    }
    public void addPromptSubgroup(com.ralnoro.prompts.groups.PromptGroup a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptSubgroup: not available in this stand-in");
    }
    public void addPromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.addPromptSubgroup: not available in this stand-in");
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(Object a0, boolean a1) {
        throw new UnsupportedOperationException("PromptGroup.getPromptDefinition: not available in this stand-in");
    }
    public java.util.List getPromptDefinitions(boolean a0) {
        throw new UnsupportedOperationException("PromptGroup.getPromptDefinitions: not available in this stand-in");
    }
    public java.util.Collection getPromptDefinitionsAndSubgroups() {
        throw new UnsupportedOperationException("PromptGroup.getPromptDefinitionsAndSubgroups: not available in this stand-in");
    }
    public java.util.List getPromptDefinitionsAndSubgroups(java.util.List a0, boolean a1, boolean a2, boolean a3) {
        throw new UnsupportedOperationException("PromptGroup.getPromptDefinitionsAndSubgroups: not available in this stand-in");
    }
    public String getPromptGroupLabel(java.util.Locale a0) {
        throw new UnsupportedOperationException("PromptGroup.getPromptGroupLabel: not available in this stand-in");
    }
    public java.util.Collection getPromptSubgroups(boolean a0) {
        throw new UnsupportedOperationException("PromptGroup.getPromptSubgroups: not available in this stand-in");
    }
    public boolean hasPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.hasPromptDefinition: not available in this stand-in");
    }
    public boolean isPromptGroupHidden() {
        throw new UnsupportedOperationException("PromptGroup.isPromptGroupHidden: not available in this stand-in");
    }
    public void removeAll() {
        throw new UnsupportedOperationException("PromptGroup.removeAll: not available in this stand-in");
    }
    public Object removePromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        throw new UnsupportedOperationException("PromptGroup.removePromptSubgroup: not available in this stand-in");
    }
    public void setPromptGroupDescription(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("PromptGroup.setPromptGroupDescription: not available in this stand-in");
    }
    public void setPromptGroupLabel(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("PromptGroup.setPromptGroupLabel: not available in this stand-in");
    }
}
