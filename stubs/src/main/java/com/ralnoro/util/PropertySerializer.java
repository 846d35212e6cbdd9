// Stand-in for the maker's platform class com.ralnoro.util.PropertySerializer: the saved bean
// properties of an object that is not itself serialized (the applet of a saved window). They are
// put back onto the live object through its bean setters.
package com.ralnoro.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public class PropertySerializer implements Serializable
{
    private final Hashtable properties = new Hashtable();

    public void put(String property, Object value)
    {
        properties.put(property, value);
    }

    /** Sets each saved property that the object has a setter for; others are left alone. */
    public void updateSafeObject(Object target)
    {
        try
        {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors();
            for (Object o : properties.entrySet())
            {
                Map.Entry e = (Map.Entry) o;
                for (PropertyDescriptor pd : pds)
                {
                    Method w = pd.getWriteMethod();
                    if (pd.getName().equals(e.getKey()) && w != null)
                        w.invoke(target, e.getValue());
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("cannot restore properties: " + e, e);
        }
    }
}
