package com.ralnoro.apps.citation.util;

/**
 * Visits the objects of a walk (for example the vertices of a directed graph).
 */
public interface VisitorInterface {
    void visit(Object node);
}
