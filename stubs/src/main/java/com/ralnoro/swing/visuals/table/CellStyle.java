// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.CellStyle: the look and
// behaviour of a cell: colors, font, justification (1 left, 2 right, 256 center, 512 by data),
// split character, activation level (3 = editable), border and the CellView class that draws it.
package com.ralnoro.swing.visuals.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public class CellStyle extends Style
{
    public void setHorizontalJustification(int value)
    {
        set("horizontalJustification", Integer.valueOf(value));
    }

    public void setVerticalJustification(int value)
    {
        set("verticalJustification", Integer.valueOf(value));
    }

    public void setViewClass(Class viewClass)
    {
        set("viewClass", viewClass);
    }

    public void setSplitCharacter(char c)
    {
        set("splitCharacter", Character.valueOf(c));
    }

    public void setActivationLevel(int level)
    {
        set("activationLevel", Integer.valueOf(level));
    }

    public void setForegroundColor(Color color)
    {
        set("foregroundColor", color);
    }

    public void setBackgroundColor(Color color)
    {
        set("backgroundColor", color);
    }

    public void setFont(Font font)
    {
        set("font", font);
    }

    public void setInsets(Insets insets)
    {
        set("insets", insets);
    }

    public void setBorderStyle(BorderStyle style)
    {
        set("borderStyle", style);
    }

    /** The border of this style; an empty one (no border) is made when none is set. */
    public BorderStyle getBorderStyle()
    {
        BorderStyle bs = (BorderStyle) get("borderStyle", null);
        if (bs == null)
        {
            bs = new BorderStyle();
            setBorderStyle(bs);
        }
        return bs;
    }
}
