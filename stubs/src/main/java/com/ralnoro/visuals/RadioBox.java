// Stand-in for the maker's platform class com.ralnoro.visuals.RadioBox: a titled box of radio items
// (one selected at a time), one per row.
package com.ralnoro.visuals;

import com.ralnoro.util.IndexedGetInterface;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;

public class RadioBox extends BorderedContainer
{
    private final SelectionGroup group = new SelectionGroup();

    public RadioBox()
    {
        setLayout(new GridLayout(0, 1, 0, 4));
        setInsets(8, 10, 8, 10);
    }

    /** Adds a radio item with the given text; the first one added is selected. */
    public void addItem(String text)
    {
        RadioItem item = new RadioItem(text);
        group.add(item);
        add(item);
        if (group.count() == 1)
            item.setSelected(true);
    }

    public IndexedGetInterface getSelectionGroup()
    {
        return group;
    }

    public int getSelectedIndex()
    {
        return group.getSelectedIndex();
    }

    public void setSelectedIndex(int index)
    {
        group.setSelectedIndex(index);
    }

    /** One radio item: a round mark and a text. */
    static class RadioItem extends ToggleButton
    {
        RadioItem(String text)
        {
            super(text);
            getBorder().setStyle(0);
        }

        public void setText(String text)
        {
            super.setText(text);
            if (getParent() != null)
                getParent().invalidate();
        }

        public java.awt.Dimension getPreferredSize()
        {
            java.awt.Dimension d = super.getPreferredSize();
            return new java.awt.Dimension(d.width + 20, d.height);
        }

        public void paint(Graphics g)
        {
            int h = getHeight(), y = (h - 12) / 2;
            g.setColor(Color.white);
            g.fillOval(2, y, 12, 12);
            g.setColor(Color.black);
            g.drawOval(2, y, 12, 12);
            if (isSelected())
                g.fillOval(5, y + 3, 7, 7);
            if (getText() != null)
            {
                g.setFont(getFont());
                FontMetrics fm = g.getFontMetrics();
                g.drawString(getText(), 20, (h - fm.getHeight()) / 2 + fm.getAscent());
            }
        }
    }
}
