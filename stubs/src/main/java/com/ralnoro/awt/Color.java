// Stand-in for the maker's platform class com.ralnoro.awt.Color: a colour made from its text, a
// colour name (red, lightGray, ...) or #rrggbb / 0xrrggbb. Other text is an IllegalArgumentException.
package com.ralnoro.awt;

public class Color extends java.awt.Color
{
    public Color(String text)
    {
        super(parse(text));
    }

    static int parse(String text)
    {
        if (text == null)
            throw new IllegalArgumentException("no colour");
        String t = text.trim();
        try
        {
            if (t.startsWith("#"))
                return Integer.parseInt(t.substring(1), 16);
            if (t.toLowerCase().startsWith("0x"))
                return Integer.parseInt(t.substring(2), 16);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("not a colour: " + text);
        }
        for (java.lang.reflect.Field f : java.awt.Color.class.getFields())
            if (f.getType() == java.awt.Color.class && f.getName().replace("_", "").equalsIgnoreCase(t.replace(" ", "")))
            {
                try
                {
                    return ((java.awt.Color) f.get(null)).getRGB() & 0xffffff;
                }
                catch (IllegalAccessException e)
                {
                    break;
                }
            }
        throw new IllegalArgumentException("not a colour: " + text);
    }
}
