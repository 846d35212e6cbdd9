package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.dialogs.WeightedSpreadDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Base for weighted spreads: a dialog lists target cells with a check and a percent each, and
 * subclasses fill the table and apply the spread.
 */
public abstract class WeightedSpreadCommand extends SelectionCommand
{
   public static final String RB_KEY = "WeightedSpreadCommand.";

   protected GridBucketTableAdapter gbta;
   protected GridBucket gb;
   protected GridBucketCell gbc;
   protected WeightedSpreadDialog wgtSpreadDialog;
   protected int anchorRow;
   protected int anchorColumn;
   protected int endRow;
   protected int endColumn;
   /**
    * One row per target: Boolean checked, String description, Integer percent.
    */
   protected Object[][] data;

   /**
    * Constructs the command
    */
   public WeightedSpreadCommand()
   {
      // Set the command's initial text from the resource bundle
      setText(RB.getStringResource(RB_KEY, "text.txt"));
   }

   /**
    * Checks that the cell range is applicable to this command
    */
   protected boolean checkCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn)
   {
      GridBucketTableAdapter gridModel;
      GridBucketCell cell;

      gridModel = getGridModel();
      if (gridModel != null)
      {
         // Do not spread if the model does not allow modifications
         if (!gridModel.isCellsModifiable())
            return false;

         // Only single cell selections
         if (anchorRow != endRow || anchorColumn != endColumn)
            return false;

         // Confirm cell contains a value
         cell = gridModel.getGridBucketCell(anchorRow, anchorColumn);
         // A zero value has nothing to spread.
         if (cell.getValue() == 0.0)
            return false;

         // Iterate through the selection looking for at least one writable cell
         for (int r = anchorRow; r <= endRow; r++)
         {
            for (int c = anchorColumn; c <= endColumn; c++)
            {
               cell = gridModel.getGridBucketCell(r, c);
               if (cell.isWritable())
                  return true;
            }
         }

         return false;
      }

      return false;
   }

   /**
    * Overrides to return specialized dialog adding specialized tables
    */
   protected Dialog newDialog(Frame frame)
   {
      Dialog d;

      // Construct new dialog, providing the default parent
      d = new WeightedSpreadDialog(frame);

      // Populate the table descriptions
      populateTable((WeightedSpreadDialog)d);

      return d;
   }

   /**
    * Called while the dialog is first built, after the anchor fields are set.
    */
   protected abstract void populateTable(WeightedSpreadDialog wgtSpreadDialog);

   /**
    * Displays the spread dialog for the anchor cell and applies the spread to the cells
    */
   protected void processCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn)
   {
      // Kept in fields because populateTable, refreshDescriptions and spreadValue read them.
      this.anchorRow = anchorRow;
      this.anchorColumn = anchorColumn;
      this.endRow = endRow;
      this.endColumn = endColumn;

      gbta = getGridModel();
      gb = gbta.getGridBucket();

      gbc = gbta.getGridBucketCell(anchorRow, anchorColumn);

      // The dialog is built once and reused. Later calls refresh only the labels, so earlier
      // checks and percents stay.
      if (wgtSpreadDialog == null)
      {
         wgtSpreadDialog = (WeightedSpreadDialog)getDialog();
      }
      else
      {
         refreshDescriptions();

         wgtSpreadDialog.fireTableDataChanged();
      }

      wgtSpreadDialog.setSpreadValueText(gbta.getFormattedCell(anchorRow, anchorColumn));

      wgtSpreadDialog.setVisible(true);

      String selectedOption;
      // Confirm changed by user
      selectedOption = wgtSpreadDialog.getSelectedOption();

      // Values and the modified flag change only when the dialog closed with OK.
      if ("OK_OPTION".equals(selectedOption))
      {
         spreadValue();

         gbta.setModified(true);
      }
   }

   protected abstract void refreshDescriptions();

   protected abstract void spreadValue();
}
