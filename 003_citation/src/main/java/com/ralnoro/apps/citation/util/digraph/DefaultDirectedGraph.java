package com.ralnoro.apps.citation.util.digraph;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 *  This object provides a default implementation for manipulating directed graphs.
 * 
 */
public class DefaultDirectedGraph implements DirectedGraph
{
    /**
     * This stays null until the first vertex is added. Lookups scan the list, so adding n vertices
     * costs on the order of n squared comparisons.
     */
    private Collection _nodeVertices = null;

    /**
     *  @see DirectedGraph#getVertices()
     */
    public Collection getVertices()
    {
        // The result holds the stored user objects, not nodes. It is empty when the graph has no
        // vertices.
        return _nodesToUserObjects(_nodeVertices);
    }

    /**
     *  @see DirectedGraph#addVertex(Object)
     */
    public void addVertex(Object object)
    {
        _ensureNodeForVertexExists(object);
    }

    /**
     *  @see DirectedGraph#getIncomingVertices(Object)
     */
    public Collection getIncomingVertices(Object vertex)
    {
        Collection results = null;
        GraphNode node = _lookupNodeByUserObject(vertex);
        // An unknown vertex yields an empty list rather than null.
        if (node != null)
        {
            results = _nodesToUserObjects(node.getIncomingNodes());
        }
        if (results == null)
        {
            results = ListFactory.newList(0);
        }
        return results;
    }
        
    /**
     *  @see DirectedGraph#getOutgoingVertices(Object)
     */
    public Collection getOutgoingVertices(Object vertex)
    {
        Collection results = null;
        GraphNode node = _lookupNodeByUserObject(vertex);
        if (node != null)
        {
            results = _nodesToUserObjects(node.getOutgoingNodes());
        }
        if (results == null)
        {
            results = ListFactory.newList(0);
        }
        return results;
    }
    
    /**
     *  @see DirectedGraph#addEdge(Object, Object)
     */
    public void addEdge(Object fromVertex, Object toVertex)
    {
        // Both endpoints are registered before linking, so an edge can introduce new vertices.
        // Repeating an edge adds nothing because GraphNode ignores duplicates.
        GraphNode from = _ensureNodeForVertexExists(fromVertex);
        GraphNode to = _ensureNodeForVertexExists(toVertex);
        from.addOutgoingNode(to);
        to.addIncomingNode(from);
    }

    /**
     *  Ensures that a node is registered for the user object supplied.
     */
    private GraphNode _ensureNodeForVertexExists(Object vertex)
    {
        GraphNode result = _lookupNodeByUserObject(vertex);
        // A vertex is added only when no equal user object exists. This keeps at most one node per
        // value.
        if (result == null)
        {
            result = new GraphNode();
            result.setUserObject(vertex);
            _getNodeVerticesNonNull().add(result);
        }
        return result;
    }

    /**
     *  Searches for a node with the supplied user object.
     */
    private GraphNode _lookupNodeByUserObject(Object userObject)
    {
        return _lookupNodeByUserObject(userObject, _nodeVertices);
    }
    /**
     *  Returns the first entry obtained from a collection of nodes whose user object matches the supplied object.
     */
    private static GraphNode _lookupNodeByUserObject(Object userObject, Collection searchSource)
    {
        if (CommonUtils.isEmpty(searchSource))
        {
            return null;
        }
        Iterator iterator = searchSource.iterator();
        while (iterator.hasNext())
        {
            GraphNode node = (GraphNode)iterator.next();
            // Vertices match by equality, so two equal objects share one node.
            if (CommonUtils.equalsConsiderNull(node.getUserObject(), userObject))
            {
                return node;
            }
        }
        // Not in the store, return null.
        return null;
    }
    /**
     *  Creates a list containing all objects kept by the user inside objects that are part of this structure.
     *  
     *  This method always returns a non-null collection.
     */
    private static Collection _nodesToUserObjects(Collection nodes)
    {
        if (CommonUtils.isEmpty(nodes))
        {
            return ListFactory.newList(0);
        }
        // The result is sized to the node count and follows the node list order.
        Collection result = ListFactory.newList(nodes.size());
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            GraphNode next = (GraphNode)iterator.next();
            result.add(next.getUserObject());
        }
        return result;
    }
    /**
     *  Returns a non-null reference to the list of graph nodes.
     */
    private Collection _getNodeVerticesNonNull()
    {
        if (_nodeVertices == null)
        {
            _nodeVertices = ListFactory.newList();
        }
        return _nodeVertices;
    }
}
