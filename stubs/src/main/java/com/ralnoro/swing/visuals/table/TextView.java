// Stand-in for the view the maker's table toolkit uses when a cell style names none: draws the
// cell's text (split into lines at the style's split character) with the style's justification;
// it does not edit.
package com.ralnoro.swing.visuals.table;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class TextView extends CellView
{
    private String text = "";

    public String getFormattedData()
    {
        return text;
    }

    public void setFormattedData(String data)
    {
        text = data == null ? "" : data;
    }

    private String[] lines()
    {
        Character split = (Character) cell.getEffectiveStylePropertyValue("splitCharacter", null);
        return text.split(java.util.regex.Pattern.quote(String.valueOf(split == null ? '\n' : split.charValue())));
    }

    public int getPreferredWidth(Graphics g, int height)
    {
        FontMetrics fm = g.getFontMetrics(cell.getEffectiveFont());
        int w = 0;
        for (String line : lines())
            w = Math.max(w, fm.stringWidth(line));
        return w;
    }

    public int getPreferredHeight(Graphics g, int width)
    {
        return Math.max(1, lines().length) * g.getFontMetrics(cell.getEffectiveFont()).getHeight();
    }

    public void paint(Graphics g)
    {
        Color color = (Color) cell.getEffectiveStylePropertyValue("foregroundColor", null);
        g.setColor(color != null ? color : cell.getTableView().getForeground());
        g.setFont(cell.getEffectiveFont());
        FontMetrics fm = g.getFontMetrics();
        Insets in = cell.getInsets();
        int just = ((Integer) cell.getEffectiveStylePropertyValue("horizontalJustification", Integer.valueOf(1))).intValue();
        String[] lines = lines();
        int y = in.top + Math.max(0, (cell.getHeight() - in.top - in.bottom - lines.length * fm.getHeight()) / 2) + fm.getAscent();
        for (String line : lines)
        {
            int w = fm.stringWidth(line);
            int x = in.left;
            if (just == 2)
                x = cell.getWidth() - in.right - w;
            else if (just == 256)
                x = (cell.getWidth() - w) / 2;
            g.drawString(line, x, y);
            y += fm.getHeight();
        }
    }
}
