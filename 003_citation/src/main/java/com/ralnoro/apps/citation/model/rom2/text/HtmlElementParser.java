/*
 * Converts an html element by finding its first body child and returning that body's converted
 * Text; this parser does no caching of its own.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;

import java.util.Iterator;

/**
 * Parser for the HTML element; delegates to its body element.
 * 
 */
final class HtmlElementParser extends ParserImpl {
    
	HtmlElementParser() {
	    super();
	}

    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {
        
        Object bodyParser = null;
        Iterator i = getChildren();
        
        while(i.hasNext()) {
            
            Object child = i.next();
            
            if(child instanceof BodyElementParser) {
                
                bodyParser = child;
                break;
            }
        }
        
        // Markup with no body child cannot be converted and fails with IllegalStateException; any
        // later body children are ignored.
        if(null != bodyParser) {
            return ((BodyElementParser)bodyParser).asRomElement(this);
        } else {
        	throw new IllegalStateException();
        }
    }
    
    protected void processAttributes(ElementInterface element) {
        // n/a
    }

}
