// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Checkbox: an HTML check
// box with its text; it posts value (by default "on") when checked.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.Html;

import java.io.PrintWriter;

public class Checkbox extends BaseTransformation
{
    private final String text;
    private final String value;
    private boolean selected;

    public Checkbox(String name, String text, boolean selected)
    {
        this(name, text, selected, "on");
    }

    public Checkbox(String name, String text, boolean selected, String value)
    {
        setName(name);
        this.text = text;
        this.selected = selected;
        this.value = value;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void write(PrintWriter out)
    {
        out.print("<input type=\"checkbox\" name=\"" + Html.escape(getName()) + "\" value=\"" + Html.escape(value)
                  + "\"" + (selected ? " checked" : "") + Html.custom(getCustomAttributes()) + ">"
                  + Html.escape(text));
    }

    public String toString()
    {
        return Html.render(this);
    }
}
