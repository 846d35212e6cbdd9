// Stand-in for the maker's platform interface com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingRuleInterface {
    String getCondition();
    Object getExpression();
    Object getFillColor();
    Object getFont();
    Object getFontColor();
    Object getFontSize();
    Object getId();
    String getImage();
    Object getImageTextPosition();
    String getMeasure();
    String getText();
    Object getTextFont();
    Object getTextFontColor();
    Object getTextFontSize();
    boolean isAddImage();
    boolean isAddText();
    boolean isBold();
    boolean isItalic();
    boolean isMaxValueUserDefined();
    boolean isMinValueUserDefined();
    boolean isTextBold();
    boolean isTextItalic();
    boolean isTextUnderline();
    boolean isUnderline();
    boolean isValueUserDefined();
    void setAddImage(boolean a0);
    void setAddText(boolean a0);
    Object setBold(boolean a0);
    void setCondition(String a0);
    Object setFillColor(String a0);
    Object setFont(String a0);
    Object setFontColor(String a0);
    Object setFontSize(String a0);
    void setId(Object a0);
    void setImage(String a0);
    Object setItalic(boolean a0);
    void setLabel(String a0);
    void setMaxValue(String a0);
    void setMaxValueUserDefined(boolean a0);
    void setMeasure(Object a0);
    void setMinValue(String a0);
    void setMinValueUserDefined(boolean a0);
    void setText(java.util.List a0);
    Object setTextBold(boolean a0);
    Object setTextFont(String a0);
    Object setTextFontColor(String a0);
    Object setTextFontSize(String a0);
    Object setTextItalic(boolean a0);
    Object setTextUnderline(boolean a0);
    Object setUnderline(boolean a0);
    void setValue(String a0);
    void setValueUserDefined(boolean a0);
}
