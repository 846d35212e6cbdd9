// Stand-in for the maker's platform class com.ralnoro.visuals.BaseBorder: the border of a visual:
// style 0 none, 1 raised, 2 lowered, 3 etched (a titled group box when it has a text).
package com.ralnoro.visuals;

import com.ralnoro.lang.StringDataInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

public class BaseBorder implements StringDataInterface, Serializable
{
    private int style;
    private int borderWidth = 1;
    private String text;
    private int textMargin = 5;
    private int lightSource;
    private Color highlightColor = Color.white;

    public BaseBorder()
    {
    }

    public BaseBorder(int style)
    {
        this.style = style;
    }

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public void setBorderWidth(int w)
    {
        borderWidth = w;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTextMargin(int m)
    {
        textMargin = m;
    }

    public void setLightSource(int l)
    {
        lightSource = l;
    }

    public void setHighlightColor(Color c)
    {
        highlightColor = c;
    }

    public Insets getBorderInsets(Component c)
    {
        if (style == 0)
            return new Insets(0, 0, 0, 0);
        int top = borderWidth;
        if (text != null && text.length() > 0 && c.getFont() != null)
            top = Math.max(top, c.getFontMetrics(c.getFont()).getHeight());
        return new Insets(top, borderWidth, borderWidth, borderWidth);
    }

    public void paint(Component c, Graphics g, int x, int y, int w, int h)
    {
        if (style == 0)
            return;
        Color base = c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color dark = base.darker();
        int top = y;
        FontMetrics fm = null;
        boolean titled = text != null && text.length() > 0 && c.getFont() != null;
        if (titled)
        {
            fm = g.getFontMetrics(c.getFont());
            top = y + fm.getHeight() / 2;
        }
        if (style == 3)
        {
            g.setColor(dark);
            g.drawRect(x, top, w - 2, h - (top - y) - 2);
            g.setColor(highlightColor);
            g.drawRect(x + 1, top + 1, w - 2, h - (top - y) - 2);
        }
        else
        {
            g.setColor(style == 1 ? highlightColor : dark);
            g.drawLine(x, y, x + w - 1, y);
            g.drawLine(x, y, x, y + h - 1);
            g.setColor(style == 1 ? dark : highlightColor);
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        }
        if (titled)
        {
            int tw = fm.stringWidth(text);
            g.setColor(base);
            g.fillRect(x + textMargin - 2, y, tw + 4, fm.getHeight());
            g.setColor(c.getForeground() != null ? c.getForeground() : Color.black);
            g.setFont(c.getFont());
            g.drawString(text, x + textMargin, y + fm.getAscent());
        }
    }

    /**
     * Paints a border of the given width inside x, y, w, h on the sides named by the bit mask
     * (1 left, 2 top, 4 right, 8 bottom): the highlight color on the left and top, the shadow color
     * on the right and bottom. Type 0 paints nothing; the light source is not used here.
     */
    public static void paintBorder(Graphics g, int x, int y, int w, int h, Color highlight, Color shadow,
                                   int type, int width, int lightSource, int sides)
    {
        if (type == 0 || width <= 0)
            return;
        g.setColor(highlight);
        if ((sides & 1) != 0)
            g.fillRect(x, y, width, h);
        if ((sides & 2) != 0)
            g.fillRect(x, y, w, width);
        g.setColor(shadow);
        if ((sides & 4) != 0)
            g.fillRect(x + w - width, y, width, h);
        if ((sides & 8) != 0)
            g.fillRect(x, y + h - width, w, width);
    }
}
