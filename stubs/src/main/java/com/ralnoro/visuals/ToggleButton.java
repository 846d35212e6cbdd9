// Stand-in for the maker's platform class com.ralnoro.visuals.ToggleButton: a button that stays
// down while selected. A click selects it (in a SelectionGroup the others are then deselected) and
// fires an ActionEvent and an ItemEvent.
package com.ralnoro.visuals;

import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ToggleButton extends BaseButton implements ItemSelectable, com.ralnoro.lang.StringDataInterface
{
    private boolean selected;
    SelectionGroup group;
    private transient ItemListener itemListener;

    public ToggleButton()
    {
    }

    public ToggleButton(String text)
    {
        setText(text);
    }

    public ToggleButton(IconInterface icon)
    {
        setDefaultIcon(icon);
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
        if (selected && group != null)
            group.selected(this);
    }

    protected void clicked()
    {
        setSelected(group != null || !selected);
        fireAction();
    }

    protected boolean isDown()
    {
        return selected || pressed;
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
}
