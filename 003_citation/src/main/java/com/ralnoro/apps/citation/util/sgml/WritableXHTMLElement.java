package com.ralnoro.apps.citation.util.sgml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/*
<P>This class extends WritableElement to write XHTML. Element and attribute names are written
in lower case, and no XML declaration is written.
*/
public class WritableXHTMLElement extends WritableElement
{
    /**
     * Names are compared after lowercasing, so every entry must be lowercase. Only these Elements
     * use the short form when empty; all others are written as an open and close tag pair.
     */
    private final static Set _elementsToBeWrittenInShorthandWhenEmpty;
    
    static {
    	final Set set = new HashSet();
    	set.add( "area");
    	set.add( "base" );
    	set.add( "basefont" );
    	set.add( "br" );
    	set.add( "col" );
    	set.add( "hr" );
    	set.add( "img" );
    	set.add( "input" );
    	set.add( "isindex" );
    	set.add( "link" );
    	set.add( "meta" );
    	set.add( "param" );
		_elementsToBeWrittenInShorthandWhenEmpty = Collections.unmodifiableSet( set );
	}
	

    /** 
    Create an XHTML element. The name is converted to lower case.

    @param name the element name
    @exception IllegalArgumentException if the element's name is not compatible with XML.
    */
	public WritableXHTMLElement( String name ) throws IllegalArgumentException
		{ super( fixIdentifierName( name ) ); }
		
	
	// non public members
	private WritableXHTMLElement()
		{ super(); }
	
	
	// attribute names are converted to lower case
	@Override
	public void addAttribute( String name, String value ) throws IllegalArgumentException, NullPointerException
		{ super.addAttribute( fixIdentifierName( name ), value ); }
	

	/**
	Convenience method to process an Element according to the special XHTML writing rules.

	@param element 
				the element to write
	@return the Element's content after XHTML writing rules have been applied
    @exception NullPointerException if the Element is <code>null</code>.
	*/
	public static String write( ElementInterface element ) throws NullPointerException
		{ return new WritableXHTMLElement().writeElement( element ); }

		
	// non public members
	@Override
	protected WritableElement createWritableElement()
		{ return new WritableXHTMLElement(); }
	
	
	// non public members
	@Override
	protected WritableElement createWritableElement( ElementInterface sample )
		{ return new WritableXHTMLElement( sample.getName() ); }


	/**
	 * Writes "<br />", with a space before the slash.
	 */
	@Override
	protected boolean shouldImposeSpaceOnEmptyShorthand()
		{ return true; }
	
		
	// XHTML specifies that certain elements can be written in short-hand form when empty. 
	@Override
	protected boolean shouldWriteEmptyElementsInFull()
		{ return ! _elementsToBeWrittenInShorthandWhenEmpty.contains( getName() ); }


	/**
	 * Goes through Entities.toEntity rather than the named &apos; that the XML subclass writes.
	 */
	@Override
	protected void writeApostrophe( OutputStreamWriter os ) throws IOException
		{ os.write( Entities.toEntity( '\'' ) ); }


	// non public members
	@Override
	protected boolean writeXMLDeclaration()
		{ return false; }


    /**
     * Locale.US keeps the lowercasing independent of the default locale, so "TITLE" always becomes
     * "title".
     */
    private static String fixIdentifierName( String name )
    	{
    	// null is passed on unchanged to the WritableElement name checks.
    	if( null == name )
    		return name;
    	return name.toLowerCase( Locale.US );
    	}
}
