// Stand-in for the maker's platform class com.ralnoro.util.PreorderTreeIterator: visits the nodes
// of a TreeInterface depth first, each node before its children, starting at the root.
package com.ralnoro.util;

import com.ralnoro.models.NodeInterface;
import com.ralnoro.models.SimpleNodeInterface;
import com.ralnoro.models.TreeInterface;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.NoSuchElementException;

public class PreorderTreeIterator implements TreeIterator
{
    private final Deque<SimpleNodeInterface> stack = new ArrayDeque<>();

    public PreorderTreeIterator(TreeInterface tree)
    {
        if (tree.getRoot() != null)
            stack.push(tree.getRoot());
    }

    public boolean hasNext()
    {
        return !stack.isEmpty();
    }

    public Object next()
    {
        if (stack.isEmpty())
            throw new NoSuchElementException();
        SimpleNodeInterface node = stack.pop();
        if (node instanceof NodeInterface)
        {
            NodeInterface n = (NodeInterface) node;
            for (int i = n.getNodeChildCount() - 1; i >= 0; i--)
                stack.push(n.getNodeChild(i));
        }
        return node;
    }
}
