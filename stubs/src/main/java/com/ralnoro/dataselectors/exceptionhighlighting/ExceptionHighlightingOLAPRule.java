// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingOLAPRule implements com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface, com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface {
    public String getCondition() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getCondition: not available in this stand-in");
    }
    public Object getExpression() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getExpression: not available in this stand-in");
    }
    public Object getFillColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getFillColor: not available in this stand-in");
    }
    public Object getFont() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getFont: not available in this stand-in");
    }
    public Object getFontColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getFontColor: not available in this stand-in");
    }
    public Object getFontSize() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getFontSize: not available in this stand-in");
    }
    public Object getId() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getId: not available in this stand-in");
    }
    public String getImage() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getImage: not available in this stand-in");
    }
    public Object getImageTextPosition() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getImageTextPosition: not available in this stand-in");
    }
    public String getMeasure() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getMeasure: not available in this stand-in");
    }
    public Object getSelectedLevels() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getSelectedLevels: not available in this stand-in");
    }
    public String getText() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getText: not available in this stand-in");
    }
    public Object getTextFont() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getTextFont: not available in this stand-in");
    }
    public Object getTextFontColor() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getTextFontColor: not available in this stand-in");
    }
    public Object getTextFontSize() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.getTextFontSize: not available in this stand-in");
    }
    public boolean isAddImage() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isAddImage: not available in this stand-in");
    }
    public boolean isAddText() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isAddText: not available in this stand-in");
    }
    public boolean isBold() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isBold: not available in this stand-in");
    }
    public boolean isItalic() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isItalic: not available in this stand-in");
    }
    public boolean isMaxValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isMaxValueUserDefined: not available in this stand-in");
    }
    public boolean isMinValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isMinValueUserDefined: not available in this stand-in");
    }
    public boolean isTextBold() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isTextBold: not available in this stand-in");
    }
    public boolean isTextItalic() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isTextItalic: not available in this stand-in");
    }
    public boolean isTextUnderline() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isTextUnderline: not available in this stand-in");
    }
    public boolean isUnderline() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isUnderline: not available in this stand-in");
    }
    public boolean isValueUserDefined() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.isValueUserDefined: not available in this stand-in");
    }
    public void setAddImage(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setAddImage: not available in this stand-in");
    }
    public void setAddText(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setAddText: not available in this stand-in");
    }
    public void setApplyToSelectedIndex(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setApplyToSelectedIndex: not available in this stand-in");
    }
    public Object setBold(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setBold: not available in this stand-in");
    }
    public void setCondition(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setCondition: not available in this stand-in");
    }
    public Object setFillColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setFillColor: not available in this stand-in");
    }
    public Object setFont(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setFont: not available in this stand-in");
    }
    public Object setFontColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setFontColor: not available in this stand-in");
    }
    public Object setFontSize(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setFontSize: not available in this stand-in");
    }
    public void setId(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setId: not available in this stand-in");
    }
    public void setImage(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setImage: not available in this stand-in");
    }
    public Object setItalic(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setItalic: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setLabel: not available in this stand-in");
    }
    public void setMaxValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setMaxValue: not available in this stand-in");
    }
    public void setMaxValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setMaxValueUserDefined: not available in this stand-in");
    }
    public void setMeasure(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setMeasure: not available in this stand-in");
    }
    public void setMinValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setMinValue: not available in this stand-in");
    }
    public void setMinValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setMinValueUserDefined: not available in this stand-in");
    }
    public void setSelectedLevels(String[] a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setSelectedLevels: not available in this stand-in");
    }
    public void setImageTextPosition(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setImageTextPosition: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setText: not available in this stand-in");
    }
    public Object setTextBold(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextBold: not available in this stand-in");
    }
    public Object setTextFont(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextFont: not available in this stand-in");
    }
    public Object setTextFontColor(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextFontColor: not available in this stand-in");
    }
    public Object setTextFontSize(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextFontSize: not available in this stand-in");
    }
    public Object setTextItalic(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextItalic: not available in this stand-in");
    }
    public Object setTextUnderline(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setTextUnderline: not available in this stand-in");
    }
    public void setToDefaults() {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setToDefaults: not available in this stand-in");
    }
    public Object setUnderline(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setUnderline: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setValue: not available in this stand-in");
    }
    public void setValueUserDefined(boolean a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingOLAPRule.setValueUserDefined: not available in this stand-in");
    }
}
