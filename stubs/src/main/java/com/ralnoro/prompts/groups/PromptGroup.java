// Stand-in for the maker's platform class com.ralnoro.prompts.groups.PromptGroup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It holds its prompt definitions and subgroups in order, and its label.
package com.ralnoro.prompts.groups;

public class PromptGroup implements com.ralnoro.prompts.groups.PromptGroupInterface {
    private final java.util.List<Object> _parts = new java.util.ArrayList<>();
    private String _label;
    private String _description;
    private boolean _hidden;
    public void addPromptDefinition(com.ralnoro.prompts.definitions.MutableInputFileDefinitionInterface a0) {
        addPromptDefinition((com.ralnoro.prompts.definitions.PromptDefinitionInterface) a0);
    }
    public void addPromptDefinition(com.ralnoro.prompts.definitions.MutableTextDefinitionInterface a0) {
        addPromptDefinition((com.ralnoro.prompts.definitions.PromptDefinitionInterface) a0);
    }
    public void addPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        _parts.add(a0);
    }
    public void addPromptDefinitions(java.util.List a0) {
        _parts.addAll(a0);
    }
    public void addPromptSubgroup(com.ralnoro.prompts.groups.PromptGroup a0) {
        _parts.add(a0);
    }
    public void addPromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        _parts.add(a0);
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(Object a0, boolean a1) {
        for (Object o : getPromptDefinitions(a1)) {
            com.ralnoro.prompts.definitions.PromptDefinitionInterface d = (com.ralnoro.prompts.definitions.PromptDefinitionInterface) o;
            if (d == a0 || (d.getPromptName() != null && d.getPromptName().equals(a0))) {
                return d;
            }
        }
        return null;
    }
    public java.util.List getPromptDefinitions(boolean a0) {
        java.util.List result = new java.util.ArrayList();
        for (Object o : _parts) {
            if (o instanceof com.ralnoro.prompts.definitions.PromptDefinitionInterface) {
                result.add(o);
            } else if (a0) {
                result.addAll(((PromptGroupInterface) o).getPromptDefinitions(true));
            }
        }
        return result;
    }
    public java.util.Collection getPromptDefinitionsAndSubgroups() {
        return new java.util.ArrayList(_parts);
    }
    public java.util.List getPromptDefinitionsAndSubgroups(java.util.List a0, boolean a1, boolean a2, boolean a3) {
        java.util.List result = a0 == null ? new java.util.ArrayList() : a0;
        result.addAll(_parts);
        return result;
    }
    public String getPromptGroupLabel(java.util.Locale a0) {
        return _label;
    }
    public java.util.Collection getPromptSubgroups(boolean a0) {
        java.util.List result = new java.util.ArrayList();
        for (Object o : _parts) {
            if (o instanceof PromptGroupInterface) {
                result.add(o);
                if (a0) {
                    result.addAll(((PromptGroupInterface) o).getPromptSubgroups(true));
                }
            }
        }
        return result;
    }
    public boolean hasPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return getPromptDefinitions(true).contains(a0);
    }
    public boolean isPromptGroupHidden() {
        return _hidden;
    }
    public void removeAll() {
        _parts.clear();
    }
    public Object removePromptSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        return _parts.remove(a0) ? a0 : null;
    }
    public void setPromptGroupDescription(String a0, java.util.Locale a1) {
        _description = a0;
    }
    public void setPromptGroupLabel(String a0, java.util.Locale a1) {
        _label = a0;
    }
}
