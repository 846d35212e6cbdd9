/*
 * Base for the per-tag parsers. It holds the child parsers built from an element's children and
 * turns inline CSS style attributes into report Style properties. parse reads attributes first,
 * then creates a parser for each child node through the entry class and keeps the non-null ones in
 * document order. Subclasses supply attribute handling and the conversion to a report element, and
 * that conversion may depend on which parser is asking.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

abstract class ParserImpl implements HTMLParserForTextReportElementsInterface {

    /*
     * Map of attribute names to WRS style property keys.
     */
    private static final Map _styleAttributesToPropertyKeys;

    static {

        // Lookup is by lowercased CSS property name; processStyleToken silently drops any name
        // missing from this map.
        Map theMap = new HashMap();

        theMap.put("background-color", new Short((short) 2)); // NLS-WRS
        theMap.put("border-bottom", new Short((short) 11)); // NLS-WRS
        theMap.put("border-left", new Short((short) 12)); // NLS-WRS
        theMap.put("border-right", new Short((short) 10)); // NLS-WRS
        theMap.put("border-top", new Short((short) 9)); // NLS-WRS
        theMap.put("color", new Short((short) 29)); // NLS-WRS

        theMap.put("font-family", new Short((short) 36)); // NLS-WRS
        theMap.put("font-size", new Short((short) 37)); // NLS-WRS
        theMap.put("font-style", new Short((short) 39)); // NLS-WRS
        theMap.put("font-weight", new Short((short) 41)); // NLS-WRS

        theMap.put("margin", new Short((short) 46)); // NLS-WRS
        theMap.put("margin-bottom", new Short((short) 49)); // NLS-WRS
        theMap.put("margin-left", new Short((short) 50)); // NLS-WRS
        theMap.put("margin-right", new Short((short) 48)); // NLS-WRS
        theMap.put("margin-top", new Short((short) 47)); // NLS-WRS

        theMap.put("padding-left", new Short((short) 61)); // NLS-WRS
        theMap.put("padding-right", new Short((short) 61)); // NLS-WRS

        theMap.put("text-align", new Short((short) 65)); // NLS-WRS
        theMap.put("text-decoration", new Short((short) 66)); // NLS-WRS

        _styleAttributesToPropertyKeys = theMap;
    }

    /**
     * Child parsers in document order; unsupported nodes never appear here because addChild skips
     * null.
     */
    private final List _children;

    ParserImpl() {
        super();
        _children = new ArrayList(0);
    }

    public ReportElement asRomElement() {
        // The parameterless form passes this parser itself as the parent, so contextual subclasses
        // see a non-body parent and return their default form.
        return asRomElement(this);
    }
    
    public List getMeasuresUsed() {
        
        return TextUtil.getMeasuresUsed(asRomElement());
    }
    
    protected abstract ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent);

    protected final Iterator getChildren() {
        return _children.iterator();
    }

    protected void parse(ElementInterface xmlData) {

        // Attributes are processed before any child is parsed, so state such as the style is
        // filled before the children exist; conversion happens later, in asRomElement.
        processAttributes(xmlData);

        Iterator i = xmlData.getChildElements().iterator();

        while(i.hasNext()) {

            ElementInterface xmlChild = (ElementInterface)i.next();
            ParserImpl parser = HTMLParserForTextReportElements.parse(xmlChild);

            addChild(parser);
        }
    }

    protected abstract void processAttributes(ElementInterface element);

    protected void processAttributes(ElementInterface element, Style style) {

      for(AttributeInterface attr : element.getAttributes()) {

          // Only the style attribute is read, matched case-insensitively, and its value is trimmed
          // before splitting.
          if("style".equalsIgnoreCase(attr.getName())) { // NLS-WRS
              processStyleAttribute(attr.getValue().trim(), style);
          }
      }
    }

    protected void processStyleAttribute(String attrValue, Style modelForModify) {

        // StringTokenizer skips empty pieces, so trailing or doubled semicolons such as
        // "color:red;;" add nothing.
        StringTokenizer tokens = new StringTokenizer(attrValue, ";"); // NLS-WRS

        while(tokens.hasMoreTokens()) {

            processStyleToken(tokens.nextToken().trim(), modelForModify);
        }
    }

    private final void addChild(ParserImpl parser) {
        if(null != parser) {
            _children.add(parser);
        }
    }

    private void processStyleToken(String token, Style modelForModify) {

        StringTokenizer tokens = new StringTokenizer(token, ":"); // NLS-WRS

        // Exactly two colon-separated parts are required. "color: red" stores "red" under the
        // color key, while "color:" (one part) or a value containing another colon (three parts)
        // is skipped.
        if(2 == tokens.countTokens()) {

            String name = tokens.nextToken().trim().toLowerCase(Locale.US);

            if(understandAttribute(name)) {

                String value = tokens.nextToken().trim();

                // getPropertyForAttribute unboxes the map entry, so it may be called only after
                // understandAttribute has confirmed that the name is mapped.
                modelForModify.putProperty(getPropertyForAttribute(name), value);
            }
        }
    }

    private short getPropertyForAttribute(String name) {
        return ((Short)_styleAttributesToPropertyKeys.get(name)).shortValue();
    }

    private boolean understandAttribute(String name) {
        return null != _styleAttributesToPropertyKeys.get(name);
    }

}
