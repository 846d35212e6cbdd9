// Stand-in for the maker's platform class com.ralnoro.util.transforms.StringToStringArrayTransform:
// splits a list text at the list delimiter into a String[].
package com.ralnoro.util.transforms;

import com.ralnoro.collection.StringCollection;
import com.ralnoro.util.Util;

public class StringToStringArrayTransform
{
    public static final StringToStringArrayTransform defaultInstance = new StringToStringArrayTransform();

    public Object transform(Object text)
    {
        if (text == null)
            return null;
        return new StringCollection(text.toString(), Util.getListDelimiterChar()).toStringArray();
    }
}
