package com.ralnoro.apps.citation.util.digraph;

import com.ralnoro.apps.citation.util.VisitorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Visited nodes are tracked with equals and hashCode. The root is matched the same way, so an equal
 * but distinct object passed as root still flags a cycle.
 */
class CyclicPathDetectionVisitor implements VisitorInterface
{
    private boolean _cycleOccurred = false;
    private Object _pathRoot = null;
    private Map _objectsVisited = null;
    
    /**
     *  Return true if the visitor detects that a complete path was walked back to a previously visited node,
     *  specifically of the path root object.
     */
    boolean cycleFound()
    {
        return _cycleOccurred;
    }
    /**
     *  Resets back to all object initial empty state.
     */
    void reset()
    {
        // The path root is left as it is. Only the flag and the visited set start over.
        _cycleOccurred = false;
        if (_objectsVisited != null)
        {
            _objectsVisited.clear();
        }
        // The map is dropped so the next visit creates a fresh one lazily.
        _objectsVisited = null;
    }
    /**
     *  Sets the node to use as the start of the cycle. Upon completing a visit that returns to that node,
     *  function cycleFound() will return true.
     */
    void setPathRoot(Object object)
    {
        _pathRoot = object;
    }
    /**
     *  Accessor to the pathRoot data member.
     */
    Object getPathRoot()
    {
        return _pathRoot;
    }
    /**
     *  Accessor to get map in which visited nodes are stored.
     */
    Map _getObjectsVisitedNonNull()
    {
        if (_objectsVisited == null)
        {
            _objectsVisited = new HashMap();
        }
        return _objectsVisited;
    }
    /**
     *  Return true if the node provided has been visited before.
     */
    boolean hasBeenVisited(Object object)
    {
        if (_objectsVisited == null)
        {
            // Nothing has been visited yet, so no map is created just to answer a query.
            return false;
        }
        else
        {
            return _getObjectsVisitedNonNull().containsKey(object);
        }
    }
    /**
     *  Records a directed visit to an object and checks if the node indicated is a re-visit of the root. If so,
     *  Then sets a flag indicating a cyclic path exists.
     *  
     *  At the start of the traversal, one calls setPathRoot(object). The root object is visited, calling this
     *  function, thereby storing the node in the map. As neighbors are traversed along outgoing edges, each is
     *  visited in turn. When a node is visited that is already contained in the visited map and that node is
     *  also the root node, then a cycle exists. This visitor does not alter visiting order. It is solely for
     *  purposes of detecting cycles.
     *  
     *  Visiting a node results in its presence being recorded on a first visit. Visiting the root again
     *  results in a cycle 'ending' at the root node. All other repeat visits are ignored.
     */
    public void visit(Object node)
    {
        boolean wasVisitedBeforeQuery = hasBeenVisited(node);
        if (wasVisitedBeforeQuery)
        {
            // A revisit counts as a cycle only when it is equal to the root object. A loop such as
            // a->b->a seen from root c is ignored.
            if (node == getPathRoot() || (node != null && node.equals(getPathRoot())))
            {
                // We have returned to the start of the cycle at one edge.
                _cycleOccurred = true;
            }
        }
        else
        {
            // The value is only a marker. The key set is all that matters.
            _getObjectsVisitedNonNull().put(node, Boolean.TRUE);
        }
    }
}
