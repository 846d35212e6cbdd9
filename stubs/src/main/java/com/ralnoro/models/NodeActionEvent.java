// Stand-in for the maker's platform class com.ralnoro.models.NodeActionEvent: an action on a tree
// node ("defaultAction" is a double-click).
package com.ralnoro.models;

import com.ralnoro.visuals.NodeView;

import java.awt.event.ActionEvent;

public class NodeActionEvent extends ActionEvent
{
    private final NodeView node;

    public NodeActionEvent(Object source, String command, NodeView node)
    {
        super(source, ACTION_PERFORMED, command);
        this.node = node;
    }

    public NodeView getNode()
    {
        return node;
    }
}
