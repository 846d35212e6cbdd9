package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
A XML Element for writing.

Elements may represent either elements that have children with separate start and end tags, like

	<parent>
		<child>
			sometext
		</child>
	</parent>

or a text "value" with no name and no children. Text is stored in unnamed child Elements.

An Element with no value and no children is written as an empty element, e.g.
	<emptyNoAttributes />
or
	<emptyWithAttributes attribute="value"/>
depending on the subclass.

Note that an element that has been added to a parent can not be added to a different parent.
*/


abstract class WritableElement implements ElementInterface {
	

	private static final String _UTF_8 = "UTF-8";
	
	private static final String _ADD_CHILD_WOULD_CREATE_CYCLE = "add child would create cycle";
	private static final String _ATTRIBUTE_NAME_MUST_BE_UNIQUE = "attribute name must be unique";
	private static final String _CAN_NOT_ADD_NULL_CHILD_ELEMENT = "can not add null child element";
	private static final String _CAN_NOT_REPARENT_CHILD_ELEMENT = "can not reparent child element";
	private static final String _CAN_NOT_WRITE_NULL_ELEMENT = "can not write null element";
	private static final String _ILLEGAL_NAME = "illegal name: ";
	private static final String _NULL_STREAM = "null stream";
	
	private static final String _START_OPEN_ELEMENT = "<";
	private static final String _END_OPEN_ELEMENT = ">";
	private static final String _START_CLOSE_ELEMENT = "</";
	private static final String _END_CLOSE_ELEMENT = ">";	// note that whitespace is not allowed in close tags
	private static final String _START_EMPTY_ELEMENT = _START_OPEN_ELEMENT;	// for readability say separately
	private static final String _END_EMPTY_ELEMENT = "/>";
	private static final String _SPACE = " ";
	private static final String _EQUALS_QUOTE = "=\"";
	private static final String _QUOTE = "\"";
	/**
	 * The platform line separator, so the same tree writes "\n" on some systems and "\r\n" on
	 * others. Flattened output has no line breaks at all.
	 */
	private static final String _EOL = System.getProperty("line.separator");
	private static final String _INDENT = "  ";
	
	/**
	 * Always names UTF-8, even when createWriter falls back to the platform default encoding.
	 */
	private static final String _XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * An ASCII-only subset of the XML Name rule. "_x" and "a:b-1" pass; "2col", "-a" and any
	 * non-ASCII name fail.
	 */
	private static final Pattern _NAME_REGEX = Pattern.compile("^[A-Za-z_:][A-Za-z0-9\\-._:]*$");
	/**
	 * Rejects every name that starts with xml in any case, including "xmlns" and "XmlData".
	 */
	private static final Pattern _ILLEGAL_NAME_REGEX = Pattern.compile("^[Xx][Mm][Ll].*$");

	private String _name;
	private String _value;
	
	private List _attributes;
	private Map _attributesByName;
	private List _children;
	
	private WritableElement _parent;
	
	/**
	 * Kept per Element. Each Element checks its own flag while writing, not the root's flag.
	 */
	private boolean _flattenOutput;	// when true, write with no extra whitespace	
		

	/* 
	Create a new Element with the given name, no children, and no attributes.
	
	Name is trimmed. Name must be XML compatible, in the XML Name format:
		[5]   	Name   ::= (Letter | '_' | ':') (NameChar)*

	This does not guarantee xml compatibilty. Names that begin with
	upper or lower case "x" "m" "l" are not allowed.
	
	XML name definition:
	http://www.w3.org/TR/REC-xml/#NT-Name
	
	@throws IllegalArgumentException
				if the parameter <code>name</code> is empty or whitespace, or not compatible with the
				XML name definition:
				http://www.w3.org/TR/REC-xml/#NT-Name or if it starts with xml in any case.
	*/
	protected WritableElement( String name ) throws IllegalArgumentException
		{
		super();
		_name = validateName( name );
		// addAttribute(String, String) and addChildElement only call add on these lists. The name
		// index in _attributesByName and the parent link are kept by the package-private
		// addAttribute(AttributeInterface) and addElement.
		_attributes = new AttributeList( this );	// note that this is not thread safe. not intended to be.
		_attributesByName = new HashMap(); 
		_children = new ChildElementList( this );	// note that this is not thread safe. not intended to be.
		_parent = null;
		_value = "";
		_flattenOutput = false;	// by default, default XML output
		}
	
	
	/**
	Create an unnamed Element that holds only a text value.  
	*/		
	protected WritableElement()
		{
		super();
		_name = "";
		// These are immutable empty collections, so adding a child or attribute to a text Element
		// throws UnsupportedOperationException. isTextType is always true for a text Element.
		_attributes = Collections.EMPTY_LIST;
		_attributesByName = Collections.EMPTY_MAP;
		_children = Collections.EMPTY_LIST;
		_parent = null;
		_value = "";
		_flattenOutput = false;	// by default, default XML output
		}
	
		
    /* 
    Add the named attribute to the Element. 
    
    Like "name" values, attribute names are trimmed and must be XML compatible:
    http://www.w3.org/TR/REC-xml/#NT-Name. Duplicate attribute names are not allowed.
         
    null values are treated as empty attribute values. 
     
    @throws IllegalArgumentException
                if the name is empty or whitespace, or not compatible with the
                XML name definition:
                http://www.w3.org/TR/REC-xml/#NT-Name or if it starts with xml in any case.
    */
    public void addAttribute( String name, String value )
    	throws IllegalArgumentException, NullPointerException
    	{
    	final String validName = validateName( name );
    	// An explicit null and "" are both written as attr="".
    	final String attributeValue = ( null == value ? "" : value );

		// add the new attribute
		final SAXAttributeImpl attribute = new SAXAttributeImpl( validName, attributeValue );
     	_attributes.add( attribute );
    	}
		
		
	/**
	Add the specified Element as a child. 
	
	Elements may only have one parent and may not be added to a different parent. 
	Ancestors may not be added as children.

	@throws IllegalArgumentException
				if the child Element is already bound to a different parent or would create a cycle.
	@throws NullPointerException 
				if the parameter <code>child</code> is <code>null</code>.
	*/
	public void addChildElement( WritableElement child ) 
		throws IllegalArgumentException, NullPointerException
		{
		_children.add( child );
		}
	
	
	/**
	Set this Element and all its descendants to write without line breaks and indentation.
	*/
	public void forceFlattenedOutput()
		{
		_flattenOutput = true;
		// Only the children present now are flagged. Children added later keep the default and
		// still write line breaks and indentation.
		final Iterator i = _children.iterator();
		while( i.hasNext() )
			((WritableElement)i.next()).forceFlattenedOutput();
		}
    
    
	/**
	Returns true if and only if the attribute with the trimmed name exists on this Element.
	*/
    public boolean hasAttribute( String name )
    	{
    	// A null or empty name returns false instead of throwing, unlike getAttribute.
    	if ( CommonUtils.isEmpty( name ) )
    		return false;
		return _attributesByName.containsKey( name.trim() );
    	}
    

	/**
	Append text to the contents of the element.
	
	If the last child is a text Element, the text is appended to its value. Otherwise
	a new text child is created and added to the current children. null is ignored.
	*/
	public void setValue( Object anObject ) throws IllegalArgumentException
		{
		if( null == anObject )
			return;
		if( this.hasChildren() ) 
			{
			// text can be added to the last child only if it is also of type text
			final int index = _children.size() - 1;
			final WritableElement child = (WritableElement)_children.get( index );	// safe because children are all WritableElement
			if( child.isTextType() && CommonUtils.isEmpty( child.getName() ) )
				{
				child._value = child._value + anObject;
				return;
				}
			}
			
		// create a new text child of this type of WritableElement, add it, and set the value there
		final WritableElement child = createWritableElement();
		child._value = anObject.toString();
		addChildElement( child );
		}
    

	/**
	This is only provided for debugging. Pretty expensive in both time and space.
	*/
	public String toString()
		{
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// write closes os. Closing a ByteArrayOutputStream has no effect, so os.toString still
			// returns the written bytes.
			write( os );
			}
		catch( IOException ioe )
			{
			// ignore ioexception
			}
		return os.toString();
		}
	

	/**
	Streams the XML representation of this Element and its children to the stream in UTF-8,
	preceded by the XML declaration when the subclass asks for it. The stream is closed afterwards.

    <P>Characters that are non-printable or otherwise require encoding are written as entities.
	
	@throws NullPointerException
				if stream is <code>null</code>.
	*/
	public void write( OutputStream os )
		throws IOException, NullPointerException
		{
		if( null == os )
			throw new NullPointerException( _NULL_STREAM );

		// Both the writer and the caller's stream are closed, so nothing more can be appended to
		// os after this call. Closing the writer also flushes its buffered characters.
		try {
			final OutputStreamWriter osw = createWriter( os );
			try {
				if( writeXMLDeclaration() )
					{
					osw.write( _XML_DECLARATION );
					writeEndOfLine( osw  );
					}
				// The root starts at indentation 0, and each level of children adds one _INDENT.
				write( osw, 0 );
				}
			finally
				{ osw.close(); }
			}
		finally
			{ os.close(); }
		}
	

	/**
	Remove this Element from its parent Element.

	If the Element does not have a parent, no action will be performed. 
	*/
	public void delete()
		{
		if ( null == _parent )
			return;
		// Clearing _parent lets the Element be added to another parent later. validateChildElement
		// rejects only a non-null parent that differs from the new one.
		_parent._children.remove( this );
		_parent = null;
		}
	


	/**
	Returns a list containing the descendants of this Element named by the given name. 
	If no such descendants exist, return an empty List.  
	This method is expensive. Use selectively.
    
	@param name the element name
	@return a List of Elements. 
	*/
	public List getAllChildElements( String name )
		{
		// getChildElements returns a new list, so appending to it leaves _children untouched.
		// Matching direct children come first, then the matches under each child in turn: for
		// a(b1, c(b2)), asking for "b" gives [b1, b2].
		final List list = getChildElements( name );
		final Iterator i = _children.iterator();
		while( i.hasNext() )
			list.addAll( ((WritableElement)i.next()).getAllChildElements( name ) );	// safe
		return list;
		}
			
			
    /**
	Return the value of the attribute with the trimmed name, or an empty String if it does not exist.
     
    @throws NullPointerException if the name is <code>null</code>.
	*/
    public String getAttribute( String name )
    	{
		// The lookup uses the trimmed name, and a null name throws NullPointerException. A missing
		// attribute and one set to "" both return "", so use hasAttribute to tell them apart.
		final Object attribute = _attributesByName.get( name.trim() );
		if( null == attribute )
			return "";
		return((AttributeInterface)attribute).getValue();
    	}
    
    
    /**
	Returns a copy of the list of attributes of the Element. 
    */
    public List getAttributes()
    	{ return new ArrayList( _attributes ); }
    

	/**
	Returns a copy of the list of child Elements of this Element. If this Element has no child
	Elements, return an empty list. It only returns direct descendents. To find matching
	descendents at any depth, use getAllChildElements instead, which is more expensive.
	*/
    public List getChildElements( )
    	{ return new ArrayList( _children ); }	// expensive
    
    
	/**
	Returns a list containing the direct descendants (child Elements) of this Element that have the
	given name. To find matching descendents at any depth, use getAllChildElements
	instead, which is more expensive.

	@param name the element name
	@return a List of Elements, empty if no children with the name were found.
	*/
    public List getChildElements( String name )
    	{
    	final List list = new ArrayList();
    	final Iterator i = _children.iterator();
    	while( i.hasNext() )
    		{
    		WritableElement c = (WritableElement)i.next();	// safe
    		// getName is never null, so equals is safe here. A null name matches nothing, and ""
    		// matches the unnamed text children.
    		if( c.getName().equals( name ) )
    			list.add( c );
    		}
    	return list;
    	}

    /**
	Return the trimmed name of the Element, or the empty string for an unnamed text Element.
    
    http://www.w3.org/TR/REC-xml/#NT-Name
	*/		
	public String getName()
		{ return _name; }

	/**
	Returns the text contents of this Element. A text Element returns its value. An Element
	whose only child is a text Element returns that child's value. Any other Element
	returns the empty string.
	*/
	public String getValue( )
		{ 
		// A named Element with no children also counts as text type and returns its own _value.
		if ( isTextType() )
			return _value;
		if( hasSingleChild() )
			{
			// if the only child is of text type then it can be interpreted as getValue()
			final ElementInterface t = getSingleChild();
			// This looks only one level deep. For <a><b>x</b></a>, a.getValue() is "" because b
			// has a child and so is not text type.
			if( t.isTextType() )
				return t.getValue();
			}
		return "";
		}
	

	/** Return true iff this Element has at least one attribute. */
    public boolean hasAttributes()
    	{ return !_attributes.isEmpty(); }
    
    
    /**
	Returns true when this Element has children, and false otherwise.
	*/	
	public boolean hasChildren()
		{ return !_children.isEmpty(); }
	
	
	/**
	Returns true when this Element has children, and false otherwise.
	*/	
	public boolean isElementType()
		{ return !isTextType(); }


	/**
	Returns true when this Element does not have children. This means that
	it is "value-only" (text) or that it is empty.
	*/	
	public boolean isTextType()
		{ return _children.isEmpty(); }


	// NON PUBLIC METHODS
	

	/* 
	Register the specified attribute by its trimmed name. 
	
	Duplicate attribute names are not allowed.
	 
	@throws IllegalArgumentException if the attribute name is not unique
	@throws NullPointerException if the name is <code>null</code>.
	*/
	void addAttribute( AttributeInterface attribute )
		{
    	// The index is keyed by the trimmed name. A null name throws NullPointerException.
    	String n = attribute.getName().trim();
		final Object value = _attributesByName.get( n );
		// Registering the same attribute object again does nothing. A different object with an
		// equal name throws.
		if( null == value )
			{
			_attributesByName.put( n, attribute );
			}
		else if( value != attribute )
			throw new IllegalArgumentException( _ATTRIBUTE_NAME_MUST_BE_UNIQUE );
		}
		

		
	/**
	Validate the given child and set this Element as its parent.
	*/
	void addElement( WritableElement newChild )	
		{
		validateChildElement( newChild );
		// The parent is set only after validation passes, so a rejected child keeps its old
		// parent.
		newChild._parent = this;
		}
		
		
	void clearAttributes()
		{
		// Clears only the name index; _attributes is left as it is.
		_attributesByName.clear();
		}
	
	
	void removeAttribute( AttributeInterface attribute )
		{
		_attributesByName.remove( attribute.getName() );
		}
	
	
	void retainAllAttributes( Collection collection )
		{
		// Matches on the attribute objects stored as map values, not on their names. Index entries
		// whose object is not in collection are dropped.
		Iterator i = this._attributesByName.entrySet().iterator();
		while( i.hasNext() )
			if( ! collection.contains( ((Map.Entry)i.next()).getValue() ) )
				i.remove();
		}

		
	// return true if anything was removed
	boolean retainAllChildren( Collection collection )
		{
		boolean deleted = false;
		final Iterator i = _children.iterator();
		while( i.hasNext() )
			{
			if( ! collection.contains( i.next() ) )
				{
				i.remove();
				deleted = true;
				}
			}
		return deleted;
		}
	
	/**
	 * Creates an unnamed text Element of the subclass type. setValue and duplicate use it.
	 */
	protected abstract WritableElement createWritableElement();
	
	/**
	 * Builds a named Element from the sample's name only, applying the subclass naming rules.
	 * duplicate copies the children and attributes itself.
	 */
	protected abstract WritableElement createWritableElement( ElementInterface sample );
	
    /**
    Convenience method for writing an Element. An Element that is not a WritableElement is
    first copied into a WritableElement of this type.
    
    @param element 
    			the element A non-null element
    @return the written XML text of the element
	@throws NullPointerException
				if the parameter is null
    */
    protected String writeElement( ElementInterface element )
    	throws NullPointerException
    	{
    	if( null == element )
    		throw new NullPointerException( _CAN_NOT_WRITE_NULL_ELEMENT );
    	// A WritableElement is written by its own subclass rules, not by this one's.
    	// WritableXHTMLElement.write on a WritableXMLElement gives XML output with the
    	// declaration.
    	if( element instanceof WritableElement )
    		return((WritableElement)element).toString();
    	// Any other ElementInterface is first copied into this subclass type and then written.
    	return duplicate(element).toString();
    	}


	// methods that should be overridden by subclasses to have XML or XHTML specific behavior
	protected boolean shouldImposeSpaceOnEmptyShorthand() { return false; }
	/**
	 * When this returns true, an empty Element is written as <p></p> instead of as the shorthand
	 * tag.
	 */
	protected boolean shouldWriteEmptyElementsInFull() { return false; }

	protected abstract void writeApostrophe( OutputStreamWriter osw ) throws IOException;
	/**
	 * When this returns true, write(OutputStream) puts the declaration and a line break before the
	 * root. Nested Elements never write it.
	 */
	protected abstract boolean writeXMLDeclaration();
	
    
	// PRIVATE METHODS ================================================================
  

    /* 
    Recursively create and return a new Element with the same name and contents as the
    provided Element. 
	@param elementInterface
    			the element
    */
    private WritableElement duplicate( ElementInterface elementInterface )
    	{
    	WritableElement element = null;

		// A null or empty name marks a text node. Only its value is copied, not its children.
		if ( CommonUtils.isEmpty( elementInterface.getName() ) )
			{ 
			// The parameter is a value-only Element such as CDATA or a text node. Create a new
			// non-named value-only Element and set the value.
			element = createWritableElement();
			element._value = elementInterface.getValue();
			}
		else
			{
			// Throws IllegalArgumentException when the source name breaks this subclass's naming
			// rules. The XHTML subclass lowercases the name first.
			element = createWritableElement( elementInterface );
			if ( elementInterface.hasChildren() ) 
				{ 		
				// recursively duplicate the children
				final List childList = elementInterface.getChildElements();
				final Iterator i = childList.iterator();
				while( i.hasNext() )
					{
					// Each copy is new and has no parent, so adding it cannot fail the reparent
					// check.
					element.addChildElement( duplicate( (ElementInterface)i.next() ) );
					}
				}
				
			// Finally, set the attributes
			final List attributeList = elementInterface.getAttributes();
			final Iterator i = attributeList.iterator();
			while( i.hasNext() )
				{
				final AttributeInterface a = (AttributeInterface)i.next();
				element.addAttribute( a.getName(), a.getValue() );
				}
			}
		return element;
    	}
    	
    	
    /* 
    Return the first child. Only valid when there is exactly one child. 
    */
    private WritableElement getSingleChild(  )
    	{ return (WritableElement)_children.get( 0 ); }	// safe because children are all WritableElement
	

    /* 
    Returns true if there is exactly one child of this Element. 
    */
    private boolean hasSingleChild()
    	{ return( null != _children && 1 == _children.size() ); }
    	
    	
	/**
	 * True only when there is neither a value nor a child. Attributes do not count, so an Element
	 * with only attributes is still written as an empty tag.
	 */
	private boolean isEmpty()
		{ return( CommonUtils.isEmpty( _value ) && ! hasChildren() ); }


    /* 
	There are two classes of thrown Exceptions here. The first is a simple
	IllegalArgumentException where we are attempting to reparent an Element.
	
	The second is when adding the child would make this Element its own
	descendant, resulting in an infinitely recursive structure.
	*/	
	private void validateChildElement( WritableElement newChild ) 
		throws IllegalArgumentException, NullPointerException
		{
		if ( null == newChild )
			throw new NullPointerException( _CAN_NOT_ADD_NULL_CHILD_ELEMENT );
			
		// Adding a child again to its current parent passes this check. Only a different existing
		// parent is rejected.
		if ( null != newChild._parent && this != newChild._parent )	// do the most expensive tests last
			throw new IllegalArgumentException( _CAN_NOT_REPARENT_CHILD_ELEMENT );
	
		if ( newChild == this )
			throw new IllegalArgumentException( _ADD_CHILD_WOULD_CREATE_CYCLE );
	
		// this can appear in newChild's subtree only as a descendant with its own name, so
		// searching for _name finds any cycle. The whole subtree of newChild is walked.
		List subtree = newChild.getAllChildElements( _name );
		if ( subtree.contains( this ) )
			throw new IllegalArgumentException( _ADD_CHILD_WOULD_CREATE_CYCLE );
		}


    /* 
    Recursive helper method. Children are written one indentation level deeper than their parent.
    */	
	private void write( OutputStreamWriter osw, int indentation )
		throws IOException
		{
		// Text children are also indented and followed by a line break. Unflattened, <a> holding
		// "x" at depth 0 writes "<a>", EOL, "  x", EOL, "</a>", EOL, and that whitespace becomes
		// part of the text.
		writeIndent( osw, indentation );
		if ( CommonUtils.isEmpty( _name ) )
			{
			// an unnamed Element holds only text
			writeValue( osw );
			}
		else if( isEmpty() )
			{
			// a short-hand empty tag is written, including all attributes
			writeEmptyElement( osw );
			}
		else
			{ 
			// write open tag
			writeOpenElement( osw );
			
			// Every child, text children included, goes on its own line one level deeper. The else
			// branch writes a value held directly by a named Element inline.
			if( isElementType() )
				{
				writeEndOfLine( osw );
				for( Iterator j = _children.iterator(); j.hasNext(); )
					{
					((WritableElement)j.next() ).write( osw, indentation + 1 );
					}
				}
			else
				{
				// and write value
				writeValue( osw );
				}

			// The close tag is indented only when children have put it on its own line.
			writeCloseElement( osw, indentation );	// close caller tag
			}
		// Every Element, text included, ends with a line break unless output is flattened.
		writeEndOfLine( osw );
		}



    /* 
    Iterated method. Appends all attributes to the XML text.
    */
    private void writeAttributes( OutputStreamWriter osw )
        throws IOException
        {
        for( Iterator i = _attributes.iterator(); i.hasNext(); )
        	write( osw, (AttributeInterface)i.next() );
        }


    /* 
    Write the end tag, indented when this Element has children.
    @param depth the indentation level of this Element
    */	
	private void writeCloseElement( OutputStreamWriter osw, int depth )
		throws IOException
		{
		if ( isElementType() )
			{
			writeIndent( osw, depth );
			}
			
		writeCloseElement( osw );
		}

    /* 
    Helper method that writes the close tag.
    */
	private void writeCloseElement( OutputStreamWriter osw )
		throws IOException
		{
		osw.write( _START_CLOSE_ELEMENT );
		osw.write( _name );
		osw.write( _END_CLOSE_ELEMENT );
		}


    /* 
    Write an empty element, either as a short-hand tag or as an open and close tag pair.
    */
	private void writeEmptyElement( OutputStreamWriter osw )
	    throws IOException
	    {
		// The full form has nothing between the tags: <p></p>.
		if( shouldWriteEmptyElementsInFull() )
			{
			// write the empty element as a open and close tag pair
			writeOpenElement( osw );
			writeCloseElement( osw );
			}
		else
			{
			osw.write( _START_EMPTY_ELEMENT );
			osw.write( _name );
			writeAttributes( osw );
			// Gives "<br />" instead of "<br/>". The XHTML subclass asks for this.
			if( shouldImposeSpaceOnEmptyShorthand() )
				osw.write( _SPACE );
			osw.write( _END_EMPTY_ELEMENT );
			}
	    }
 

    /* 
    Write a line break unless output is flattened.  
    @param osw the writer
    @throws IOException 
    */	
	private void writeEndOfLine( OutputStreamWriter osw )
		throws IOException
		{
		if( ! _flattenOutput )
			osw.write( _EOL );
		}


    /* 
    Write the indentation for the given level unless output is flattened.
    */
	private void writeIndent( OutputStreamWriter osw, int indentation )
		throws IOException
		{
		// Two spaces per level, so depth 3 gives six spaces.
		if( ! _flattenOutput )
			for ( int i = 0; i < indentation; i++ )
				osw.write( _INDENT );
		}

    
	/* 
	The open tag begins like <element ... > 
    */
	private void writeOpenElement( OutputStreamWriter osw )
	    throws IOException
	    {
	    osw.write( _START_OPEN_ELEMENT );
	    osw.write( _name );
	    writeAttributes( osw );
	    osw.write( _END_OPEN_ELEMENT );
	    }
    
    
	// write the encoded text value, if any
	private void writeValue( OutputStreamWriter osw )
		throws IOException, UnsupportedEncodingException
		{
		if ( ! CommonUtils.isEmpty( _value ) )
			{
			writeEncodedString( osw, _value  );
			}
		}


	// try to use the UTF-8 encoding. if that fails, use the platform default encoding
	private static OutputStreamWriter createWriter( OutputStream os )
		{
		// Every Java platform must support UTF-8, so this fallback is not expected to run.
		OutputStreamWriter writer;	
		try {
			writer = new OutputStreamWriter( os, _UTF_8 );
			}
		catch( UnsupportedEncodingException e )
			{
			writer = new OutputStreamWriter( os );
			}
		return writer;
		}

    /* 
    Helper method to check that the name doesn't contain illegal characters, like spaces. 
    @param name the element name
    */	
	private static String validateName( String name )
		{ 
		if( CommonUtils.isEmptyOrWhiteSpace( name ) )
			throw new IllegalArgumentException( _ILLEGAL_NAME + name );
		// The name is trimmed before matching, so " a " is accepted and stored as "a".
		final String validName = name.trim();
		if( ! _NAME_REGEX.matcher( validName ).matches() )
			throw new IllegalArgumentException( _ILLEGAL_NAME + validName );
		if( _ILLEGAL_NAME_REGEX.matcher( validName ).matches() )
			throw new IllegalArgumentException( _ILLEGAL_NAME + validName );
		return validName;
		}

	
    /* 
    Write one attribute as name="value". 
    */	
	private void write( OutputStreamWriter osw, AttributeInterface a )
		throws IOException
		{
		// The name is written unencoded because it already matched _NAME_REGEX.
		osw.write( _SPACE );
		osw.write( a.getName() );
		osw.write( _EQUALS_QUOTE );
		// Double quotes in the value become &quot;, so a value cannot end the attribute early.
		writeEncodedString( osw, a.getValue() );
		osw.write( _QUOTE );
		}

 
    /* 
	Helper method that writes text, escaping special XML characters and writing
	characters outside printable ASCII as entities
    */	
	private void writeEncodedString( OutputStreamWriter os, String string )
		throws IOException
		{
		// Works on chars. A character outside the Basic Multilingual Plane arrives as two
		// surrogates, which are written together as one numeric character reference.
		char[] chars = string.toCharArray();
		for( int i = 0; i < chars.length; i++ )
			{
			final char c = chars[i];
			
			if( Character.isHighSurrogate( c ) && i + 1 < chars.length && Character.isLowSurrogate( chars[i + 1] ) )
				{
				os.write( "&#" + Character.toCodePoint( c, chars[++i] ) + ";" );
				}
			// This covers tab, newline, carriage return and DEL as well as every non-ASCII char.
			// For example, é (233) is written as a reference.
			else if( c < 32 || c > 126 )
				{
				// not printable ASCII, so write it as a character reference
				os.write( Entities.toEntity( c ) );
				}
			else
				{
				switch( c )
					{
					case '"':
						os.write( "&quot;" );
						break;
					case '&':
						os.write( "&amp;" );
						break;
					case '<':
						os.write( "&lt;" );
						break;
					case '>':
						os.write( "&gt;" );
						break;
					case '\'':
						// The apostrophe form depends on the subclass: &apos; for XML,
						// Entities.toEntity for XHTML.
						writeApostrophe( os );
						break;
					default:
						os.write(c);
					}
				}
			}
		}
	}
