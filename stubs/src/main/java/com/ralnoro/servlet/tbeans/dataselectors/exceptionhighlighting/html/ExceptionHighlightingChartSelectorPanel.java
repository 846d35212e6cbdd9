// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingChartSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The panel's buttons: clear the rule, select the levels, reset the levels. */
    public ExceptionHighlightingChartSelectorPanel() {
        for (String[] b : new String[][] {{"EHS_CLEAR_RULE_BUTTON", "Clear"}, {"EHS_SELECT_LEVELS_BUTTON", "Select levels"},
            {"EHS_SELECT_LEVELS_RESET_BUTTON", "Reset"}}) {
            com.ralnoro.servlet.tbeans.html.Button button = new com.ralnoro.servlet.tbeans.html.Button();
            button.setId(b[0]);
            button.setLabel(b[1]);
            setComponent(b[0], button);
        }
    }
    public String getParameterPrefix() {
        return (String) _beanState.get("parameterPrefix");
    }
    public void setFormName(String a0) {
        _beanState.put("formName", a0);
    }
    public void setIframeName(String a0) {
        _beanState.put("iframeName", a0);
    }
    public void setRemoteScriptURL(String a0) {
        _beanState.put("remoteScriptURL", a0);
    }
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getComponent(String a0) {
        return (com.ralnoro.servlet.tbeans.BaseTransformation) super.getComponent(a0);
    }
}
