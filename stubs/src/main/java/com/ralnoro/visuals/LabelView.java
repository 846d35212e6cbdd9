// Stand-in for the maker's platform class com.ralnoro.visuals.LabelView: a lightweight text label
// (one or more lines), transparent unless told otherwise.
package com.ralnoro.visuals;

import com.ralnoro.lang.StringDataInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class LabelView extends com.ralnoro.awt.Component implements StringDataInterface
{
    private String text = "";
    private boolean transparent = true;
    private int alignment;

    public LabelView()
    {
    }

    public LabelView(String text)
    {
        setText(text);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        String old = this.text;
        this.text = text == null ? "" : text;
        if (!this.text.equals(old))
        {
            invalidate();
            if (getParent() != null)
                getParent().validate();
            repaint();
        }
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
        repaint();
    }

    public void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
        repaint();
    }

    public void setBackgroundColor(Color c)
    {
        setTransparent(false);
        setBackground(c);
    }

    public void setForegroundColor(Color c)
    {
        setForeground(c);
        repaint();
    }

    public void setBackground(Color c)
    {
        super.setBackground(c);
        if (c != null)
            transparent = false;
        repaint();
    }

    public void setFont(java.awt.Font f)
    {
        super.setFont(f);
        invalidate();
        repaint();
    }

    protected Dimension computePreferredSize()
    {
        if (getFont() == null)
            return new Dimension(10 * text.length(), 16);
        FontMetrics fm = getFontMetrics(getFont());
        String[] lines = text.split("\n", -1);
        int w = 0;
        for (String l : lines)
            w = Math.max(w, fm.stringWidth(l));
        return new Dimension(w + 4, fm.getHeight() * lines.length + 2);
    }

    public void paint(Graphics g)
    {
        if (!transparent && getBackground() != null)
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setColor(getForeground() != null ? getForeground() : Color.black);
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.split("\n", -1);
        int y = (getHeight() - fm.getHeight() * lines.length) / 2 + fm.getAscent();
        for (String l : lines)
        {
            int w = fm.stringWidth(l);
            int x = alignment == 1 ? (getWidth() - w) / 2 : alignment == 2 ? getWidth() - w - 2 : 2;
            g.drawString(l, x, y);
            y += fm.getHeight();
        }
    }

    /** 0 left, 1 centre, 2 right (as setAlignment). */
    public void setHorizontalAlignment(int alignment)
    {
        setAlignment(alignment);
    }
}
