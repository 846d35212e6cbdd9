/*
 * Entry point that turns an XHTML string into a tree of parser objects whose root converts to
 * report text elements. The string is parsed into an element tree, filtered down to the tags in
 * the tag map and checked for emptiness. The tree is then walked recursively:
 * parse(ElementInterface) picks a parser for each node, and that parser's own parse calls back
 * here for each child. Parser classes are created by reflection, so every mapped class needs an
 * accessible no-argument constructor.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;
import com.ralnoro.apps.citation.util.sgml.WritableXHTMLElement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HTMLParserForTextReportElements {

    /**
     * The map of XML tags to their parsers.
     */
    private static final Map _classMap;

    /*
     * Static initializer
     */
    static {

        Map aMap = new HashMap();

        // Keys are lowercase because constructParser lowercases node names before the lookup.
        aMap.put("a", AnchorElementParser.class);
        aMap.put("body", BodyElementParser.class);
        aMap.put("html", HtmlElementParser.class);
        aMap.put("p", ParagraphElementParser.class);
        aMap.put("span", SpanElementParser.class);

        _classMap = aMap;
    }

    /**
     * The array of known XML tag names.
     */
    private static String[] _knownTags;

    /*
     * Static initializer
     */
    static {
        // This block must stay after the map's static block, since static initializers run in
        // textual order and this one reads the map's keys.
        _knownTags = (String[]) _classMap.keySet().toArray(new String[_classMap.size()]);
    }
    
    private static Log _log = SessionScopeManager.getLogWOSession(HTMLParserForTextReportElements.class);
    
    private HTMLParserForTextReportElements() {
        super();
    }
    
    /**
     * Parses the XHTML input and returns the resulting RuntimeObjectModel ( ROM ) element.
	 * 
	 * The input is filtered only to contain the known tags used in this specification.
     * 
	 * @param paramString the input to parse. it must not be null.
	 * @param isEmptyOK whether input without links or visible content is accepted
     */
    public static HTMLParserForTextReportElementsInterface parse(String paramString, boolean isEmptyOK) 
        throws CitationReportException, EmptyTextException, IllegalArgumentException {
        
    	if(null == paramString) {
    		throw new IllegalArgumentException();
    	}
    	
    	ElementInterface elementData = null;
        _log = SessionScopeManager.getLogWOSession(HTMLParserForTextReportElements.class);

        try {
        	
        	elementData = ElementFactory.getHTMLElementFactory().createTopElement(paramString);
        		
        } catch(SGMLException ex) {
        	
        	// The root cause is logged and becomes the cause of the thrown
        	// CitationReportException.
        	Throwable ee = ex.getRootException();
        			
        	_log.log(Log.WARN, L10N.getThreadL10N().processFormat(
        			"wrs.model.rom2.text.error.parsing.input.fmt.txt", // NLS-WRS
        			ee));
        	
        	
            throw new CitationReportException(ee, ex.getMessage());
        }
        
        if(_log.willLog(Log.INFO)) {
        	_log.log(Log.INFO, "raw element data\n", WritableXHTMLElement.write(elementData)); // NLS-WRS
        }
        
        final String TTOPTAG = "html"; // NLS-WRS
        final boolean TEXPLOSIONOK = true;
        final boolean TSTRIPNAMESPACES = false;
        
    	// filter what we can handle
        elementData = ElementFactory.makeFilteredCopy(elementData, _knownTags, TEXPLOSIONOK, TSTRIPNAMESPACES, TTOPTAG, TSTRIPNAMESPACES);
        
        if(_log.willLog(Log.INFO)) {
        	_log.log(Log.INFO, "filtered element data\n", WritableXHTMLElement.write(elementData)); // NLS-WRS
        }
        
        // Input counts as empty only when the filtered tree has no anchor elements and no
        // non-blank text, so a link alone passes even without visible text.
        if(!isEmptyOK && elementData.getAllChildElements("a").isEmpty() && !hasContent(elementData)) { // NLS-WRS
        	
			throw new EmptyTextException();
        }
        
        return parse(elementData);
    }
    
    static ParserImpl parse(ElementInterface xmlData) {

    	if(null == xmlData) {
    		throw new IllegalArgumentException();
    	}
    	
        ParserImpl parser = null;
        
        // An element node gets a parser only if its lowercased name is in the map, otherwise null;
        // a text node always gets a CharDataParser; callers drop null results.
        if(xmlData.isElementType()) {
        	
            parser = constructParser(xmlData);
            
        } else if(xmlData.isTextType()) {

            parser = new CharDataParser();
        } // other node types are ignored

        if(null != parser) {
            
            // Parsing the new parser reads its attributes and recursively builds its children
            // through this same method.
            parser.parse(xmlData);
        }
        
        return parser;
    }

    private static ParserImpl constructParser(ElementInterface xmlData) {
    	
        ParserImpl parser = null;

        String nodeName = xmlData.getName().toLowerCase(Locale.US);
        
        Object clazz = _classMap.get(nodeName);
        if(null != clazz) {
            
            Class parserClass = (Class)clazz;
            
            try {
                
                // Reflection failures are logged as warnings and yield null, so a failing tag is
                // dropped the same way as an unknown one.
                parser = (ParserImpl)parserClass.newInstance();
            } catch(InstantiationException ex) {
                
                _log.log(Log.WARN, ex);
            } catch(IllegalAccessException ex) {
                
                _log.log(Log.WARN, ex);
            }
        }

        return parser;
    }

    private static boolean hasContent(ElementInterface xmlData) {

        String value = xmlData.getValue();
        
        // non-breaking spaces count as white space
    	if(!CommonUtils.isEmptyOrWhiteSpace(value.replace((char)160, ' '))) {
    		return true;
    	}

    	boolean anyFound = false;

        for(ElementInterface e : xmlData.getChildElements()) {
        	
        	// The short-circuit stops descending once content is found. For example, a body
        	// holding an empty paragraph followed by the text "Hi" returns true when it reaches
        	// the second child.
        	anyFound = anyFound || hasContent(e);
        }
        
        return anyFound;
    }
}
