package com.ralnoro.apps.citation.view.tbeans.model.tree;

/**
 * Visits the nodes of a tree walk (TreeUtil); the walk stops once isAbortVisitation is true.
 */
public interface NodeVisitorInterface
{
    boolean visitNode(Object node);

    boolean isAbortVisitation();
}
