// Stand-in for the maker's platform class com.ralnoro.net.ClassResourceLocator: finds a resource
// by name relative to a class (Class.getResource).
package com.ralnoro.net;

import java.net.MalformedURLException;
import java.net.URL;

public class ClassResourceLocator
{
    private Class relativeClass;
    private String resourceName;

    public void setRelativeClass(Class c)
    {
        relativeClass = c;
    }

    public void setResourceName(String name)
    {
        resourceName = name;
    }

    public URL getResource() throws MalformedURLException
    {
        if (resourceName == null)
            throw new MalformedURLException("no resource name");
        Class c = relativeClass != null ? relativeClass : ClassResourceLocator.class;
        return c.getResource(resourceName);
    }
}
