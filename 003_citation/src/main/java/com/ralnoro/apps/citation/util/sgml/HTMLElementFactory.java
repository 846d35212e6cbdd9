/*
 * Parses HTML-like markup by turning it into a document that the SAX path can read. The text is
 * trimmed and checked to start with '<' and to contain '>'. The first tag's name is taken, and a
 * DOCTYPE with that name is put in front; its internal subset declares nbsp, quot, amp, lt and gt.
 * The inherited string parser builds the tree, and the top element is then wrapped in body and
 * html elements unless it already is one.
 */
package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.xml.sax.Attributes;

final class HTMLElementFactory
	extends SAXElementFactory
{

	/*-----------------------------------------------
		---	PRIVATE CONSTANTS
		-----------------------------------------------*/
		
	private final static String _DOCTYPE_START = "<!DOCTYPE ";
   /**
    * This length and _DE_LEN size the buffer in addDoctypeToHtmlString exactly.
    */
   private final static int _DS_LEN = _DOCTYPE_START.length();
   /**
    * Each entity expands to a numeric reference, so &nbsp; in the input becomes U+00A0. Example:
    * quot is declared as "&#34;".
    */
   private final static String _DOCTYPE_END = 
   	new StringBuilder()
    .append(" [<!ENTITY nbsp \"").append(Entities.toEntity('\u00A0')).append("\">")    //makes nbsp from &nbsp;
    .append("<!ENTITY quot \"").append(Entities.toEntity('\"')).append("\">")    //makes quot from &quot;
    .append("<!ENTITY amp \"").append(Entities.toEntity('&')).append("\">")    //makes amp from &amp;
   	.append("<!ENTITY lt \"").append(Entities.toEntity('<')).append("\">")    //makes lt from &lt;
   	.append("<!ENTITY gt \"").append(Entities.toEntity('>')).append("\">]>") //makes gt from &gt;
   	.toString();
   private final static int _DE_LEN = _DOCTYPE_END.length();
   
   
   


	
	/*-----------------------------------------------
		---	INITIALIZATION
		-----------------------------------------------*/
	
	HTMLElementFactory()
	{this.setValuesTrimmed(false);}
	
   
   
   
   
   /*-----------------------------------------------
      ---  OVERRIDDEN METHODS
      -----------------------------------------------*/
	
	public ElementInterface createTopElement(InputStream inStream)
		throws SGMLException
	{
      // The whole input is buffered in memory before it is decoded.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      // A read failure is converted by handleTopLevelIOException and thrown.
      try
      {CommonUtils.copyAndCloseOutput(inStream, baos);}
      catch (IOException ioExc)
      {throw handleTopLevelIOException(ioExc);}
      
      // Decoded as UTF-8, the encoding the string path re-encodes it in for the parser.
      return createTopElement(baos.toString(StandardCharsets.UTF_8));
	}
   
	
	public ElementInterface createTopElement(String inString)
		throws SGMLException
	{
		// Trimmed first, so leading whitespace does not fail the '<' check.
		inString = inString.trim();
      
      // The name is taken, and the input validated, before the DOCTYPE is added.
      return encapsulateTopElement(super.createTopElement(
         addDoctypeToHtmlString(inString, extractNameOfFirstElement(inString))));
	}
   
   
   
   
   /*-----------------------------------------------
      ---  OVERRIDDEN PROTECTED METHODS
      -----------------------------------------------*/
   
   protected SAXElement
      makeSAXElement(Attributes inAttributes, SAXElement inEmbeddedIn, 
         String inElementName)
   {
      return new SAXElement(inElementName, inAttributes, 
         inEmbeddedIn, true);
   }
	
   
   
   
   
   /*-----------------------------------------------
		---	PRIVATE METHODS
		-----------------------------------------------*/
		
	private ElementInterface
		encapsulateTopElement(ElementInterface inTopElement)
	{
		// Names are compared ignoring case. For example, a top element div becomes html > body >
		// div, a top element BODY becomes html > BODY, and HTML is returned as it is.
		if (inTopElement.getName().equalsIgnoreCase("html"))
		{return inTopElement;}
      
      if (inTopElement.getName().equalsIgnoreCase("body"))
      {return wrapElement("html", inTopElement);}
      
		return wrapElement("html", wrapElement("body", inTopElement));
	}
	
	private ElementInterface wrapElement(String inName,
		ElementInterface inChild)
	{
		// A new element with the given name that holds the given element as its only child.
		SAXElement wrapper = new SAXElement(inName);
		wrapper.addChildElement(inChild);
		return wrapper;
	}
	
	private String extractNameOfFirstElement(String inHtmlString)
		throws SGMLException
	{
		validateMinimallySane(inHtmlString);
		
		// For example, "<p class=x>Hi</p>" gives the tag "<p class=x", and "</p>" gives "</p",
		// where start then skips the slash.
		String tag = inHtmlString.split(">")[0];
		
		int start = 1;
		if ((tag.length() > 2) && (tag.charAt(1) == '/'))
		{start = 2;}
		
		String name = tag.substring(start).trim();
		
		// Any whitespace or a slash ends the name.
		int firstSpace = name.split("[\\s/]", 2)[0].length();
		
		if (firstSpace == -1)
		{return name;}
		
		// For example, "p class=x" gives "p", and "br/" from "<br/>" gives "br".
		return name.substring(0, firstSpace);
	}
	
	private void validateMinimallySane(String inHtmlString)
		throws SGMLException
	{
		// Input that does not start with '<' throws with its first character as the message
		// argument; empty input passes an empty one.
		if (!inHtmlString.startsWith("<"))
      {
         String firstChar = 
            CommonUtils.isEmpty(inHtmlString) ? 
               "" :
               inHtmlString.substring(0, 1);
		   throw new SGMLException
		      ("wrs.util.sgmlparsing.illegal.start.character.fmt.txt", firstChar);
      }
		
		// A '<' with no '>' leaves no complete first tag to name.
		if (inHtmlString.indexOf(">") == -1)
		{throw new SGMLException
			("wrs.util.sgmlparsing.missing.close.character.txt", null);}
	}
	
	private String addDoctypeToHtmlString(String inHtmlString,
		String inFirstElementName)
	{
		// The exact final length, so the buffer never grows. For name p the result is "<!DOCTYPE
		// p", then the entity subset, then the input.
		int newLen = _DS_LEN + inFirstElementName.length() +
         _DE_LEN + inHtmlString.length();
		
		StringBuffer inHtmlSB = new StringBuffer(newLen);
		
		inHtmlSB.append(_DOCTYPE_START).append(inFirstElementName);
      inHtmlSB.append(_DOCTYPE_END).append(inHtmlString);
		
		return inHtmlSB.toString();
	}
}
