package com.ralnoro.apps.citation.util.digraph;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *  This object provides common static utilities that perform common operations over directed graphs.
 * 
 */
public class DirectedGraphUtil
{
    /**
     *  Private constructor to lock this static class to other class' uses.
     */
    private DirectedGraphUtil()
    {
    }

    /**
     *  Determines if the graph provided is cyclic at the path starting from the root node. Returns true
     *  if the path from root is in a cycle. false is returned otherwise.
     *  
     *  This function makes a single pass over the nodes reachable from root.
     *  Therefore, it is most usefully called when the user is simply trying to validate that they do not have
     *  cyclic paths already present in a directed graph that is considered acyclic. If a graph needs a check of
     *  each node as a root, then a higher-order function should be used.
     */
    public static boolean hasCyclicPath(DirectedGraph graph, Object root)
    {
        // The detector also serves as the visited set, so the walk is run without a user visitor.
        CyclicPathDetectionVisitor cpdv = new CyclicPathDetectionVisitor();
        cpdv.setPathRoot(root);
        // For edges a->b and b->a with root a, the walk visits a, then b, then a again. The second
        // visit of the root sets the flag.
        _walkFrom(graph, root, null, cpdv);
        boolean result = cpdv.cycleFound();
        cpdv.reset();
        return result;
    }
    
    /**
     *  Determines if the graph provided is cyclic. It does this by checking the path from every vertex
     *  in the graph. This operation can be expensive and should be used sparingly.
     */
    public static boolean hasCyclicPath(DirectedGraph graph)
    {
        // Each vertex gets its own walk with a fresh visited set. That catches cycles that do not
        // pass through the first root tried.
        Collection vertices = graph.getVertices();
        if (!CommonUtils.isEmpty(vertices))
        {
            Iterator iterator = vertices.iterator();
            while (iterator.hasNext())
            {
                Object next = iterator.next();
                // This stops at the first vertex found on a cycle.
                if (hasCyclicPath(graph, next))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     *  Returns an accumulation of nodes that have no incoming vertices, thus, the roots of paths.
     *  If the graph is empty, an empty collection is returned. If the call will result in a non-empty collection,
     *  it will contain references to each specified vertex.
     *  
     *  Vertices that lie on a cycle always have incoming vertices and are never returned. So be mindful of this -
     *  an empty return collection does not necessarily mean that the graph is empty.
     */
    public static Collection getLeadingVertices(DirectedGraph graph)
    {
        List result = null;
        Collection vertices = graph.getVertices();
        if (!CommonUtils.isEmpty(vertices))
        {
            Iterator iterator = vertices.iterator();
            while(iterator.hasNext())
            {
                Object next = iterator.next();
                // A vertex with no incoming edges starts a path. Vertices that only lie on cycles
                // are never included.
                if (CommonUtils.isEmpty(graph.getIncomingVertices(next)))
                {
                    // Create the list lazily so no list is built when none is needed.
                    result = CommonUtils.nonNull(result);
                    result.add(next);
                }
            }
        }
        if (result == null)
        {
            result = ListFactory.newList(0);
        }
        return result;
    }
    
    /**
     *  Collapses graph to an ordered list where each vertex occurs once and only once and the order
     *  in which it occurring represents the movement through the path. E.g., a there is a path which goes:
     *  vertex a -> vertex b
     *  vertex b -> vertex c
     *  vertex c -> vertex d
     *  the list would be a, b, c, d. So as the indexing of the list moves forward, if one traverses
     *  with such an iterator, one will properly traverse each node. This can also be used to order nodes
     *  so that they can be printed in a properly indented order -- they have found a path order.
     *  
     *  Note that the returned list from this method is never cyclic. That is, each vertex resides in the
     *  returned result only once, even when it is traversed more than once. If the user is trying to chase
     *  all of the possibly cycles that occur in a graph and order them, set a return accumulator and visit
     *  each node.
     */
    public static List getOrderedVertices(DirectedGraph source)
    {
        // Try to give it a nice starting point
        Collection rawVertices = source.getVertices();
        int count = rawVertices.size();
        // The accumulator writes straight into this list, which is returned after all walks
        // finish.
        List results = (List)ListFactory.newList(count);
        DefaultOrderedVertexAccummulator dorderedvisitor = new DefaultOrderedVertexAccummulator(results);
        if (!CommonUtils.isEmpty(rawVertices))
        {
            // Walk from the leading vertices first so paths are collected in path order.
            Iterator leading = getLeadingVertices(source).iterator();
            while (leading.hasNext())
            {
                walkFrom(source, leading.next(), dorderedvisitor);
            }
            Iterator iterator = rawVertices.iterator();
            while (iterator.hasNext())
            {
                Object next = iterator.next();
                // Each walk starts afresh, but the accumulator skips vertices it already holds.
                // Vertices not reached from a leading vertex follow in getVertices order plus first discovery.
                walkFrom(source, next, dorderedvisitor);
            }
        }
        return results;
    }
    
    /**
     *  Walks a graph given a specified root and calls the visitor each time it visits a node. If a root is
     *  referenced that is not part of the graph, the Visitor is still called once. The visitor is called
     *  only once per node during a single walk.
     *  
     *  This method will never result in an infinite loop caused by walking into a circular reference. It
     *  maintains a list of the nodes as it visits them, stopping traversal as soon as one occurrence of a
     *  node is noticed.
     */
    public static void walkFrom(DirectedGraph source, Object root, VisitorInterface visitor)
    {
        if (visitor == null)
        {
            // A null visitor is refused here. Only the private walk accepts null, which
            // hasCyclicPath uses.
            throw new IllegalArgumentException();
        }
        CyclicPathDetectionVisitor cpdv = new CyclicPathDetectionVisitor();
        cpdv.setPathRoot(root);
        _walkFrom(source, root, visitor, cpdv);
    }

    /**
     *  Recursive access point. Each vertex is descended into at most once per walk, since already visited
     *  vertices are skipped.
     */
    private static void _walkFrom(DirectedGraph graph, Object vertex, VisitorInterface visitor, CyclicPathDetectionVisitor cpvd)
    {
        // This check must come before visit(), because visit() records the vertex and the answer
        // would then always be true.
        boolean wasVisited = cpvd.hasBeenVisited(vertex);
        cpvd.visit(vertex);
        if (wasVisited)
        {
            // A revisit ends descent, which is what stops the walk from looping on a cycle.
            return;         // Do not visit
        }
        if (visitor != null)
        {
            visitor.visit(vertex);
        }
        // Now recursively visit all of the neighbors of this node
        Collection edges = graph.getOutgoingVertices(vertex);
        // A root that is not in the graph has no outgoing vertices, so it is visited once and the
        // walk ends.
        if (!CommonUtils.isEmpty(edges))
        {
            Iterator iterator = edges.iterator();
            while (iterator.hasNext())
            {
                Object next = iterator.next();
                // Recursion depth grows with path length, so very long chains use deep stacks.
                _walkFrom(graph, next, visitor, cpvd);
            }
        }
    }
}
