/*
 * Turns a body element into a Text that holds its converted children, then applies the body's
 * inline style; the result is built on the first call and cached.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

import java.util.Iterator;

final class BodyElementParser extends ParserImpl {
    
    private Style _style;
    private Text _text;

    BodyElementParser() {
        super();
        _style = new Style();
        _text = null;
    }

    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {

        if (null == _text) {

            Text t = new Text();
            processChildren(t);
            _text = t;
        }

        return _text;
    }

    protected void processAttributes(ElementInterface element) {
        processAttributes(element, _style);
    }

    private void processChildren(Text text) {

        Iterator i = getChildren();

        while (i.hasNext()) {

            ParserImpl parser = (ParserImpl) i.next();
            // Passing this parser as the parent makes direct text children come back wrapped in a
            // Span rather than as bare StringData.
            ReportElement child = parser.asRomElement(this);

            if (null != child) {
                TextUtil.addRichTextElement(text, child);
            }
        }

        // The style is applied only after every child has been added to the Text.
        TextUtil.setInlineStyle(text, _style);
    }

}
