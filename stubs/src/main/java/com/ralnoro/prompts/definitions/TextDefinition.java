// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.TextDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A text prompt (BaseDefinition) with its hint, lengths, the flags and value counts set on it (unset, at most
// one value, at least one when required) and the provider of its choices; a value is valid when a required prompt (or one of a minimum count)
// has one and no value is longer than the maximum length.
package com.ralnoro.prompts.definitions;

public class TextDefinition extends BaseDefinition implements com.ralnoro.prompts.definitions.MutableTextDefinitionInterface,
        com.ralnoro.prompts.definitions.TextDefinitionInterface,
        com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface, com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface {
    private static final com.ralnoro.datatypes.DataTypeInterface TEXT = new com.ralnoro.datatypes.StringType();
    private boolean _required;
    private int _maxLength;
    private int _minLength;
    private boolean _multipleLines;
    private String _hint;
    private boolean _allowUserValues;
    private int _displayedLines;
    private boolean _masked;
    private int _maxLines;
    private Integer _minValueCount;
    private boolean _selectionOrdered;
    private boolean _stickyDefault;
    private Object _valueProvider;
    private com.ralnoro.util.SupportedSpecialValues _special = new com.ralnoro.util.SupportedSpecialValues();
    Object typed(Object value, java.util.Locale locale) {
        return _maxLength > 0 && String.valueOf(value).length() > _maxLength ? null : value;
    }
    public com.ralnoro.datatypes.DataTypeInterface getPromptDataType() {
        return TEXT;
    }
    public com.ralnoro.util.SupportedSpecialValues getSupportedSpecialValues() {
        return _special;
    }
    public int getMinimumValueCount() {
        return _minValueCount != null ? _minValueCount : _required ? 1 : 0;
    }
    /** Required as set, or by a minimum count of values. */
    public boolean isRequired() {
        return _required || getMinimumValueCount() > 0;
    }
    public void setAllowMultipleLines(boolean a0) {
        _multipleLines = a0;
    }
    public boolean isAllowMultipleLines() {
        return _multipleLines;
    }
    public void setAllowUserValues(boolean a0) {
        _allowUserValues = a0;
    }
    public void setDefaultValue(String a0) {
        _default = a0;
    }
    public void setDisplayedLines(int a0) {
        _displayedLines = a0;
    }
    public void setRequired(boolean a0) {
        _required = a0;
    }
    public void setHint(String a0, java.util.Locale a1) {
        _hint = a0;
    }
    public String getHint(java.util.Locale a0) {
        return _hint;
    }
    public void setHints(com.ralnoro.util.LocalizableString a0) {
        _hint = a0 == null ? null : a0.getText(null);
    }
    public void setMasked(boolean a0) {
        _masked = a0;
    }
    public void setMaximumLength(int a0) {
        _maxLength = a0;
    }
    public int getMaximumLength() {
        return _maxLength;
    }
    public void setMaximumLines(int a0) {
        _maxLines = a0;
    }
    public void setMinimumLength(int a0) {
        _minLength = a0;
    }
    public int getMinimumLength() {
        return _minLength;
    }
    public void setMinimumValueCount(int a0) {
        _minValueCount = a0;
    }
    public Object setPromptDescription(String a0, java.util.Locale a1) {
        Object old = _description;
        _description = a0;
        return old;
    }
    public void setPromptLabel(String a0, java.util.Locale a1) {
        _label = a0;
    }
    public void setPromptName(String a0) {
        _name = a0;
    }
    public void setSelectionOrdered(boolean a0) {
        _selectionOrdered = a0;
    }
    public void setStickyDefaultAllowed(boolean a0) {
        _stickyDefault = a0;
    }
    public void setSupportedSpecialValues(com.ralnoro.util.SupportedSpecialValues a0) {
        _special = a0;
    }
    public void setValueProvider(Object a0) {
        _valueProvider = a0;
    }
    /** The provider of the prompt's choices (static or read from the data), or null when its value is typed in. */
    public com.ralnoro.storage.valueprovider.ValueProviderInterface getValueProvider() {
        return (com.ralnoro.storage.valueprovider.ValueProviderInterface) _valueProvider;
    }
}
