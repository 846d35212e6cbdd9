package com.ralnoro.apps.tfm.entity;

/**
 * Orders two entities, which arrive as plain Object values.
 */
public interface SortCallback {
    public int compare(Object obj1, Object obj2);
}
