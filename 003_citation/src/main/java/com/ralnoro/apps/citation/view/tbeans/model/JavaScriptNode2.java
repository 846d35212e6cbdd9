package com.ralnoro.apps.citation.view.tbeans.model;

import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the default JavaScriptNode class with extended attributes
 * and an escaped node value among the constructor parameters.
 */

public class JavaScriptNode2 extends JavaScriptNode
{
	  /** This map contains extended node attributes.
	  *  Intended for storage of object references.
	  */
	 private Map _extendedAttributes = null;
 
	/**
	 * Set an extended node attribute to the specified value.
	 *
	 * @param attributeKey the extended node attribute to set
	 * @param attributeValue the value to set on the extended node attribute
	 */
	public void setExtendedAttribrute(String attributeKey, Object attributeValue) {
	  // The map is created on the first set and is synchronized. Until then every get returns
	  // null.
	  if (_extendedAttributes == null)
	    _extendedAttributes = Collections.synchronizedMap(new HashMap());
	    
	  _extendedAttributes.put(attributeKey, attributeValue);
	}

	/**
	 * Get the extended node attribute with specified key
	 *
	 * @param attributeKey the extended node attribute to get
	 *
	 * @return the value of the attribute or null if the attribute does not exist in the map
	 */
	public Object getExtendedAttribrute(String attributeKey) {
	  Object result = null;
	  
	  if (_extendedAttributes != null)
	    result = _extendedAttributes.get(attributeKey);
	  
	  return result;
	}
	
 
	/**
	 * Adds the node value, escaped for JavaScript, under the "value" key
	 * to the node constructor parameters of the base class.
	 *
	 * @return a <code>Map</code> containing the node constructor parameters
	 */
	@Override
	public Map getNodeConstructorParameters()
	{
		Map params = super.getNodeConstructorParameters();
		String  value = this.getValue();
		if (value != null)
			value = Strings.escapeForJavaScript(value);
		// The "value" entry is always put, replacing any the base class supplied. A null value is
		// stored as null, without escaping.
		params.put("value", value);
	  
	  return params; 
	}
}
