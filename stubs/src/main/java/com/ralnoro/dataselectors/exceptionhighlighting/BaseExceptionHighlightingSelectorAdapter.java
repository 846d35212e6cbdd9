// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter:
// the model behind the exception highlighting selector: holds the rules (by rule id), the locale and
// the font info flag, and the conditions a rule may use.
package com.ralnoro.dataselectors.exceptionhighlighting;

public abstract class BaseExceptionHighlightingSelectorAdapter implements ExceptionHighlightingSelectorInterface {

    private final java.util.Map _rules = new java.util.LinkedHashMap();
    private java.util.Locale _locale;
    private boolean _addAutomaticToFontInfo = true;

    /** A key (the value used) and its value (the text shown), as offered in the selector's lists. */
    public static class KeyValueItem {
        private final String _key;
        private final String _value;

        public KeyValueItem(BaseExceptionHighlightingSelectorAdapter adapter, String key, String value) {
            _key = key;
            _value = value;
        }

        public String getKey() {
            return _key;
        }

        public String getValue() {
            return _value;
        }
    }

    /** Adds the rule under its id, replacing a rule with the same id. */
    public void addRule(com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface rule) {
        _rules.put(rule.getId(), rule);
    }

    /** The measures a rule may test (result set id to label). */
    public abstract java.util.Map getMeasureNames();

    public java.util.Locale getLocale() {
        return _locale;
    }

    public void setLocale(java.util.Locale locale) {
        _locale = locale;
    }

    /** The rules by rule id, in the order they were added. */
    public java.util.Map getRules() {
        return _rules;
    }

    /** The conditions the selector offers (condition to label). */
    public java.util.Map getSupportedConditions() {
        java.util.Map conditions = new java.util.LinkedHashMap();
        String[][] c = {{"==", "equal to"}, {"!=", "not equal to"}, {">", "greater than"}, {">=", "greater than or equal to"},
            {"<", "less than"}, {"<=", "less than or equal to"}, {"between", "between"}, {"==missing", "missing"}};
        for (String[] e : c) {
            conditions.put(e[0], e[1]);
        }
        return conditions;
    }

    public void setAddAutomaticToFontInfo(boolean addAutomaticToFontInfo) {
        _addAutomaticToFontInfo = addAutomaticToFontInfo;
    }
}
