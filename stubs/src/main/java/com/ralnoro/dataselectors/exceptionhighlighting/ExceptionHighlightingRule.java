// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A rule of the exception highlighting selector: its values are kept as set; its expression is built from its measure, condition and value(s).
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingRule implements com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface {
    private final java.util.Map<String, Object> _state = new java.util.HashMap<>();
    public String getCondition() {
        return (String) _state.get("condition");
    }
    public Object getExpression() {
        // the rule's test: $<measure> <condition> <value>, or $<measure> between <min> and <max>
        Object measure = _state.get("measure");
        if ("between".equals(_state.get("condition"))) {
            return "$" + measure + " between " + _state.get("minValue") + " and " + _state.get("maxValue");
        }
        return "$" + measure + " " + _state.get("condition") + " " + _state.getOrDefault("value", "");
    }
    public Object getFillColor() {
        return (Object) _state.get("fillColor");
    }
    public Object getFont() {
        return (Object) _state.get("font");
    }
    public Object getFontColor() {
        return (Object) _state.get("fontColor");
    }
    public Object getFontSize() {
        return (Object) _state.get("fontSize");
    }
    public Object getId() {
        return (Object) _state.get("id");
    }
    public String getLabel() {
        return (String) _state.get("label");
    }
    public String getImage() {
        return (String) _state.get("image");
    }
    public Object getImageTextPosition() {
        return (Object) _state.get("imageTextPosition");
    }
    public String getMeasure() {
        return (String) _state.get("measure");
    }
    public String getText() {
        return (String) _state.get("text");
    }
    public Object getTextFont() {
        return (Object) _state.get("textFont");
    }
    public Object getTextFontColor() {
        return (Object) _state.get("textFontColor");
    }
    public Object getTextFontSize() {
        return (Object) _state.get("textFontSize");
    }
    public boolean isAddImage() {
        return Boolean.TRUE.equals(_state.get("addImage"));
    }
    public boolean isAddText() {
        return Boolean.TRUE.equals(_state.get("addText"));
    }
    public boolean isBold() {
        return Boolean.TRUE.equals(_state.get("bold"));
    }
    public boolean isItalic() {
        return Boolean.TRUE.equals(_state.get("italic"));
    }
    public boolean isMaxValueUserDefined() {
        return Boolean.TRUE.equals(_state.get("maxValueUserDefined"));
    }
    public boolean isMinValueUserDefined() {
        return Boolean.TRUE.equals(_state.get("minValueUserDefined"));
    }
    public boolean isTextBold() {
        return Boolean.TRUE.equals(_state.get("textBold"));
    }
    public boolean isTextItalic() {
        return Boolean.TRUE.equals(_state.get("textItalic"));
    }
    public boolean isTextUnderline() {
        return Boolean.TRUE.equals(_state.get("textUnderline"));
    }
    public boolean isUnderline() {
        return Boolean.TRUE.equals(_state.get("underline"));
    }
    public boolean isValueUserDefined() {
        return Boolean.TRUE.equals(_state.get("valueUserDefined"));
    }
    public void setAddImage(boolean a0) {
        _state.put("addImage", a0);
    }
    public void setAddText(boolean a0) {
        _state.put("addText", a0);
    }
    public Object setBold(boolean a0) {
        _state.put("bold", a0);
        return null;
    }
    public void setCondition(String a0) {
        _state.put("condition", a0);
    }
    public Object setFillColor(String a0) {
        _state.put("fillColor", a0);
        return null;
    }
    public Object setFont(String a0) {
        _state.put("font", a0);
        return null;
    }
    public Object setFontColor(String a0) {
        _state.put("fontColor", a0);
        return null;
    }
    public Object setFontSize(String a0) {
        _state.put("fontSize", a0);
        return null;
    }
    public void setId(Object a0) {
        _state.put("id", a0);
    }
    public void setImage(String a0) {
        _state.put("image", a0);
    }
    public Object setItalic(boolean a0) {
        _state.put("italic", a0);
        return null;
    }
    public void setLabel(String a0) {
        _state.put("label", a0);
    }
    public void setMaxValue(String a0) {
        _state.put("maxValue", a0);
    }
    public void setMaxValueUserDefined(boolean a0) {
        _state.put("maxValueUserDefined", a0);
    }
    public void setMeasure(Object a0) {
        _state.put("measure", a0);
    }
    public void setMinValue(String a0) {
        _state.put("minValue", a0);
    }
    public void setMinValueUserDefined(boolean a0) {
        _state.put("minValueUserDefined", a0);
    }
    public void setImageTextPosition(String a0) {
        _state.put("imageTextPosition", a0);
    }
    public void setText(String a0) {
        _state.put("text", a0);
    }
    public Object setTextBold(boolean a0) {
        _state.put("textBold", a0);
        return null;
    }
    public Object setTextFont(String a0) {
        _state.put("textFont", a0);
        return null;
    }
    public Object setTextFontColor(String a0) {
        _state.put("textFontColor", a0);
        return null;
    }
    public Object setTextFontSize(String a0) {
        _state.put("textFontSize", a0);
        return null;
    }
    public Object setTextItalic(boolean a0) {
        _state.put("textItalic", a0);
        return null;
    }
    public Object setTextUnderline(boolean a0) {
        _state.put("textUnderline", a0);
        return null;
    }
    public void setToDefaults() {
        _state.clear();
        _state.put("condition", ">");
    }
    public Object setUnderline(boolean a0) {
        _state.put("underline", a0);
        return null;
    }
    public void setValue(String a0) {
        _state.put("value", a0);
    }
    public void setValueUserDefined(boolean a0) {
        _state.put("valueUserDefined", a0);
    }
}
