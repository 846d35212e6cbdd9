// Stand-in for the maker's platform class com.ralnoro.visuals.TabbedView: pages (TabFolders) under
// a row of tabs; a click on a tab shows its page and fires an ItemEvent. Tabs can be hidden.
package com.ralnoro.visuals;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class TabbedView extends com.ralnoro.awt.Container implements ItemSelectable
{
    private final List<TabFolder> tabs = new ArrayList<>();
    private final List<Boolean> visible = new ArrayList<>();
    private int selected = -1;
    private transient ItemListener itemListener;
    private transient int[] tabX;

    public TabbedView()
    {
        super.setLayout(new Layout());
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setLayout(LayoutManager m)
    {
        if (m instanceof Layout)
            super.setLayout(m);
    }

    public void addTab(TabFolder tab)
    {
        tabs.add(tab);
        visible.add(Boolean.TRUE);
        add(tab);
        if (selected < 0)
            selected = 0;
        if (isDisplayable())
            showSelected();
    }

    public void addNotify()
    {
        showSelected();
        super.addNotify();
    }

    /** Shows the selected page only. */
    private void showSelected()
    {
        for (int i = 0; i < tabs.size(); i++)
            tabs.get(i).setVisible(i == selected && visible.get(i));
    }

    public int getTabCount()
    {
        return tabs.size();
    }

    public TabFolder getView(int index)
    {
        return tabs.get(index);
    }

    public void setTabVisible(boolean v, int index)
    {
        visible.set(index, Boolean.valueOf(v));
        showSelected();
        repaint();
    }

    public int getSelectedIndex()
    {
        return selected;
    }

    public void setSelectedIndex(int index)
    {
        if (index < 0 || index >= tabs.size())
            return;
        boolean changed = index != selected;
        selected = index;
        showSelected();
        validate();
        repaint();
        if (changed && itemListener != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, tabs.get(index), ItemEvent.SELECTED));
    }

    public Object[] getSelectedObjects()
    {
        return selected < 0 ? null : new Object[] { tabs.get(selected) };
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    private int tabHeight()
    {
        return getFont() == null ? 22 : getFontMetrics(getFont()).getHeight() + 8;
    }

    public Insets getInsets()
    {
        return new Insets(tabHeight() + 4, 4, 4, 4);
    }

    public void paint(Graphics g)
    {
        int th = tabHeight();
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        tabX = new int[tabs.size() + 1];
        int x = 2;
        for (int i = 0; i < tabs.size(); i++)
        {
            tabX[i] = x;
            if (!visible.get(i))
                continue;
            int w = fm.stringWidth(tabs.get(i).getText()) + 16;
            g.setColor(i == selected ? getBackground() : getBackground().darker());
            g.fillRect(x, 2, w, th);
            g.setColor(Color.gray);
            g.drawRect(x, 2, w, th);
            g.setColor(Color.black);
            g.drawString(tabs.get(i).getText(), x + 8, 2 + (th - fm.getHeight()) / 2 + fm.getAscent());
            x += w;
        }
        tabX[tabs.size()] = x;
        g.setColor(Color.gray);
        g.drawRect(0, th + 2, getWidth() - 1, getHeight() - th - 3);
        super.paint(g);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && tabX != null && e.getY() <= tabHeight() + 2)
            for (int i = 0; i < tabs.size(); i++)
                if (visible.get(i) && e.getX() >= tabX[i] && e.getX() < nextX(i))
                    setSelectedIndex(i);
        super.processMouseEvent(e);
    }

    private int nextX(int i)
    {
        for (int k = i + 1; k < tabX.length; k++)
            if (k == tabs.size() || visible.get(k))
                return tabX[k];
        return tabX[tabX.length - 1];
    }

    private class Layout implements LayoutManager, java.io.Serializable
    {
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(java.awt.Container parent)
        {
            int w = 0, h = 0;
            for (TabFolder t : tabs)
            {
                Dimension d = t.getPreferredSize();
                w = Math.max(w, d.width);
                h = Math.max(h, d.height);
            }
            Insets in = getInsets();
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }

        public Dimension minimumLayoutSize(java.awt.Container parent)
        {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(java.awt.Container parent)
        {
            Insets in = getInsets();
            for (TabFolder t : tabs)
                t.setBounds(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
        }
    }
}
