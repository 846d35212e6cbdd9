// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.Cell: one cell of a table
// view. It holds its style, its CellView and its state: 0 inactive, 1 current, 2 activated for
// typing (text replaced), 3 activated for editing. Its values come from the table's model; a
// modified cell is written back when it is deactivated.
package com.ralnoro.swing.visuals.table;

import com.ralnoro.table.TableException;
import com.ralnoro.visuals.BaseBorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class Cell implements TableElement
{
    protected TableView tableView;
    protected CellStyle style;
    protected CellView view;
    protected int activeState;
    protected boolean modified;
    protected boolean keyHandled;
    protected Rectangle bounds = new Rectangle();
    protected Rectangle displayedBounds = new Rectangle();

    protected Cell(TableView tableView)
    {
        this.tableView = tableView;
    }

    public TableView getTableView()
    {
        return tableView;
    }

    public Object getStyle()
    {
        return style;
    }

    public void setStyle(CellStyle style)
    {
        this.style = style;
        view = null;
    }

    /** The styles looked at, innermost first, after the cell's own one. */
    protected abstract CellStyle[] getOuterStyles();

    public Object getEffectiveStylePropertyValue(String name, Object defaultValue)
    {
        if (style != null && style.isSet(name))
            return style.get(name, defaultValue);
        CellStyle[] outer = getOuterStyles();
        for (int i = 0; i < outer.length; i++)
            if (outer[i] != null && outer[i].isSet(name))
                return outer[i].get(name, defaultValue);
        return defaultValue;
    }

    public Font getEffectiveFont()
    {
        Font f = (Font) getEffectiveStylePropertyValue("font", null);
        if (f == null)
            f = tableView.getFont();
        if (f == null)
            f = new Font("Dialog", Font.PLAIN, 12);
        return f;
    }

    public Insets getInsets()
    {
        Insets in = (Insets) getEffectiveStylePropertyValue("insets", null);
        return in != null ? (Insets) in.clone() : new Insets(2, 4, 2, 4);
    }

    public CellView getView()
    {
        if (view == null)
        {
            Class c = (Class) getEffectiveStylePropertyValue("viewClass", null);
            try
            {
                view = c == null ? new TextView() : (CellView) c.getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                view = new TextView();
            }
            view.setCell(this);
            refresh(0);
        }
        return view;
    }

    /** Reads the cell's value from the model again (the argument is unused here). */
    public void refresh(int how)
    {
        if (view == null)
        {
            getView();
            return;
        }
        view.setFormattedData(readText());
        modified = false;
    }

    protected abstract String readText();

    /** Writes the edited text back to the model; false (and the cell keeps its text) on failure. */
    protected boolean commit()
    {
        return true;
    }

    public Class getObjectDataClass() throws TableException
    {
        return String.class;
    }

    public int getActiveState()
    {
        return activeState;
    }

    public void setActiveState(int state)
    {
        setActiveState(state, null);
    }

    public void setActiveState(int state, Point point)
    {
        int old = activeState;
        if (old == state)
            return;
        if ((old == 2 || old == 3) && state < 2 && modified)
            commit();
        activeState = state;
        getView().onActiveStateChanged(old, state, point);
        // after an edit ends the cell shows the model's (formatted) value again
        if (old >= 2 && state < 2)
            refresh(0);
        repaint();
    }

    /** The highest state the cell may take (3 editable, 1 only current). */
    public int getActivationLevel()
    {
        return ((Integer) getEffectiveStylePropertyValue("activationLevel", Integer.valueOf(1))).intValue();
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isKeyHandled()
    {
        return keyHandled;
    }

    public void setKeyHandled(boolean handled)
    {
        keyHandled = handled;
    }

    public Rectangle getBounds()
    {
        return new Rectangle(bounds);
    }

    public int getWidth()
    {
        return bounds.width;
    }

    public int getHeight()
    {
        return bounds.height;
    }

    public int getDisplayedWidth()
    {
        return displayedBounds.width;
    }

    public int getDisplayedHeight()
    {
        return displayedBounds.height;
    }

    public void repaint()
    {
        tableView.repaint(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
    }

    protected void onPaintBackground(Graphics g, int width, int height)
    {
        Color bg = (Color) getEffectiveStylePropertyValue("backgroundColor", null);
        if (bg != null)
        {
            g.setColor(bg);
            g.fillRect(0, 0, width, height);
        }
    }

    protected void onPaintBorder(Graphics g, int width, int height)
    {
        BorderStyle bs = (BorderStyle) getEffectiveStylePropertyValue("borderStyle", null);
        if (bs == null)
            return;
        Integer type = (Integer) bs.get("type", null);
        if (type == null || type.intValue() == 0)
            return;
        com.ralnoro.measures.Length w = (com.ralnoro.measures.Length) bs.get("width", null);
        Color hi = (Color) bs.get("highlightColor", Color.black);
        Color sh = (Color) bs.get("shadowColor", hi);
        int sides = ((Integer) bs.get("sides", Integer.valueOf(15))).intValue();
        int light = ((Integer) bs.get("lightSource", Integer.valueOf(5))).intValue();
        BaseBorder.paintBorder(g, 0, 0, width, height, hi, sh, type.intValue(),
                               w == null ? 1 : (int) w.getMagnitude("px"), light, sides);
    }

    /** Paints the cell at its bounds: background, view, border, and the selection or current mark. */
    public void paint(Graphics g, boolean selected, boolean current)
    {
        Graphics cg = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
        try
        {
            onPaintBackground(cg, bounds.width, bounds.height);
            if (selected && activeState < 2)
            {
                cg.setColor(new Color(0, 0, 128, 48));
                cg.fillRect(0, 0, bounds.width, bounds.height);
            }
            getView().paint(cg);
            onPaintBorder(cg, bounds.width, bounds.height);
            if (current)
            {
                cg.setColor(Color.black);
                cg.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
                if (activeState >= 2)
                    cg.drawRect(1, 1, bounds.width - 3, bounds.height - 3);
            }
        }
        finally
        {
            cg.dispose();
        }
    }
}
