// Stand-in for the maker's platform interface com.ralnoro.models.NodeInterface: a tree node with
// children.
package com.ralnoro.models;

public interface NodeInterface extends SimpleNodeInterface
{
    /** The number of children, counting no further than maximumChildCount. */
    int countNodeChildren(int maximumChildCount);

    SimpleNodeInterface getNodeChild(int index);

    int getNodeChildCount();

    SimpleNodeInterface[] getNodeChildren(int startIndex, int count);
}
