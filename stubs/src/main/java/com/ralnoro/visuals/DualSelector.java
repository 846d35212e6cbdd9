// Stand-in for the maker's platform class com.ralnoro.visuals.DualSelector: two lists side by side
// (available, chosen) with buttons that move the selected items between them. Items are shown by
// their text.
package com.ralnoro.visuals;

import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.OrderedCollectionInterface;

import java.awt.GridLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DualSelector extends com.ralnoro.awt.Container implements ActionListener
{
    private final OrderedCollection items1 = new OrderedCollection();
    private final OrderedCollection items2 = new OrderedCollection();
    private List list1;
    private List list2;
    private PushButton add, addAll, remove, removeAll;

    public void initialize()
    {
        setLayout(new java.awt.BorderLayout(8, 8));
        list1 = new List(10, true);
        list2 = new List(10, true);
        com.ralnoro.awt.Container buttons = new com.ralnoro.awt.Container();
        buttons.setLayout(new GridLayout(4, 1, 4, 4));
        add = button(">", buttons);
        addAll = button(">>", buttons);
        remove = button("<", buttons);
        removeAll = button("<<", buttons);
        com.ralnoro.awt.Container middle = new com.ralnoro.awt.Container();
        middle.setLayout(new java.awt.FlowLayout());
        middle.add(buttons);
        add("West", list1);
        add("Center", middle);
        add("East", list2);
    }

    private PushButton button(String text, java.awt.Container to)
    {
        PushButton b = new PushButton(text);
        b.addActionListener(this);
        to.add(b);
        return b;
    }

    public void attachModel(OrderedCollectionInterface model)
    {
        copy(model, items1);
        show(items1, list1);
    }

    public void setList2ModelInterface(OrderedCollectionInterface model)
    {
        copy(model, items2);
        show(items2, list2);
    }

    public OrderedCollection getList2Items()
    {
        return items2;
    }

    /** Moves the items at the given indexes of the first list to the second. */
    public void moveToList2(int[] indexes)
    {
        move(items1, items2, indexes);
    }

    public void moveToList1(int[] indexes)
    {
        move(items2, items1, indexes);
    }

    private static void copy(OrderedCollectionInterface from, OrderedCollection to)
    {
        to.removeAll();
        if (from != null)
            for (int i = 0; i < from.count(); i++)
                to.add(from.get(i));
    }

    private void show(OrderedCollection items, List list)
    {
        if (list == null)
            return;
        list.removeAll();
        for (int i = 0; i < items.count(); i++)
            list.add(String.valueOf(items.get(i)));
    }

    private void move(OrderedCollection from, OrderedCollection to, int[] indexes)
    {
        java.util.Arrays.sort(indexes);
        for (int i : indexes)
            to.add(from.get(i));
        for (int k = indexes.length - 1; k >= 0; k--)
            from.removeAt(indexes[k]);
        show(items1, list1);
        show(items2, list2);
    }

    private static int[] all(OrderedCollection c)
    {
        int[] a = new int[c.count()];
        for (int i = 0; i < a.length; i++)
            a[i] = i;
        return a;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == add)
            moveToList2(list1.getSelectedIndexes());
        else if (e.getSource() == addAll)
            moveToList2(all(items1));
        else if (e.getSource() == remove)
            moveToList1(list2.getSelectedIndexes());
        else if (e.getSource() == removeAll)
            moveToList1(all(items2));
    }
}
