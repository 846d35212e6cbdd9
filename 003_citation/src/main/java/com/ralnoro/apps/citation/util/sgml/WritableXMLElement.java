package com.ralnoro.apps.citation.util.sgml;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * <P>This class extends WritableElement to write XML. 
 *
 */
public class WritableXMLElement extends WritableElement {

    /** 
    Create the XML element using the XML naming rules of WritableElement. 
    
    @param name the element name
    @exception IllegalArgumentException if the element's name is not compatible with XML.
    */
	public WritableXMLElement( String name ) throws IllegalArgumentException
		{ super( name ); }
		
	
	// non public members
	private WritableXMLElement()
		{ super(); }
	

	/**
	Convenience method to process an Element according to the special XML writing rules.

	@param element 
				the element to write
	@return the Element's content after XML writing rules have been applied
    @exception NullPointerException if the Element is <code>null</code>.
	*/
	public static String write( ElementInterface element ) throws NullPointerException
		{ return new WritableXMLElement().writeElement( element ); }


	// non public members
	@Override
	protected WritableElement createWritableElement()
		{ return new WritableXMLElement(); }


	// non public members
	@Override
	protected WritableElement createWritableElement( ElementInterface sample )
		{ return new WritableXMLElement( sample.getName() ); }
	
		
	// non public members
	@Override
	protected void writeApostrophe( OutputStreamWriter os ) throws IOException
		{ os.write( "&apos;" ); }


	/**
	 * write(OutputStream) puts this declaration and a line break before the root, so results from
	 * toString and write(ElementInterface) start with it. The declaration always names UTF-8, and
	 * XHTML output never has one.
	 */
	@Override
	protected boolean writeXMLDeclaration()
		{ return true; }
}
