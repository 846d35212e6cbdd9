// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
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
    public void contentsChanged(java.util.Map a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.contentsChanged: not available in this stand-in");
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
    public void writeRemoteScriptCommands(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.writeRemoteScriptCommands: not available in this stand-in");
    }
}
