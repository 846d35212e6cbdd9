package com.ralnoro.apps.citation.util.digraph;

import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *  This is the data structure that maintains the edges in a graph.
 * 
 */
class GraphNode
{
    private Object _userObject = null;
    /**
     * Both edge lists stay null until the first edge of that direction is added.
     */
    private List _incomingNodes = null;
    private List _outgoingNodes = null;

    /*
     *  ID MANAGMENT
     */
    
    /**
     *  Set the object associated with this node.
     */
    void setUserObject(Object object)
    {
        _userObject = object;
    }
    /**
     *  Returns the object associated with this node.
     */
    Object getUserObject()
    {
        return _userObject;
    }
    
    /*
     *  INCOMING NODE MANAGMENT
     */
    
    /**
     *  Private accessor for journaling nodes that connect to this node.
     */
    private List _getIncomingNodesNonNull()
    {
        if (_incomingNodes == null)
        {
            _incomingNodes = ListFactory.newList();
        }
        return _incomingNodes;
    }
    
    /**
     *  Returns the number of nodes that exist that illicit data to this node.
     */
    int getIncomingNodeCount()
    {
        // The count is taken without creating the list.
        return (_incomingNodes == null ? 0 : _incomingNodes.size());
    }
    
    /**
     *  Given an index, where 0 <= index < getIncomingNodeCount(), this function returns the node at the
     *  specified index.
     */
    GraphNode getIncomingNode(int index)
    {
        // The index must satisfy 0 <= index < getIncomingNodeCount(). With no incoming nodes the
        // list is still null, so any call throws NullPointerException.
        return (GraphNode)_incomingNodes.get(index);
    }

    /**
     *  Returns the collection of nodes that suppply the object of this node data.
     */
    Collection getIncomingNodes()
    {
        Collection result = null;
        if (_incomingNodes == null)
        {
            // Collections.EMPTY_LIST is a shared immutable list. Callers must not add to the
            // result.
            result = Collections.EMPTY_LIST;
        }
        else
        {
            result = ListFactory.newList(_incomingNodes);  
        }
        return result;
    }
    
    /**
     *  Stores reference to a node that provides data for an object in this node.
     */
    void addIncomingNode(GraphNode source)
    {
        List edges = _getIncomingNodesNonNull();
        // GraphNode does not override equals, so duplicates are detected by identity. The check is
        // linear.
        if (!edges.contains(source))
        {
            edges.add(source);
        }
    }
    
    /*
     *  OUTGOING NODE MANAGMENT
     */

    /**
     *  Private accessor for journaling nodes that this node connects to.
     */
    private List _getOutgoingNodesNonNull()
    {
        if (_outgoingNodes == null)
        {
            _outgoingNodes = ListFactory.newList();
        }
        return _outgoingNodes;
    }
    
    /**
     *  Returns the number of nodes that exist that illicit data from this node.
     */
    int getOutgoingNodeCount()
    {
        return (_outgoingNodes == null ? 0 : _outgoingNodes.size());
    }
    
    /**
     *  Given an index, where 0 <= index < getOutgoingNodeCount(), this function returns the node at the
     *  specified index.
     */
    GraphNode getOutgoingNode(int index)
    {
        // The same range rule applies as for getIncomingNode. The call fails on a null list when
        // there are no outgoing nodes.
        return (GraphNode)_outgoingNodes.get(index);
    }

    /**
     *  Returns the collection of nodes that follow this node.
     */
    Collection getOutgoingNodes()
    {
        Collection result = null;
        if (_outgoingNodes == null)
        {
            result = Collections.EMPTY_LIST;
        }
        else
        {
            result = ListFactory.newList(_outgoingNodes);  
        }
        return result;
    }
    
    /**
     *  Stores a reference of a node that follows this node.
     */
    void addOutgoingNode(GraphNode source)
    {
        List edges = _getOutgoingNodesNonNull();
        if (!edges.contains(source))
        {
            edges.add(source);
        }
    }
}
