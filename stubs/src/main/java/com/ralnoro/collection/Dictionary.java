// Stand-in for the maker's platform class com.ralnoro.collection.Dictionary: the name/value
// pairs a Template substitutes for its tokens.
package com.ralnoro.collection;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary implements Serializable
{
    private final Map<String, Object> map = new LinkedHashMap<>();

    public void set(String name, String value)
    {
        map.put(name, value);
    }

    /** The value under name (any object; a Template's values are strings), or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name)
    {
        return (T) map.get(name);
    }

    public boolean isDefined(String name)
    {
        return map.get(name) != null;
    }

    public void set(String name, Object value)
    {
        map.put(name, value);
    }

    public boolean containsKey(String name)
    {
        return map.containsKey(name);
    }

    public boolean contains(Object value)
    {
        return map.containsValue(value);
    }

    /** The name of the first entry holding value, or null. */
    public String getKey(Object value)
    {
        for (Map.Entry<String, Object> e : map.entrySet())
            if (e.getValue() == value || (e.getValue() != null && e.getValue().equals(value)))
                return e.getKey();
        return null;
    }

    /** The names, in the order they were first set. */
    public java.util.Enumeration getKeys()
    {
        return java.util.Collections.enumeration(new java.util.ArrayList<>(map.keySet()));
    }

    /** The values, in the order their names were first set. */
    public java.util.Enumeration getItems()
    {
        return java.util.Collections.enumeration(new java.util.ArrayList<>(map.values()));
    }

    /** The value under a name given as any object (e.g. from getKeys), or null. */
    public Object get(Object name)
    {
        return map.get(String.valueOf(name));
    }
}
