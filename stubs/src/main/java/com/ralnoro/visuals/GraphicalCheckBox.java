// Stand-in for the maker's platform class com.ralnoro.visuals.GraphicalCheckBox: a lightweight check
// box with a text; a click toggles it and fires an ItemEvent. Image set 0 is a ticked square.
package com.ralnoro.visuals;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public class GraphicalCheckBox extends com.ralnoro.awt.Component implements ItemSelectable, com.ralnoro.lang.StringDataInterface
{
    private String text = "";
    private boolean selected;
    private int imageSet;
    private transient ItemListener itemListener;

    public GraphicalCheckBox()
    {
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
    }

    public void setImageSet(int set)
    {
        imageSet = set;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        if (this.selected == selected)
            return;
        this.selected = selected;
        repaint();
        if (itemListener != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
                    selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (isEnabled() && e.getID() == MouseEvent.MOUSE_CLICKED)
            setSelected(!selected);
        super.processMouseEvent(e);
    }

    public Object[] getSelectedObjects()
    {
        return selected ? new Object[] { this } : null;
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    protected Dimension computePreferredSize()
    {
        if (getFont() == null)
            return new Dimension(20 + 8 * text.length(), 18);
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(20 + fm.stringWidth(text), Math.max(16, fm.getHeight()) + 2);
    }

    public void paint(Graphics g)
    {
        int h = getHeight(), box = 12, y = (h - box) / 2;
        g.setColor(Color.white);
        g.fillRect(2, y, box, box);
        g.setColor(isEnabled() ? Color.black : Color.gray);
        g.drawRect(2, y, box, box);
        if (selected)
        {
            g.drawLine(4, y + 6, 7, y + 9);
            g.drawLine(7, y + 9, 12, y + 3);
            g.drawLine(4, y + 7, 7, y + 10);
            g.drawLine(7, y + 10, 12, y + 4);
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, 20, (h - fm.getHeight()) / 2 + fm.getAscent());
    }
}
