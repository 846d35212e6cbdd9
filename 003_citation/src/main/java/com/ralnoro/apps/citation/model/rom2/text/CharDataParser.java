/*
 * Wraps a text node's value as StringData, or as a Span containing that same StringData when the
 * requesting parent is a body parser. Each form is created once and cached.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

final class CharDataParser extends ParserImpl {
    
    private String _text;
    private ReportElement _element;
    private ReportElement _span;

    CharDataParser() {
        super();
        _text = null;
        _element = null;
        _span = null;
    }
    
	/**
	 * Overrides the base default, which would pass this parser as its own parent, so direct calls,
	 * including getMeasuresUsed, get the bare StringData.
	 */
	public ReportElement asRomElement() {
        
        if(null == _element) {
            
            _element = new StringData(_text);
        }

        return _element;
	}
    
    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {

        // contextual override
        if(parent instanceof BodyElementParser) {
            if(null == _span) {
                Span span = new Span();
                TextUtil.addRichTextElement(span, asRomElement());
                _span = span;
            }
            
            return _span;
        }
        
        return asRomElement();
    }

    /**
     * Replaces the base parse: a text node has no attributes or children to walk, only a value.
     */
    protected void parse(ElementInterface element) {
        _text = element.getValue();
    }

    protected void processAttributes(ElementInterface element) {
        // n/a
    }

}
