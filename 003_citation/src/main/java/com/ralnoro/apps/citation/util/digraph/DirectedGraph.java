/*
 * Read access to a directed graph: all its vertices, and each vertex's incoming and outgoing
 * neighbours.
 */
package com.ralnoro.apps.citation.util.digraph;

import java.util.Collection;

/**
 * Implemented by DefaultDirectedGraph.
 */
public interface DirectedGraph
{
	Collection getIncomingVertices(Object vertex);

	Collection getOutgoingVertices(Object vertex);

	Collection getVertices();
}
