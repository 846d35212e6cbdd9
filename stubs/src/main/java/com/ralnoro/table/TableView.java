// Stand-in for the maker's platform class com.ralnoro.table.TableView: shows the rows of a row table
// (a header line of column labels above a list of rows); the selected row is its current element.
package com.ralnoro.table;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.List;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TableView extends com.ralnoro.awt.Container implements PropertyChangeListener
{
    private transient RowTemplateTableInterface model;
    private transient List list;
    private transient java.awt.Label header;

    public TableView()
    {
        setLayout(new BorderLayout());
    }

    private void build()
    {
        if (list != null)
            return;
        list = new List(10, false);
        list.setFont(new Font("Monospaced", Font.PLAIN, 12));
        header = new java.awt.Label();
        header.setFont(new Font("Monospaced", Font.BOLD, 12));
        add("North", header);
        add("Center", list);
        for (java.awt.event.FocusListener l : getFocusListeners())
            list.addFocusListener(l);
    }

    public void addFocusListener(java.awt.event.FocusListener l)
    {
        super.addFocusListener(l);
        if (list != null)
            list.addFocusListener(l);
    }

    /** The rows shown: a RowTemplateTableInterface, or nothing (null or any other object). */
    public void setModelInterface(Object model)
    {
        build();
        this.model = model instanceof RowTemplateTableInterface ? (RowTemplateTableInterface) model : null;
        if (this.model != null)
            this.model.addChangeListener(this);
        refresh();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getSource() == model)
            refresh();
    }

    private void refresh()
    {
        list.removeAll();
        header.setText("");
        if (model == null)
            return;
        int cols = model.getColumnCount();
        int[] width = new int[cols];
        for (int c = 0; c < cols; c++)
        {
            width[c] = String.valueOf(model.getColumnLabel(c)).length();
            for (int r = 0; r < model.getRowCount(); r++)
                width[c] = Math.max(width[c], String.valueOf(model.getValue(r, c)).length());
        }
        StringBuilder h = new StringBuilder();
        for (int c = 0; c < cols; c++)
            h.append(pad(model.getColumnLabel(c), width[c])).append("  ");
        header.setText(h.toString());
        for (int r = 0; r < model.getRowCount(); r++)
        {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < cols; c++)
                line.append(pad(model.getValue(r, c), width[c])).append("  ");
            list.add(line.toString());
        }
        validate();
    }

    private static String pad(Object o, int w)
    {
        StringBuilder s = new StringBuilder(String.valueOf(o));
        while (s.length() < w)
            s.append(' ');
        return s.toString();
    }

    /** The selected row, or null. */
    public TableElement getCurrentElement()
    {
        if (list == null || list.getSelectedIndex() < 0)
            return null;
        return new Row(list.getSelectedIndex());
    }

    /** Select a row (the current element). */
    public void setCurrentRow(int index)
    {
        if (list != null)
            list.select(index);
    }

    /** Rows are shown read-only here: there are no edited cells to commit. */
    public void commitModifiedCells()
    {
    }
}
