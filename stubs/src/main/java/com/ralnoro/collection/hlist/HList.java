// Stand-in for the maker's platform class com.ralnoro.collection.hlist.HList: a hierarchical
// list, an ordered list of named items that are strings, numbers or nested HLists. Names are
// matched without regard to case; a missing name gives null (or NaN for numbers).
package com.ralnoro.collection.hlist;

import com.ralnoro.util.Countable;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HList implements HListInterface, Countable, Serializable
{
    private final List<HListItem> items = new ArrayList<>();

    /** Inserts at index (-1 or past the end: appends). */
    private void insert(HListItem item, int index)
    {
        if (index < 0 || index > items.size())
            items.add(item);
        else
            items.add(index, item);
    }

    public void addItem(String value, int index, String name)
    {
        insert(new StringItem(name, value), index);
    }

    public void addItem(double value, int index, String name)
    {
        insert(new DoubleItem(name, value), index);
    }

    public void addItem(HList value, int index, String name)
    {
        insert(new ListItem(name, value), index);
    }

    public int count()
    {
        return items.size();
    }

    public HListItem getItem(int index)
    {
        return items.get(index);
    }

    public HListItem getItem(String name)
    {
        int i = indexOf(name, 0);
        return i < 0 ? null : items.get(i);
    }

    private int indexOf(String name, int start)
    {
        for (int i = Math.max(start, 0); i < items.size(); i++)
            if (items.get(i).getName().equalsIgnoreCase(name))
                return i;
        return -1;
    }

    /**
     * True when an item of this name is found, searching from index start; type 0 is any
     * item, 1 a nested list, 2 a string and 3 a number.
     */
    public boolean itemExists(String name, int type, int start)
    {
        for (int i = indexOf(name, start); i >= 0; i = indexOf(name, i + 1))
        {
            HListItem item = items.get(i);
            if (type == 0 || (type == 1 && item instanceof ListItem) || (type == 2 && item instanceof StringItem)
                || (type == 3 && item instanceof DoubleItem))
                return true;
        }
        return false;
    }

    public HListInterface getList(String name)
    {
        HListItem item = getItem(name);
        return item instanceof ListItem ? ((ListItem) item).getValue() : null;
    }

    public HListInterface getList(int index)
    {
        HListItem item = items.get(index);
        return item instanceof ListItem ? ((ListItem) item).getValue() : null;
    }

    public String getName(int index)
    {
        return items.get(index).getName();
    }

    public String getString(int index)
    {
        return stringOf(items.get(index));
    }

    public String getString(String name)
    {
        return stringOf(getItem(name));
    }

    private static String stringOf(HListItem item)
    {
        if (item instanceof StringItem)
            return ((StringItem) item).getValue();
        if (item instanceof DoubleItem)
            return String.valueOf(((DoubleItem) item).getValue());
        return null;
    }

    public double getDouble(int index)
    {
        return doubleOf(items.get(index));
    }

    public double getDouble(String name)
    {
        return doubleOf(getItem(name));
    }

    private static double doubleOf(HListItem item)
    {
        if (item instanceof DoubleItem)
            return ((DoubleItem) item).getValue();
        if (item instanceof StringItem)
        {
            try
            {
                return Double.parseDouble(((StringItem) item).getValue());
            }
            catch (NumberFormatException e)
            {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    /**
     * Prints the list, one item a line, nested lists indented, to out (System.out when null),
     * under the given title; level is the starting depth. With values false only the names are
     * printed.
     */
    public void print(PrintStream out, String title, int level, boolean namesOnly)
    {
        if (out == null)
            out = System.out;
        String indent = "  ".repeat(Math.max(level - 1, 0));
        out.println(indent + "<L:" + title + ">");
        for (HListItem item : items)
        {
            if (item instanceof ListItem)
                ((HList) ((ListItem) item).getValue()).print(out, item.getName(), level + 1, namesOnly);
            else if (namesOnly)
                out.println(indent + "  " + item.getName());
            else
                out.println(indent + "  " + item.getName() + " = " + stringOf(item));
        }
        out.println(indent + "</L:" + title + ">");
    }
}
