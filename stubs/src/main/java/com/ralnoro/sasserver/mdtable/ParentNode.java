// Stand-in for the maker's platform class com.ralnoro.sasserver.mdtable.ParentNode: a named node
// (dimension, level, member) of a table served by the OLAP server.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.NodeInterface;

import java.io.Serializable;

public class ParentNode implements NodeInterface, Serializable
{
    private final String name;
    private final String label;

    public ParentNode(String name, String label)
    {
        this.name = name;
        this.label = label != null ? label : name;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    public String toString()
    {
        return name;
    }
}
