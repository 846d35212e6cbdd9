// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Hidden: a hidden input
// field; toString() gives its HTML.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

public class Hidden extends BaseTransformation
{
    private String value = "";

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value == null ? "" : value;
    }

    public void write(PrintWriter out) throws IOException
    {
        out.print(toString());
    }

    public String toString()
    {
        return "<input type=\"hidden\" name=\"" + getName() + "\" value=\"" + value.replace("\"", "&quot;") + "\">";
    }
}
