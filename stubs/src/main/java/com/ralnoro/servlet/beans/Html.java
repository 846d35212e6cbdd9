// Part of the stand-ins for the maker's HTML beans (com.ralnoro.servlet.beans): escaping and
// rendering helpers they share.
package com.ralnoro.servlet.beans;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class Html
{
    private Html()
    {
    }

    public static String escape(String s)
    {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** " attrs" or "" when there are none. */
    public static String custom(String attrs)
    {
        return attrs == null || attrs.length() == 0 ? "" : " " + attrs;
    }

    /** The markup a bean writes, as a string. */
    public static String render(BaseTransformation bean)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try
        {
            bean.write(pw);
        }
        catch (IOException e)
        {
            return e.toString();
        }
        pw.flush();
        return sw.toString();
    }
}
