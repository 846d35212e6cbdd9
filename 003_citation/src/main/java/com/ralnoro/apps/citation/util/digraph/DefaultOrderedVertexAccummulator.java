package com.ralnoro.apps.citation.util.digraph;

import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.util.ListFactory;

import java.util.List;

/**
 *  This object is a default implementation of a visitor that is capable of accumulating vertex objects
 *  in the order that it is passed them. Accumulating is simply ignoring any objects that it previously
 *  visited with this same instance.
 */
public class DefaultOrderedVertexAccummulator implements VisitorInterface
{
    private List _vertices = null;


    /**
     *  Constructor allows for users to supply the list into which the vertices are accumulated.
     */
    public DefaultOrderedVertexAccummulator(List initialStorage)
    {
        // The caller's list is used directly, and every accepted visit appends to it.
        // getOrderedVertices returns that list.
        _vertices = initialStorage;
    }
    
    /**
     *  Default constructor - uses a default factory.
     */
    public DefaultOrderedVertexAccummulator()
    {
        this(ListFactory.newList());
    }
    
    /**
     *  Internal accessor. getVertices() must be used by users.
     */
    List getVerticesInternal()
    {
        return _vertices;
    }

    /**
     *  Implementation that only adds the object if it has not yet been considered.
     */
    public void visit(Object vertex)
    {
        List vertices = getVerticesInternal();
        // The equals check runs in linear time, so collecting n vertices costs about n squared
        // comparisons.
        if (!vertices.contains(vertex))
        {
            vertices.add(vertex);
        }
    }
    
    /**
     *  Provides access to the vertices collected.
     */
    public List getVertices()
    {
        return ListFactory.newList(getVerticesInternal());
    }
}
