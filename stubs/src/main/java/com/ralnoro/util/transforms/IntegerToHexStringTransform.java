// Stand-in for the maker's platform class com.ralnoro.util.transforms.IntegerToHexStringTransform:
// turns an Integer into its hexadecimal text (upper case).
package com.ralnoro.util.transforms;

public class IntegerToHexStringTransform
{
    public Object transform(Object value)
    {
        return value == null ? null : Integer.toHexString(((Number) value).intValue()).toUpperCase();
    }
}
