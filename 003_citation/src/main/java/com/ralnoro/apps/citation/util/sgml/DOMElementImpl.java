/*
 * Copies a DOM node and its whole subtree into element objects at construction time. The
 * constructor recurses over every child node, including text and CDATA nodes, and fills the base
 * class's child list, name index, attribute list and attribute index. The lists are then made
 * read-only. getValue lazily takes the text of a sole text child when the node has no value of its
 * own.
 */
package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class DOMElementImpl
   extends AbstractElementImpl
{

	/*-----------------------------------------------
		---	INSTANCE VARIABLES
		-----------------------------------------------*/

	private String _value;
	/**
	 * True for element nodes and for text or CDATA nodes respectively; other node kinds leave both
	 * false.
	 */
	private boolean _isElement;
	private boolean _isText;
	



	
	/*-----------------------------------------------
		---	INITIALIZATION
		-----------------------------------------------*/
		
	DOMElementImpl(Node inElement, AbstractElementImpl inParent)
	{
	   super(inElement.getNodeName(), inParent);
	   // Under the DOM rules this is null for element nodes and the text itself for text and CDATA
	   // nodes.
	   _value = inElement.getNodeValue();
	   
	   short nodeType = inElement.getNodeType();
	   _isElement = (Node.ELEMENT_NODE == nodeType);
	   _isText = ((Node.TEXT_NODE == nodeType) || 
	      (Node.CDATA_SECTION_NODE == nodeType));
	   
	   NodeList nodeList = inElement.getChildNodes();
	   int len = nodeList.getLength();
	   
	   // A leaf gets the shared empty list and map.
	   if (0 == len)
	   {
	      setChildren(Collections.EMPTY_LIST);
	      setChildrenByName(Collections.EMPTY_MAP);
	   }
	   else
	   {
	      List children = new ArrayList(len);
	      setChildrenByName(new HashMap());
	      
	      for (int i = 0; i < len; ++i)
	      {
	         //the child's parent is set by its constructor
	         DOMElementImpl element = new DOMElementImpl(nodeList.item(i), this);
	         children.add(element);
	         // Indexed under the DOM node name, so all text children share the name "#text".
	         addChildByName(element);
	      }
	      
	      setChildren(Collections.unmodifiableList(children));
	   }
	   
	   NamedNodeMap namedNodeMap = inElement.getAttributes();
	   // Non-element nodes have no attribute map and return null here.
	   if ((null == namedNodeMap) || (0 == namedNodeMap.getLength()))
	   {
	      setAttributes(Collections.EMPTY_LIST);
         setAttributesByName(Collections.EMPTY_MAP);
	   }
	   else
	   {
	      len = namedNodeMap.getLength();
	      List attributes = new ArrayList(len);
	      // The fresh map must be set before addAttributeByName, which writes into it.
	      setAttributesByName(new HashMap());
	      
	      for (int i = 0; i < len; ++i)
	      {
	         DOMAttributeImpl attribute = 
               new DOMAttributeImpl(namedNodeMap.item(i));
            
	         attributes.add(attribute);
	         addAttributeByName(attribute);
	      }
	      
	      setAttributes(Collections.unmodifiableList(attributes));
	   }
	}
	
	
	
	
	/*-----------------------------------------------
		---	INTERFACE METHODS
		-----------------------------------------------*/
		
   public String getValue()
   {
      // For example, in <title>Foo</title> the element's own value is null and its one child is
      // the text node "Foo", so the result is "Foo". That result is cached in _value for later
      // calls.
      if (CommonUtils.isEmptyOrWhiteSpace(_value) && hasSingleChild())
      {
         ElementInterface child = getSingleChild();
         if (child.isTextType())
         {_value = child.getValue();}
      }
      
      return _value;
   }
   
   public boolean isElementType()
   {return _isElement;}
   
   public boolean isTextType()
   {return _isText;}
}
