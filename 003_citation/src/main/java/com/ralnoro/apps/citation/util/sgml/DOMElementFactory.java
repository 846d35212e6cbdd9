/*
 * Parses XML from a stream, a file or a string with the JDK's DOM parser and turns the document's
 * root element into a DOMElementImpl tree. Each call builds a fresh DocumentBuilder that is
 * non-validating and namespace-unaware and that drops comments. Loading of external entities and
 * DTDs is switched off where the parser allows it. processThrowable wraps parser, configuration,
 * I/O and argument failures into SGMLException. The variants that take a ParsingConfigurer ignore
 * it and delegate to the plain ones.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class DOMElementFactory
	implements ElementFactoryInterface
{

	/*-----------------------------------------------
		---	PRIVATE CONSTANTS
		-----------------------------------------------*/
	
	private static final String _UNEXPECTED_EXCEPTION = 
	   "wrs.util.sgmlparsing.unexpected.exception.fmt.txt";

	private static final String _EMPTY_MESSAGE_KEY = "";




	/*-----------------------------------------------
		---	INITIALIZATION
		-----------------------------------------------*/
	
	DOMElementFactory()
	{}




	/*-----------------------------------------------
		---	INTERFACE METHODS
		-----------------------------------------------*/
	
	public ElementInterface createTopElement(InputStream inStream)
		throws SGMLException
	{
    // Each listed failure becomes SGMLException with the unexpected-exception key.
    try
    {return convertDocumentToTopElement(createDocumentBuilder().parse(inStream));}
    catch (FactoryConfigurationError fce)
    {throw processThrowable(fce);}
    catch (ParserConfigurationException pce)
    {throw processThrowable(pce);}
    catch (IOException ioExc)
    {throw processThrowable(ioExc);}
    catch (SAXException saxExc)
    {throw processThrowable(saxExc);}
    catch (IllegalArgumentException iae)
    {throw processThrowable(iae);}
    finally
    {
      // Runs on success and on failure alike, so the stream passed in is always closed here. A
      // null stream skips the close, and parse rejects it with IllegalArgumentException, which is
      // wrapped above.
      if (inStream != null)
      {
        try
        {inStream.close();}
        
        catch (IOException ioExc)
        {
          //failures on close are ignored
        }
      }
    }
	}
	
	/**
	 * Opening the file can fail with FileNotFoundException, an IOException, which is wrapped here;
	 * the stream variant then closes the opened stream.
	 */
	public ElementInterface createTopElement(File inFile)
		throws SGMLException
	{
    try
    {return createTopElement(new FileInputStream(inFile));}
    catch (IOException ioExc)
    {throw processThrowable(ioExc);}
	}
	
	public ElementInterface createTopElement(String inString)
		throws SGMLException
	{
    try
    {
      // A new builder for each call, so no parser state is shared between calls.
      DocumentBuilder db = createDocumentBuilder();
      // The text reaches the parser as characters, so any declared encoding does not change them.
      // The parser's checked IOException is handled below.
      return convertDocumentToTopElement(db.parse(
         new InputSource(new StringReader(inString))));
    }
    catch (FactoryConfigurationError fce)
    {throw processThrowable(fce);}
    catch (ParserConfigurationException pce)
    {throw processThrowable(pce);}
    catch (IOException ioExc)
    {throw processThrowable(ioExc);}
    catch (SAXException saxExc)
    {throw processThrowable(saxExc);}
    catch (IllegalArgumentException iae)
    {throw processThrowable(iae);}
	}
	
	/**
	 * The configurer has no effect on DOM parsing.
	 */
	public ElementInterface createTopElement(File inFile,
		ParsingConfigurer inConfig)
		throws SGMLException
	{return createTopElement(inFile);}
	
	public ElementInterface createTopElement(InputStream inStream,
		ParsingConfigurer inConfig)
		throws SGMLException
	{return createTopElement(inStream);}
	
	public ElementInterface createTopElement(String inString,
		ParsingConfigurer inConfig)
		throws SGMLException
	{return createTopElement(inString);}




	/*-----------------------------------------------
		---	PRIVATE STATIC METHODS
		-----------------------------------------------*/
	
	private static SGMLException processThrowable(Throwable inThrowable)
	{return new SGMLException(inThrowable, _EMPTY_MESSAGE_KEY, 
		_UNEXPECTED_EXCEPTION, null, null);}
	
	/**
	 * Comments are dropped at parse time, so no comment nodes reach DOMElementImpl.
	 */
	private static DocumentBuilder createDocumentBuilder()
	   throws FactoryConfigurationError, ParserConfigurationException
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(false);
      factory.setIgnoringComments(true);
      //keep external entities and DTDs from being fetched
      disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
      disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
      disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
      return factory.newDocumentBuilder();
   }
	
	/**
	 * Switches off one feature. A parser that rejects the feature name keeps its own default, and
	 * the build goes on.
	 */
	private static void disableFeature(DocumentBuilderFactory inFactory,
	   String inFeature)
	{
	  try
	  {inFactory.setFeature(inFeature, false);}
	  catch (ParserConfigurationException pce)
	  {
	    //the parser does not support the feature; its default stays
	  }
	}
	
	private static ElementInterface convertDocumentToTopElement(
	   Document inDocument)
	{
	  // The top element is the document's root element; a DOCTYPE or top-level processing
	  // instruction beside it is not part of the tree. The top element has no parent.
	  return new DOMElementImpl(inDocument.getDocumentElement(), null);
	}
}
