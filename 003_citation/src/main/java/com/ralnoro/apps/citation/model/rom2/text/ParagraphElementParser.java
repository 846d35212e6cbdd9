/*
 * Converts a paragraph into a Span marked as a paragraph, filled with its converted children and
 * then given the paragraph's inline style; the Span is built once and cached.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Span;

import java.util.Iterator;

/**
 * Parser for the HTML paragraph element.
 * 
 */
class ParagraphElementParser extends ParserImpl {

    private Span _span;
    private Style _style;

    ParagraphElementParser() {
        super();
        _span = null;
        _style = new Style();
    }

	protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {

		if(null == _span) {

			Span span = new Span();
			TextUtil.assertParagraphNature(span);

			Iterator children = getChildren();

			while(children.hasNext()) {
				ParserImpl parser = (ParserImpl)children.next();

				// With a null parent, text children come back as bare StringData.
				ReportElement child = parser.asRomElement(null); // nested spans not allowed

				if(null != child) {
					TextUtil.addRichTextElement(span, child);
				}
			}

			// The style goes on after the children are added, the same order the body parser uses.
			TextUtil.setInlineStyle(span, _style);

			_span = span;
		}

		return _span;
	}

    protected void processAttributes(ElementInterface element) {
        processAttributes(element, _style);
    }

}
