package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.GridView;
import com.ralnoro.apps.tfm.planning.applet.dialogs.OperatorDialog;
import com.ralnoro.swing.visuals.table.Selection;
import com.ralnoro.table.TableException;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;

/**
 * Applies the operator and number chosen in an OperatorDialog to every value in the selected
 * ranges. Each range is read and then written back with a single setCells call.
 */
public class
    OperatorCommand
  extends
    SelectionCommand
{
  /** Resource bundle package name. */
  public static final String
    RB_KEY
      = "OperatorCommand.";

  //----------------------------------------------------------------
  // Constants
  //----------------------------------------------------------------

  /**
   * The add operation.
   */
  public static final int
    ADD
      = 0;

  /**
   * The subtract operation.
   */
  public static final int
    SUBTRACT
      = 1;

  /**
   * The multiply operation.
   */
  public static final int
    MULTIPLY
      = 2;

  /**
   * The divide operation.
   */
  public static final int
    DIVIDE
      = 3;

  //----------------------------------------------------------------
  // Variables: Instance
  //----------------------------------------------------------------

  /**
   * The operator.
   */
  protected int
    operator;

  /**
   * The number.
   */
  protected double
    value;

  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------

  /**
   * Constructs a OperatorCommand.
   */
  public
  OperatorCommand()
  {
    super();
    setText( RB.getStringResource( RB_KEY, "text.txt"));
    // Extended selections are allowed, and execute passes every selection to processSelection in
    // turn.
    setExtendedSelectionAllowed( true);
  }

  //----------------------------------------------------------------
  // AbstractTableCellCommand Methods
  //----------------------------------------------------------------

  /**
   * Determines if the command can be applied to the specified
   * range of cells on the table model.
   *
   * @param anchorRow The anchor row.
   * @param anchorColumn The anchor column.
   * @param endRow The end row.
   * @param endColumn The end column.
   * @return True if the command can be aplied to the range of
   * cell; false otherwise.
   */
  protected boolean
  checkCellRange(int anchorRow, int anchorColumn,
                 int endRow, int endColumn)
  {
    // The command is enabled when at least one cell in the inclusive range is writable. A missing
    // model, or one whose cells are not modifiable, disables it.
    GridBucketTableAdapter
      gridModel   = getGridModel();
    if (gridModel!=null) {
      if (!gridModel.isCellsModifiable())
        return false;
      for ( int rowIdx=anchorRow; rowIdx<=endRow; ++rowIdx) {
        for ( int colIdx=anchorColumn; colIdx<=endColumn;
              ++colIdx)
        {
          GridBucketCell
            gridBucketCell
              = gridModel.getGridBucketCell( rowIdx, colIdx);
          if (gridBucketCell.isWritable())
            return true;
        }
      }
      return false;
    }
    return false;
  }

  //----------------------------------------------------------------
  // AbstractCommand Methods
  //----------------------------------------------------------------

  /**
   * Clones the command.
   *
   * @return A <code>Object</code> value.
   */
  public Object
  clone()
  {
    // Only the text and viewer are copied. Operator and value are read from the dialog again on
    // every execute.
    OperatorCommand
      command = new OperatorCommand();
    command.setText( getText());
    command.setViewer( getViewer());
    return command;
  }

  /**
   * Executes this command.
   */
  public void
  execute( Object context)
  {
    GridBucketTableAdapter
      gridModel = getGridModel();

    // make sure model exists...
    if (gridModel==null)
      return;

    // set any pending updates in editor
    GridView
      gridView = getGridView();
    // Pending edits are committed first, so the values read by processCellRange include what the
    // user was still typing.
    if (gridView!=null)
      gridView.commitModifiedCells();

    // initialize the dialog
    OperatorDialog
      dialog = (OperatorDialog)getDialog();
    dialog.setFormatManager( gridModel.getFormatManager());

    // show the editor...
    dialog.setVisible(true);

    // get entered value
    Number
      inputValue     = dialog.getValue();
    // The operator is kept in a field because processCellRange reads it rather than taking it as a
    // parameter. It is updated even when the dialog is cancelled, but nothing is processed then.
    operator = dialog.getOperator();
    String
      selectedOption = dialog.getSelectedOption();

    // bail if canceled...
    if ((inputValue==null)||
        (selectedOption==null)||
        (!selectedOption.equals("OK_OPTION")))
    {
      // no-op
    }
    else
    {
      // The number is only taken on OK. A cancel leaves the previous value in place and only
      // repaints.
      value=inputValue.doubleValue();
      // getSelections may return null, which processes nothing.
      for ( Enumeration
              selections = getSelections();
            (selections!=null)&&
            selections.hasMoreElements();)
      {
        Selection
          selection = (Selection)selections.nextElement();
        processSelection( selection);
      }
    }

    // repaint
    if (gridView!=null)
      gridView.repaint();

  }

  /**
   * Creates a new instance of the dialog for this command.
   *
   * @param owner The owning frame.
   * @return A <code>Dialog</code> value.
   */
  protected Dialog
  newDialog( Frame owner)
  {
    return new OperatorDialog(owner);
  }

  /**
   * Processes the specified range of table cells.
   *
   * @param anchorRow The anchor row.
   * @param anchorColumn The anchor column.
   * @param endRow The end row.
   * @param endColumn The end column.
   */
  protected void
  processCellRange( int anchorRow, int anchorColumn,
                    int endRow, int endColumn)
  {
    GridBucketTableAdapter
      gridModel   = getGridModel();
    // Bounds are inclusive, so rows 3 to 5 give a rowCount of 3.
    int
      rowCount    = (endRow   -anchorRow   )+1;
    int
      colCount    = (endColumn-anchorColumn)+1;
    Object[][]
      values      = gridModel.getCells( anchorRow, anchorColumn,
        rowCount, colCount);
    if (values==null)
      return;
    for ( int rIdx=0; rIdx<values.length; rIdx++)
      for ( int cIdx=0; cIdx<values[rIdx].length; cIdx++) {
        Object
          val = values[rIdx][cIdx];
        // Null cells are written back as null. Non-null values must be Double, or the cast throws.
        if (val!=null) {
          double
            v = ((Double)val).doubleValue();
          if (operator==ADD) {
            val = new Double( v+value);
          } else if (operator==SUBTRACT) {
            val = new Double( v-value);
          } else if (operator==MULTIPLY) {
            val = new Double( v*value);
          } else if ((operator==DIVIDE)&&(value!=0)) {
            val = new Double( v/value);
          }
          values[rIdx][cIdx] = val;
        }
      }
    // A failed write is reported through ErrorHandler and not rethrown.
    try {
      gridModel.setCells( anchorRow, anchorColumn,
        rowCount, colCount, values);
    } catch (TableException e) {
      String
        msg = RB.getStringResource( RB_KEY, "setCells.ex.txt");
      ErrorHandler.getHandler().handleError("ERROR", this, e, msg);
    }
  }

}
