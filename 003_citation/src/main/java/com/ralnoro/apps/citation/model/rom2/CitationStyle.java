/*
 * Holds nine text style settings as plain strings and copies them between this object and the
 * named properties of a report Style. getStyle reads fontFamily, fontSize, a caller-named
 * foreground color property, backgroundColor, textAlign, fontWeight, fontStyle, textDecoration and
 * whiteSpace into a new instance. setTextStyle writes the same nine back through putOrRemoveStyle,
 * so a blank field deletes the property instead of storing it. styleLookup walks or grows a tree
 * of nested Styles along a dot-separated context path.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.Style;

import java.util.Iterator;
import java.util.StringTokenizer;

public class CitationStyle {
    
    /**
     * Value strings for the fontWeight, fontStyle, textDecoration and textAlign properties; the
     * two "normal" constants hold the same string.
     */
    public static final String FONT_WEIGHT_BOLD = "bold";
    public static final String FONT_WEIGHT_NORMAL = "normal";
   
    public static final String FONT_STYLE_ITALIC = "italic";
    public static final String FONT_STYLE_NORMAL = "normal";

    public static final String TEXT_DECORATION_UNDERLINE = "underline";
    public static final String TEXT_DECORATION_NONE = "none";
    
    public static final String TEXT_ALIGN_LEFT = "left";
    public static final String TEXT_ALIGN_CENTER = "center";
    public static final String TEXT_ALIGN_RIGHT = "right";
    
    /**
     * Values for the whiteSpace property, which maps to the textWrap field: "normal" lets text
     * wrap and "nowrap" keeps it on one line.
     */
    public static final String TEXT_WRAP = "normal"; 
    
    public static final String TEXT_NOWRAP = "nowrap";

    /**
     * True only when none of the nine fields is set; a blank but non-null string still counts as
     * set here, although setTextStyle would remove that property.
     */
    public boolean isNull() {
        boolean allNull =  _fontName == null &&
        _pointSize == null &&
        _weight == null &&
        _style == null &&
        _decoration == null &&
        _alignment == null &&
        _fgColor == null &&
        _bgFill == null && 
        _textWrap == null;
        return allNull;    
    }

    /**
     * The foreground color key is a parameter rather than fixed, so the same reader can serve
     * styles that keep it under different names; getDefaultStyle passes "color".
     */
    public static CitationStyle getStyle(Style candidate,
                                         String foregroundColorPropertyName) {
        CitationStyle style = new CitationStyle();
        style.setFontName(candidate.getProperty("fontFamily"));
        style.setPointSize(candidate.getProperty("fontSize"));
        style.setFgColor(candidate.getProperty(foregroundColorPropertyName));
        style.setBgColor(candidate.getProperty("backgroundColor"));
        style.setAlignment(candidate.getProperty("textAlign"));
        style.setWeight(candidate.getProperty("fontWeight"));
        style.setStyle(candidate.getProperty("fontStyle"));
        style.setDecoration(candidate.getProperty("textDecoration"));
        style.setTextWrap(candidate.getProperty("whiteSpace"));
        return style;
    }
    
    /**
     * Mirrors getStyle with the same keys, so reading one Style and writing to another copies
     * these nine properties and removes those this object holds as blank.
     */
    public void setTextStyle(Style candidate, String foregroundColorName) {
        putOrRemoveStyle(candidate, "fontFamily", getFontName());
        putOrRemoveStyle(candidate, "fontSize", getPointSize());
        putOrRemoveStyle(candidate, foregroundColorName, getFgColor());
        putOrRemoveStyle(candidate, "backgroundColor", getBgColor());
        putOrRemoveStyle(candidate, "textAlign", getAlignment());
        putOrRemoveStyle(candidate, "fontWeight", getWeight());
        putOrRemoveStyle(candidate, "fontStyle", getStyle());
        putOrRemoveStyle(candidate, "textDecoration", getDecoration());
        putOrRemoveStyle(candidate, "whiteSpace", getTextWrap());
    }
    
    /**
     * @param candidate - style to put the (property, value) into
     * @param property - style property name
     * @param value - style property value
     */
    public static void putOrRemoveStyle (Style candidate, 
                                         String property, 
                                         String value) {
        // Empty or whitespace-only values remove the property instead of storing it.
        if (!CommonUtils.isEmptyOrWhiteSpace(value)) {
            candidate.putProperty(property, value);
        } else {
            candidate.removeProperty(property);              
        }           
    }
    
    /**
     * @param style - style is distructively(!) modified if necessary
     * @param path - dot-separated list of style contexts
     * @return style for the specified path
     */
    public static Style styleLookup(Style style, String path) {
        // A blank path is rejected, but a path of only dots such as ".." yields no tokens, and the
        // method then returns null.
        if (CommonUtils.isEmptyOrWhiteSpace(path)) {
            throw new IllegalArgumentException();
        };
        Style last = null;
        StringTokenizer st = new StringTokenizer(path, ".");
        String token = null;
        Style s = null;
        // Each token descends one level: the current style's children are searched for one whose
        // context equals the token, and if none matches a new child with that context is appended
        // and becomes current. Example: for "page.header" on a style with only a "page" child, the
        // walk enters "page", finds no "header", adds one and returns it.
        while(st.hasMoreTokens()) {
            token = st.nextToken();
            if(style.getStyleList() != null && !style.getStyleList().isEmpty()) {
                Iterator i = style.getStyleList().iterator();
                while(i.hasNext()) {
                    s = (Style)i.next();
                    if(token.equals(s.getContext())) {
                        style = s;
                        break;
                    }
                }
                // After an unmatched scan, s is the last child, whose context differs from the
                // token, so this test is true exactly when the loop ended without a break.
                if(! token.equals(s.getContext())) {
                    s = new Style();
                    style.getStyleList().add(s);
                    s.setContext(token);
                    style = s;
                }
            } else {
                s = new Style();
                style.getStyleList().add(s);
                s.setContext(token);
                style = s;
            }
            last = s;
        }
        return last;
    }

    public String getFontName() {
        return _fontName;
    }

    public String getPointSize() {
        return _pointSize;
    }

    public String getWeight() {
        return _weight;
    }

    public String getStyle() {
        return _style;
    }

    public String getDecoration() {
        return _decoration;
    }

    public String getAlignment() {
        return _alignment;
    }

    public String getFgColor() {
        return _fgColor;
    }

    public String getBgColor() {
        return _bgFill;
    }
    
    public String getTextWrap() {
        return _textWrap;
    }

    public void setFontName(String fontName) {
        _fontName = fontName;
    }

    public void setPointSize(String pointSize) {
        _pointSize = pointSize;
    }

    public void setWeight(String weight) {
        _weight = weight;
    }

    public void setStyle(String style) {
        _style = style;
    }

    public void setDecoration(String decoration) {
        _decoration = decoration;
    }

    public void setAlignment(String alignment) {
        _alignment = alignment;
    }

    public void setFgColor(String fgColor) {
        _fgColor = fgColor;
    }

    public void setBgColor(String bgFill) {
        _bgFill = bgFill;
    }
    
    public void setTextWrap(String textWrap) {
        _textWrap = textWrap;
    }

    /**
     * Raw property strings as read from or written to a Style; null means the property is absent.
     */
    private String _fontName = null;
    private String _pointSize = null;
    private String _weight = null;
    private String _style = null;
    private String _decoration = null;
    private String _alignment = null;
    private String _fgColor = null;
    private String _bgFill = null;
    private String _textWrap = null;
}
