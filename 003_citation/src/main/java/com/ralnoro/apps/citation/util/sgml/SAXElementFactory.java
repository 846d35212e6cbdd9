/*
 * Parses XML into an element tree by acting as the SAX content handler and error handler for its
 * own XMLReader. Each createTopElement call resets state, builds a fresh reader, applies default
 * and caller features, then parses; startElement and endElement keep a stack of open nodes in
 * _openElements, whose last entry receives text and children, and the first element started
 * becomes the returned root. Errors raised during parsing are wrapped as SGMLException inside
 * SAXException so they pass through the parser, and are unwrapped again at the top level. All
 * parse state lives in instance fields, so calls on one instance must not overlap.
 */
package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class SAXElementFactory implements ElementFactoryInterface,
                                            ContentHandler,
                                            ErrorHandler {
  private static final String UTF8 = "UTF-8";
  private static final String _UNEXPECTED_END_OF_DOCUMENT =
    "wrs.util.sgmlparsing.unexpected.end.of.document.fmt.txt";
  private static final String _UNEXPECTED_EXCEPTION =
    "wrs.util.sgmlparsing.unexpected.exception.fmt.txt";
  private static final String _UNMATCHED_END_ELEMENT =
    "wrs.util.sgmlparsing.unmatched.end.element.fmt.txt";
  
  /**
   * Root of the tree, set by the first startElement; it is also placed in exceptions as the
   * partial result.
   */
  private ElementInterface _topElement;
  /**
   * Stack of open nodes, innermost last; its last entry may be a text node that is still
   * collecting characters.
   */
  private LinkedList _openElements;
  private Locator _locator;
  private static final String _LS = System.getProperty("line.separator");
  private XMLReader _reader;
  /**
   * Defaults to true, meaning new text nodes trim leading and trailing whitespace from their
   * value.
   */
  private boolean _valuesAreTrimmed;
  /**
   * A reader setup failure is kept here so convertSourceToTopElement can rethrow it inside the
   * parse's try block, where it becomes an SGMLException.
   */
  private SAXException _setUpError;


  SAXElementFactory() {
    super();
    initializeData();
    _valuesAreTrimmed = true;
  }

  protected final boolean areValuesTrimmed() {
    return _valuesAreTrimmed;
  }

  protected final void setValuesTrimmed(boolean b) {
    _valuesAreTrimmed = b;
  }

  final static String getEncoding() {
    return UTF8;
  }

  protected SGMLException handleTopLevelIOException(IOException e) {
    return new SGMLException(e, e.getLocalizedMessage(), _UNEXPECTED_EXCEPTION,
                             _locator, _topElement);
  }

  /**
   * Unwraps the SGMLException that the handler methods tunnel through SAXException; otherwise it
   * builds one around the nested cause if there is one, else around the SAXException itself.
   */
  private SGMLException handleTopLevelSAXException(SAXException e) {
    SGMLException result = null;
    Exception temp = e.getException();
    if (temp instanceof SGMLException) {
      result = (SGMLException)temp;
    } else if (null == temp) {
      result = new SGMLException(e, e.getLocalizedMessage(),
                                 "wrs.util.sgmlparsing.unexpected.exception.fmt.txt",
                                 _locator, _topElement);
    } else {
      result = new SGMLException(temp, e.getLocalizedMessage(),
                                 "wrs.util.sgmlparsing.unexpected.exception.fmt.txt",
                                 _locator, _topElement);
    }
    
    return result;
  }

  private void convertSourceToTopElement(InputSource source) throws IOException, SAXException {
    if (null != _setUpError) {
      throw _setUpError;
    }
    _reader.parse(source);
  }

  /**
   * Runs after initializeData has cleared the reader. External general and parameter entities and
   * external DTD loading are turned off, with parsers that lack those features ignored; validation
   * is turned off next, and the caller's settings are applied last so they can override it.
   */
  protected void setUpXMLReader(ParsingConfigurer conf) {
    _reader = null;
    _setUpError = null;
    try {
      _reader = XMLReaderFactory.createXMLReader();
      _reader.setContentHandler(this);
      _reader.setErrorHandler(this);
      disableReaderFeature(_reader,
                           "http://xml.org/sax/features/external-general-entities");
      disableReaderFeature(_reader,
                           "http://xml.org/sax/features/external-parameter-entities");
      disableReaderFeature(_reader,
                           "http://apache.org/xml/features/nonvalidating/load-external-dtd");

      // check SAX settings, to the extent possible
      (new ParsingConfigurer())
        .disableValidation()
        .configure(this);

      if (null != conf) {
        conf.configure(this);
      }
    } catch (SAXException e) {
      _setUpError = e;
    }
  }

  /**
   * Failures are swallowed because these features are specific to particular parsers.
   */
  private static void disableReaderFeature(XMLReader reader, String name) {
    try {
      reader.setFeature(name, false);
    } catch (SAXException e) {
      // feature not recognized or not supported by this parser
    }
  }

  XMLReader getXMLReader() {
    return _reader;
  }
  

  /**
   * If any nodes are still open at the end, the message lists each one by its string form, one per
   * line, and the error is tunnelled as an SGMLException.
   */
  public final void endDocument() throws SAXException {
    if (0 != _openElements.size()) {
      StringBuffer buffer =
        new StringBuffer((100 * _openElements.size() * 20));
      buffer.append("end of document reached with open elements");
      buffer.append(_LS);
      for (Iterator iter = _openElements.iterator(); iter.hasNext();) {
        buffer.append(iter.next());
        buffer.append(_LS);
      }
      throw new SAXException(new SGMLException(new IllegalStateException(),
                                               buffer.toString(),
                                               _UNEXPECTED_END_OF_DOCUMENT,
                                               _locator, _topElement));
    }
  }

  public final void startDocument() {
    noop();
  }

  public final void characters(char ch[], int start, int length) throws SAXException {
    processCharData(ch, start, length);
  }

  /**
   * SAX may split a run of text into several callbacks, so a chunk is appended to an open text
   * node when one is on top of the stack; otherwise a new text node is attached to the current
   * element and pushed so later chunks join it.
   */
  private void processCharData(char ch[], int start, int length)
    throws SAXException {
    ElementInterface peek = getCurrentElement();
    if (peek.isTextType()) {
      ((SAXText)peek).addText(ch, start, length);
    } else {
      SAXElement owner = (SAXElement)peek;
      SAXText text = new SAXText(ch, start, length, owner, _valuesAreTrimmed);
      owner.addChildElement(text);
      _openElements.add(text);
    }
  }

  /**
   * Ignorable whitespace is kept as text, the same way as characters.
   */
  public final void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
    processCharData(ch, start, length);
  }

  public final void endPrefixMapping(String prefix) {
    noop();
  }

  public final void skippedEntity(String name) {
    noop();
  }

  /**
   * Does nothing; used by the SAX callbacks that are ignored.
   *
   */
  private static void noop() {
  }
  
  public final void setDocumentLocator(Locator locator) {
    _locator = locator;
  }

  public final void processingInstruction(String target, String data) {
    noop();
  }

  public final void startPrefixMapping(String prefix, String uri) {
    noop();
  }

  /**
   * Names match case-insensitively. Example: with the stack [a, b] and an end tag A, b does not
   * match, so the search walks back, removes a and leaves b open; an end tag whose name is not on
   * the stack throws an unmatched end element error.
   */
  public final void endElement(String namespaceURI, String localName,
                               String qName) throws SAXException {
    String name = localName;
    if (CommonUtils.isEmptyOrWhiteSpace(localName)) {
      //namespace support is off
      name = qName;      
    }
    ElementInterface peek = getCurrentElement();
    if (peek.isTextType()) {
      //an open text node is closed by the next element event.
      _openElements.removeLast();
      peek = getCurrentElement();
    }
    if (peek.getName().equalsIgnoreCase(name)) {
      //normal case: just get rid of the element.
      _openElements.removeLast();
    } else {
      //broken xml, or a parser that does not preserve the document order.
      //hunt for the matching element backwards from the current position.
      ListIterator iter = _openElements.listIterator(_openElements.size() - 1);

      while (iter.hasPrevious()) {
        peek = (ElementInterface)iter.previous();
        if (peek.getName().equalsIgnoreCase(name)) {
          iter.remove();
          return;
        }
      }
      throw new SAXException(new SGMLException(new IllegalStateException(),
                                               "", _UNMATCHED_END_ELEMENT,
                                               _locator, _topElement));
    }
    
  }

  /**
   * An empty stack means an event arrived with no open element, which is reported as an unmatched
   * end element.
   */
  private ElementInterface getCurrentElement() throws SAXException {
    if (0 == _openElements.size()) {
      throw new SAXException(new SGMLException(new IllegalStateException(),
                                               "", _UNMATCHED_END_ELEMENT,
                                               _locator, _topElement));
    }
    return (ElementInterface)_openElements.getLast();
  }

  /**
   * Closes any open text node, adds the new element as a child of the current top of the stack,
   * records the first element as the root, and pushes the new element.
   */
  public final void startElement(String namespaceURI, String localName,
                                 String qName,
                                 Attributes atts) throws SAXException {
    if (0 != _openElements.size()) {
      ElementInterface peek = getCurrentElement();
      if (peek.isTextType()) {
        //an open text node is closed by the next element event.
        _openElements.removeLast();
      }      
    }

    SAXElement owner = null;
    if (0 != _openElements.size()) {
      owner = (SAXElement)getCurrentElement();
    }
    String name = localName;
    if (CommonUtils.isEmptyOrWhiteSpace(localName)) {
      //namespace support is off
      name = qName;      
    }
    SAXElement child = makeSAXElement(atts, owner, name);
    // An empty stack means this is the root, which has no owner.
    if (0 != _openElements.size()) {
      owner.addChildElement(child);
    }
    if (null == _topElement) {
      _topElement = child;
    }
    _openElements.add(child);
  }

  /**
   * Override point for subclasses; the default never lowercases names.
   */
  protected SAXElement makeSAXElement(Attributes atts, SAXElement owner,
                                      String name) {
    return(new SAXElement(name, atts, owner, false));
  }


  public final void error(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }

  /**
   * This always throws, so parser warnings end the parse just as errors do: a nested SGMLException
   * is rethrown as is, otherwise one is built around the nested cause or around the exception
   * itself.
   */
  private void processSAXException(SAXException e) throws SAXException {
    Exception exToCheck = e.getException();
    if (null == exToCheck) {
      SGMLException wrapper = new SGMLException(e, e.getLocalizedMessage(),
                                                _UNEXPECTED_EXCEPTION, _locator,
                                                _topElement);
      throw new SAXException(wrapper);
    } else if (exToCheck instanceof SGMLException) {
      //just throw it
      throw e;
    } else {
      SGMLException wrapper = new SGMLException(exToCheck, e.getLocalizedMessage(),
                                                _UNEXPECTED_EXCEPTION, _locator,
                                                _topElement);
      throw new SAXException(wrapper);
    }
  }

  public final void fatalError(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }

  public final void warning(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }


  public ElementInterface createTopElement(InputStream s) throws SGMLException {
    return createTopElement(s, (ParsingConfigurer)null);
  }

  /**
   * The stream is closed in every case, even when parsing fails; errors from closing it are
   * ignored.
   */
  public ElementInterface createTopElement(InputStream s, ParsingConfigurer conf)
    throws SGMLException {
    initializeData();
    
    try {
      setUpXMLReader(conf);
      convertSourceToTopElement(new InputSource(s));
      return _topElement;
    } catch (SAXException e) {
      throw handleTopLevelSAXException(e);
    } catch (IOException e) {
      throw handleTopLevelIOException(e);
    } finally {
      if (null != s) {
        try {
          s.close();
        } catch (IOException e2) {
          // ignored
        }
      }
    }
  }

  public final ElementInterface createTopElement(File f)
    throws SGMLException {
    return createTopElement(f, null);
  }

  /**
   * The stream opened here is closed by the stream overload.
   */
  public ElementInterface createTopElement(File f, ParsingConfigurer conf)
    throws SGMLException {
    try {
      FileInputStream in = new FileInputStream(f);
      return createTopElement(in, conf);
    } catch (IOException e) {
      throw handleTopLevelIOException(e);
    }
  }
  
  public ElementInterface createTopElement(String contents) throws SGMLException {
    return createTopElement(contents, (ParsingConfigurer)null);
  }

  /**
   * The string is encoded as UTF-8 and the source is given that encoding, so the parser decodes
   * the bytes the same way they were written.
   */
  public ElementInterface createTopElement(String contents, ParsingConfigurer conf)
    throws SGMLException {
    initializeData();
    try {
      setUpXMLReader(conf);
    
      byte[] array = contents.getBytes(UTF8);
      ByteArrayInputStream bis = new ByteArrayInputStream(array);
      InputSource source = new InputSource(bis);
      source.setEncoding(UTF8);
      convertSourceToTopElement(source);
      bis.close();
      return _topElement;
    } catch (SAXException e) {
      throw handleTopLevelSAXException(e);
    } catch (IOException e) {
      throw handleTopLevelIOException(e);
    }

  }
  
  /**
   * Clears per-parse state; _valuesAreTrimmed is kept, and _setUpError is reset separately by
   * setUpXMLReader.
   */
  private void initializeData() {
    _topElement = null;
    _openElements = new LinkedList();
    _locator = null;
    _reader = null;
  }

  

}
