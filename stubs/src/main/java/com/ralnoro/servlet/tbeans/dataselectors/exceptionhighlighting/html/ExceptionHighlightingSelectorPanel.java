// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its parts are made with it, and it answers a rule command with the rules as a plain list.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The panel's parts: the rules' list editor, the level buttons, the two font pickers and the image picker. */
    public ExceptionHighlightingSelectorPanel() {
        setComponent("EHS_RULES_LIST_EDITOR", new com.ralnoro.servlet.tbeans.html.ListEditor());
        for (String[] b : new String[][] {{"EHS_SELECT_LEVELS_BUTTON", "Select levels"}, {"EHS_SELECT_LEVELS_RESET_BUTTON", "Reset"}}) {
            com.ralnoro.servlet.tbeans.html.Button button = new com.ralnoro.servlet.tbeans.html.Button();
            button.setId(b[0]);
            button.setLabel(b[1]);
            setComponent(b[0], button);
        }
        setComponent("EHS_FONT_PICKER", new com.ralnoro.servlet.tbeans.html.FontPicker());
        setComponent("EHS_TEXT_FONT_PICKER", new com.ralnoro.servlet.tbeans.html.FontPicker());
        com.ralnoro.servlet.tbeans.html.ImagePicker image = new com.ralnoro.servlet.tbeans.html.ImagePicker();
        image.setId("EHS_IMAGE_SELECTOR");
        setComponent("EHS_IMAGE_SELECTOR", image);
    }
    /** Keeps the result of the last command (its "rules"), for writeRemoteScriptCommands. */
    public void contentsChanged(java.util.Map a0) {
        _beanState.put("contents", a0);
    }
    public String getRemoteScriptParameterPrefix() {
        return (String) _beanState.get("remoteScriptParameterPrefix");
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
    /** The reply to a command: the rules as a plain list (id and label). */
    public void writeRemoteScriptCommands(Object a0) {
        java.io.PrintWriter out = a0 instanceof java.io.PrintWriter ? (java.io.PrintWriter) a0 : new java.io.PrintWriter((java.io.Writer) a0);
        java.util.Map contents = (java.util.Map) _beanState.get("contents");
        java.util.Map rules = contents == null ? null : (java.util.Map) contents.get("rules");
        out.println("<ul id=\"rules\">");
        if (rules != null) {
            for (Object e : rules.entrySet()) {
                Object rule = ((java.util.Map.Entry) e).getValue();
                String label = rule instanceof com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule
                    ? ((com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule) rule).getLabel() : String.valueOf(rule);
                out.println("<li id=\"" + ((java.util.Map.Entry) e).getKey() + "\">" + label + "</li>");
            }
        }
        out.println("</ul>");
        out.flush();
    }
}
