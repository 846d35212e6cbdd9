/*
 * Builds an ElementInterface tree from a document by acting as the SAX content and error handler.
 * Each createTopElement call resets all per-parse state, builds a new XMLReader with external
 * entities and validation off, applies any caller configurer, and then parses. During the parse,
 * _openElements works as a stack. Start tags and character data attach a new node to the innermost
 * open element and push it, and end tags pop it. The first element started becomes the returned
 * root. Errors raised in callbacks are SGMLExceptions wrapped in SAXException and unwrapped at the
 * top level. All parse state lives in instance fields, so one instance must not parse two
 * documents at once.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

class SAXElementFactory implements ElementFactoryInterface, ContentHandler, ErrorHandler {
  private static final String UTF8 = "UTF-8";
  private ElementInterface _topElement;
  /**
   * Open nodes, innermost last. The top may be a SAXText that is still collecting character data
   * for the element below it.
   */
  private LinkedList<ElementInterface> _openElements;
  private Locator _locator;
  /**
   * Line separator used only to format the open-element dump in endDocument.
   */
  private static final String _LS;
  private XMLReader _reader;
  /**
   * True unless a subclass turns it off; it is passed to every SAXText created and is not reset
   * between parses.
   */
  private boolean _valuesAreTrimmed;
  /**
   * A setup failure is stored instead of thrown, so that it surfaces from
   * convertSourceToTopElement inside the try that maps SAXException to SGMLException.
   */
  private SAXException _setUpError;

  static {
    _LS = System.getProperty("line.separator");
  }

  SAXElementFactory() {
    initializeData();
    _valuesAreTrimmed = true;

  }

  protected final boolean areValuesTrimmed() {
    return _valuesAreTrimmed;
  }

  protected final void setValuesTrimmed(boolean trimSetting) {
    _valuesAreTrimmed = trimSetting;
  }

  static String getEncoding() {
    return UTF8;
  }

  protected SGMLException handleTopLevelIOException(IOException e) {
    return new SGMLException(e, e.getLocalizedMessage(), "wrs.util.sgmlparsing.unexpected.exception.fmt.txt", _locator, _topElement);
  }

  /**
   * An SGMLException thrown from a callback and wrapped in SAXException is returned as is.
   * Otherwise the wrapped root cause is used if there is one, or else the SAXException itself.
   */
  private SGMLException handleTopLevelSAXException(SAXException e) {
    Exception root = e.getException();
    if (root instanceof SGMLException) {
      return (SGMLException) root;
    }
    if (null == root) {
      return new SGMLException(e, e.getLocalizedMessage(), "wrs.util.sgmlparsing.unexpected.exception.fmt.txt", _locator, _topElement);
    }
    return new SGMLException(root, e.getLocalizedMessage(), "wrs.util.sgmlparsing.unexpected.exception.fmt.txt", _locator, _topElement);
  }

  private void convertSourceToTopElement(InputSource source) throws IOException, SAXException {
    if (null != _setUpError) {
      throw _setUpError;
    }
    _reader.parse(source);
  }

  /**
   * The order matters: _reader must be assigned before any configurer runs, because configure
   * reaches it reflectively through getXMLReader. The internal disableValidation runs first, so a
   * caller's enableValidation applied afterwards overrides it.
   */
  protected void setUpXMLReader(ParsingConfigurer configurer) {
    _reader = null;
    _setUpError = null;
    try {
      _reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      _reader.setContentHandler(this);
      _reader.setErrorHandler(this);
      disableExternalEntities(_reader);
      // validation is always disabled before the caller's configuration is applied
      ParsingConfigurer internalConfigurer = new ParsingConfigurer().disableValidation();
      internalConfigurer.configure(this);
      if (null != configurer) {
        configurer.configure(this);
      }
    }
    catch (SAXException e) {
      _setUpError = e;
    }
    catch (ParserConfigurationException e) {
      _setUpError = new SAXException(e);
    }
  }

  // external entities and external DTDs are never resolved
  private static void disableExternalEntities(XMLReader reader) {
    // Each feature is tried separately. One that a parser does not recognize or support is skipped
    // silently, so a parser without the Apache-specific feature still works with the other two
    // turned off.
    String[] features = {
        "http://xml.org/sax/features/external-general-entities",
        "http://xml.org/sax/features/external-parameter-entities",
        "http://apache.org/xml/features/nonvalidating/load-external-dtd"
    };
    for (String feature : features) {
      try {
        reader.setFeature(feature, false);
      }
      catch (SAXException e) {
        // feature not available on this parser
      }
    }
  }

  /**
   * Package-private and not called directly here; ParsingConfigurer finds it by reflection to set
   * features.
   */
  XMLReader getXMLReader() {
    return _reader;
  }

  /**
   * Anything still on the stack is an unclosed node. Each one is listed by its toString in the
   * message, and the parse fails.
   */
  public final void endDocument() throws SAXException {
    if (0 != _openElements.size()) {
      int baseAmount = 100;
      int sizePerElement = 20;
      StringBuilder buffer = new StringBuilder(baseAmount * _openElements.size() * sizePerElement);
      buffer.append("end of document reached with open elements");
      buffer.append(_LS);
      for (ElementInterface element : _openElements) {
        buffer.append(element);
        buffer.append(_LS);
      }
      throw new SAXException(new SGMLException(new IllegalStateException(), buffer.toString(),
              "wrs.util.sgmlparsing.unexpected.end.of.document.fmt.txt", _locator, _topElement));
    }
  }

  public final void startDocument() {
    noop();
  }

  public final void characters(char[] ch, int start, int length) throws SAXException {
    processCharData(ch, start, length);
  }

  /**
   * A parser may deliver one run of text in several calls. The first call creates a SAXText child
   * and pushes it, and later calls append to it while it is on top. For example, "ab" then "c"
   * give one node with "abc".
   */
  private void processCharData(char[] ch, int start, int length) throws SAXException {
    ElementInterface currentElement = getCurrentElement();
    if (currentElement.isTextType()) {
      ((SAXText) currentElement).addText(ch, start, length);
    }
    else {
      SAXElement parent = (SAXElement) currentElement;
      ElementInterface element = new SAXText(ch, start, length, parent, _valuesAreTrimmed);
      parent.addChildElement(element);
      _openElements.add(element);
    }
  }

  /**
   * Ignorable whitespace is kept as ordinary text, so it is subject to the same trimming.
   */
  public final void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    processCharData(ch, start, length);
  }

  public final void endPrefixMapping(String prefix) {
    noop();
  }

  public final void skippedEntity(String name) {
    noop();
  }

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
   * A pending text node is popped first. The name is then compared without regard to case, first
   * with the top of the stack and then further down. A deeper match removes only that entry and
   * leaves inner elements open: with [html, body, p], an end tag for "body" leaves [html, p].
   */
  public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    // if no local name is provided, just use qname
    String elementName = localName;
    if (SDWCommonUtils.isEmptyOrWhiteSpace(elementName)) {
      elementName = qName;
    }
    ElementInterface currentElement = getCurrentElement();
    if (currentElement.isTextType()) {
      _openElements.removeLast();
      currentElement = getCurrentElement();
    }
    if (currentElement.getName().equalsIgnoreCase(elementName)) {
      _openElements.removeLast();
      return;
    }
    // The iterator starts just below the top, which was already compared.
    ListIterator<ElementInterface> iter = _openElements.listIterator(_openElements.size()-1);
    while (iter.hasPrevious()) {
      ElementInterface element = iter.previous();
      if (element.getName().equalsIgnoreCase(elementName)) {
        iter.remove();
        return;
      }
    }
    // this can occur with qualified names - or that the document is not well-formed.
    throw new SAXException(new SGMLException(new IllegalStateException(), "", "wrs.util.sgmlparsing.unmatched.end.element.fmt.txt", _locator, _topElement));
  }
  
  /**
   * An empty stack means an end tag or text arrived with no element open; that is reported as an
   * unmatched end element.
   */
  private ElementInterface getCurrentElement() throws SAXException {
    if (0 == _openElements.size()) {
      SGMLException sgmlException = new SGMLException(new IllegalStateException(), "", 
          "wrs.util.sgmlparsing.unmatched.end.element.fmt.txt", _locator, _topElement);
      throw new SAXException(sgmlException);
    }
    return _openElements.getLast();
  }

  public final void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {
    // A pending text node is closed, so that text after this element starts a new SAXText.
    if (0 != _openElements.size()) {
      ElementInterface currentElement = getCurrentElement();
      if (currentElement.isTextType()) {
        _openElements.removeLast();
      }
    }
    SAXElement parent = null;
    if (0 != _openElements.size()) {
      parent = (SAXElement) getCurrentElement();
    }
    String name = localName;
    if (SDWCommonUtils.isEmptyOrWhiteSpace(localName)) {
      name = qName;
    }
    // Subclasses may override makeSAXElement to choose how names are case-processed.
    ElementInterface element = makeSAXElement(atts, parent, name);
    if (null != parent) {
      parent.addChildElement(element);
    }
    // The first element started becomes the root; every later element is one of its descendants.
    if (null == _topElement) {
      _topElement = element;
    }
    _openElements.add(element);
  }

  protected SAXElement makeSAXElement(Attributes atts, SAXElement parent, String name) {
    return new SAXElement(name, atts, parent, false);
  }

  public final void error(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }
  
  /**
   * Every warning, error and fatal error ends the parse. An SGMLException already carried is
   * rethrown untouched; any other cause is wrapped in a new SGMLException with the locator and
   * root so far.
   */
  private void processSAXException(SAXException exception) throws SAXException {
    Exception root = exception.getException();
    if (null == root) {
      SGMLException sgmlException = new SGMLException(exception, exception.getLocalizedMessage(), 
          "wrs.util.sgmlparsing.unexpected.exception.fmt.txt", _locator, _topElement);
      throw new SAXException(sgmlException);
    }
    if (root instanceof SGMLException) {
      throw exception;
    }
    SGMLException sgmlException = new SGMLException(root, exception.getLocalizedMessage(), 
        "wrs.util.sgmlparsing.unexpected.exception.fmt.txt", _locator, _topElement);
    throw new SAXException(sgmlException);
  }
  
  public final void fatalError(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }
  
  public final void warning(SAXParseException exception) throws SAXException {
    processSAXException(exception);
  }

  public ElementInterface createTopElement(InputStream stream) throws SGMLException {
    return createTopElement(stream, null);
  }

  /**
   * The stream is always closed in finally, even on failure, and errors from closing it are
   * ignored.
   */
  public ElementInterface createTopElement(InputStream stream, ParsingConfigurer configurer) throws SGMLException {
    initializeData();
    try {
      setUpXMLReader(configurer);
      convertSourceToTopElement(new InputSource(stream));
      return _topElement;
    }
    catch (SAXException e) {
      throw handleTopLevelSAXException(e);
    }
    catch (IOException e) {
      throw handleTopLevelIOException(e);
    }
    finally {
      if (null != stream) {
        try {
          stream.close();
        }
        catch (IOException e) {
        }
      }
    }
  }

  public final ElementInterface createTopElement(File file) throws SGMLException {
    return createTopElement(file, null);
  }

  /**
   * A file that cannot be opened is mapped to SGMLException here. The stream that is opened is
   * closed by the InputStream overload.
   */
  public ElementInterface createTopElement(File file, ParsingConfigurer configurer) throws SGMLException {
    try {
      return createTopElement(new FileInputStream(file), configurer);
    }
    catch (IOException e) {
      throw handleTopLevelIOException(e);
    }
  }

  public ElementInterface createTopElement(String content) throws SGMLException {
    return createTopElement(content, null);
  }

  /**
   * The text is encoded as UTF-8, and the InputSource is told so, so the bytes and the encoding
   * the parser uses agree.
   */
  public ElementInterface createTopElement(String content, ParsingConfigurer configurer) throws SGMLException {
    initializeData();
    try {
      setUpXMLReader(configurer);
      byte[] data;
      data = content.getBytes(UTF8);
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      InputSource source = new InputSource(stream);
      source.setEncoding(UTF8);
      convertSourceToTopElement(source);
      stream.close();
      return _topElement;
    }
    catch (SAXException e) {
      throw handleTopLevelSAXException(e);
    }
    catch (IOException e) {
      throw handleTopLevelIOException(e);
    }
  }

  /**
   * Clears the root, stack, locator and reader. setUpXMLReader clears _setUpError and rebuilds the
   * reader before any parse.
   */
  private void initializeData() {
    _topElement = null;
    _openElements = new LinkedList<ElementInterface>();
    _locator = null;
    _reader = null;
  }
}
