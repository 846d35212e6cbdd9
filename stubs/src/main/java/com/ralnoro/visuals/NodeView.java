// Stand-in for the maker's platform class com.ralnoro.visuals.NodeView: the view of one node in a
// TreeView (depth, expanded state, child views).
package com.ralnoro.visuals;

import com.ralnoro.models.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeView
{
    private final Node node;
    private final int depth;
    private boolean expanded;
    final List<NodeView> children = new ArrayList<>();

    NodeView(Node node, int depth)
    {
        this.node = node;
        this.depth = depth;
        for (int i = 0; i < node.getNodeChildCount(); i++)
            children.add(new NodeView(node.getNodeChild(i), depth + 1));
    }

    public Node getNode()
    {
        return node;
    }

    public int getDepth()
    {
        return depth;
    }

    public int getNodeChildCount()
    {
        return children.size();
    }

    public NodeView getNodeChild(int index)
    {
        return children.get(index);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public IconInterface getDefaultIcon()
    {
        return node.getDefaultIcon();
    }
}
