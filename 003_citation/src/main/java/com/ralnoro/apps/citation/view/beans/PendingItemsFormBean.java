/*
 * Keeps an ordered queue of pending string items in a form bean, where items are appended at the
 * tail or pushed to the front, and taken back only from the tail.
 */
package com.ralnoro.apps.citation.view.beans;

import java.util.LinkedList;

public class PendingItemsFormBean extends ActionFormObject  {

    private static final long serialVersionUID = 1L;
    
    private LinkedList<String> _pendingItems = new LinkedList<String>();
    
    /*==========================================
     * Set Methods
     *=========================================*/
    public void addItem(String item) {
        _pendingItems.add(item);   
    }
    
    /**
     * Returns null on an empty list instead of letting LinkedList.removeLast throw
     * NoSuchElementException.
     */
    public String removeLastItem() {
        String rval = null;
        if (_pendingItems.size() > 0) {
            rval = _pendingItems.removeLast();
        }
        return rval;
    }
    
    /**
     * An item added here is removed last, after every tail item.
     */
    public void addFirstItem(String item) {
        _pendingItems.addFirst(item);   
    }
    
    public void clearItems() {
        _pendingItems.clear();   
    }
    
    /*==========================================
     * Get Methods
     *=========================================*/
    public int size(){
        return _pendingItems.size();
    }
    
    @Override
    public String toString() {
        // With two items this yields the class name followed by " (size=2)", leaving out the items
        // themselves.
        StringBuffer outStr = new StringBuffer(200)
            .append(getClass().getName())
            .append(" (")
            .append("size=").append(_pendingItems.size())
            .append(")");
        return outStr.toString();
    }

}
