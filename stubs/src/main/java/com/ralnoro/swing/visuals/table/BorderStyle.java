// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.BorderStyle: the border
// of a cell: type (0 none), base border type, sides (bit mask, 15 all), width, colors, light source.
package com.ralnoro.swing.visuals.table;

import com.ralnoro.measures.Length;

import java.awt.Color;

public class BorderStyle extends Style
{
    public void setBaseBorderType(int type)
    {
        set("baseBorderType", Integer.valueOf(type));
    }

    public void setSides(int sides)
    {
        set("sides", Integer.valueOf(sides));
    }

    public void setType(int type)
    {
        set("type", Integer.valueOf(type));
    }

    public void setWidth(Length width)
    {
        set("width", width);
    }

    public void setHighlightColor(Color color)
    {
        set("highlightColor", color);
    }

    public void setShadowColor(Color color)
    {
        set("shadowColor", color);
    }

    public void setLightSource(int lightSource)
    {
        set("lightSource", Integer.valueOf(lightSource));
    }
}
