// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DateDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A date, time or timestamp prompt (BaseDefinition) of its date type; its values are dates (a text value is read as
// yyyy-mm-dd: that day at midnight GMT, as the dialogs make a date).
package com.ralnoro.prompts.definitions;

public class DateDefinition extends BaseDefinition implements com.ralnoro.prompts.definitions.MutableDateDefinitionInterface,
        com.ralnoro.prompts.definitions.DateDefinitionInterface {
    private com.ralnoro.util.DateTypes _dateType = com.ralnoro.util.DateTypes.DATE;
    private final com.ralnoro.datatypes.DataTypeInterface _type = new Type(java.sql.Types.DATE, 4);

    Object typed(Object value, java.util.Locale locale) {
        if (value instanceof java.util.Date) {
            return value;
        }
        try {
            return new java.sql.Date(java.sql.Date.valueOf(String.valueOf(value).trim()).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    public com.ralnoro.datatypes.DataTypeInterface getPromptDataType() {
        return _type;
    }
    public com.ralnoro.util.DateTypes getDateType() {
        return _dateType;
    }
    public int setDateType(com.ralnoro.util.DateTypes a0) {
        _dateType = a0;
        return 0;
    }
}
