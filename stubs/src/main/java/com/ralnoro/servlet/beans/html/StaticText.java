// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.StaticText: text shown
// as it is (HTML-escaped).
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.Html;

import java.io.PrintWriter;

public class StaticText extends BaseTransformation
{
    private String text;

    public StaticText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void write(PrintWriter out)
    {
        out.print(Html.escape(text));
    }

    public String toString()
    {
        return Html.render(this);
    }
}
