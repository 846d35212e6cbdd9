package com.ralnoro.apps.citation.util;

/**
 * A first in, first out queue of objects.
 */
public interface QueueInterface {
    void enqueue(Object newObj);

    /** The oldest item, removed from the queue. */
    Object dequeue();

    boolean removeFromMiddleOfQueue(Object criteria);

    void clear();

    int size();

    boolean isEmpty();
}
