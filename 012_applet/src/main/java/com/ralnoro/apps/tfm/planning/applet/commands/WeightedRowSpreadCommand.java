/*
 * Spreads the anchor cell's value across the writable cells of one grid-bucket row, either in
 * equal shares or by percentages the user enters. populateTable builds the dialog's table with one
 * check, description and percent entry per writable column. refreshDescriptions rewrites only the
 * labels when the dialog is reused. spreadValue walks the same writable columns in the same order,
 * so table entry idx always matches grid column cidx. The base class sets anchorRow, anchorColumn,
 * gb, gbta and gbc before any of these run.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.applet.dialogs.WeightedSpreadDialog;

import java.util.Arrays;
import java.util.List;

public class WeightedRowSpreadCommand extends WeightedSpreadCommand
{
   public static final String RB_KEY = "WeightedRowSpreadCommand.";

   /**
    * Constructs the command
    */
   public WeightedRowSpreadCommand()
   {
      // Set the command's initial text from the resource bundle
      setText(RB.getStringResource(RB_KEY, "text.txt"));
   }

   public Object clone()
   {
      WeightedRowSpreadCommand clone;

      clone = new WeightedRowSpreadCommand();
      // A fresh command has no dialog or table data, so its first processCellRange builds both
      // anew.
      clone.setViewer(getViewer());

      return clone;
   }

   protected void populateTable(WeightedSpreadDialog wgtSpreadDialog)
   {
      int rowCnt = 0,
          ridx;
      List description;

      // This first pass only counts writable columns so data can be sized exactly; the second pass
      // must apply the same test to fill it.
      for (int cidx = 0; cidx < gb.getColumnCount(); cidx++)
      {
         if (gb.getCell(anchorRow-1, cidx).isWritable())
            rowCnt++;
      }

      data = new Object[rowCnt][3];

      ridx = 0;
      description = Arrays.asList(gbta.getColumnLabels(1, gbta.getColumnCount()));

      for (int cidx = 0; cidx < gb.getColumnCount(); cidx++)
      {
         if (gb.getCell(anchorRow-1, cidx).isWritable())
         {
            data[ridx][0] = new Boolean(false); // Boolean, checked
            data[ridx][1] = description.get(cidx); // String, description
            data[ridx][2] = new Integer(0); // Integer, percent

            ridx++;
         }
      }

      wgtSpreadDialog.setModelData(gb.getColumnDimensionName(), data);
   }

   protected void refreshDescriptions()
   {
      int ridx;
      List description;

      ridx = 0;
      description = Arrays.asList(gbta.getColumnLabels(1, gbta.getColumnCount()));

      // Assumes the same columns are writable as when populateTable sized data; checks and
      // percents are kept between dialog uses.
      for (int cidx = 0; cidx < gb.getColumnCount(); cidx++)
      {
         if (gb.getCell(anchorRow-1, cidx).isWritable())
         {
            data[ridx][1] = description.get(cidx); // String, description

            ridx++;
         }
      }
   }

   protected void spreadValue()
   {
      double baseValue,
             percentValue, spreadValue;
      int idx, ttlCheck, ttlPercent;

      ttlCheck = ttlPercent = 0;

      for (idx = 0; idx < data.length; idx++)
      {
         if (((Boolean)data[idx][0]).booleanValue())
         {
            ttlCheck++; // Count check boxes
            ttlPercent += ((Integer)data[idx][2]).intValue(); // Total percent
         }
      }

      // With nothing checked, or a zero anchor value, the row is left unchanged.
      if (ttlCheck == 0)
      {
         return;
      }

      if (gbc.getValue() == 0)
      {
         return;
      }

      if (ttlPercent == 0)
      {
         // Equal split: 90 over three checked columns gives 30 each; the local gbc inside the loop
         // shadows this field.
         gbc = gbta.getGridBucketCell(anchorRow, anchorColumn);

         spreadValue = gbc.getValue() / ttlCheck;

         idx = 0;

         for (int cidx = 0; cidx < gb.getColumnCount(); cidx++)
         {
            GridBucketCell gbc = gb.getCell(anchorRow-1, cidx);

            if (gbc.isWritable())
            {
               if (((Boolean)data[idx][0]).booleanValue())
               {
                  gbc.setValue(spreadValue);
                  gbc.storeValue();
               }

               // idx advances for every writable column, checked or not, so it stays aligned with
               // the data rows.
               idx++;
            }
         }

         gbta.refresh();
      }
      else
      {
         baseValue = gbta.getGridBucketCell(anchorRow, anchorColumn).getValue();

         idx = 0;

         for (int cidx = 0; cidx < gb.getColumnCount(); cidx++)
         {
            GridBucketCell gbc = gb.getCell(anchorRow-1, cidx);

            if (gbc.isWritable())
            {
               percentValue = ((Integer)data[idx][2]).intValue();

               if (!((Boolean)data[idx][0]).booleanValue())
               {
                  idx++;

                  continue;
               }

               // Shares are normalised to the checked total, so percents need not sum to 100: base
               // 100 with 20 and 60 gives 25 and 75.
               spreadValue = (percentValue / ttlPercent) * baseValue;

               gbc.setValue(spreadValue);
               gbc.storeValue();

               idx++;
            }
         }

         gbta.refresh();
      }
   }
}
