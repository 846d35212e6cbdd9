/*
 * Base of the element tree. Each node keeps its name, its parent, an ordered list of children and
 * an ordered list of attributes. It also keeps two name indexes: one maps a child name to the list
 * of children with that name, the other maps an attribute name to its value. Subclasses fill these
 * through the package-private setters and add methods. addChild and addChildByName are separate
 * calls, so code that adds a child must call both to keep the list and the index in step.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AbstractElementImpl
  implements ElementInterface
{

  /*-----------------------------------------------
    ---  INSTANCE VARIABLES
    -----------------------------------------------*/
  
  private List _children;
  /**
   * Ordered children and attributes; subclasses may swap in their own lists, including read-only
   * ones.
   */
  private List _attributes;
  private String _name;
  /**
   * Maps a child name to a List of the children with that name, and an attribute name to its value
   * string.
   */
  private Map _childrenByName;
  private Map _attributesByName;
  /**
   * Null for a top element, which makes delete do nothing.
   */
  private AbstractElementImpl _parent;

  
  
  
  /*-----------------------------------------------
    ---  CONSTRUCTION AND FINALIZATION
    -----------------------------------------------*/
  
  AbstractElementImpl(String inName, AbstractElementImpl inParent)
  {
    _name = inName;
    _parent = inParent;
    
    // The default containers are mutable; the setters below may replace them.
    _children = new ArrayList();
    _attributes = new ArrayList();
    
    _childrenByName = new HashMap();
    _attributesByName = new HashMap();
  }
  
  
  
  
  /*-----------------------------------------------
    ---  PACKAGE-PRIVATE METHODS
    -----------------------------------------------*/
  
  final void addAttributeByName(AttributeInterface inAttribute)
  {_attributesByName.put(inAttribute.getName(), inAttribute.getValue());}
  
  /**
   * addAttributeByName writes into whatever map is set here, so that map must be mutable by then.
   * A later attribute with the same name overwrites the earlier value.
   */
  final void setAttributesByName(Map inAttributesByName)
  {_attributesByName = inAttributesByName;}
  
  final void setChildrenByName(Map inChildrenByName)
  {_childrenByName = inChildrenByName;}
  
  final void addChild(ElementInterface inChild)
  {_children.add(inChild);}
  
  /**
   * Children with the same name share one list in insertion order; for example, two children named
   * b give the entry b -> [b1, b2].
   */
  final void addChildByName(ElementInterface inChild)
  {
    String name = inChild.getName();
    List childrenByName = (List) _childrenByName.get(name);
    
    if (null == childrenByName)
    {
      childrenByName = new ArrayList();
      _childrenByName.put(name, childrenByName);
    }
    
    childrenByName.add(inChild);
  }
  
  final void setChildren(List inChildren)
  {_children = inChildren;}
  
  final boolean hasSingleChild()
  {return (null != _children) && (1 == _children.size());}
  
  /**
   * Precondition: at least one child, or get(0) throws; callers check hasSingleChild first.
   */
  final ElementInterface getSingleChild()
  {return (ElementInterface) _children.get(0);}
  
  final void setAttributes(List inAttributes)
  {_attributes = inAttributes;}
  /*-----------------------------------------------
    ---  FINAL INTERFACE METHODS
    -----------------------------------------------*/

  public final List getChildElements()
  {return _children;}
	
  public final boolean hasChildren()
  {return !_children.isEmpty();}
	
  public final List getAttributes()
  {return _attributes;}
	
  public final boolean hasAttributes()
  {return !_attributes.isEmpty();}
	
  public final String getName()
  {return _name;}
  
  
  
  
  
  /*-----------------------------------------------
    ---  INTERFACE METHODS
    -----------------------------------------------*/

  public List getChildElements(String inChildName)
  {
    // Returns a read-only view of the index entry, or an empty list when no child has that name.
    List childElements = (List) _childrenByName.get(inChildName);
    return (null == childElements) ? Collections.EMPTY_LIST : 
      Collections.unmodifiableList(childElements);
  }
	
  /**
   * A missing attribute gives an empty string, never null.
   */
  public String getAttribute(String inAttributeName)
  {
    String attributeValue = (String) _attributesByName.get(inAttributeName);
    return (null == attributeValue) ? "" : attributeValue;
  }
  
  /**
   * Collects matches below this element but not the element itself: direct children with that name
   * first, then each child's matches in child order. For example, with children [a, b] where a
   * holds b1, the result is [b, b1].
   */
  public List getAllChildElements(String inName)
  {
	List childrenByName = (List) _childrenByName.get(inName);
	
    //copy so the result never grows the element's own name index
    List allChildren = (null == childrenByName) ? new ArrayList() :
      new ArrayList(childrenByName);
    
    for (Iterator childIter = _children.iterator(); 
      childIter.hasNext();)
    {
      ElementInterface childElement = (ElementInterface) childIter.next();
      allChildren.addAll(childElement.getAllChildElements(inName));
    }
    
    return allChildren;
  }
  
  public final void delete()
  {
    // Unhooks the element from its parent first and then clears the link, so a second delete finds
    // no parent and returns at once.
    execDelete(_parent, this);
    _parent = null;
  }
  
  /**
   * Static, so it can unhook any child from a given parent. Both removals match by equals and drop
   * only the first match.
   */
  static void execDelete(AbstractElementImpl inParent, ElementInterface inChild)
  {
    if (null == inParent)
    {return;}
    
    inParent._children.remove(inChild);
    
    List childrenByName = (List) 
      inParent._childrenByName.get(inChild.getName());
    
    if (null != childrenByName)
    {childrenByName.remove(inChild);}
  }
  
  
  
  
  /*-----------------------------------------------
    ---  OVERRIDDEN METHODS
    -----------------------------------------------*/
  
  public final String toString()
  {return WritableXMLElement.write(this);}
  
}
