// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.TextArea: an HTML text
// area with its rows, columns and text.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.Html;

import java.io.PrintWriter;

public class TextArea extends BaseTransformation
{
    private String text;
    private int rows;
    private int columns;

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public void write(PrintWriter out)
    {
        out.print("<textarea name=\"" + Html.escape(getName()) + "\""
                  + (rows > 0 ? " rows=\"" + rows + "\"" : "") + (columns > 0 ? " cols=\"" + columns + "\"" : "")
                  + Html.custom(getCustomAttributes()) + ">" + Html.escape(text) + "</textarea>");
    }

    public String toString()
    {
        return Html.render(this);
    }
}
