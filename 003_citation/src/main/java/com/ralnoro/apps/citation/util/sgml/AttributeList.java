/*
 * Attribute list that mirrors each change into the owning WritableElement. Adds call addAttribute
 * before they touch the backing list. Removals call removeAttribute only after the backing list
 * confirms the removal. clear and retainAll forward to clearAttributes and retainAllAttributes,
 * and reads go straight to the backing ArrayList.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Write-through list of attributes.  The entries are held in a
 * java.util.ArrayList and every modification is also passed on to the
 * owning WritableElement.
 **/
class AttributeList
	implements List
{
	private List backingList;
	/**
	 * Owner whose attribute store is kept in step with this list.
	 */
	private WritableElement element;
	
	AttributeList(WritableElement e)
	{
		backingList = new ArrayList();
		element = e;
	}
	
	
	
	
	/*-----------------------------------------------
		---	List INTERFACE METHODS
		-----------------------------------------------*/

	public boolean add(Object o)
	{
		if (!(o instanceof AttributeInterface))
		{throw new IllegalArgumentException();}
      
      // The element is updated first, so if addAttribute throws, the backing list stays unchanged.
      element.addAttribute((AttributeInterface) o);
      
		return backingList.add(o);
	}
	
	public void add(int i, Object o)
	{
		if (!(o instanceof AttributeInterface))
		{throw new IllegalArgumentException();}
      
      element.addAttribute((AttributeInterface) o);
      
		backingList.add(i, o);
	}
	
	public boolean addAll(Collection c)
	{
      // Only another AttributeList is accepted; any other collection, even one holding attributes,
      // throws IllegalArgumentException before anything changes.
      if (!(c instanceof AttributeList))
	   {throw new IllegalArgumentException();}

      for (Iterator collectionIter = c.iterator(); collectionIter.hasNext();)
      {element.addAttribute((AttributeInterface) collectionIter.next());}
      
		return backingList.addAll(c);
	}
	
	public boolean addAll(int i, Collection c)
	{
      if (!(c instanceof AttributeList))
      {throw new IllegalArgumentException();}

      for (Iterator collectionIter = c.iterator(); collectionIter.hasNext();)
      {element.addAttribute((AttributeInterface) collectionIter.next());}
      
		return backingList.addAll(i, c);
	}
	
	public void clear()
	{
		backingList.clear();
      element.clearAttributes();
	}
	
	public boolean contains(Object o)
	{return backingList.contains(o);}
	
	public boolean containsAll(Collection c)      
	{return backingList.containsAll(c);}
	
	public Object get(int i)
	{return backingList.get(i);}
	
	public int indexOf(Object o)
	{return backingList.indexOf(o);}
	
	public boolean isEmpty()
	{return backingList.isEmpty();}
	
	public Iterator iterator()
	{return backingList.iterator();}
	
	public int lastIndexOf(Object o)
	{return backingList.lastIndexOf(o);}
	
	public ListIterator listIterator()
	{return backingList.listIterator();}
	
	public ListIterator listIterator(int i)
	{return backingList.listIterator(i);}
	
	public boolean remove(Object o)
	{
		boolean removed = backingList.remove(o);
      
      // The element is told only if the object was actually in this list.
      if (removed)
      {element.removeAttribute((AttributeInterface) o);}
      
		return removed;
	}
	
	public Object remove(int i)
	{
		Object removedObj = backingList.remove(i);
      // Guards against a null entry stored in the list.
      if (null != removedObj)
      {element.removeAttribute((AttributeInterface) removedObj);}
      
		return removedObj;
	}
	
	public boolean removeAll(Collection c)
	{
		// Only the given attributes that are in this list leave the element's name index.
		List attributes = new ArrayList(c);
		// For example, with list [x, z] and c {x, y}, attributes becomes [x], so only x is removed
		// from the element.
		attributes.retainAll(backingList);
		boolean removed = backingList.removeAll(c);
      
      if (removed)
      {
         for (Iterator i = attributes.iterator(); i.hasNext();)
         {element.removeAttribute((AttributeInterface) i.next());}
      }
      
		return removed;
	}
	
	public boolean retainAll(Collection c)
	{
		boolean changed = backingList.retainAll(c);
      
      // The element receives the same collection and applies the same filter to its own store.
      if (changed)
      {element.retainAllAttributes(c);}
      
		return changed;
	}
	
	public Object set(int i, Object o)
	{
		// The cast runs first, so a non-attribute throws ClassCastException before either store
		// changes; a bad index likewise throws at get.
		AttributeInterface newAttribute = (AttributeInterface) o;
		Object oldAttribute = backingList.get(i);

      // The old attribute is removed before the new one is added, so when both share a name the
      // element ends with the new value. The method returns the replaced attribute.
      element.removeAttribute((AttributeInterface) oldAttribute);
      element.addAttribute(newAttribute); 

		return backingList.set(i, newAttribute);
	}
	
	public int size()
	{return backingList.size();}
	
	public List subList(int i, int j)
	{
		// The result is a view over the given range that shares this list's element, so its
		// changes reach both this list and the element.
		AttributeList attributeList = new AttributeList(element);
		attributeList.backingList = backingList.subList(i, j);
      
		return attributeList;
	}
	
	public Object[] toArray()
	{return backingList.toArray();}
	
	public Object[] toArray(Object[] a)
	{return backingList.toArray(a);}
}
