package com.ralnoro.apps.treader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A <CODE>JTableRowHeader</CODE> object is the data object
 * for a row header of a <CODE>JTable</CODE> component.
 * When the <CODE>JTable</CODE> component is presented with
 * a scroll pane component, the row header is used to display
 * row data.
 *
 * Row labels are numeric by default and start at 1 for the first
 * row.
 *
 * Any row label whose value is to differ from the row label value
 * can be set through the <CODE>setRowHeaderValue(Object, int)</CODE>
 * method.
 *
 *
 * @see Table
 */
public class JTableRowHeader extends JComponent
{
    /**
     * Private class that represents the contents of
     * the list control.
     *
     */ 
    private class RowList extends DefaultListModel
    {
        // This model works with JTable only
        protected RowList()
        {
        }

        // Return size of list determined by row count
        // of JTable.
        public int getSize()
        {
            // The list length follows the table's row count, not the stored labels. Labels stored
            // past that count are never shown.
            JTable table = getTable();

            return (table != null) ? table.getRowCount() : 0;
        }

        // Retrieve element stored in the internal representation
        // at the given index. If no data has been set for a
        // given row, this element type is determined by the
        // autofill setting.
        public Object getElementAt(int index)
        {
            int autoFillValue = getAutoFillValue();
            Object value = null;

            // In NONE mode stored labels are shown, and rows without a stored label show as empty
            // text.
            if (autoFillValue == NONE)
            {
                // Get this actual object set at index
                value = (index < size())
                  ? super.getElementAt(index) : null;
            }
            else if (autoFillValue == CHARACTER)
            {
                // Get the default element by A-B-...-Z-AA-AB
                String name = "";

                // Bijective base 26: 0 gives A, 25 gives Z, 26 gives AA, 701 gives ZZ and 702
                // gives AAA.
                for (int i = index; i >= 0; i = i / 26 - 1)
                {
                    name = (char)((char)(i % 26) + 'A') + name;
                }

                value = name;
            }
            else
            {
                // Get the 1-2-3-4 numeric value
                value = "" + (index + 1);
            }

            // getElementAt never returns null; null becomes empty text.
            value = (value == null) ? "" : value;

            return value;
        }

        public void updateRowList()
        {
            getRowHeaderList();
            // Notifies the list that every row label may have changed.
            fireContentsChanged(this, 0, getSize());
        }
    }

    // Provide a selection model for the rows in the view
    private class RowListSelectionModel extends DefaultListSelectionModel
    {
         /**
          * Overridden isSelectedIndex to always return false meaning
          * none of the rows will display selected. Only the JTable
          * rows should display selected.
          *
          * @return false
          */
        public boolean isSelectedIndex(int index)
        {
            return false;
        }

        /**
         * Overridden isSelectionEmpty to always return true meaning
         * none of the rows will display selected. Only the JTable
         * rows should display selected.
         *
         * @return true
         */
        public boolean isSelectionEmpty()
        {
            return true;
        }
    }

    /**
     * A <CODE>JTableRowHeader.SPKListCellRenderer</CODE> renders
     * the list of the row labels.
     *
     */
    private class SPKListCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Reads the table's header, so getTable() must already return a table that has a header.
         */
        private SPKListCellRenderer()
        {
            // Format this component to be like the table's header
            JTable table = getTable();
            JTableHeader header = table.getTableHeader();

            setOpaque(header.isOpaque());
            setForeground(header.getForeground());
            setBackground(header.getBackground());

            // Set layout to right justified
            setHorizontalAlignment(RIGHT);

            // Set the default font of the table header
            setFont(header.getFont());

            // Set to raised bevel
            setBorder(new BevelBorder(BevelBorder.RAISED));
        }

        public Component getListCellRendererComponent(JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus) 
        {
            // Set size of listing to be the same as the JTable row height
            JTable table = getTable();
            // The label height is taken from the table row so that header rows line up with table
            // rows.
            Rectangle rectangle = table.getCellRect(index, 0, true);

            // Set to deal with big number of rows
            String text = "" + ((RowList)list.getModel()).getElementAt(list.getModel().getSize() - 1);

            setText(text.length() > 1 ? text : text + text);

            // Clears the fixed size so getPreferredSize measures the text instead of returning the
            // previous dimension.
            setPreferredSize(null);

            // Set actual value of renderer
            Dimension dim = new Dimension(getPreferredSize().width,
                rectangle.height);

            // value is never null, since RowList.getElementAt replaces null with empty text.
            text = value.toString();

            setText(text);
            setPreferredSize(dim);

            return this;
        }
    }

    private ListCellRenderer _listCellRenderer;
    private PropertyChangeListener _decoder;

    private JTable _table;
    private JList _list;
    private TableModelListener _tableModelListener;

    private int _autoFillValue;

    /**
     * Undefined cell value (i.e. where there would be no row labels)
     */
    public static final int NONE = -1;

    /**
     *  Numeric cell values (1, 2, 3, and so on for the row labels)
     *
     */
    public static final int NUMBER = 0;

    /**
     *  Character cell values (A, B, C, and so on for the row labels)
     *
     */
    public static final int CHARACTER = 1;

    /**
     * Creates a <CODE>JTableRowHeader</CODE> object without
     * setting the table, which may be set later via the
     * <CODE>JViewport</CODE> of the <CODE>JScrollPane</CODE>.
     *
     */
    public JTableRowHeader()
    {
        this(null, NUMBER);
    }

    /**
     * Creates a <CODE>JTableRowHeader</CODE> object with the
     * specified table.
     *
     * @param table the table
     */
    public JTableRowHeader(JTable table)
    {
        this(table, NUMBER);
    }
    /**
     * Creates a <CODE>JTableRowHeader</CODE> object
     * with aspecified default row value type.
     *
     * @param autoFillValue the cell type
     *
     * @see #NONE
     * @see #CHARACTER
     * @see #NUMBER
     */
    public JTableRowHeader(int autoFillValue)
    {
        this(null, autoFillValue);
    }

    /**
     * Creates a <CODE>JTableRowHeader</CODE> object
     * with a table value and a row label cell type.
     *
     * @param table the table
     * @param autoFillValue the cell type
     *
     * @see #NONE
     * @see #CHARACTER
     * @see #NUMBER
     */
    public JTableRowHeader(JTable table, int autoFillValue)
    {
	// The table may be null here; getTable later finds it through the enclosing JScrollPane.
	_table = table; 

        // Any value other than CHARACTER or NUMBER becomes NONE.
        switch (autoFillValue)
        {
            case CHARACTER:
            case NUMBER:
                _autoFillValue = autoFillValue;
                break;

            default:
                _autoFillValue = NONE;
                break;
        }

        setLayout(new BorderLayout(0, 0));

        JList list = getRowHeaderList();

        add(BorderLayout.CENTER, list);
    }

    /**
     * Left empty so that scroll requests from the list stop here instead of moving the enclosing
     * viewport. The row header then scrolls only with the table.
     */
    public void scrollRectToVisible(Rectangle aRect)
    {
    }

    /**
     * Returns the table.
     *
     * @return table the table
     */
    public JTable getTable()
    {
        // While no table is found, the lookup repeats on every call. The listener and renderer are
        // installed once, on the call that finds the table or first sees the one given to the
        // constructor, which is kept.
        if (_table == null || _decoder == null)
        {
            // Get the table object the same way it is done for 
            // the JTableHeader
            JScrollPane scrollPane = null;
            Container parent = (_table == null) ? getParent() : null;

            // Walks up to the nearest enclosing JScrollPane.
            while (parent != null && scrollPane == null)
            {
                scrollPane = (parent instanceof JScrollPane)
                  ? (JScrollPane)parent : scrollPane;

                parent = parent.getParent();
            }

            if (scrollPane != null || _table != null)
            {
                JViewport viewport = (scrollPane != null) ? scrollPane.getViewport() : null;
                Component component = (viewport != null) ? viewport.getView() : _table;

                // Only a JTable view is accepted; any other view leaves _table null.
                _table = (component instanceof JTable)
                  ? (JTable)component : _table;
   
                // Set up listener to detect table change
                if (_table != null)
                {
                    _table.addPropertyChangeListener
                      (_decoder = new PropertyChangeListener()
                    {
                        public void propertyChange(PropertyChangeEvent e)
                        {
                            // Moves the row-count listener from the old model to the new one, then
                            // refreshes the labels.
                            if (e != null && e.getSource() == getTable()
                              && "model".equals(e.getPropertyName()))
                            {
                                // - Get then remove the TableModellistener 
                                //   on the old table model
                                TableModelListener listener =
                                  getTableModelListener();
                                Object value = e.getOldValue();

                                if (value != null)
                                {
                                    ((TableModel)value).
                                      removeTableModelListener(listener);
                                }

                                // - Add table model listener to new table model
                                value = e.getNewValue();

                                if (value != null)
                                {
                                    ((TableModel)value).
                                      addTableModelListener(listener);
                                }

                                // Fire a content changed event
                                JList list = getRowHeaderList();

                                ((RowList)list.getModel()).updateRowList();
                            }
                        }
                    }
                    );

                    _table.getModel().addTableModelListener(getTableModelListener());
                }

                JList list = getRowHeaderList();

                // The renderer is installed only once a table exists, because its constructor
                // reads the table header.
                list.setCellRenderer(getListCellRenderer());
            }
        }

        return _table;
    }

    protected final TableModelListener getTableModelListener()
    {
        if (_tableModelListener == null)
        {
            _tableModelListener = new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    if (e != null)
                    {
                        // Only inserts and deletes change the row count. Updates leave the labels
                        // unchanged.
                        if (e.getType() == e.INSERT
                          || e.getType() == e.DELETE)
                        {
                            // Get a hold of the list component
                            JList list = getRowHeaderList();

                            ((RowList)list.getModel()).updateRowList();
                        }
                    }
                }
            };
        }

        return _tableModelListener;
    }

    /**
     * Returns the list object.
     *
     * @return the list
     */
    protected final JList getRowHeaderList()
    {
        if (_list == null)
        {
            _list = new JList(new RowList()) {
                 public String getToolTipText(MouseEvent e)
                 {
                     if (e == null) return null;
                     Point p = e.getPoint();
                     int index = locationToIndex(p);

                     if(index != -1)
                     {
                         ListCellRenderer r = this.getCellRenderer();
                         JLabel label = (JLabel)r.getListCellRendererComponent(this,
                                       getModel().getElementAt(index),
                                       index,
                                       isSelectedIndex(index),
                                       (this.getLeadSelectionIndex() == index));
                     
                         // The tooltip comes from the renderer's label as configured for the
                         // hovered row.
                         return label.getToolTipText();
                     }

                     return null;
                 }
            };
            // This selection model reports nothing as selected, so only the table's rows are shown
            // selected.
            _list.setSelectionModel(new RowListSelectionModel());
        }

        return _list;
    }

    /**
     * Set this attribute to indicate the table row label value. 
     *
     * @param autoFillValue indicates the cell value of the row list
     *
     * @see #NONE
     * @see #CHARACTER
     * @see #NUMBER
     */
    protected final void setAutoFillValue(int autoFillValue)
    {
        // Unlike the constructor, no value is checked here. Any value other than NONE or CHARACTER
        // shows numbers.
        _autoFillValue = autoFillValue;

        // Fire a content changed event
        JList list = getRowHeaderList();

        ((RowList)list.getModel()).updateRowList();
    }

    /**
     * Returns constant value indicating row label type.
     *
     * @return constant indicating the type: <CODE>0</CODE> is
     *  numeric type, <CODE>1</CODE> is character type, and
     * <CODE>-1</CODE> means no label type
     */
    protected final int getAutoFillValue()
    {
        return _autoFillValue;
    }

    /**
     * Returns the cell renderer of the list in this row labeler,
     * creating it if needed.
     *
     * @return the list cell renderer
     */
    public ListCellRenderer getListCellRenderer()
    {
        if (_listCellRenderer == null)
        {
            _listCellRenderer = new SPKListCellRenderer();
        }

        return _listCellRenderer;
    }

    /**
     * Sets a row header with the specified value at a specific index
     * location represented by a row label.
     *
     * @param value the value to set
     * @param index the index into the list to set
     * 
     * @see #getListCellRenderer()
     */
    public void setRowHeaderValue(Object value, int index)
    {
        JList list = getRowHeaderList();

        RowList rowList = (RowList)list.getModel();

        // Pads with null entries so that setElementAt accepts the index. For example, size 2
        // and index 5 grows the list to 6, and the value lands at index 5.
        if (index >= rowList.size())
        {
            rowList.setSize(index + 1);
        }

        // Replaces the label at the index; labels on other rows stay where they are.
        rowList.setElementAt(value, index);
        // Switches to NONE so the stored labels are shown. Numbers or letters are no longer
        // generated.
        setAutoFillValue(NONE);
    }
}
