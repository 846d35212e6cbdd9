package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.DataTable;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.apps.tfm.planning.applet.dialogs.PatternSpreadDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Base for commands that spread the selected cell's value using a pattern from a chosen grid.
 * Subclasses supply the source labels, the default source index, the target label, and the spread
 * itself in spreadValue.
 */
public abstract class PatternSpreadCommand extends SelectionCommand implements FormInfoInterface {
  public static final String RB_KEY = "PatternSpreadCommand.";

  /** The GridBucketTableAdapter being manipulated. */
  protected GridBucketTableAdapter gbta;
  /** The GridBucket associated with the GridBucketTableAdapter. */
  protected GridBucket gb;
  /** The anchor cell of the selection. */
  protected GridBucketCell gbc;
  /** The GridBucketTableAdapter the pattern is taken from. */
  protected GridBucketTableAdapter patternSourceGBTA;
  /** A List of DataTable objects */
  protected List dataTableList;
  protected DataForm dataForm;
  protected FormView formView;

  protected int anchorRow;
  protected int anchorColumn;
  protected int endRow;
  protected int endColumn;
  
  protected Map gridIDMap;

  public PatternSpreadCommand() {
    setText(RB.getStringResource(RB_KEY,"text.txt"));
  }

  /**
   * Check the Range of cells for validity.
   *
   * @param anchorRow The anchor row index.
   * @param anchorColumn The anchor column index.
   * @param endRow The end row index.
   * @param endColumn The end column index.
   * @return a boolean which indicates whether the range is valid and this command may be executed.
   */
  protected boolean checkCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn) {
    // Spreading is allowed only when a model exists, its cells are modifiable, the selection is
    // one cell, that cell's value is not 0.0, the form has a table list, and a cell in the range
    // is writable. dataForm must be set before this is called.
    GridBucketTableAdapter gridModel = getGridModel();
    if (gridModel != null) {
      if (!gridModel.isCellsModifiable()) {
        // If the cells can't be modified, then don't allow spreads
        return false;
      }
      if ((anchorRow != endRow) || (anchorColumn != endColumn)) {
        // Only valid for 1 cell
        return false;
      }
      GridBucketCell cell = gridModel.getGridBucketCell(anchorRow,anchorColumn);
      // If value of the cell is 0, then don't allow spreads
      if (cell.getValue() == 0.0) {
        return false;
      }

      // This is cached for populateDialog, which iterates the list without a null check.
      dataTableList = dataForm.getDataTableList();
      if (dataTableList == null) {
        // Without a list of tables there is no pattern source
        return false;
      }
      
      // The range is a single cell by this point, so only the anchor cell is tested.
      for (int rowIdx = anchorRow; rowIdx <= endRow; ++rowIdx) {
        for (int colIdx = anchorColumn; colIdx <= endColumn; ++colIdx) {
          cell = gridModel.getGridBucketCell(rowIdx,colIdx);
          if (cell.isWritable()) {
            // If this cell is writable, then we can begin spreading
            return true;
          }
        }
      }
    }
    // No model or no writable cell, don't allow spreads
    return false;
  }
  
  public DataForm getDataForm() {
    return dataForm;
  }
  
  public FormView getFormView() {
    return formView;
  }
  
  /**
   * Return the index of the source index from which we will populate the dialog
   *
   * @return The index of the source index from which we will populate the dialog.
   */
  protected abstract int getSourceIndex();

  /**
   * Return the String label for the source index from which we will populate the dialog
   *
   * @return The String label for the source index from which we will populate the dialog.
   */
  protected abstract String getSourceLabel();

  /**
   * Return the List of source objects for the PatternSpreadDialog
   *
   * @return The List of source objects for the PatternSpreadDialog.
   */
  protected abstract List getSourceList(GridBucketTableAdapter gbta);

  /**
   * Return the resource String label for the target of this PatternSpreadCommand
   *
   * @return The resource String label for the target of this PatternSpreadCommand.
   */
  protected abstract String getTargetResource();
  
  protected Dialog newDialog(Frame f) {
    Dialog d = new PatternSpreadDialog(f);
    populateDialog((PatternSpreadDialog)d);
    return d;
  }

  protected void populateDialog(PatternSpreadDialog psd) {
    // Initialize the source list for each Grid and map it
    String label = getSourceLabel();
    // The anchor cell's formatted text is shown as the target value in the dialog.
    String value = gbta.getFormattedCell(anchorRow,anchorColumn);

    gridIDMap = new HashMap();
    boolean gridSelected = false;
    int selectedGridIdx = 0;
    // This is the default source index, which may be replaced below for the preselected grid.
    int selectedSrcIdx = getSourceIndex();
    Map gridSourceMap = new HashMap();
    List gridList = new ArrayList(dataTableList.size());

    ListIterator dataIterator = dataTableList.listIterator();
    while (dataIterator.hasNext()) {
      DataTable data = (DataTable)dataIterator.next();
      String dispName = data.getDisplayName();
      GridBucketTableAdapter gridAdapter = (GridBucketTableAdapter)data.getModel();

      List labelList = getSourceList(gridAdapter);
      // The current grid is listed under a localized name. If two tables share a display name,
      // gridList keeps both but the maps keep only the last one.
      if (gridAdapter.equals(gbta)) {
        dispName = RB.getStringResource(RB_KEY,"currentGrid.txt");
      } else if (!gridSelected) {
        // This is not the current Grid
        // If we haven't already selected a Grid, then select this one
        selectedGridIdx = dataIterator.previousIndex();
        // A source with the same label as the target is preferred. Otherwise the default index is
        // kept if the list is long enough, else it becomes 0. For example, index 5 with 3 entries
        // becomes 0.
        int idx = labelList.indexOf(label);
        if (idx >= 0) {
          // There is a match!
          selectedSrcIdx = idx;
        } else if (labelList.size() <= selectedSrcIdx) {
          // Not a match, is the selectedSrcIdx in range?
          selectedSrcIdx = 0;
        }
        gridSelected = true;
      }
      gridList.add(dispName);
      gridIDMap.put(dispName,gridAdapter);
      gridSourceMap.put(dispName,labelList);
    }
    psd.setSourceGridList(gridList,selectedGridIdx);
    psd.setSourceMap(gridSourceMap,selectedSrcIdx);
    psd.setTarget(getTargetResource(),label,value);
  }

  /**
   * populateDialog reads gbta and the anchor fields, so they are set before the dialog is
   * obtained.
   */
  protected void processCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn) {
    this.anchorRow = anchorRow;
    this.anchorColumn = anchorColumn;
    this.endRow = endRow;
    this.endColumn = endColumn;
    gbta = getGridModel();
    gb = gbta.getGridBucket();
    gbc = gbta.getGridBucketCell(anchorRow,anchorColumn);

    PatternSpreadDialog patSpreadDialog = (PatternSpreadDialog)refreshDialog();
    patSpreadDialog.setVisible(true);
    String selectedOption = patSpreadDialog.getSelectedOption();
    if ("OK_OPTION".equals(selectedOption)) {
      Object gridID = patSpreadDialog.getSelectedGrid();
      int srcIdx = patSpreadDialog.getSelectedSourceIndex();
      // If the selected grid is not in the map, nothing is spread, the model is not marked
      // modified, and a warning is shown instead.
      patternSourceGBTA = (GridBucketTableAdapter)gridIDMap.get(gridID); 
      if (patternSourceGBTA != null) {
        spreadValue(srcIdx);
        gbta.setModified(true);
      } else {
        String msg = RB.getStringResource(RB_KEY,"noSourceGrid.txt");
        ErrorHandler.getHandler().warn(this,msg);
      }
    }
    // The map is dropped after every run, whether or not OK was chosen. populateDialog rebuilds
    // it.
    gridIDMap = null;
  }
  
  public void setDataForm(DataForm form) {
    dataForm = form;
  }
  
  public void setFormView(FormView view) {
    formView = view;
  }
  
  /**
   * Spread the value of a tabular dimension to/from a target tabular dimension.
   *
   * @param srcIdx The tabular dimension index to move to/from on the target grid.
   */
  protected abstract void spreadValue(int srcIdx);
}
