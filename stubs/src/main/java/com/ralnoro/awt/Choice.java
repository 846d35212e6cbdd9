// Stand-in for the maker's platform class com.ralnoro.awt.Choice: a drop-down list (an AWT Choice)
// that shows the items of a model list, each item shown through a display transform, by its key
// (keyed lists) or as its text. Every change of the selection, also one made by setting a model,
// fires the property change "selectedIndex".
package com.ralnoro.awt;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollectionInterface;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.util.transforms.AssociationListItemToKeyTransform;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class Choice extends java.awt.Choice implements ChoiceVisualComponent
{
    private Object model;
    private AssociationListItemToKeyTransform displayTransform;

    public Choice()
    {
        listen();
    }

    /** The choice's own listeners (not saved with it: they are added again when it is read). */
    private void listen()
    {
        addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                firePropertyChange("selectedIndex", null, Integer.valueOf(getSelectedIndex()));
            }
        });
        // the list shown when the user opens the choice is the model's current one
        addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent e)
            {
                if (!labels().equals(items()))
                {
                    String selected = getSelectedItem();
                    fill();
                    if (selected != null)
                        setSelectedItem(selected);
                }
            }
        });
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        listen();
    }

    private java.util.List<String> items()
    {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0, n = getItemCount(); i < n; i++)
            out.add(getItem(i));
        return out;
    }

    public void initialize()
    {
    }

    public void setModelInterface(Object model)
    {
        this.model = model;
        fill();
    }

    public Object getModelInterface()
    {
        return model;
    }

    public void setDisplayTransform(AssociationListItemToKeyTransform transform)
    {
        displayTransform = transform;
        int index = getSelectedIndex();
        fill();
        if (index >= 0 && index < getItemCount())
            select(index);
    }

    public void setInitialItems(String[] items)
    {
        setModelInterface(new StringCollection(items));
    }

    /** The texts of the model's items, as shown. */
    private java.util.List<String> labels()
    {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (model instanceof OrderedCollectionInterface)
        {
            OrderedCollectionInterface list = (OrderedCollectionInterface) model;
            for (int i = 0, n = list.count(); i < n; i++)
            {
                Object item = list.get(i);
                if (displayTransform != null)
                    item = displayTransform.transform(item);
                else if (model instanceof AssociationList)
                    item = ((AssociationList) model).getKey(i);
                out.add(String.valueOf(item));
            }
        }
        return out;
    }

    private void fill()
    {
        removeAll();
        for (String label : labels())
            add(label);
        firePropertyChange("selectedIndex", null, Integer.valueOf(getSelectedIndex()));
    }

    public void select(int index)
    {
        super.select(index);
        firePropertyChange("selectedIndex", null, Integer.valueOf(index));
    }

    public void setSelectedIndex(int index)
    {
        if (index >= 0 && index < getItemCount())
            select(index);
    }

    /** Selects the item shown as item; the items are read from the model again when it is new. */
    public void setSelectedItem(String item)
    {
        if (indexOf(item) < 0 && model != null)
            fill();
        for (int i = 0, n = getItemCount(); i < n; i++)
            if (getItem(i).equals(item))
            {
                select(i);
                return;
            }
    }

    private int indexOf(String item)
    {
        for (int i = 0, n = getItemCount(); i < n; i++)
            if (getItem(i).equals(item))
                return i;
        return -1;
    }

    public String getText()
    {
        return getSelectedItem();
    }

    public void setText(String text)
    {
        setSelectedItem(text);
    }
}
