package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

import com.ralnoro.apps.citation.util.L10N;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * Used to model a node in a hierarchy - content, etc.
 * This class attempts to support the notion of an 
 * "editable" 
 * {@link javax.naming.directory.SearchResult search result}.
 */
public class ValueNode
{
	private SearchResult _delegate;
	/**
	 * Creates a new value node with a "searchResult" name
	 */
	public ValueNode()
	{
		BasicAttributes a = new BasicAttributes();
		// The name serves as the node's label and reads "searchResult" until setValueLabel is
		// called. The bound object starts as null.
		_delegate = new SearchResult("searchResult", null, a);
	}
	/**
	 * Return a reference to the underlying search result
	 * @return SearchResult
	 */
	private SearchResult _getDelegate()
	{
		return _delegate;
	}
	/**
	 * Gets the underlying content (object) represented by this node.
	 * @return Object
	 */
	public Object getValue()
	{
		return _getDelegate().getObject();
	}
	/**
	 * Sets the content (object) represented by this node
	 * @param value Object
	 */
	public void setValue(Object value)
	{
		_getDelegate().setObject(value);
	}
	/**
	 * Returns the label for the value represented by this node (usually used for 
	 * display purposes)
	 * @return String
	 */
	public String getValueLabel()
	{
		return _getDelegate().getName();
	}
	/**
	 * Sets label for the value represented by this node (usually used for 
	 * display purposes)
	 */
	public void setValueLabel(String label)
	{
		_getDelegate().setName(label);
	}
	/**
	 * Gets the specified attribute, or null if that attribute does not exist.
	 * @param name String
	 * @return Object
	 */
	public Object getAttribute(String name)
	{
		// Names match case-sensitively, because the BasicAttributes was built with its default
		// constructor.
		Attribute a = _getDelegate().getAttributes().get(name);
		if (a == null)
			return null;
		else
		{
			try
			{
				 // Attribute.get returns a single value, so a multi-valued attribute yields only
				 // one of its values.
				 return a.get();
			}
			catch (Exception e)
			{
				// treat an unreadable attribute as missing
				return null;
			}
		}
	}
	/**
	 * Sets an attribute on this value node
	 * @param name String
	 * @param value Object
	 */
	public void setAttribute(String name, Object value)
	{
		if (name == null)
			throw new IllegalArgumentException(L10N.getThreadL10N().getString("error.null.attribute.name.txt"));
		// A later put replaces an earlier attribute of the same name. A null value is stored, and
		// getAttribute then returns null, just as for a missing attribute.
		_getDelegate().getAttributes().put(name,value);
		
	}
}
