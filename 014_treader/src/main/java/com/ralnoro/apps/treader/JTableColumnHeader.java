package com.ralnoro.apps.treader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A <CODE>JTableColumnHeader</CODE> object replaces the text header
 * for the <CODE>JTable</CODE> in a <CODE>TReader</CODE> window.
 * An example of typical use is:
 *
 * <PRE><CODE>
 *
 *	JTable table = ...;
 *	JTableColumnHeader header = new JTableColumnHeader();
 *
 *	header.setTable(table);
 *</CODE></PRE>
 *
 * After the column header is bound to a table, the size of each column
 * header cell can be controlled in two ways:
 *
 * <UL>
 *	<LI>setPreferredWidth(int) - on all column objects in the table</LI>
 *	<LI>setColumnInformation(int, int, double) - on the header</LI>
 * </UL>
 *
 * When resizing the columns as the window size changes, the header uses
 * the preferred width settings if possible.
 *
 * @see Table
 *
 */
public class JTableColumnHeader extends JTableHeader
{
    /**
     * Private class that holds information about each column header cell
     *
     */ 
    private class ColumnInfo
    {
        /**
         * True once getPreferredWidth has resolved this column. Later sizing passes then keep the
         * column's current width instead of measuring it again.
         */
        boolean _set;
        /**
         * Holds either a resolved pixel width or one of the negative markers
         * PREFERRED_HEADER_WIDTH (-1) or PREFERRED_CELL_WIDTH (-2) until it is resolved.
         */
        int _preferredWidth;
        /**
         * Fraction of the excess header width added to this column. DEFAULT_WEIGHT (-1.0) means an
         * equal share, but only when every column is defaulting.
         */
        double _weight;
    }

    // Inner class used to get mouse input
    private MouseInputAdapter _mouseInputListener = new MouseInputAdapter()
    {
        // Position of the last press or drag event. It is null after a release, so a drag with no
        // recorded press is ignored.
        private Point _start;
        private boolean _left;

        public void mousePressed(MouseEvent e)
        {
            _start = new Point(e.getPoint());
        }
        public void mouseReleased(MouseEvent e)
        {
            _start = null;
            // processMouseDragged may have switched the table to AUTO_RESIZE_LAST_COLUMN, so the
            // mode goes back to off once the drag ends.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        public void mouseDragged(MouseEvent e)
        {
            if (_start != null)
            {
                Point p = e.getPoint();

                // Direction comes from the last two x positions. A purely vertical move keeps the
                // previous direction; for example, x going from 120 to 115 gives left = true.
                _left = (_start.x > p.x) ? true
                  : (_start.x < p.x) ? false
                  : _left;
 
                // Move the reference point so the next event is compared with this one, not with
                // the original press point.
                _start.x = p.x;
                _start.y = p.y;

                processMouseDragged(e, _left);
            }
        }
    };
    private PropertyChangeListener _tableListener;

    private Vector _columnInfo;
    private int _sampleSize;
    private int _minWidth;

    /**
     * The default header width.
     *
     */ 
    public static final int PREFERRED_HEADER_WIDTH = -1;

    /**
     * The default column width for all columns in each line.
     *
     */ 
    public static final int PREFERRED_CELL_WIDTH = -2;

    /**
     * The default weight value used to expand or contract a column
     * as the table width increases or decreases.
     *
     */ 
    public static final double DEFAULT_WEIGHT = -1.0;

    /**
     * Creates a <CODE>JTableColumnHeader</CODE> object
     * with the given <CODE>TableColumnModel</CODE> object.
     *
     * @param cm the column model
     */ 
    public JTableColumnHeader(TableColumnModel cm)
    {
        super(cm);
    }
    
    /**
     * Creates a <CODE>JTableColumnHeader</CODE> object.
     *
     */ 
    public JTableColumnHeader()
    {
    }

    /**
     * Sets the table attribute.
     *
     * @param table the table
     */ 
    public void setTable(JTable table)
    {
        JTable oldTable = getTable();
        // The same listener instance is returned every time, which lets it be removed from the
        // previous table.
        PropertyChangeListener tableListener = getTableListener();

        if (oldTable != null)
        {
            // Detach from the old table so it no longer resets column widths on this header's
            // behalf.
            oldTable.removePropertyChangeListener(tableListener);
        }

        super.setTable(table);

        if (table != null)
        {
           table.addPropertyChangeListener(tableListener);
           // This header distributes column widths itself, so the table must not redistribute
           // them.
           table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        // Remove before adding so that repeated setTable calls leave each listener registered only
        // once.
        removeMouseListener(getMouseListener());
        removeMouseMotionListener(getMouseMotionListener());
        addMouseListener(getMouseListener());
        addMouseMotionListener(getMouseMotionListener());
        // The header shares the table's column model, so width changes here apply directly to the
        // table. Without a table it takes an empty model of its own.
        setColumnModel((table != null) ? table.getColumnModel() : createDefaultColumnModel());
    }

    //
    // Override Component
    //
    /**
     * Sets the bounds of the <CODE>JTableHeader</CODE>.
     *
     * @param x the x value
     * @param y the y value
     * @param width the width
     * @param height the height
     */ 
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        // A header detached from its table has no columns to size.
        if (getTable() == null)
        {
            return;
        }

        int preferredWidth = getPreferredTotalColumnWidth();
        // Room left over after the preferred widths. For example, a 500-pixel header with a
        // 420-pixel preferred total leaves 80.
        int excessWidth = getSize().width - preferredWidth;

        // set each column's preferred width
        if (excessWidth > 0 && getResizingColumn() == null)
        {
            // Skipped while the user is dragging a column edge, so the drag is not overridden.
            absorbExcessWidth(excessWidth);

            // Stash the preferred column width as the minimum width
            _minWidth = getPreferredTotalColumnWidth();
        }

        // Zero means no minimum has been recorded yet, so the first layout records the current
        // preferred total.
        _minWidth = (_minWidth == 0) ? getPreferredTotalColumnWidth()
          : _minWidth;
    }

    /**
     * Returns the preferred size of this object.
     *
     * @return the preferred size
     */
    public Dimension getPreferredSize()
    {
        // Needs a parent. The header is made at least as wide as the parent's inner area so that
        // absorbExcessWidth has room to stretch the columns.
        Dimension dim = super.getPreferredSize();
        Container parent = getParent();
        Dimension parentSize = parent.getSize();
        Insets insets = parent.getInsets();

        parentSize.width -= insets.left + insets.right;
        parentSize.height -= insets.top + insets.bottom;

        dim.width = Math.max(dim.width, parentSize.width);

        return dim;
    }

    /**
     * Sets the number of samples used to compute column width when
     * column cell size is set with <CODE>PREFERRED_CELL_WIDTH</CODE>.
     * 
     * @param sampleSize the number of samples. If <= 0, use a default
     *                   of 10 samples.
     *
     * @see TableColumn
     * @see #setColumnInformation(int, int)
     * @see #setColumnInformation(int, double)
     * @see #setColumnInformation(int, int, double)
     *
     */
    public final void setCellWidthSampleSize(int sampleSize)
    {
        _sampleSize = sampleSize;
    }

    /**
     * Returns the width sample size.
     *
     * @return numeric indicator of number of samples to use for each
     *         column width calculation.
     */
    public final int getCellWidthSampleSize()
    {
        // Values below 1, including the unset 0, mean 10 samples.
        return (_sampleSize < 1) ? 10 : _sampleSize;
    }

    /**
     * Sets the column information used for sizing the corresponding
     * column of the <CODE>JTable</CODE>.
     *
     * @param column the column index
     * @see #setCellWidthSampleSize(int)
     */
    public void setColumnInformation(int column)
    {
        setColumnInformation(column, PREFERRED_HEADER_WIDTH);
    }

    /**
     * Sets the column information used for sizing the corresponding
     * column of the <CODE>JTable</CODE>.
     *
     * @param column the column index
     * @param preferredWidth the preferred width of the column cell. If
     *  <UL>
     *		<LI><CODE><B>JTableColumnHeader.PREFERRED_HEADER_WIDTH</B></CODE> -
     *		    use the preferred with value for the cell label</LI>
     *		<LI><CODE><B>JTableColumnHeader.PREFERRED_CELL_WIDTH</B></CODE> -
     *		    use the widest cell in a sample set</LI>
     *		<LI><CODE>preferredWidth</CODE> is a positive integer -
     *		    use the specified value</LI>
     *  </UL>
     *
     * @see #setColumnInformation(int, int, double)
     * @see #setCellWidthSampleSize(int)
     */
    public void setColumnInformation(int column, int preferredWidth)
    {
        setColumnInformation(column, preferredWidth, DEFAULT_WEIGHT);
    }

    /**
     * Sets the column information used for sizing the corresponding
     * column of the <CODE>JTable</CODE>.
     *
     * @param column the column index
     * @param weight the relative weight of the column
     *
     * @see #setColumnInformation(int, int, double)
     * @see #setCellWidthSampleSize(int)
     */
    public void setColumnInformation(int column, double weight)
    {
        setColumnInformation(column, PREFERRED_HEADER_WIDTH, weight);
    }

    /**
     * Sets the column information used for sizing the corresponding
     * column of the <CODE>JTable</CODE>.
     *
     * @param column the column index
     * @param preferredWidth the preferred cell width
     * @param weight the relative weight of the column
     *
     * @see #setColumnInformation(int, int, double)
     * @see #setCellWidthSampleSize(int)
     */
    public void setColumnInformation(int column, int preferredWidth,
      double weight)
    {
        if (_columnInfo == null)
        {
            _columnInfo = new Vector();
        }

        // Grows the vector to cover the index and fills gaps with null. Setting a column again
        // replaces its entry and clears _set, so the width is measured anew.
        _columnInfo.setSize(Math.max(column + 1, _columnInfo.size()));

        ColumnInfo info = new ColumnInfo();

        info._preferredWidth = preferredWidth;
        info._weight = weight;

        _columnInfo.setElementAt(info, column);
    }

    /**
     * Returns information for each column of this <CODE>JTable</CODE>
     * object.
     *
     * @return column information
     */
    protected ColumnInfo[] getColumnInformation()
    {
        JTable table = getTable();
        int count = table.getColumnCount();

        if (_columnInfo == null)
        {
            _columnInfo = new Vector();
        }

        // Grows the vector to at least the table's column count. Null entries below it get
        // defaults in the loop that follows.
        _columnInfo.setSize(Math.max(count, _columnInfo.size()));

        for (int i = 0; i < count; i++)
        {
            ColumnInfo info = (ColumnInfo)_columnInfo.elementAt(i);

            // A missing entry gets PREFERRED_HEADER_WIDTH and DEFAULT_WEIGHT.
            if (info == null)
            {
                // set default value
                setColumnInformation(i);
            }
        }

        // The array shares the ColumnInfo objects with _columnInfo, so changes made through ci[i]
        // persist. Entries past the table's column count stay in _columnInfo only.
        ColumnInfo[] ci = new ColumnInfo[count];

        _columnInfo.subList(0, count).toArray(ci);

        return ci;
    }

    /**
     * Resize each column in table using best preferred
     * sizes and weights supplied as attributes of each column.
     */
    protected void absorbExcessWidth(int excessWidth)
    {
        JTable table = getTable();
        TableColumnModel columnModel = getColumnModel();
        int count = columnModel.getColumnCount();
        ColumnInfo[] ci = getColumnInformation();

        // Defaulting holds only if every column has DEFAULT_WEIGHT. With mixed weights, defaulted
        // columns receive no share of the excess.
        boolean defaulting = true;

        // Check if we're defaulting
        for (int i = 0; defaulting && i < ci.length; i++)
        {
            defaulting = (ci[i]._weight == DEFAULT_WEIGHT);
        }

        // The expression reduces to 1 / count. For example, four columns each get 0.25 of the
        // excess.
        double defaultWeight = defaulting ? (double)(excessWidth * 100)
          / ((double)count * excessWidth * 100.0)
          : 0.0;

        // Set each column to its preferred width
        for (int i = 0; i < count; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            // Resolved columns keep their current width; unresolved ones are measured now.
            int width = ((ci[i]._set)
              ? column.getWidth() : getPreferredWidth(column, ci[i], i));

            ci[i]._preferredWidth = width;
            column.setPreferredWidth(width);
            column.setWidth(width);
        }

        // Measured against the actual total after the widths were reset, not against the value
        // passed in.
        excessWidth = getSize().width - columnModel.getTotalColumnWidth();

        // Prorate the excess width across all columns
        if (excessWidth > 0)
        {
            for (int i = 0; i < count; i++)
            {
                TableColumn column = columnModel.getColumn(i);
                double weight = ((ci[i]._weight == DEFAULT_WEIGHT) 
                  ? defaultWeight : ci[i]._weight);

                int width = column.getWidth();
                // The cast truncates, so a few pixels can remain unused. For example, 100 pixels
                // over three columns at 1/3 gives 33 each, leaving 1.
                width += (int)(weight * excessWidth);

                ci[i]._preferredWidth = width;
                column.setPreferredWidth(width);
                column.setWidth(width);
            }
        }

        // Resize the table to match the new column widths.
        table.setSize(table.getPreferredSize());
    }

    /**
     * Returns the column width.
     *
     * @param column the column object
     * @param columnInfo the column info
     * @param index the column index of the table
     * 
     * @see #setCellWidthSampleSize(int)
     */
    protected int getPreferredWidth(TableColumn column,
      ColumnInfo columnInfo, int index)
    {
        int width = 0;
        Component c = null;
        JTable table = getTable();

        // Zero or positive values are used as given. Values below -2 fall through every branch and
        // yield 0.
        if (columnInfo._preferredWidth > PREFERRED_HEADER_WIDTH)
        {
            width = columnInfo._preferredWidth;
        }
        else if (columnInfo._preferredWidth == PREFERRED_HEADER_WIDTH)
        {
            // The header renderer is asked for row 0 of this table column. A column without a
            // renderer of its own uses this header's default renderer.
            c = ((column.getHeaderRenderer() != null) ? column.getHeaderRenderer()
              : getDefaultRenderer()).getTableCellRendererComponent
              (table, column.getHeaderValue(), false, false, 0, index);

            width = c.getPreferredSize().width;
        }
        else if (columnInfo._preferredWidth == PREFERRED_CELL_WIDTH)
        {
            int sampleSize = getCellWidthSampleSize();
            int rcount = table.getRowCount();
            // Sample no more rows than exist. An empty table samples nothing and the width stays
            // 0.
            int count = (sampleSize > rcount) ? rcount : sampleSize;

            // Sample 'sampleSize' rows and find the 
            // max column width that can be used
            for (int i = 0; i < count; i++)
            {
                // Get a row randomly
                int row = (sampleSize > rcount) ? i
                  : (int)(Math.random() * rcount) % rcount;

                // Get the preferred column width deemed by
                // the components sampled through a random
                // selection of column cells
                c = table.getCellRenderer(row, index).getTableCellRendererComponent
                  (table, table.getValueAt(row, index), false, false, row,
                    index);

                width = Math.max(width, c.getPreferredSize().width);
            }
        }

        // Marks the column resolved so later passes reuse this width rather than sampling random
        // rows again.
        columnInfo._set = true;
        columnInfo._preferredWidth = width;

        return width;
    }

    /**
     * Returns the listener that reapplies the column widths when the
     * table model changes.
     *
     * @return the table listener
     */ 
    protected PropertyChangeListener getTableListener()
    {
        if (_tableListener == null)
        {
            _tableListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    // Reacts only when this header's own table replaces its model.
                    if (e != null && e.getSource() == getTable()
                      && "model".equals(e.getPropertyName()))
                    {
                        TableColumnModel columnModel = getColumnModel();
                        columnModel.getColumnCount();
                        ColumnInfo[] ci = getColumnInformation();

                        // Be sure to set each column's preferred width
                        for (int i = 0; i < ci.length; i++)
                        {
                            TableColumn column = columnModel.getColumn(i);

                            // Reapplies the stored widths after the model swap, since the table
                            // may rebuild its columns with default widths.
                            column.setPreferredWidth(ci[i]._preferredWidth);
                            column.setWidth(ci[i]._preferredWidth);
                         }
                    }
                }
            };
        }

        return _tableListener;
    }

    /**
     * Returns the preferred total of all column widths for this 
     * <CODE>JTable</CODE> header object.
     * 
     * @return the total of all column widths
     */ 
    protected int getPreferredTotalColumnWidth()
    {
        TableColumnModel columnModel = getColumnModel();
        int totalColumnWidth = 0;
        int columnMargin = columnModel.getColumnMargin();
        int count = columnModel.getColumnCount();
        ColumnInfo[] ci = getColumnInformation();

        for (int i = 0; i < count; i++)
        {
            TableColumn column = columnModel.getColumn(i);

            // Side effect: unresolved columns are measured and resized while computing the total.
            if (!ci[i]._set)
            {
                getPreferredWidth(column, ci[i], i);
                column.setPreferredWidth(ci[i]._preferredWidth);
                column.setWidth(ci[i]._preferredWidth);
            }

            int width = column.getPreferredWidth();

            // A margin is added per column. For example, three 100-pixel columns with margin 1
            // total 303.
            totalColumnWidth += width + columnMargin;
        }

        return totalColumnWidth;
    }

    /**
     * Returns the minimum width of this <CODE>JTableColumnHeader</CODE>
     * object.
     *
     * @return the minimum width
     */
    protected int getMinimumWidth()
    {
        return _minWidth;
    }

    /**
     * Returns the mouse listener for this <CODE>JTable</CODE> object.
     *
     * @return the mouse listener
     */
    protected MouseListener getMouseListener()
    {
        return _mouseInputListener;
    }

    /**
     * Returns the mouse motion listener for this 
     * <CODE>JTableColumnHeader</CODE> object.
     *
     * @return the mouse motion listener
     */
    protected MouseMotionListener getMouseMotionListener()
    {
        return _mouseInputListener;
    }

    /**
     * Processes the mouse motion event to reset the width of this object.
     *
     * @param e the mouse event
     * @param left the mouse direction, where <CODE>true</CODE> indicates
     *        moving left and false indicates moving right.
     */
    protected void processMouseDragged(MouseEvent e, boolean left)
    {
        // Non-null only while the user drags a column edge, as opposed to dragging a column to
        // reorder it.
        TableColumn column = getResizingColumn();
        JTable table = getTable();

        if (column != null)
        {
            TableColumnModel columnModel = getColumnModel();
            int count = columnModel.getColumnCount();
            ColumnInfo[] ci = getColumnInformation();

            for (int i = 0; i < count; i++)
            {
                column = columnModel.getColumn(i);

                // The widths the user produced become the preferred widths, so later layouts keep
                // them.
                column.setPreferredWidth(column.getWidth());
                ci[i]._preferredWidth = column.getWidth();
            }

            int minWidth = getMinimumWidth();
            int prefWidth = getPreferredTotalColumnWidth();
            columnModel.getTotalColumnWidth();

            // Dragging left below the recorded minimum lets the last column absorb the change.
            // Dragging right back to the minimum or beyond turns automatic resizing off again.
            if (left && prefWidth < minWidth)
            {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            }
            else if (!left && (prefWidth >= minWidth))
            {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
        }
        else
        {
            // A drag that is not a resize, such as a reorder, keeps automatic resizing off.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
    }
}
