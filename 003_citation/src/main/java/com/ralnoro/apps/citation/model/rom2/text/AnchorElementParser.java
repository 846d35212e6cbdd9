/*
 * Turns an anchor element into a Span that holds the anchor's converted content and carries a link
 * action. Attribute parsing fills a shared ActionAbstraction and a destination string. The link
 * type then decides whether that destination becomes a report URL, a section id or a web URL.
 * asRomElement later reads the abstraction to build the matching action, so processAttributes must
 * run first. ParserImpl.parse runs it before any conversion.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionAbstraction;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.text.Span;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class AnchorElementParser extends ParserImpl {
    
    private static final String _EMPTY_DESTINATION = "";
    private static final String _HTTP = "http://";
    /**
     * Holds the tooltip, link type, target and parameters gathered from attributes; createAction
     * reads them back when the span is first built.
     */
    private ActionAbstraction _action;
    private Span _span;
    /**
     * Starts empty, so a missing destination attribute still leaves a non-null string to store.
     */
    private String _destination;
    
    AnchorElementParser() {
        super();
        _action = new ActionAbstraction();
        _span = null;
        _destination = _EMPTY_DESTINATION;
    }

    protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parent) {

        // The first call builds and caches the span; later calls return the same instance whatever
        // parent is passed.
        if(null == _span) {
            Span span = buildSpan();
            AbstractAction action = createAction();
            span.setAction(action);
            _span = span;
        }

        return _span;
    }

    protected void processAttributes(ElementInterface element) {
        
        if(!element.hasAttributes()) {
            return;
        }
        
        for(AttributeInterface attr : element.getAttributes()) {
            processAttribute(attr);
        }
        
        // The link type is read only after every attribute is processed, so the order of the
        // destination and linktype attributes does not matter. Matching is exact and
        // case-sensitive, and any other value leaves the destination unstored.
        String linkType = _action.getLinkType();
        
        if("ANOTHER_REPORT".equals(linkType)) {
            _action.setReportUrl(_destination);
        } else if("ANOTHER_SECTION".equals(linkType)) {
            _action.setSectionId(_destination);
        } else if("WEB_SITE".equals(linkType)) {
            // assert scheme if it is a web site
            try {
                new URL(_destination);
            } catch(MalformedURLException ex) {
                // prefix with the default if not already present
                _destination = _HTTP + _destination;
            }
            
            _action.setWebUrl(_destination);
        }
    }
    
    private Span buildSpan() {
        
        Span span = new Span();
        
        Iterator children = getChildren();
        
        while(children.hasNext()) {
            ParserImpl parser = (ParserImpl)children.next();
            // With a null parent, a text child yields plain StringData rather than the Span that
            // CharDataParser builds for a body parent.
            ReportElement child = parser.asRomElement(null); // nested spans not allowed
            
            if(null != child) {
                TextUtil.addRichTextElement(span, child);
            }
        }
        
        return span;
    }
    
    private AbstractAction createAction() {
        
        AbstractAction action = null;
        String linkType = _action.getLinkType();
        
        // Any link type other than the two named here, including none, falls through to the web
        // URL action opened with show "new"; report and section links use "replace".
        if("ANOTHER_REPORT".equals(linkType)) {

            action = ActionHelper.createReportLinkAction(_action.getReportUrl());
            action.setShow("replace");
        } else if("ANOTHER_SECTION".equals(linkType)) {

            SectionLinkAction sectionLinkAction = new SectionLinkAction();
            String sectionId = _action.getSectionId();
            SectionNameValue name = sectionLinkAction.getSectionName();
            
            // The new SectionLinkAction may or may not already hold a name object, so the id is
            // either set on the existing one or wrapped in a new SectionNameValue.
            if(name == null) {

                sectionLinkAction.setSectionName(new SectionNameValue(sectionId));
            } else {

                name.setName(sectionId);
            }
            
            action = sectionLinkAction;
            action.setShow("replace");
        } else {

            action = ActionHelper.createURLAction(_action.getWebUrl(), null);
            action.setShow("new");
        }
        
        action.setName(CitationReportElement.generateID(linkType));
        action.setLabel(_action.getTooltip());
        
        List actionParameters = action.getParameterList();
        
        // Clearing first makes the action carry exactly the abstraction's parameters and nothing
        // from the list it was created with.
        actionParameters.clear();
        
        if(_action.hasParameters()) {
            actionParameters.addAll(_action.getParameters());
        }
        
        return action;
    }
    
    private void processAttribute(AttributeInterface attribute) {
        
        // Names are lowercased with a fixed locale, so "DESTINATION" or "LinkType" match; values
        // are kept as written and unknown attributes are ignored.
        String attrName = attribute.getName().toLowerCase(Locale.US);
        String attrValue = attribute.getValue();
        
        if("destination".equals(attrName)) {
            _destination = attrValue;
        } else if("title".equals(attrName)) {
            _action.setTooltip(attrValue);
        } else if("linktype".equals(attrName)) {
            _action.setLinkType(attrValue);
        }

    }

}
