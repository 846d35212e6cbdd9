// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingRule implements com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface {
    public String getCondition() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getCondition: not available in this stand-in");
    }
    public Object getExpression() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getExpression: not available in this stand-in");
    }
    public Object getFillColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getFillColor: not available in this stand-in");
    }
    public Object getFont() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getFont: not available in this stand-in");
    }
    public Object getFontColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getFontColor: not available in this stand-in");
    }
    public Object getFontSize() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getFontSize: not available in this stand-in");
    }
    public Object getId() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getId: not available in this stand-in");
    }
    public String getImage() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getImage: not available in this stand-in");
    }
    public Object getImageTextPosition() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getImageTextPosition: not available in this stand-in");
    }
    public String getMeasure() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getMeasure: not available in this stand-in");
    }
    public String getText() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getText: not available in this stand-in");
    }
    public Object getTextFont() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getTextFont: not available in this stand-in");
    }
    public Object getTextFontColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getTextFontColor: not available in this stand-in");
    }
    public Object getTextFontSize() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.getTextFontSize: not available in this stand-in");
    }
    public boolean isAddImage() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isAddImage: not available in this stand-in");
    }
    public boolean isAddText() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isAddText: not available in this stand-in");
    }
    public boolean isBold() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isBold: not available in this stand-in");
    }
    public boolean isItalic() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isItalic: not available in this stand-in");
    }
    public boolean isMaxValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isMaxValueUserDefined: not available in this stand-in");
    }
    public boolean isMinValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isMinValueUserDefined: not available in this stand-in");
    }
    public boolean isTextBold() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isTextBold: not available in this stand-in");
    }
    public boolean isTextItalic() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isTextItalic: not available in this stand-in");
    }
    public boolean isTextUnderline() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isTextUnderline: not available in this stand-in");
    }
    public boolean isUnderline() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isUnderline: not available in this stand-in");
    }
    public boolean isValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.isValueUserDefined: not available in this stand-in");
    }
    public void setAddImage(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setAddImage: not available in this stand-in");
    }
    public void setAddText(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setAddText: not available in this stand-in");
    }
    public Object setBold(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setBold: not available in this stand-in");
    }
    public void setCondition(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setCondition: not available in this stand-in");
    }
    public Object setFillColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setFillColor: not available in this stand-in");
    }
    public Object setFont(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setFont: not available in this stand-in");
    }
    public Object setFontColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setFontColor: not available in this stand-in");
    }
    public Object setFontSize(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setFontSize: not available in this stand-in");
    }
    public void setId(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setId: not available in this stand-in");
    }
    public void setImage(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setImage: not available in this stand-in");
    }
    public Object setItalic(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setItalic: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setLabel: not available in this stand-in");
    }
    public void setMaxValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setMaxValue: not available in this stand-in");
    }
    public void setMaxValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setMaxValueUserDefined: not available in this stand-in");
    }
    public void setMeasure(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setMeasure: not available in this stand-in");
    }
    public void setMinValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setMinValue: not available in this stand-in");
    }
    public void setMinValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setMinValueUserDefined: not available in this stand-in");
    }
    public void setImageTextPosition(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setImageTextPosition: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setText: not available in this stand-in");
    }
    public Object setTextBold(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextBold: not available in this stand-in");
    }
    public Object setTextFont(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextFont: not available in this stand-in");
    }
    public Object setTextFontColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextFontColor: not available in this stand-in");
    }
    public Object setTextFontSize(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextFontSize: not available in this stand-in");
    }
    public Object setTextItalic(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextItalic: not available in this stand-in");
    }
    public Object setTextUnderline(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setTextUnderline: not available in this stand-in");
    }
    public void setToDefaults() {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setToDefaults: not available in this stand-in");
    }
    public Object setUnderline(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setUnderline: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setValue: not available in this stand-in");
    }
    public void setValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingRule.setValueUserDefined: not available in this stand-in");
    }
}
