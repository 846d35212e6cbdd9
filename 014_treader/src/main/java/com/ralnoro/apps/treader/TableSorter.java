package com.ralnoro.apps.treader;

import com.ralnoro.atk.util.AtkTableOp;
import com.ralnoro.atk.visual.AtkJCellDecoder;
import com.ralnoro.atk.visual.AtkJHeaderCellRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * An abstract class, which primary purpose is to support user sorting
 * of a JTable.
 * <p>Each column has a header which when clicked by a user will
 * 'sort' the table. After calling <blockquote><pre>
 *    TableSorter.setTable(jtable);
 * </pre></blockquote> any column header has a new renderer
 * and the ability to respond to user events and sort the table.</p>


 * @see AtkTableOp
 * @see AtkJHeaderCellRenderer

 */
public abstract class TableSorter {

   /**
    * Set by setTable and read by the shared header listener. The listener relies on setTable
    * having been called first.
    */
   private JTable _table;
   private AtkTableOp.SortOrder _order = AtkTableOp.SortOrder.Ascending;
   /**
    * -1 means no column has been clicked since the last setTable, so the first click on any column
    * sorts ascending.
    */
   private int _columnIndex = -1;
   private AtkJHeaderCellRenderer _renderer;
   private AtkJCellDecoder _decoder;
   private ActionListener _actionListener;

   /**
    * Default constructor.
    */
   public TableSorter () {
      super();
   }

   public TableSorter (JTable table) {
      this();
      setTable(table);
   }

   /**
    * Sets the <c>jtable</c> to be sorted.
    * @see #getTable
    * @param table the <c>Table</c> which columns can be sorted
    * upon user command
    */
   public final JTable setTable(JTable table) {

      // save reference
      _table = table;

      // get the default header renderer and attach the default decoder
      // --------------------------------------------------------------
      AtkJHeaderCellRenderer renderer = getDefaultAtkJHeaderCellRenderer();
      AtkJCellDecoder decoder = getDefaultJHeaderCellDecoder();
      // Removing before adding keeps the shared renderer from holding the decoder twice when
      // setTable is called again.
      renderer.removePropertyChangeListener(decoder);
      renderer.addPropertyChangeListener(decoder);

      // install header
      // ---------------
      TableColumnModel columnModel = _table.getColumnModel();
      // Every column gets the same renderer instance, so this replaces any renderer set earlier
      // through setHeaderCellRenderer.
      for (int i = 0; i < columnModel.getColumnCount(); i++) {
         TableColumn column = columnModel.getColumn(i);
         column.setHeaderRenderer(renderer);
      }
      // A new table starts with no remembered column, so the next click sorts ascending.
      _columnIndex = -1;

      return _table;
   }

   /**
    * Gets the <c>Table</c> which this <c>TableSorter</c> is
    * sorting.
    * @see #setTable
    * @return the <c>Table</c> which has been installed in
    * this class previously via a call to {@link #setTable}
    */
   public final JTable getTable() {
      return _table;
   }

   /**
    * Gets the <c>JTableHeader</c> of the current <c>table</c>.
    * @return the <c>JTableHeader</c> of {@link #getTable}
    */
   public final JTableHeader getTableHeader() {
      return _table.getTableHeader();
   }

   /**
    * Gets the <c>HeaderCellRenderer</c> for the given <c>column</c>.
    * <p>The call to {@link #setTable} must have been made before
    * calling this method.</p>
    * @param columnIndex  a column index
    * @return the HeaderCellRenderer of the column
    * @see #setTable
    * @see #setHeaderCellRenderer
    */
   public final AtkJHeaderCellRenderer getHeaderCellRenderer (int columnIndex) {
      TableColumnModel columnModel = _table.getColumnModel();
      TableColumn column = columnModel.getColumn(columnIndex);
      return (AtkJHeaderCellRenderer) column.getHeaderRenderer();
   }

   /**
    * Sets the <c>HeaderCellRenderer</c> for the given <c>column</c>.
    * <p>The call to {@link #setTable} must have been made before
    * calling this method.</p>
    * @param renderer  the new renderer
    * @param columnIndex  a column index
    * @see #setTable
    * @see #getHeaderCellRenderer
    */
   public final void setHeaderCellRenderer (AtkJHeaderCellRenderer renderer,
                                            int columnIndex) {
      TableColumnModel columnModel = _table.getColumnModel();
      TableColumn column = columnModel.getColumn(columnIndex);
      // Removing first keeps the shared listener from being registered twice on a renderer that
      // already has it.
      renderer.removeActionListener(getActionListener());
      if (isSortable()) {
         renderer.addActionListener(getActionListener());
      }
      column.setHeaderRenderer(renderer);
      return;
   }

   protected AtkJHeaderCellRenderer getDefaultAtkJHeaderCellRenderer () {
      // isSortable is asked only when the renderer is first created. A later change in its answer
      // does not reach this renderer.
      if (_renderer == null) {
         _renderer = new  AtkJHeaderCellRenderer();
         if (isSortable()) {
            _renderer.addActionListener(getActionListener());
         }
      }
      return _renderer;
   }

   protected AtkJCellDecoder getDefaultJHeaderCellDecoder () {
      if (_decoder == null) {
         _decoder = new AtkJCellDecoder();
         _decoder.setHorizontalAlignment(SwingConstants.CENTER);
      }
      return _decoder;
   }

   /**
    * Gets a default <c>ActionListener</c> to install in the
    * {@link AtkJHeaderCellRenderer} when this class has
    * a {@link #setTable} call.
    * <p>For each column in the <c>Table</c> the same instance
    * of <c>ActionListener</c> is used. This <c>ActionListener</c>
    * invokes {@link #sort} for the clicked column.
    * </p>
    * @return an anonymous <c>ActionListener</c> which only has
    * one method, {@link ActionListener#actionPerformed}.
    * @see #setTable
    * @see #setHeaderCellRenderer
    * @see #getHeaderCellRenderer
    */
   protected ActionListener getActionListener () {
      // A single instance serves every column, so the add and remove calls elsewhere act on the
      // same object.
      if (_actionListener == null) {
         _actionListener = new ActionListener() {

            /**
             * Sorts the <code>Table</code>.
             * <p>
             * When a User clicks on a column header, this method is called
             * to sort the table by that column, alternating the sort order
             * on repeated clicks of the same column.
             * </p>
             * @param  event  <code>ActionEvent</code> which indicates
             * which column has been clicked.
             */
            public void actionPerformed (ActionEvent event) {

               JTable table = getTable();

               //change the cursor to a wait cursor
               // ----------------------------------
               Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
               // getRoot returns null when the table is not inside a window, so this needs a
               // displayed table.
               Component root = SwingUtilities.getRoot(table);
               Cursor previous = root.getCursor();
               root.setCursor(cursor);

               // ascending or descending?
               // -------------------------
               int columnIndex = Integer.parseInt(event.getActionCommand());

               // we haven't changed columns, only change sort order,
               // if we're sorting a column different to last, reset
               // order
               // -------------------------------------------------
               _order = (columnIndex == _columnIndex) ?
                                         _order : AtkTableOp.SortOrder.Ascending;

               // sort, and, cycle sort order
               // ---------------------------
               if (sort(columnIndex, _order)) {
                  // The order flips only when sort reports success, so a failed sort is retried
                  // with the same order.
                  _order = (_order == AtkTableOp.SortOrder.Ascending) ?
                              AtkTableOp.SortOrder.Descending : AtkTableOp.SortOrder.Ascending;
                  table.updateUI();
               }

               // The column is recorded even when sort fails.
               _columnIndex = columnIndex;

               root.setCursor(previous);

            }
         };
      }
      return _actionListener;
   }

   /**
    * Read when a header renderer gets its listener. False leaves headers without click sorting.
    */
   public abstract boolean isSortable();

   /**
    * Returns true when the table was reordered, which flips the order and repaints the table.
    */
   public abstract boolean sort(int index, AtkTableOp.SortOrder order);

   }
