/*
 * A window that shows a table model, held either directly or under the TABLE key of an AtkData
 * model, with a slider and a whole-number field that choose how many rows are displayed. Every
 * row-count request goes through the private _actionListener: slider release, Enter on the focused
 * slider, the field's own action, and ok() all send the wanted count as the action command. That
 * listener clamps the count and calls setMaxRows, which trims the model, reloads a proxy or
 * extends a result-set bridge, then reinstalls the model, cell renderer and sorter. setTotalRows
 * rebuilds the slider range, labels and field width, where -1 means more rows may exist;
 * modelChanged runs the whole setup when a model arrives.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkException;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkTable;
import com.ralnoro.atk.model.AtkTableProxy;
import com.ralnoro.atk.util.AtkTableOp;
import com.ralnoro.atk.visual.AtkJCellDecoder;
import com.ralnoro.atk.visual.AtkJRendererItem;
import com.ralnoro.atk.visual.AtkJTableCellRenderer;
import com.ralnoro.atk.visual.AtkJWindowFactory;
import com.ralnoro.atkx.visual.AtkJTablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A window for viewing a table.
 *
 */
public class TableWindow extends AtkJWindowFactory {

///////////////////////////////////////////////////////////////////////
//
//    data members
//
///////////////////////////////////////////////////////////////////////

   private AtkJTablePanel _tablePanel;
   /**
    * Rows currently shown; setMaxRows rebuilds only when a request differs from this value, and
    * the proxy branch may replace it with the count actually loaded.
    */
   private int         _maxRows;
   /**
    * -1 makes modelChanged start with every row of the table.
    */
   private int         _defMaxRows = -1;
   /**
    * Total rows available: 0 hides the slider, and -1 means more rows may exist beyond the view.
    */
   private int         _totalRows;
   private JSlider     _slider;
   private WholeNumberField _textField;
   private JLabel      _label;
   /**
    * Values below 1 leave getGrowthIncrement to derive the step from the table.
    */
   private int         _growthIncrement;
   /**
    * Cached by getTable after the first search of the panel.
    */
   private JTable      _table;
   private TableCellRenderer _renderer;
   private TableSorter  _sorter;
   private PropertyChangeListener _tableListener;

   /**
    * Returns null unless the model is AtkData and holds a value under the "Resultset" key.
    */
   protected ResultSet getResultSet () {
      ResultSet resultSet = null;
      Object model = getModel();
      if (model instanceof AtkData) {
         resultSet = (ResultSet)
                     (((AtkData) model).getValue(AtkDataKey.getKey("Resultset")));
      }
      return resultSet;
   }

   protected void setTableModel (AtkTable table) {
      Object model = getModel();
      if (model instanceof AtkData) {
         ((AtkData) model).setValue(AtkDataKey.TABLE, table);
      }
      else if (model instanceof AtkTable) {
         model = table;
      }
   }

   /**
    * Returns null when the model is neither AtkData nor AtkTable, or when the data holds no table;
    * setMaxRows and getGrowthIncrement dereference the result.
    */
   protected AtkTable getTableModel () {
      AtkTable table = null;
      Object model = getModel();
      if (model instanceof AtkData) {
         table = (AtkTable) ((AtkData) model).getValue(AtkDataKey.TABLE);
      }
      else if (model instanceof AtkTable) {
         table = (AtkTable) model;
      }
      return table;
   }

   /**
    * Gets the listener which refreshes the window when the table is updated.
    * @return the shared property change listener
    */
   protected PropertyChangeListener getPropertyChangeListener() {
      // Cached because close passes this same instance to removePropertyChangeListener, so removal
      // matches the listener that was registered.
      if (_tableListener != null) {
         return _tableListener;
      }
      _tableListener = new PropertyChangeListener() {

         public void propertyChange(PropertyChangeEvent event) {
            // A null event or a "TABLE_UPDATE" property refreshes the window; the null test comes
            // first so the property name is never read from a null event, and other names are
            // ignored.
            if (event == null ||
                event.getPropertyName().equals("TABLE_UPDATE"))
            {
               // modelChanged changes Swing components, so it is queued to the event dispatch
               // thread instead of running on the thread that fired the event.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     modelChanged(getModel());
                  }
               });
            }
         }

      };
      return _tableListener;
   }

   /**
    * Set the default maximum number of rows to be viewed.
    * The value -1 sets the default rows value to the total rows in the table.
    * The value is maintained, until this method is called again.
    * @param maxRows the default maximum number of rows
    */
   public void setDefaultMaxRows (int maxRows) {
      _defMaxRows = maxRows;
   }

   public int getDefaultMaxRows() {
      return _defMaxRows;
   }

   /**
    * Sets the maximum number of rows from the model to be displayed in the
    * table. This can be less or more than the maximum number of rows in the
    * model.
    */
   protected void setMaxRows (int maxRows) {

      // Only OutOfMemoryError is caught here; the model rebuilds below can hold many rows at once.
      try {

         // Fetched before the comparison so the slider is synced at the end even when the count is
         // unchanged.
         JSlider slider = getSlider();

         // adjust the view in the table
         // -----------------------------
         if (_maxRows != maxRows) {

            _maxRows = maxRows;
            AtkTable table = getTableModel();
            AtkJTablePanel tablePanel = getTablePanel();

            // for an indexed table, it's easy - create from the indexify..
            // ------------------------------------------------------------

            if ((maxRows > -1) && (maxRows < table.getRowCount())) {
               // A request below the rows held builds a table from row 0 through maxRows - 1, e.g.
               // 50 of 200 rows; the total becomes -1 because more rows exist beyond the view.
               table = table.create(0, maxRows - 1);
               setTotalRows(-1);
            }
            else if (maxRows != table.getRowCount()) {

               // for a table proxy, it's also easy - load the proper rows..
               // -----------------------------------------------------------

               if (table instanceof AtkTableProxy) {
                  ((AtkTableProxy)table).setMaxRows(_maxRows);
                  // The proxy may load fewer rows than requested, so _maxRows takes the real
                  // count. A load failure leaves the old rows, and _maxRows takes their count.
                  try {
                     ((AtkTableProxy) table).load();
                     _maxRows = table.getRowCount();
                     // The proxy's own total sets the slider range.
                     setTotalRows(((AtkTableProxy) table).getTotalRows());
                  } catch (AtkException exp) {
                     exp.printStackTrace();
                     _maxRows = table.getRowCount();
                  }
               }

               // for a result set then we do it the expensive way, build up
               // the results we've got, then any new values.
               // -------------------------------------------------------------

               else if (table instanceof AtkTableBridge) {

                  // When there is no result set, nothing is added, but the model is still
                  // reinstalled below.
                  ResultSet resultSet = getResultSet();

                  // the original table
                  // -------------------

                  AtkTableBridge originalTable = (AtkTableBridge) table;
                  // oldTable copies every current row, and create(0, -1) asks for no rows, so
                  // newTable can receive the fetched ones.
                  AtkTableBridge oldTable = (AtkTableBridge) originalTable.
                      create(0, originalTable.getRowCount()-1);
                  AtkTableBridge newTable = (AtkTableBridge) originalTable.create(0, -1);

                  oldTable.getTable();
                  // nTbl is the underlying table that copyValuesInto fills and returns.
                  Table nTbl = newTable.getTable();

                  // Take the values of the next resultset, upto and including
                  // the amounts in this extra table & add to the original
                  // ------------------------------------------------------

                  if (resultSet != null) {

                     int rows = originalTable.getRowCount();
                     // Rows still needed, e.g. 100 shown and 150 requested gives add = 50.
                     int add = _maxRows - rows;

                     // Fills nTbl with up to add further rows taken from the result set.
                     nTbl = TableArchiver.copyValuesInto(nTbl, resultSet, add, false);

                     newTable.setTable(nTbl);

                     // The union puts the new rows after the old ones and is written back into
                     // originalTable, so the same model object, table, holds all rows when it is
                     // given to the panel below.
                     oldTable = (AtkTableBridge) AtkTableOp.union(oldTable, newTable);

                     originalTable.setTable(oldTable.getTable());

                     // Fewer rows than asked for, or no growth at all, means the result set ran
                     // out, so the final count becomes the total, e.g. asking 50 more on 100 and
                     // getting 30 gives 130; otherwise -1 keeps the "More" end on the slider.
                     if (add > newTable.getRowCount()) {
                        setTotalRows(originalTable.getRowCount());
                     }
                     else if (rows == originalTable.getRowCount()) {
                        setTotalRows(originalTable.getRowCount());
                     }
                     else {
                        setTotalRows(-1);
                     }
                  }
               }
            }

            // After the panel takes the model, the per-column cell renderer and the sorter's
            // header renderers are installed again on the table found by getTable.
            tablePanel.setModel(table);
            setCellRenderer(getTable(), getCellRenderer());
            getTableSorter().setTable(getTable());
         }
         // _maxRows can differ from the request after a proxy load; setValue fires stateChanged,
         // which copies the value into the text field.
         slider.setValue(_maxRows);
      }
      catch (OutOfMemoryError outMem) {
         // Out of memory during a rebuild runs a garbage collection and shows an error dialog; any
         // failure while showing the dialog is only printed.
         try {
            System.gc();
            JOptionPane.showMessageDialog(getWindow(),
                  SpkResources.getResources().getString("TW.outOfMem.txt"),
                  SpkResources.getResources().getString("TW.outOfMem.DialogTitle.txt"),
                  JOptionPane.ERROR_MESSAGE);
         } catch(Exception exc){
            exc.printStackTrace();
         }
      }

   }

   /**
    * Sets the total number of rows available to view.
    * @param totalRows value 0 or larger, or -1 if more rows may be available.
    */
   protected void setTotalRows(int totalRows) {

      if (_totalRows != totalRows) {
         _totalRows = totalRows;
      }

      JSlider slider = getSlider();

      // A total of 0 hides the slider and skips all label and text-field setup.
      if (_totalRows == 0) {
         if (slider.isVisible()) {
            slider.setVisible(false);
         }
         return;
      }
      else if (! slider.isVisible()) {
         slider.setVisible(true);
      }

      // slider stuff
      // -------------
      slider.setMaximum((_totalRows == -1) ?
                              _maxRows + getGrowthIncrement() : _totalRows);

      // Reduces the maximum to its leading digit, with multiplier the matching power of ten, e.g.
      // 250 gives temp 2, multiplier 100 and 3 digits.
      int temp = slider.getMaximum();
      int multiplier = 1;
      int numberOfDigitsInHighestLabel = 1;

      while (temp >= 10) {
         temp /= 10;
         multiplier *= 10;
         numberOfDigitsInHighestLabel++;
      }

      int increment;
      // The tick step follows the leading digit: 1 gives multiplier / 5 (180 gives 20), 2 to 4
      // give multiplier / 2 (250 gives 50), and 5 to 9 give multiplier (700 gives 100).
      if (temp <= 1) {
         increment = multiplier / 5;
      }
      else if (temp <= 4) {
         increment = multiplier / 2;
      }
      else {
         increment = multiplier;
      }
      // Below 10 the multiplier is 1, so the divisions give 0; a step of 0 is raised to 1.
      if (increment == 0) {
         increment = 1;
      }

      temp = slider.getMaximum();
      int numLabels = temp / increment;

      int labelIncrement;
      // When the labels would need more than 40 characters, only every second tick is labelled,
      // e.g. max 19999: step 2000, 9 labels of 5 digits is 45, so labels fall every 4000.
      if ((numLabels * numberOfDigitsInHighestLabel) > 40) {
         labelIncrement = increment * 2;
      }
      else {
         labelIncrement = increment;
      }


      // drop the last standard label, the end label is replaced below
      Hashtable labels = slider.createStandardLabels(labelIncrement);

      // With the minimum at 0, this is the last standard label key at or below the maximum, e.g.
      // 16000 for max 19999 at 4000.
      Integer max = new Integer(((slider.getMaximum() / labelIncrement) * labelIncrement));
      JLabel label = (JLabel) labels.get(max);
      labels.remove(max);

      // make sure there is an entry for the maximum number, if there isn't
      // make a label for it
      max = new Integer(slider.getMaximum());
      label = (JLabel) labels.get(max);
      // A fresh centered JLabel is used when the table holds no entry for the exact maximum.
      label = (label == null) ? new JLabel() : label;
      label.setHorizontalAlignment(SwingConstants.CENTER);

      // An open-ended total shows the "More" text instead of a number, since the maximum is not a
      // real row count.
      label.setText((_totalRows == -1) ?
                     resources.getString("More.Label.txt") : max.toString());
      labels.put(max, label);

      slider.setLabelTable(labels);
      slider.setMajorTickSpacing(increment);
      // Minor ticks at a fifth of the step, e.g. 10 for 50, are set only from a step of 10 upward,
      // where that fifth is at least 2.
      if (increment >= 10) {
         slider.setMinorTickSpacing(increment / 5);
      }

      // text stuff
      // -----------
      WholeNumberField textField = getTextField();
      // An unknown total gets 4 columns; otherwise the width is the digit count of the total, e.g.
      // 1500 gives 4, and the field's upper bound is cleared when the total is unknown.
      textField.setColumns((_totalRows == -1) ?
                              4 : ("" + _totalRows).length());
      textField.setMax((_totalRows == -1) ? null : new Integer(_totalRows));
   }

   /**
    * Constructor for a table window
    * @param parent Frame The parent of this window.
    * @see com.ralnoro.atk.visual.AtkJWindowFactory
    */
   public TableWindow(Frame parent) {
      super(parent);
   }

   /**
    * Default constructor
    */
   public TableWindow() {
   }


   /**
    * gets the growth increment.
    *
    * When querying through an ODBC source, there is potential for the
    * total number of rows in the result set to exceeds the maximum rows
    * were choose to view. In that case, we need to add more rows to
    * the table. This method is reponsible for returning the number
    * of rows we will add in the step.
    * @return an int
    */
   public final int getGrowthIncrement () {
      // An unset increment becomes twice the table's row count capped at 100, e.g. 30 rows give 60
      // and 80 rows give 100; an empty table gives 0.
      int growthIncrement = _growthIncrement;
      if (growthIncrement < 1) {
         growthIncrement = Math.min(100, 2 * getTableModel().getRowCount());
      }
      return growthIncrement;
   }

   /**
    * sets the growth increment.
    * Sets the number of rows to increment the grid when more rows are
    * requested via the ODBC source.
    */
   public final void setGrowthIncrement (final int growthIncrement) {
      // Calls setTotalRows again so the slider maximum, which uses the increment when the total is
      // -1, is recomputed.
      if (_growthIncrement != growthIncrement) {
         _growthIncrement = growthIncrement;
         setTotalRows(_totalRows);
      }
   }

   /**
    * Registers this window in an AtkData model under the "TableWindow" key.
    */
   protected void modelChanged (Object model) {

      // put this in the model manager, it might be useful as well
      // ----------------------------------------------------------
      if (model instanceof AtkData ) {
         ((AtkData) model).setValue(AtkDataKey.getKey("TableWindow"), this);
      }

      AtkTable table = getTableModel();
      AtkJTablePanel tablePanel = getTablePanel();

      // The panel is hidden when there is no table, and the title is set before the early return.
      tablePanel.setVisible((table != null));
      tablePanel.setModel(model);
      tablePanel.setRowHeaderView(new JTableRowHeader());

      setTitle((model == null) ? "" : model.toString());
      if (table == null) {
         return;
      }

      // Starting rows: every row when the default is -1, otherwise the default count.
      int maxRows  = (_defMaxRows == -1) ?
                      table.getRowCount() : _defMaxRows;
      // A proxy reports its own total; any other table uses the starting count.
      _totalRows = (table instanceof AtkTableProxy) ?
                   ((AtkTableProxy)table).getTotalRows() : maxRows;

      // setTotalRows runs first so the slider range exists before setMaxRows sets its value.
      setTotalRows(_totalRows);
      setMaxRows(maxRows);
      // Applied again because setMaxRows skips the rebuild when the count is unchanged.
      setCellRenderer(getTable(), getCellRenderer());
      getTableSorter().setTable(getTable());

      // Text stored under the TEXT key is shown in the red label above the table, and a missing
      // message shows empty.
      String message = (model instanceof AtkData) ?
                        (String)((AtkData) model).getValue(AtkDataKey.TEXT) : "";
      message = (message == null) ? "" : message;
      getLabel().setText(message);

   }

   /**
    * @return JTable
    */
   protected JTable getTable() {
      // Searches the panel's children breadth-first for the first JTable: v is the queue of
      // containers still to scan, and the result is cached; the search returns null if no JTable
      // is found.
      if (_table == null) {
         AtkJTablePanel tablePanel = getTablePanel();
         Component component = tablePanel;
         Vector<Component> v = new Vector<Component>();
         while (component != null && _table == null) {
            Component[] c = ((Container)component).getComponents();
            component = null;
            for (int i = 0; _table == null && i < c.length; i++) {
               if (c[i] instanceof JTable) {
                  _table = (JTable) c[i];
               }
               else if (c[i] instanceof Container) {
                  v.addElement(c[i]);
               }
            }
            if (_table == null && v.size() > 0) {
               component = (Container)v.elementAt(0);
               v.removeElementAt(0);
            }
         }
      }
      return _table;
   }
   
   protected TableSorter getTableSorter() {
      
      // The sorter reports itself as not sortable, so TableSorter never adds its click listener to
      // the header renderers.
      if (_sorter == null) {
         
         _sorter = new SpkTableSorter() {

            public boolean isSortable () {
               return false;
            }
            
         };
      }
      return _sorter;
   }

   /**
    * @return  TableCellRenderer
    */
   protected TableCellRenderer getCellRenderer() {
      // One renderer is shared by every column; the attached AtkJCellDecoder subclass decides
      // border, text and alignment for each cell.
      if (_renderer == null) {
         _renderer = new AtkJTableCellRenderer();

         // very basic version
         // ------------------
         ((AtkJTableCellRenderer) _renderer).addPropertyChangeListener(
                                  new AtkJCellDecoder() {

            // Keeps the label's existing border.
            protected Border getBorder (JLabel label, AtkJRendererItem item) {
               return label.getBorder();
            }

            protected String getText (AtkJRendererItem item) {
               Object value = item.getValue();
               // Null cells show "." in numeric, date, time and timestamp columns, and an empty
               // string in all others.
               if ((item instanceof AtkJTableCellRenderer.Item)
                     && item.getValue() == null) {
                  AtkJTableCellRenderer.Item i = (AtkJTableCellRenderer.Item) item;
                  int col = i.getColumn();
                  Class c = getTableModel().getColumnClass(col);
                  if (value instanceof Number
                        || Number.class.isAssignableFrom(c)
                        || java.sql.Date.class.isAssignableFrom(c)
                        || java.sql.Time.class.isAssignableFrom(c)
                        || java.sql.Timestamp.class.isAssignableFrom(c)) {
                     return ".";
                  }
                  return "";
               }
               else if (value instanceof Number) {
                  // For Float and Double, fewer fraction digits are kept as the magnitude grows,
                  // e.g. 3.14159 shows 3.1416 and 123.456 shows 123.46; from 10000 up, the
                  // format's default fraction digits apply with grouping; other numbers are
                  // grouped.
                  NumberFormat format = NumberFormat.getInstance();
                  double val = ((Number) value).doubleValue();
                  if (value instanceof Float || value instanceof Double) {
                     if (val >= 10000 || val <= -10000) {
                        format.setGroupingUsed(true);
                     }
                     else if (val >= 1000 || val <= -1000) {
                        format.setMinimumFractionDigits(1);
                        format.setMaximumFractionDigits(1);
                        format.setGroupingUsed(false);
                     }
                     else if (val >= 100 || val <= -100) {
                        format.setMinimumFractionDigits(2);
                        format.setMaximumFractionDigits(2);
                        format.setGroupingUsed(false);
                     }
                     else if (val >= 10 || val <= -10) {
                        format.setMinimumFractionDigits(3);
                        format.setMaximumFractionDigits(3);
                        format.setGroupingUsed(false);
                     }
                     else if (val >= 1 || val <= -1) {
                        format.setMinimumFractionDigits(4);
                        format.setMaximumFractionDigits(4);
                        format.setGroupingUsed(false);
                     }
                     else {
                        // Below 1 in magnitude no integer digits are printed and five fraction
                        // digits are used, e.g. 0.25 gives .25000 in a locale that uses a point.
                        format.setMinimumIntegerDigits(0);
                        format.setMaximumIntegerDigits(0);
                        format.setMinimumFractionDigits(5);
                        format.setMaximumFractionDigits(5);
                     }
                  }
                  else {
                     format.setGroupingUsed(true);
                  }
                  return format.format(val);
               }
               // Non-numeric values use the base decoder's text.
               return super.getText(item);
            }

            protected int getHorizontalAlignment (JLabel label,
                                                  AtkJRendererItem item) {

               // Numeric, date, time and timestamp columns align right and other table cells left;
               // an exception while resolving the column also gives left, and items outside the
               // table keep the label's alignment.
               Object value = item.getValue();
               int alignment = label.getHorizontalAlignment();
               if (item instanceof AtkJTableCellRenderer.Item) {
                  try {
                     AtkJTableCellRenderer.Item i = (AtkJTableCellRenderer.Item) item;
                     int col = i.getColumn();
                     Class c = getTableModel().getColumnClass(col);
                     if (value instanceof Number
                           || Number.class.isAssignableFrom(c)
                           || java.sql.Date.class.isAssignableFrom(c)
                           || java.sql.Time.class.isAssignableFrom(c)
                           || java.sql.Timestamp.class.isAssignableFrom(c)) {
                        alignment = SwingConstants.RIGHT;
                     }
                     else {
                        alignment = SwingConstants.LEFT;
                     }
                  } catch (Exception exc) {
                     alignment = SwingConstants.LEFT;
                  }
               }
               return alignment;
            }
         });
      }
      return _renderer;
   }

   /**
    * @param table JTable
    * @param renderer TableCellRenderer
    */
   protected void setCellRenderer (JTable table, TableCellRenderer renderer) {
      // Installs the same renderer on every column of the table's column model.
      int ccount = table.getColumnCount();
      TableColumnModel columnModel = table.getColumnModel();
      for (int i = 0; i < ccount; i++) {
         TableColumn column = columnModel.getColumn(i);
         column.setCellRenderer(renderer);
      }
      return;
   }

   /**
    * Gets the central table panel.
    * @return AtkJTablePanel
    */
   protected AtkJTablePanel getTablePanel() {
      // Created once and shared by createContent, getTable and modelChanged.
      if (_tablePanel == null) {
         _tablePanel = new AtkJTablePanel();
      }
      return _tablePanel;
   }

   /**
    * Retreieves the slider which tells us how many rows to put
    * up on the grid
    * @return  JSlider
    */
   protected JSlider getSlider() {
      if (_slider == null) {
         // The range 0 to 200 holds only until setTotalRows sets the real maximum.
         _slider = new JSlider(0, 200);
         _slider.setPaintLabels(true);
         _slider.setPaintTicks(true);
         // The one listener copies every value change into the text field and applies the count
         // only on mouse release.
         _slider.addChangeListener(_sliderInputListener);
         _slider.addMouseListener(_sliderInputListener);
         _slider.registerKeyboardAction(new ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                              // A fresh event is built from the slider's current
                                              // value, so Enter applies the value at the time of
                                              // the key press.
                                              _actionListener.actionPerformed(new ActionEvent(_slider,
                                                    ActionEvent.ACTION_PERFORMED, _slider.getValue() + ""));
                                           }
                                        },
                                        _slider.getValue() + "",
                                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                        JComponent.WHEN_FOCUSED);
         // Mouse clicks do not move focus to the slider.
         _slider.setRequestFocusEnabled(false);
      }
      return _slider;
   }

   /**
    * Gets the whole number field.
    * @return  JTextField
    */
   protected WholeNumberField getTextField() {
      if (_textField == null) {
         _textField = new WholeNumberField();
         // The field's action, such as Enter, goes to the row-count listener with the field's text
         // as the command.
         _textField.addActionListener(_actionListener);
      }
      return _textField;
   }

   protected JLabel getLabel () {
      if (_label == null) {
         _label = new JLabel();
         _label.setForeground(Color.red);
      }
      return _label;
   }

   /**
    * Turns the action command into a row count and passes it to setMaxRows.
    */
   private ActionListener _actionListener = new ActionListener() {

      public void actionPerformed(ActionEvent e) {

         String actionCommand = e.getActionCommand();

         // could be an apply, getting max the rows from the Number field...
         // -----------------------------------------------------------------
         actionCommand = (actionCommand == null) ? "" : actionCommand.trim();
         // Null or blank text means 0 rows; text that is not an integer makes BigInteger throw.
         actionCommand = (actionCommand.length() == 0) ? "0" : actionCommand;
         // Text beyond int range asks for as many rows as an int holds.
         int maxRows = new BigInteger(actionCommand).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();

         // Negative input becomes 0, e.g. "-5" gives 0.
         maxRows = Math.max(0, maxRows);
         // Capped at the total only when it is known, e.g. 900 with a total of 500 gives 500; with
         // -1 a request may exceed the loaded rows so setMaxRows can fetch more.
         if (_totalRows > -1) {
            maxRows = Math.min(_totalRows, maxRows);
         }

         setMaxRows(maxRows);

      }
   };

   private class SliderInputListener extends MouseAdapter implements ChangeListener {


      /**
       * Pressing does nothing; only the release applies a count.
       */
      @Override
      public void mousePressed (MouseEvent event) {
      }

      @Override
      public void mouseReleased (MouseEvent event) {

         JTextField textField = getTextField();
         JSlider slider = getSlider();
         final int value = slider.getValue();
         textField.setText("" + value);
         // Applies the released value through the same path as typing it into the field.
         _actionListener.actionPerformed(new ActionEvent(slider, ActionEvent.ACTION_PERFORMED, textField.getText()));

         return;
      }

      /**
       * Runs on every value change, including setValue in setMaxRows, and only mirrors the value
       * into the field.
       */
      public void stateChanged(ChangeEvent e) {

         JTextField textField = getTextField();
         JSlider slider = getSlider();
         final int value = slider.getValue();
         textField.setText("" + value);
         return;
      }
   }
   private SliderInputListener _sliderInputListener = new SliderInputListener();

///////////////////////////////////////////////////////////////////////
//
//    BEGIN: AtkJFrameFactory OVERRIDES
//
///////////////////////////////////////////////////////////////////////

   /**
    * @return Container */
   protected Container createContent() {
      return createContent(getModel());
   }

   /**
    * Creates the window contents.
    * @return Container
    */
   protected Container createContent(final Object data) {

      // Layout: the message label on top, the table in the center with the slider and field
      // beneath it, and the buttons at the bottom.
      JPanel body = new JPanel(new BorderLayout());
      body.setBorder(new EmptyBorder(10, 10, 10, 10));
      JPanel contents = new JPanel(new BorderLayout());

      // central panel is the table
      // ---------------------------
      contents.add(BorderLayout.CENTER, getTablePanel());

      // also put a slider, which tells us the maximum rows
      // ---------------------------------------------------
      final JPanel sliderContainer = new JPanel(new BorderLayout(5, 5)) {
         // Preferred width is two thirds of the table panel's current width plus the field's
         // width; before the panel is laid out its width is 0.
         public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            dim.width = (2 * getTablePanel().getSize().width / 3) +
                         getTextField().getPreferredSize().width;
            return new Dimension(dim.width, dim.height);
         }
      };
      JSlider slider = getSlider();
      JTextField textField = getTextField();

      JPanel grid = new JPanel(new GridLayout(2, 1, 0, 0));
      grid.add(new JLabel(resources.getString("MaxRows.Label.txt")));
      grid.add(textField);

      JPanel p = new JPanel(new AnchorLayout());
      p.add(grid);

      sliderContainer.add(BorderLayout.CENTER, slider);
      sliderContainer.add(BorderLayout.EAST  , p);

      p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      p.add(sliderContainer);

      contents.add(BorderLayout.SOUTH, p);

      JButton close = new JButton(resources.getString("Close.Button.txt"));
      close.setActionCommand("close");
      // Close and Apply go to the inherited getActionListener with their commands, not to the
      // row-count listener.
      close.addActionListener(getActionListener());

      JButton apply = new JButton(resources.getString("Apply.Button.txt"));
      apply.setActionCommand("apply");
      apply.addActionListener(getActionListener());

      body.add(BorderLayout.NORTH, getLabel());
      body.add(BorderLayout.CENTER, contents);

      grid = new JPanel(new GridLayout(1, 2, 2, 2));
      grid.add(apply);
      grid.add(close);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(grid);
      body.add(BorderLayout.SOUTH, buttons);

      setPreferredSize(600, 500);

      return body;
   }

   /**
    * @see com.ralnoro.atk.visual.AtkJFrameFactory#ok()
    */
   protected void ok () {
      // Applies the field's current text as the row count.
      JTextField field = getTextField();
      _actionListener.actionPerformed(new ActionEvent(field,
                                    ActionEvent.ACTION_PERFORMED, field.getText()));
   }

   /**
    * Override to disconnect property change listener
    * @see com.ralnoro.atk.visual.AtkJFactory#close()
    * @see #getPropertyChangeListener
    * @see com.ralnoro.atk.model.AtkTableProxy
    */
   protected void close () {
      //   Find the table model and disconnect the property change listener
      //
      AtkTable table = getTableModel();
      // For a proxy, the refresh listener is removed and its SQL cleared before the base close
      // runs.
      if (table instanceof AtkTableProxy) {
         AtkTableProxy proxy = (AtkTableProxy) table;
         proxy.removePropertyChangeListener(getPropertyChangeListener());
         proxy.setSQL(null);
      }
      super.close();
      return;
   }


///////////////////////////////////////////////////////////////////////
//
//    END: AtkJFrameFactory  OVERRIDES
//
///////////////////////////////////////////////////////////////////////

   private ResourceBundle resources = SpkResources.getResources();
}
