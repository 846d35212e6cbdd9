// Stand-in for the maker's platform class com.ralnoro.models.Node: a tree node with a text, an
// optional icon, a data object and child nodes.
package com.ralnoro.models;

import com.ralnoro.lang.ObjectDataInterface;
import com.ralnoro.visuals.IconInterface;

import java.util.ArrayList;
import java.util.List;

public class Node implements ObjectDataInterface, java.io.Serializable
{
    private String nodeText;
    private Object objectData;
    private IconInterface defaultIcon;
    private final List<Node> children = new ArrayList<>();

    public Node()
    {
    }

    public Node(String text)
    {
        nodeText = text;
    }

    public String getNodeText()
    {
        return nodeText;
    }

    public void setNodeText(String text)
    {
        nodeText = text;
    }

    public Object getObjectData()
    {
        return objectData;
    }

    public void setObjectData(Object data)
    {
        objectData = data;
    }

    public IconInterface getDefaultIcon()
    {
        return defaultIcon;
    }

    public void setDefaultIcon(IconInterface icon)
    {
        defaultIcon = icon;
    }

    public void addNodeChild(Node child)
    {
        children.add(child);
    }

    public int getNodeChildCount()
    {
        return children.size();
    }

    public Node getNodeChild(int index)
    {
        return children.get(index);
    }
}
