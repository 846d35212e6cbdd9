// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The selector's remote script commands: its properties are set from the request (BaseUtil.applySingleCommandAttributes);
// process() runs the command on its adapter's rules: "add" (a rule of the measure, given by id or label, with condition,
// value and colours), "delete" (the rule of ruleId). convertLocaleValue converts a number between locales.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingRemoteScriptingHandler {
    private Object _adapter;
    private String _action;
    private String _ruleId;
    private String _measure;
    private String _condition = ">";
    private String _value;
    private String _fillColor;
    private String _fontColor;

    public ExceptionHighlightingRemoteScriptingHandler(Object a0) {
        _adapter = a0;
    }
    public void setAction(String a0) { _action = a0; }
    public void setRuleId(String a0) { _ruleId = a0; }
    public void setMeasure(String a0) { _measure = a0; }
    public void setCondition(String a0) { _condition = a0; }
    public void setValue(String a0) { _value = a0; }
    public void setFillColor(String a0) { _fillColor = a0; }
    public void setFontColor(String a0) { _fontColor = a0; }
    public ExceptionHighlightingRemoteScriptingHandler() {
    }
    /** A number written in one locale, written in another (a value that isn't a number stays as it is). */
    public static String convertLocaleValue(String a0, java.util.Locale a1, Object a2) throws com.ralnoro.rpf.exception.ParseException {
        try {
            Number n = java.text.NumberFormat.getInstance(a1).parse(a0);
            return java.text.NumberFormat.getInstance(a2 instanceof java.util.Locale ? (java.util.Locale) a2 : a1).format(n);
        } catch (java.text.ParseException e) {
            return a0;
        }
    }
    /** Runs the command; the result holds "rules" (the rules by id), or "EXCEPTION_OCCURRED". */
    public java.util.Map process() {
        java.util.Map result = new java.util.HashMap();
        BaseExceptionHighlightingSelectorAdapter adapter = (BaseExceptionHighlightingSelectorAdapter) _adapter;
        try {
            // a rule is added with a value to compare with (none typed: nothing is added)
            if ("add".equals(_action) && _value != null && !_value.trim().isEmpty()) {
                String measure = _measure;
                java.util.Map measures = adapter.getMeasureNames();
                if (measures != null && !measures.containsKey(measure)) {
                    for (Object e : measures.entrySet()) {
                        if (String.valueOf(((java.util.Map.Entry) e).getValue()).equals(measure)) {
                            measure = String.valueOf(((java.util.Map.Entry) e).getKey());
                        }
                    }
                }
                if (measures == null || !measures.containsKey(measure)) {
                    throw new IllegalArgumentException("No measure " + _measure);
                }
                Double.parseDouble(_value);
                ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
                rule.setToDefaults();
                int n = adapter.getRules().size() + 1;
                while (adapter.getRules().containsKey("rule" + n)) {
                    n++; // a number a deleted rule left free is not taken twice
                }
                rule.setId("rule" + n);
                rule.setMeasure(measure);
                rule.setCondition(_condition);
                rule.setValue(_value);
                rule.setValueUserDefined(true);
                rule.setFillColor(_fillColor);
                rule.setFontColor(_fontColor);
                rule.setLabel(measures.get(measure) + " " + adapter.getSupportedConditions().getOrDefault(_condition, _condition) + " " + _value);
                adapter.addRule(rule);
            } else if ("delete".equals(_action)) {
                adapter.getRules().remove(_ruleId);
            }
        } catch (RuntimeException e) {
            result.put("EXCEPTION_OCCURRED", e);
        }
        result.put("rules", adapter.getRules());
        return result;
    }
}
