// Stand-in for the maker's platform class com.ralnoro.servlet.util.CommandDefinition: a command
// a CommandProcessor makes on request: its name (the CMDNAME prefix), the request parameters set
// on it (by the matching bean property), its class (checked when defined), its type and the
// content type of what it streams.
package com.ralnoro.servlet.util;

import java.io.Serializable;

public class CommandDefinition implements Serializable
{
    private final String name;
    private final String[] attributes;
    private final String className;
    private final int type;
    private final String contentType;

    public CommandDefinition(String name, String[] attributes, String className, int type) throws ClassNotFoundException
    {
        this(name, attributes, className, type, null);
    }

    public CommandDefinition(String name, String[] attributes, String className, int type, String contentType)
        throws ClassNotFoundException
    {
        Class.forName(className);
        this.name = name;
        this.attributes = attributes == null ? new String[0] : attributes;
        this.className = className;
        this.type = type;
        this.contentType = contentType;
    }

    public String getName()
    {
        return name;
    }

    public String[] getAttributes()
    {
        return attributes;
    }

    public String getClassName()
    {
        return className;
    }

    public int getType()
    {
        return type;
    }

    public String getContentType()
    {
        return contentType;
    }
}
