package com.ralnoro.apps.citation.util.servlet;

import com.ralnoro.apps.citation.util.CommonUtils;

import javax.servlet.http.Cookie;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>
 * Utility class which allows name and value attribute pairs to be stored in the value of a single cookie.
 * 
 * @see com.ralnoro.apps.citation.util.servlet.ServletUtils#getWRSCookieAttribute(String, jakarta.servlet.http.HttpServletRequest)
 */
public class MultiAttributeCookie extends Cookie {
	/**
	 * Default delimiter which separates name value attributes -- a &amp;
	 */
	private static final char	_DEFAULT_ATTRIB_DELIM			= '&';
	/**
	 * Default delimiter which separates the name from the value in name value attribute pairs -- a :
	 */
	private static final char	_DEFAULT_NAME_VALUE_DELIM		= ':';
	/**
	 * Map contains mappings for attributes added to this cookie. The key must be a String and the value a String.
	 */
	private Map					_attributeMap					= null;
	/**
	 * Character which separates name value pairs in the value of this cookie.
	 */
	private char				_attributeDelim;
	/**
	 * Character which separates the name from the value in the name value pairs.
	 */
	private char				_attributeNameValueDelim;
	
	/**
	 * Copy constructor
	 */
	MultiAttributeCookie(Cookie c) {
		this(c, _DEFAULT_ATTRIB_DELIM, _DEFAULT_NAME_VALUE_DELIM);
	} // MultiAttributeCookie(...)
	
	/**
	 * Copy constructor with support for specifying delimiters
	 * 
	 * @param attributeDelimiter
	 *            Character which separates name value pairs in the value of this cookie.
	 * @param nameValueDelimiter
	 *            CHaracter which separates the name from the value in the name value pairs.
	 */
	MultiAttributeCookie(Cookie c, char attributeDelimiter, char nameValueDelimiter) {
		// The chained constructor sets the delimiters and parses the value; the remaining cookie
		// fields are copied afterwards.
		this(c.getName(), c.getValue(), attributeDelimiter, nameValueDelimiter);
		setComment(c.getComment());
		// Domain and path are copied only when present, so a null on the source keeps this
		// cookie's default.
		if (c.getDomain() != null) {
			setDomain(c.getDomain());
		}
		setMaxAge(c.getMaxAge());
		if (c.getPath() != null) {
			setPath(c.getPath());
		}
		setSecure(c.getSecure());
		setVersion(c.getVersion());
	} // MultiAttributeCookie(...)
	
	/**
	 * Contructor.
	 */
	MultiAttributeCookie(String name, String value) {
		this(name, value, _DEFAULT_ATTRIB_DELIM, _DEFAULT_NAME_VALUE_DELIM);
	} // MultiAttributeCookie(...)
	
	/**
	 * Contructor with substitution of delimiters.
	 * 
	 * @param attributeDelimiter
	 *            Character which separates name value pairs in the value of this cookie.
	 * @param nameValueDelimiter
	 *            CHaracter which separates the name from the value in the name value pairs.
	 */
	MultiAttributeCookie(String name, String value, char attributeDelimiter, char nameValueDelimiter) {
		super(name, value);
		// Both delimiters must be set before _load, which splits the value with them. Example:
		// a:1&b:2 loads a=1 and b=2.
		setAttributeDelimiter(attributeDelimiter);
		setAttributeNameValueDelimiter(nameValueDelimiter);
		_load(getValue());
	} // MultiAttributeCookie(...)
	
	/**
	 * Place a name value pair in the list of attributes for this cookie.
	 */
	public void setAttribute(String name, String value) {
		// Created lazily; a cookie built from an empty value has no map until the first set.
		if (_attributeMap == null) {
			_attributeMap = new HashMap(5);
		}
		_attributeMap.put(name, value);
	} // setAttribute(...)
	
	/**
	 * Get a name value attribute value.
	 * 
	 * @param name
	 *            Name to filter by.
	 * @return null String when name was not found.
	 */
	public String getAttribute(String name) {
		String retval = null;
		retval = _attributeMap != null ? (String) _attributeMap.get(name) : null;
		return retval;
	} // getAttribute(...)
	
	/**
	 * Delete a name value attribute item.
	 * 
	 * @param name
	 *            Name to filter by.
	 */
	public void removeAttribute(String name) {
		if (_attributeMap != null) {
			_attributeMap.remove(name);
		}
	} // removeAttribute(...)
	
	/**
	 * Internal method for loading a multi attribute cookie.
	 * <p>
	 * <b>NOTE:</b> The value part of attribute name value pairs is run through <code>URLDecoder.decode(...)</code> via the <code>_decodeAttributeValue(...)</code> method.
	 */
	private void _load(String valueStr) {
		if (CommonUtils.isNotEmpty(valueStr)) {
			int attribCount = 0;
			// StringTokenizer skips empty tokens, so a:1&&b:2 still yields two pairs.
			StringTokenizer attribTokenizer = new StringTokenizer(valueStr, Character.toString(getAttributeDelimiter())); // @todo optimize by caching delim string
			if (_attributeMap != null) {
				// Reloading replaces the old pairs rather than merging with them.
				_attributeMap.clear();
			} else {
				_attributeMap = new HashMap(attribTokenizer.countTokens());
			}
			String attribDefn;
			StringTokenizer nvTokenizer;
			String attribName;
			while (attribTokenizer.hasMoreTokens()) {
				attribDefn = attribTokenizer.nextToken();
				// break defn into name and value parts
				nvTokenizer = new StringTokenizer(attribDefn, Character.toString(getAttributeNameValueDelimiter())); // @todo optimize by caching delim string
				// A pair with no value part, such as a or a:, is dropped. Only the text up to the
				// next name-value delimiter is kept, so a:1:2 loads a=1.
				if (nvTokenizer.hasMoreTokens()) {
					attribName = nvTokenizer.nextToken();
					if (nvTokenizer.hasMoreTokens()) {
						_attributeMap.put(attribName, _decodeAttributeValue(nvTokenizer.nextToken()));
						attribCount++;
					}
				}
			}
		}
	} // _load(...)
	
	/**
	 * Updates cookie value with the attribute values managed in this class.
	 */
	public void commitAttributes() {
		// Rebuilds the whole value from the map in HashMap iteration order, so pair order is not
		// stable between commits. Names are written as they are, values URL-encoded; with no map
		// the value becomes empty.
		StringBuffer value = new StringBuffer();
		if (_attributeMap != null) {
			int attribCount = 0;
			Iterator attribEntries = _attributeMap.entrySet().iterator();
			Map.Entry attribEntry;
			String attribName;
			String attribVal;
			while (attribEntries.hasNext()) {
				attribEntry = (Map.Entry) attribEntries.next();
				attribName = (String) attribEntry.getKey();
				attribVal = (String) attribEntry.getValue();
				if (attribCount > 0) {
					value.append(getAttributeDelimiter());
				}
				value.append(attribName).append(getAttributeNameValueDelimiter()).append(_encodeAttributeValue(attribVal));
				attribCount++;
			}
		}
		setValue(value.toString());
	} // commitAttributes(...)
	
	/**
	 * Decodes attribute values as they are loaded into the attribute map.
	 */
	private String _decodeAttributeValue(String value) {
		String retval = value;
		try {
			// Turns + into a space and %xx escapes into UTF-8 characters. A malformed escape is
			// printed and the raw token kept.
			retval = URLDecoder.decode(value, "UTF-8");
		} catch (Exception exc) {
			// @todo Log error
			exc.printStackTrace(System.out);
		}
		return retval;
	} // _decodeAttributeValue(...)
	
	/**
	 * Encodes attribute values when <code>commitAttributes()</code> writes them into the cookie value.
	 */
	private String _encodeAttributeValue(String value) {
		if (value == null) {
			return "";
		}
		String retval = value;
		try {
			// Encoding keeps delimiters inside a value from splitting it on reload: : becomes %3A
			// and & becomes %26.
			retval = URLEncoder.encode(value, "UTF-8");
		} catch (Exception exc) {
			// @todo Log error
			exc.printStackTrace(System.out);
		}
		return retval;
	} // _encodeAttributeValue(...)
	
	protected void setAttributeNameValueDelimiter(char delimiter) {
		_attributeNameValueDelim = delimiter;
	} // setAttributeNameValueDelimiter(...)
	
	public char getAttributeDelimiter() {
		return _attributeDelim;
	} // getAttributeDelimiter(...)
	
	protected void setAttributeDelimiter(char delimiter) {
		_attributeDelim = delimiter;
	} // setAttributeDelimiter(...)
	
	public char getAttributeNameValueDelimiter() {
		return _attributeNameValueDelim;
	} // getAttributeNameValueDelimiter(...)
	
}
