/*
 * Child element list that keeps its owning WritableElement in step. Adds pass each element to
 * addElement before storing it. Removals, clear and set call delete on each element that leaves.
 * Reads go to the backing ArrayList, retainAll works through removeAll, and subList returns a view
 * that writes through the same way.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Write-through list of child elements.  The modifiers are implemented in
 * terms of the addElement and delete methods of WritableElement.
 **/
class ChildElementList 
	implements List
{
	private List backingList;
	/**
	 * Parent whose addElement receives each added child.
	 */
	private WritableElement element;
	
	ChildElementList(WritableElement e)
	{
		backingList = new ArrayList();
		element = e;
	}

	
	
	
	
	/*-----------------------------------------------
		---	List INTERFACE METHODS
		-----------------------------------------------*/

	public boolean add(Object o)
	{
		// Only WritableElement objects may be added; anything else throws IllegalArgumentException
		// before anything changes.
		if (!(o instanceof WritableElement))
		{throw new IllegalArgumentException();}
		
		element.addElement((WritableElement) o);
		return backingList.add(o);
	}
	
	public void add(int i, Object o)
	{
		if (!(o instanceof WritableElement))
		{throw new IllegalArgumentException();}
      
      element.addElement((WritableElement) o);
		backingList.add(i, o);
	}
	
	public boolean addAll(Collection c)
	{
	   // There is no type check here: each item is cast, so a foreign item throws
	   // ClassCastException after earlier items have reached the element but before the backing
	   // list changes.
	   for (Iterator collectionIter = c.iterator(); collectionIter.hasNext();)
	   {element.addElement((WritableElement) collectionIter.next());}
      
		return backingList.addAll(c);
	}
	
	public boolean addAll(int i, Collection c)
	{
	   for (Iterator collectionIter = c.iterator(); collectionIter.hasNext();)
	   {element.addElement((WritableElement) collectionIter.next());}
      
		return backingList.addAll(i, c);
	}
	
	public void clear()
	{
      // Each child is deleted before the list is emptied, so every child also leaves the element.
      for (Iterator listIter = backingList.iterator(); listIter.hasNext();)
      {((WritableElement) listIter.next()).delete();}
      
		backingList.clear();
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
      
      // The element is deleted only when it was in this list.
      if (removed)
      {((WritableElement) o).delete();}
      
		return removed;
	}
	
	public Object remove(int i)
	{
		Object removedObj = backingList.remove(i);
      
      // Guards against a null entry.
      if (null != removedObj)
      {((WritableElement) removedObj).delete();}
      
		return removedObj;
	}
	
	public boolean removeAll(Collection c)
	{
		// Only the given elements that are children here are deleted; others keep their parents.
		List children = new ArrayList(c);
		// For example, with list [a, b] and c {b, x}, children becomes [b], so only b is deleted.
		children.retainAll(backingList);
		boolean removed = backingList.removeAll(c);
      
      if (removed)
      {
         for (Iterator i = children.iterator(); i.hasNext();)
         {((WritableElement) i.next()).delete();}
      }
      
		return removed;
	}
	
	public boolean retainAll(Collection c)
	{
		// The children of this list that are not in c are deleted, as removeAll deletes them.
		List dropped = new ArrayList(backingList);
		// For example, with list [a, b, c] and c {b}, dropped is [a, c], and removeAll deletes
		// both.
		dropped.removeAll(c);
		return removeAll(dropped);
	}

	public Object set(int i, Object o)
	{
		WritableElement newElement = (WritableElement) o;
		Object oldElement = backingList.get(i);
      
      // The old child is deleted before the new one is added; the cast at the top throws
      // ClassCastException for a non-element before any change.
      if (null != oldElement)
      {((WritableElement) oldElement).delete();}
      
		element.addElement(newElement);
      
		return backingList.set(i, newElement);
	}
	
	public int size()
	{return backingList.size();}
	
	public List subList(int i, int j)
	{
		// A view over the range tied to the same element, so its changes reach both this list and
		// the element.
		ChildElementList childList = new ChildElementList(element);
		childList.backingList = backingList.subList(i, j);
      
		return childList;
	}
	
	public Object[] toArray()
	{return backingList.toArray();}
	
	public Object[] toArray(Object[] a)
	{return backingList.toArray(a);}
}
