package com.ralnoro.apps.citation.util;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Just like a queue- FIFO (first in first out) ordering.
 *<P>
 *Uses a <code>LinkedList</code> as the basis of the queue. It is also assumed
 *that you will not allow <code>null</code> objects being put into the
 *queue/structure.
 */
public class Queue implements QueueInterface {
    //-------------------- Data Members --------------------

    /** Ye ol' data structure. */
    private LinkedList _data;


    //-------------------- Constructors --------------------
    
    /**
     * Empty structure.
     */
    public Queue() {
        _data = new LinkedList();
    } // Queue()



    //-------------------- Other Methods --------------------
    
    /**
     * Put an object onto the end of the structure/queue.
     *
     * @param newObj if <code>null</code> then this method does nothing
     */
    public synchronized void enqueue(Object newObj) {
        if (newObj != null) {
            // Nulls are dropped silently, which lets dequeue use null to mean "empty".
            _data.addLast(newObj);
        } // if
        
        return;
    } // enqueue()

    
    
    /**
     * Remove the oldest item from the queue and return it.
     */
    public synchronized Object dequeue() {
        // We don't want people catching NoSuchElementException.
        // Better to just return <code>null</code> if the queue is 
        // empty.
        
        return (isEmpty()) ? null : _data.removeFirst();
    } // dequeue()
    /**
     * Based upon input criteria for what you want to pull out of the middle
     * of the "queue", you can use {@link Object#equals(Object)} to determine
     * whether or not you want to actually remove this.  The search starts at
     * the newest item and removes only the first match.
     */
    public synchronized boolean removeFromMiddleOfQueue(Object criteria) {
        boolean objRemoved = false;
        
        if (criteria != null) {
            // The iterator starts after the last element and walks backward, so the newest match
            // is removed. Only one element is removed, even if there are duplicates.
            for (ListIterator iter = _data.listIterator(_data.size()); 
                 iter.hasPrevious(); ) {
                Object nextObj = iter.previous();
                // criteria's own equals decides the match, so criteria may be of a different type
                // than the queued objects.
                if (criteria.equals(nextObj)) {                
                    iter.remove();
                    objRemoved = true;
                    break;
                } // if
            } // for
        } // if
        
        return objRemoved;
    } // removeFromMiddleOfQueue()


    /**
     * Clear out all the items in the queue.
     */
    public synchronized void clear() {
        _data.clear();
    } // clear()
    
    
    
    /**
     * How many items are in the queue.
     *
     * @return zero if the queue is empty
     */
    public synchronized int size() {
        return _data.size();
    } // size()


    
    /**
     * Is the queue empty?
     */
    public synchronized boolean isEmpty() {
        // Also called by dequeue while it holds this lock. Java monitors are reentrant, so this
        // does not block.
        return _data.isEmpty();
    } // isEmpty()
    
} // class Queue
