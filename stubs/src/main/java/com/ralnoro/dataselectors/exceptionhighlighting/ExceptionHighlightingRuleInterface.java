// Stand-in for the maker's platform interface com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.exceptionhighlighting;

/**
 * Declares a highlighting rule's test (condition, measure, value, minimum and maximum), its cell
 * style, and the text and image it adds. The test's accessors and the user-defined flags may throw
 * ParseException.
 */
public interface ExceptionHighlightingRuleInterface {
    String getCondition() throws com.ralnoro.rpf.exception.ParseException;
    Object getExpression();
    Object getFillColor();
    Object getFont();
    Object getFontColor();
    Object getFontSize();
    Object getId();
    String getImage();
    Object getImageTextPosition();
    String getMeasure() throws com.ralnoro.rpf.exception.ParseException;
    String getText();
    Object getTextFont();
    Object getTextFontColor();
    Object getTextFontSize();
    boolean isAddImage();
    boolean isAddText();
    boolean isBold();
    boolean isItalic();
    boolean isMaxValueUserDefined() throws com.ralnoro.rpf.exception.ParseException;
    boolean isMinValueUserDefined() throws com.ralnoro.rpf.exception.ParseException;
    boolean isTextBold();
    boolean isTextItalic();
    boolean isTextUnderline();
    boolean isUnderline();
    boolean isValueUserDefined() throws com.ralnoro.rpf.exception.ParseException;
    void setAddImage(boolean a0);
    void setAddText(boolean a0);
    Object setBold(boolean a0);
    void setCondition(String a0) throws com.ralnoro.rpf.exception.ParseException;
    Object setFillColor(String a0);
    Object setFont(String a0);
    Object setFontColor(String a0);
    Object setFontSize(String a0);
    void setId(Object a0);
    void setImage(String a0);
    Object setItalic(boolean a0);
    void setLabel(String a0) throws com.ralnoro.rpf.exception.ParseException;
    void setMaxValue(String a0) throws com.ralnoro.rpf.exception.ParseException;
    void setMaxValueUserDefined(boolean a0) throws com.ralnoro.rpf.exception.ParseException;
    void setMeasure(Object a0) throws com.ralnoro.rpf.exception.ParseException;
    void setMinValue(String a0) throws com.ralnoro.rpf.exception.ParseException;
    void setMinValueUserDefined(boolean a0) throws com.ralnoro.rpf.exception.ParseException;
    void setText(String a0);
    void setImageTextPosition(String a0);
    Object setTextBold(boolean a0);
    Object setTextFont(String a0);
    Object setTextFontColor(String a0);
    Object setTextFontSize(String a0);
    Object setTextItalic(boolean a0);
    Object setTextUnderline(boolean a0);
    Object setUnderline(boolean a0);
    void setValue(String a0) throws com.ralnoro.rpf.exception.ParseException;
    void setValueUserDefined(boolean a0) throws com.ralnoro.rpf.exception.ParseException;
}
