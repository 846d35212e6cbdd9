// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.CellView: draws the data
// of one cell and, while the cell is active, edits it (the cell hands it its key, mouse and focus
// events in cell coordinates). The data travels as formatted text.
package com.ralnoro.swing.visuals.table;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class CellView
{
    protected Cell cell;

    public void setCell(Cell cell)
    {
        this.cell = cell;
    }

    public abstract void paint(Graphics g);

    public abstract String getFormattedData();

    public abstract void setFormattedData(String data);

    public Object getObjectData()
    {
        return getFormattedData();
    }

    public void setObjectData(Object data)
    {
        setFormattedData(data == null ? "" : data.toString());
    }

    public abstract int getPreferredWidth(Graphics g, int height);

    public abstract int getPreferredHeight(Graphics g, int width);

    public int getMinimumWidth(Graphics g)
    {
        return getPreferredWidth(g, -1);
    }

    public void onActiveStateChanged(int oldState, int newState, Point point)
    {
    }

    public void processKeyEvent(KeyEvent e)
    {
        cell.setKeyHandled(false);
    }

    public void processMouseEvent(MouseEvent e)
    {
    }

    public void processMouseMotionEvent(MouseEvent e)
    {
    }

    public void processFocusEvent(FocusEvent e)
    {
    }

    public int getPreferredInputType()
    {
        return 1;
    }

    public int getPreferredOutputType()
    {
        return 1;
    }

    public int getMaximumStringWidth()
    {
        return -1;
    }

    public void setMaximumStringWidth(int w)
    {
    }

    public int getMinimumStringWidth()
    {
        return 0;
    }

    public void setMinimumStringWidth(int w)
    {
    }

    public boolean isPartiallyDisplayed()
    {
        return false;
    }

    public Cell getCell()
    {
        return cell;
    }
}
