// Stand-in for the maker's platform class com.ralnoro.visuals.SelectionGroup: a group of toggle
// buttons of which one at most is selected. A change of selection fires an ItemEvent from the group.
package com.ralnoro.visuals;

import com.ralnoro.util.IndexedGetInterface;

import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectionGroup implements ItemSelectable, IndexedGetInterface, Serializable
{
    private final List<ToggleButton> buttons = new ArrayList<>();
    private transient ItemListener itemListener;

    public void add(ToggleButton b)
    {
        buttons.add(b);
        b.group = this;
    }

    public Object get(int index)
    {
        return buttons.get(index);
    }

    public int count()
    {
        return buttons.size();
    }

    public int getSelectedIndex()
    {
        for (int i = 0; i < buttons.size(); i++)
            if (buttons.get(i).isSelected())
                return i;
        return -1;
    }

    public void setSelectedIndex(int index)
    {
        if (index >= 0 && index < buttons.size())
            buttons.get(index).setSelected(true);
    }

    void selected(ToggleButton b)
    {
        for (ToggleButton o : buttons)
            if (o != b)
                o.setSelected(false);
        if (itemListener != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, b, ItemEvent.SELECTED));
    }

    public Object[] getSelectedObjects()
    {
        int i = getSelectedIndex();
        return i < 0 ? null : new Object[] { buttons.get(i) };
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }
}
