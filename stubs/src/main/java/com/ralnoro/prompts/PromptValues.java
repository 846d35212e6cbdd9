// Stand-in for the maker's platform class com.ralnoro.prompts.PromptValues: the answers to the prompt
// definitions of a prompt group, kept by definition; a definition without an answer gives its default
// value. Listeners are kept and handed back; a query (BusinessQuery) reads the answers for its filters.
package com.ralnoro.prompts;

public class PromptValues implements com.ralnoro.prompts.PromptValuesInterface {
    private com.ralnoro.prompts.groups.PromptGroupInterface _group;
    private final java.util.Map<com.ralnoro.prompts.definitions.PromptDefinitionInterface, Object> _values = new java.util.LinkedHashMap<>();
    private final java.util.List<Object> _listeners = new java.util.ArrayList<>();

    public PromptValues(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
        _group = a0;
    }
    public PromptValues() {
        this(new com.ralnoro.prompts.groups.PromptGroup());
    }
    public void addPromptValueChangeListener(Object a0) {
        _listeners.add(a0);
    }
    public void clearPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        _values.remove(a0);
    }
    public Object findPromptValuesForPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return _group != null && _group.hasPromptDefinition(a0) ? this : null;
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(String a0, boolean a1) {
        return _group == null ? null : _group.getPromptDefinition(a0, a1);
    }
    public com.ralnoro.prompts.groups.PromptGroupInterface getPromptGroup() {
        return _group;
    }
    /** The answer to the definition, else its default value. */
    public Object getPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return _values.containsKey(a0) ? _values.get(a0) : a0.getDefaultValue();
    }
    public java.util.List getPromptValueAsList(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException {
        Object v = getPromptValue(a0);
        if (v == null) {
            throw new PromptValueNotFoundException("The prompt " + a0.getPromptName() + " has no value.");
        }
        return v instanceof java.util.List ? new java.util.ArrayList((java.util.List) v) : new java.util.ArrayList(java.util.List.of(v));
    }
    public String getPromptValueAsString(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException {
        java.util.List values = getPromptValueAsList(a0);
        StringBuilder b = new StringBuilder();
        for (Object v : values) {
            b.append(b.length() == 0 ? "" : ", ").append(v);
        }
        return b.toString();
    }
    public com.ralnoro.prompts.PromptValueChangeListener[] getPromptValueChangeListeners() {
        java.util.List<PromptValueChangeListener> result = new java.util.ArrayList<>();
        for (Object l : _listeners) {
            if (l instanceof PromptValueChangeListener) {
                result.add((PromptValueChangeListener) l);
            }
        }
        return result.toArray(new PromptValueChangeListener[0]);
    }
    /** The answers set, by definition. */
    public java.util.Map<com.ralnoro.prompts.definitions.PromptDefinitionInterface, Object> getPromptValues() {
        return new java.util.LinkedHashMap<>(_values);
    }
    public java.util.List getPromptValuesDelegates() {
        return new java.util.ArrayList();
    }
    public boolean isPromptValueAvailable(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return getPromptValue(a0) != null;
    }
    public boolean isPromptValueSet(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return _values.containsKey(a0);
    }
    public void removePromptValueChangeListener(Object a0) {
        _listeners.remove(a0);
    }
    public void removePromptValueChangeListener(com.ralnoro.prompts.PromptValueChangeListener a0) {
        _listeners.remove(a0);
    }
    public void setPromptGroup(com.ralnoro.prompts.groups.PromptGroupInterface a0, boolean a1) {
        _group = a0;
        if (a1) {
            _values.clear();
        }
    }
    /** Sets the answer when the definition finds it valid. */
    public void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1) throws com.ralnoro.prompts.InvalidPromptValueException {
        java.util.Collection errors = a0.getPromptValueValidationErrors(a1, java.util.Locale.getDefault());
        if (errors != null && !errors.isEmpty()) {
            throw new InvalidPromptValueException(a0, a1, java.util.Locale.getDefault(), errors);
        }
        _values.put(a0, a1);
    }
    public void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1, java.util.Locale a2) {
        _values.put(a0, a1);
    }
}
