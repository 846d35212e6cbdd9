// Stand-in for the maker's platform class com.ralnoro.visuals.AutoSizingGridLayout: a grid whose
// columns are as wide as their widest component and rows as high as their highest. rows or columns
// 0 means "as many as needed". A remainder column/row (1-based) takes the space left over; with
// fillCell the components fill their cells, else they keep their preferred size.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class AutoSizingGridLayout implements LayoutManager, Serializable
{
    private int rows;
    private int cols;
    private int hgap;
    private int vgap;
    private boolean fillCell;
    private boolean condensed;
    private boolean variableHeight;
    private int remainderColumn;
    private int remainderRow;
    private boolean useColumnRemainder;
    private boolean useRowRemainder;

    public AutoSizingGridLayout(int rows, int cols)
    {
        this(rows, cols, 0, 0);
    }

    public AutoSizingGridLayout(int rows, int cols, int hgap, int vgap)
    {
        this(rows, cols, hgap, vgap, false, false, true);
    }

    public AutoSizingGridLayout(int rows, int cols, int hgap, int vgap, boolean fillCell, boolean condensed, boolean variableHeight)
    {
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
        this.fillCell = fillCell;
        this.condensed = condensed;
        this.variableHeight = variableHeight;
    }

    public int getRows()
    {
        return rows;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public void setFillCell(boolean b)
    {
        fillCell = b;
    }

    public void setRemainderColumn(int c)
    {
        remainderColumn = c;
        useColumnRemainder = true;
    }

    public void setRemainderRow(int r)
    {
        remainderRow = r;
        useRowRemainder = true;
    }

    public void setUseColumnRemainder(boolean b)
    {
        useColumnRemainder = b;
    }

    public void setUseRowRemainder(boolean b)
    {
        useRowRemainder = b;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    private int[] shape(Container parent)
    {
        int n = 0;
        for (Component c : parent.getComponents())
            if (c.isVisible())
                n++;
        int r = rows, c = cols;
        if (r > 0 && c > 0)
            c = Math.max(c, (n + r - 1) / r);
        else if (r > 0)
            c = Math.max(1, (n + r - 1) / r);
        else
            r = Math.max(1, (n + Math.max(c, 1) - 1) / Math.max(c, 1));
        if (c <= 0)
            c = 1;
        // components fill row by row when the column count is fixed, column by column otherwise
        return new int[] { r, c, n };
    }

    private int[][] sizes(Container parent, int[] shape)
    {
        int r = shape[0], c = shape[1];
        int[] w = new int[c], h = new int[r];
        int i = 0;
        for (Component comp : parent.getComponents())
        {
            if (!comp.isVisible())
                continue;
            int row = cols > 0 ? i / c : i % r, col = cols > 0 ? i % c : i / r;
            Dimension d = comp.getPreferredSize();
            w[col] = Math.max(w[col], d.width);
            h[row] = Math.max(h[row], d.height);
            i++;
        }
        if (interlocked != null && !measuringInterlocked)
        {
            // containers whose columns line up share the widest width of each column
            for (Container other : interlocked)
            {
                if (other == parent || other == null || !(other.getLayout() instanceof AutoSizingGridLayout))
                    continue;
                AutoSizingGridLayout l = (AutoSizingGridLayout) other.getLayout();
                l.measuringInterlocked = true;
                try
                {
                    int[] ow = l.sizes(other, l.shape(other))[0];
                    for (int k = 0; k < Math.min(w.length, ow.length); k++)
                        w[k] = Math.max(w[k], ow[k]);
                }
                finally
                {
                    l.measuringInterlocked = false;
                }
            }
        }
        if (!variableHeight)
        {
            int m = 0;
            for (int x : h)
                m = Math.max(m, x);
            java.util.Arrays.fill(h, m);
        }
        return new int[][] { w, h };
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        int[] shape = shape(parent);
        int[][] s = sizes(parent, shape);
        Insets in = parent.getInsets();
        int w = 0, h = 0;
        for (int x : s[0])
            w += x;
        for (int y : s[1])
            h += y;
        return new Dimension(w + hgap * (s[0].length - 1) + in.left + in.right, h + vgap * (s[1].length - 1) + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        int[] shape = shape(parent);
        int[][] s = sizes(parent, shape);
        int[] w = s[0], h = s[1];
        Insets in = parent.getInsets();
        Dimension pref = preferredLayoutSize(parent);
        int extraW = parent.getWidth() - pref.width, extraH = parent.getHeight() - pref.height;
        if (useColumnRemainder && w.length > 0)
        {
            int rc = remainderColumn > 0 && remainderColumn <= w.length ? remainderColumn - 1 : w.length - 1;
            w[rc] = Math.max(0, w[rc] + extraW);
        }
        if (useRowRemainder && h.length > 0)
        {
            int rr = remainderRow > 0 && remainderRow <= h.length ? remainderRow - 1 : h.length - 1;
            h[rr] = Math.max(0, h[rr] + extraH);
        }
        int i = 0;
        int r = shape[0], c = shape[1];
        for (Component comp : parent.getComponents())
        {
            if (!comp.isVisible())
                continue;
            int row = cols > 0 ? i / c : i % r, col = cols > 0 ? i % c : i / r;
            int x = in.left, y = in.top;
            for (int k = 0; k < col; k++)
                x += w[k] + hgap;
            for (int k = 0; k < row; k++)
                y += h[k] + vgap;
            Dimension d = comp.getPreferredSize();
            if (fillCell)
                comp.setBounds(x, y, w[col], h[row]);
            else
                comp.setBounds(x, y + (h[row] - Math.min(d.height, h[row])) / 2, Math.min(d.width, w[col]), Math.min(d.height, h[row]));
            i++;
        }
    }

    private Container[] interlocked;
    private transient boolean measuringInterlocked;
    private boolean ignoreSizeOfNonVisibleComponents = true;

    /** Containers (laid out by AutoSizingGridLayouts) whose columns get the same widths as this one's. */
    public void setInterlockedColumnContainers(Container[] containers)
    {
        interlocked = containers;
    }

    /** Components that are not visible take no room (the only way this layout works). */
    public void setIgnoreSizeOfNonVisibleComponents(boolean b)
    {
        ignoreSizeOfNonVisibleComponents = b;
    }
}
