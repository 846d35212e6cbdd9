/*
 * Redistributes the anchor cell's value down its column in proportion to a pattern column read
 * from the grid behind patternSourceGBTA. The other methods supply the anchor column's bucket
 * index and label, the list of all column labels, and a resource key, each read from the table
 * adapter. Adapter positions such as anchorColumn are one greater than the indices used on the
 * grid bucket gb, hence the -1 offsets.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;

import java.util.Arrays;
import java.util.List;

public class
    PatternColumnSpreadCommand
  extends
    PatternSpreadCommand
{
  /** Resource bundle package name. */
  public static final String
    RB_KEY
      = "PatternColumnSpreadCommand.";

  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------

  /**
   * Constructs a PatternColumnSpreadCommand.
   */
  public
  PatternColumnSpreadCommand()
  {
    super();
    setText( RB.getStringResource( RB_KEY, "text.txt"));
  }

  //----------------------------------------------------------------
  // AbstractCommand Methods
  //----------------------------------------------------------------

  public Object
  clone()
  {
    PatternColumnSpreadCommand
      command = new PatternColumnSpreadCommand();
    command.setViewer( getViewer());
    // Only the viewer, form view and data form are carried over; the constructor sets the text
    // again.
    command.setFormView( formView);
    command.setDataForm( dataForm);
    return command;
  }

  protected int
  getSourceIndex()
  {
    // Subtracting one turns the adapter's column position into the grid bucket index.
    return anchorColumn-1;
  }
  protected String
  getSourceLabel()
  {
    return (String)gbta.getColumnLabel( anchorColumn);
  }

  protected List
  getSourceList( GridBucketTableAdapter gridAdapter)
  {
    int
      count = gridAdapter.getColumnCount();
    // Labels are requested from position 1, the same numbering used for anchorColumn.
    Object[]
      labels = gridAdapter.getColumnLabels( 1, count);
    return Arrays.asList( labels);      
  }

  /**
   * Returns the resource key for determining the default target
   * name.
   *
   * @return A <code>String</code> value.
   */
  protected String
  getTargetResource()
  {
    return "columnLabel.txt";
  }

  /**
   * Spreads the value from the source column across the target column.
   *
   * @param sourceColumn The source column.
   */
  protected void
  spreadValue( int sourceColumn)
  {
    GridBucket
      patternSourceGB = patternSourceGBTA.getGridBucket();
    double
      baseValue    = 0.0d;
    int
      sourceCellCount = 0;
    // Cells whose type is 1, -1 or -2 are left out of the pattern total and of both cell counts,
    // here and in every later loop.
    for ( int ridx=0; ridx<patternSourceGB.getRowCount(); ++ridx) {
      GridBucketCell
        gbc      = patternSourceGB.getCell( ridx, sourceColumn);
      int
        type = gbc.getCellType();
      if ((type==1)||
          (type==-1)||
          (type==-2))
        continue;
      sourceCellCount++;
      baseValue += gbc.getValue();
    }
    int
      targetCellCount = 0;
    for ( int ridx=0; ridx<gb.getRowCount(); ++ridx) {
      GridBucketCell
        gbc      = gb.getCell( ridx, anchorColumn-1);
      int
        type = gbc.getCellType();
      if ((type==1)||
          (type==-1)||
          (type==-2))
        continue;
      targetCellCount++;
    }
    // With no eligible cells on either side there is nothing to spread.
    if ((targetCellCount==0)||(sourceCellCount==0))
      return;

    // A pattern summing to zero has no proportions, so up to sourceCellCount writable target
    // cells, from the top, are set to 0.0 and stored.
    if (baseValue==0.0d) {
      for ( int ridx=0; (ridx<gb.getRowCount())&&(sourceCellCount>0);
            ++ridx)
      {
        GridBucketCell
          gbc      = gb.getCell( ridx, anchorColumn-1);
        if (!gbc.isWritable())
          continue;
        gbc.setValue( 0.0);
        gbc.storeValue();
        sourceCellCount--;

      }
      gbta.refresh();
      return;
    }

    // The anchor value is read before any writes, since the anchor lies in the target column and
    // may itself be overwritten below.
    double
      sourceValue = gb.getCell( anchorRow-1, anchorColumn-1).getValue();
    int
      count    = (targetCellCount < sourceCellCount)
                   ? targetCellCount 
                   : sourceCellCount;

    // When the columns differ in length, only the first count eligible pattern cells are used and
    // their total is recomputed: for a pattern of 2, 3, 5 and two target cells, count is 2 and the
    // base becomes 5.
    if (targetCellCount!=sourceCellCount) {
      baseValue = 0.0d;
      sourceCellCount = 0;
      for ( int ridx=0; (ridx<patternSourceGB.getRowCount())&&
                        (sourceCellCount<count);
            ++ridx)
      {
        GridBucketCell
          gbc      = patternSourceGB.getCell( ridx, sourceColumn);
        int
          type = gbc.getCellType();
        if ((type==1)||
            (type==-1)||
            (type==-2))
          continue;
        sourceCellCount++;
        baseValue += gbc.getValue();
      }

    }
    int
      otherIdx = 0;
    // Each writable target cell takes the next eligible pattern cell as its share of the base
    // times the anchor value: a pattern of 2, 3, 5 (base 10) with an anchor value of 100 writes
    // 20, 30 and 50.
    for ( int ridx=0; (ridx<gb.getRowCount())&&count>0; ++ridx) {
      GridBucketCell
        gbc      = gb.getCell( ridx, anchorColumn-1);

      if (!gbc.isWritable())
        continue;
        
      GridBucketCell
        otherGbc      = patternSourceGB.getCell( otherIdx, sourceColumn);
      int
        type2 = otherGbc.getCellType();
      while ((type2==1)||
             (type2==-1)||
             (type2==-2))
      {
        otherIdx++;
        otherGbc      = patternSourceGB.getCell( otherIdx, sourceColumn);
        type2 = otherGbc.getCellType();
      }
      double
        v = (baseValue==0.0d) ? 0.0 : ((otherGbc.getValue()/baseValue)*sourceValue);
      gbc.setValue( v);
      gbc.storeValue();
      otherIdx++;
      count--;
    }
    // The adapter is refreshed after the stored values so the table shows them.
    gbta.refresh();

  }

}
