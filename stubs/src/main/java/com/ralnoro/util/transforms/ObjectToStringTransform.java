// Stand-in for the maker's platform class com.ralnoro.util.transforms.ObjectToStringTransform:
// turns any object into its text (null into null).
package com.ralnoro.util.transforms;

public class ObjectToStringTransform
{
    public static final ObjectToStringTransform defaultInstance = new ObjectToStringTransform();

    public Object transform(Object value)
    {
        return value == null ? null : value.toString();
    }
}
