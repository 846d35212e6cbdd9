// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.TextEntry: an HTML text
// field with its size, maximum length and text.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.Html;

import java.io.PrintWriter;

public class TextEntry extends BaseTransformation
{
    private String text;
    private int size;
    private int maximumLength;

    public TextEntry(String name)
    {
        setName(name);
    }

    protected String inputType()
    {
        return "text";
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setMaximumLength(int maximumLength)
    {
        this.maximumLength = maximumLength;
    }

    public void write(PrintWriter out)
    {
        out.print("<input type=\"" + inputType() + "\" name=\"" + Html.escape(getName()) + "\""
                  + (text != null ? " value=\"" + Html.escape(text) + "\"" : "")
                  + (size > 0 ? " size=\"" + size + "\"" : "")
                  + (maximumLength > 0 ? " maxlength=\"" + maximumLength + "\"" : "")
                  + Html.custom(getCustomAttributes()) + ">");
    }

    public String toString()
    {
        return Html.render(this);
    }
}
