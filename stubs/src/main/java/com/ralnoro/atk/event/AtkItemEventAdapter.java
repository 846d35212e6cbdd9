// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkItemEventAdapter: turns a view's selection into
// ItemEvents whose source is the adapter.
package com.ralnoro.atk.event;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public abstract class AtkItemEventAdapter implements ItemSelectable {
    private final Vector<ItemListener> _listeners = new Vector<ItemListener>();

    public void addItemListener(ItemListener l) {
        _listeners.addElement(l);
    }

    public void removeItemListener(ItemListener l) {
        _listeners.removeElement(l);
    }

    public abstract Object[] getSelectedObjects();

    protected void fireItemStateChanged(Object item) {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
        for (ItemListener l : new Vector<ItemListener>(_listeners)) {
            l.itemStateChanged(event);
        }
    }
}
