// Stand-in for the maker's platform class com.ralnoro.util.transforms.StringArrayToStringTransform:
// joins a String[] into one list text, items separated by the list delimiter.
package com.ralnoro.util.transforms;

import com.ralnoro.util.Util;

public class StringArrayToStringTransform
{
    public static final StringArrayToStringTransform defaultInstance = new StringArrayToStringTransform();

    /** quote: put items that hold the delimiter in double quotes. Null or no items give null. */
    public String transform(Object items, boolean quote)
    {
        if (!(items instanceof Object[]) || ((Object[]) items).length == 0)
            return null;
        char d = Util.getListDelimiterChar();
        StringBuilder sb = new StringBuilder();
        for (Object o : (Object[]) items)
        {
            String s = String.valueOf(o);
            if (sb.length() > 0)
                sb.append(d);
            sb.append(quote && s.indexOf(d) >= 0 ? '"' + s + '"' : s);
        }
        return sb.toString();
    }
}
