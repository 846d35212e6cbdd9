// Stand-in for the maker's platform interface com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingOLAPRuleInterface extends com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface {
    String getCondition();
    Object getSelectedLevels();
    boolean isMaxValueUserDefined();
    boolean isMinValueUserDefined();
    boolean isValueUserDefined();
    void setApplyToSelectedIndex(String a0);
    void setSelectedLevels(String[] a0);
}
