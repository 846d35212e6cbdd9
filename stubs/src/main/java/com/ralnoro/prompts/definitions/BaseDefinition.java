// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.BaseDefinition: the common part of the
// text, number and date definitions (TextDefinition, DoubleDefinition, DateDefinition), written from what their callers ask of a definition.
// It keeps its name, label, description, default value, flags and value counts (at most one value unless set, at least
// one when required); a value is valid when a required prompt has one and each value is of the definition's type.
package com.ralnoro.prompts.definitions;

public abstract class BaseDefinition implements com.ralnoro.prompts.definitions.PromptDefinitionInterface,
        com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface, com.ralnoro.prompts.definitions.SelectableDefinitionInterface,
        com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface {
    String _name;
    String _label;
    String _description;
    Object _default;
    boolean _fixed;
    boolean _hidden;
    private int _minValueCount;
    private int _maxValueCount = 1;

    /** The value as the definition's type, or null when it is not one. */
    abstract Object typed(Object value, java.util.Locale locale);

    public void clearDefaultValue() {
        _default = null;
    }
    public Object getDefaultValue() {
        return _default;
    }
    public java.util.Collection getDependentPrompts(java.util.Locale a0, Object a1) {
        return new java.util.ArrayList();
    }
    public com.ralnoro.util.MutableUserInfoInterface getMutableUserInfo() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".getMutableUserInfo: not available in this stand-in");
    }
    public String getPromptDescription(java.util.Locale a0) {
        return _description;
    }
    public String getPromptLabel(java.util.Locale a0) {
        return _label == null ? _name : _label;
    }
    /** The label, the same in every locale. */
    public com.ralnoro.util.LocalizableString getPromptLabels() {
        com.ralnoro.util.LocalizableString labels = new com.ralnoro.util.LocalizableString();
        labels.setText(getPromptLabel(null), null);
        return labels;
    }
    public String getPromptName() {
        return _name;
    }
    public java.util.Collection getPromptValueValidationErrors(Object a0, java.util.Locale a1) {
        java.util.List errors = new java.util.ArrayList();
        java.util.List values = a0 instanceof java.util.List ? (java.util.List) a0 : a0 == null || "".equals(a0) ? new java.util.ArrayList() : java.util.List.of(a0);
        if (getMinimumValueCount() > 0 && values.isEmpty()) {
            errors.add(new com.ralnoro.prompts.ValidationEntry(-1L, "A value is required for " + getPromptLabel(a1) + "."));
        }
        for (Object v : values) {
            if (typed(v, a1) == null) {
                errors.add(new com.ralnoro.prompts.ValidationEntry(-1L, "The value " + v + " of " + getPromptLabel(a1) + " is not valid."));
            }
        }
        return errors;
    }
    public com.ralnoro.util.UserInfoInterface getUserInfo() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".getUserInfo: not available in this stand-in");
    }
    public int getMaximumValueCount() {
        return _maxValueCount;
    }
    public int getMinimumValueCount() {
        return _minValueCount;
    }
    public boolean isDefaultValueSet() {
        return _default != null;
    }
    public boolean isFixed() {
        return _fixed;
    }
    public boolean isHidden() {
        return _hidden;
    }
    public boolean isRequired() {
        return _minValueCount > 0;
    }
    public void setDefaultValue(Object a0) {
        _default = a0;
    }
    public void setFixed(boolean a0) {
        _fixed = a0;
    }
    public void setHidden(boolean a0) {
        _hidden = a0;
    }
    public void setMaximumValueCount(int a0) {
        _maxValueCount = a0;
    }
    public void setMinimumValueCount(int a0) {
        _minValueCount = a0;
    }
    public void setPromptDescriptions(com.ralnoro.util.LocalizableString a0) {
        _description = a0 == null ? null : a0.getText(null);
    }
    public void setPromptLabels(com.ralnoro.util.LocalizableString a0) {
        _label = a0 == null ? null : a0.getText(null);
    }
    public void setPromptName(Object a0) {
        _name = a0 == null ? null : a0.toString();
    }
    public java.util.List validateDefinition(java.util.Locale a0) {
        java.util.List errors = new java.util.ArrayList();
        if (_name == null || _name.length() == 0) {
            errors.add("The prompt has no name.");
        }
        return errors;
    }

    /** The data type of a definition: its values as typed(), shown as text (a date as its day in GMT, yyyy-mm-dd). */
    class Type extends com.ralnoro.datatypes.StringType {
        private final int _sqlType;
        private final int _usage;
        Type(int sqlType, int usage) {
            _sqlType = sqlType;
            _usage = usage;
        }
        public Object coerceValue(Object a0, java.util.Locale a1) {
            return a0 instanceof java.util.Collection ? super.coerceValue(a0, a1) : typed(a0, a1);
        }
        /** The expression usage of the type (iquery's expression type: 2 a number, 4 a date). */
        public Object getExpressionUsage() {
            return _usage;
        }
        public int getSQLType() {
            return _sqlType;
        }
        public String getValueAsString(Object a0, java.util.Locale a1) {
            if (a0 instanceof java.util.Collection) {
                java.util.List<String> parts = new java.util.ArrayList<>();
                for (Object o : (java.util.Collection) a0) {
                    parts.add(getValueAsString(o, a1));
                }
                return String.join(", ", parts);
            }
            return a0 == null ? "" : a0 instanceof java.util.Date
                ? java.time.LocalDate.ofInstant(java.time.Instant.ofEpochMilli(((java.util.Date) a0).getTime()), java.time.ZoneOffset.UTC).toString() : a0.toString();
        }
    }
}
