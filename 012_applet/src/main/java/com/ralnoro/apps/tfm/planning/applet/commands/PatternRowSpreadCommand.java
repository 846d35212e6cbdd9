/*
 * Redistributes the anchor cell's value across its row in proportion to a pattern row read from
 * the grid behind patternSourceGBTA. The other methods give the anchor row's bucket index and
 * label, the list of all row labels, and a resource key, each read from the table adapter. Adapter
 * positions such as anchorRow are one greater than the grid bucket indices used on gb, which is
 * why every bucket lookup subtracts one.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;

import java.util.Arrays;
import java.util.List;

public class
    PatternRowSpreadCommand
  extends
    PatternSpreadCommand
{
  /** Resource bundle package name. */
  public static final String
    RB_KEY
      = "PatternRowSpreadCommand.";

  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------

  /**
   * Constructs a PatternRowSpreadCommand.
   */
  public
  PatternRowSpreadCommand()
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
    PatternRowSpreadCommand
      command = new PatternRowSpreadCommand();
    command.setViewer( getViewer());
    // Only the viewer, form view and data form are copied; the constructor supplies the text.
    command.setFormView( formView);
    command.setDataForm( dataForm);
    return command;
  }

  protected int
  getSourceIndex()
  {
    // The adapter's row position minus one is the grid bucket row index.
    return anchorRow-1;
  }
  protected String
  getSourceLabel()
  {
    return (String)gbta.getRowLabel( anchorRow);
  }

  protected List
  getSourceList( GridBucketTableAdapter gridAdapter)
  {
    int
      count = gridAdapter.getRowCount();
    // Row labels start at position 1, the numbering that anchorRow also uses.
    Object[]
      labels = gridAdapter.getRowLabels( 1, count);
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
    return "rowLabel.txt";
  }

  /**
   * Spreads the value from the source row across the target row.
   *
   * @param sourceRow The source row.
   */
  protected void
  spreadValue( int sourceRow)
  {
    GridBucket
      patternSourceGB = patternSourceGBTA.getGridBucket();
    double
      baseValue    = 0.0d;
    int
      sourceCellCount = 0;
    // Cells of type 1, -1 or -2 count neither toward the pattern total nor toward the cell counts,
    // in this loop and in each loop below.
    for ( int cidx=0; cidx<patternSourceGB.getColumnCount(); ++cidx) {
      GridBucketCell
        gbc      = patternSourceGB.getCell( sourceRow, cidx);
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
    for ( int cidx=0; cidx<gb.getColumnCount(); ++cidx) {
      GridBucketCell
        gbc      = gb.getCell( anchorRow-1, cidx);
      int
        type = gbc.getCellType();
      if ((type==1)||
          (type==-1)||
          (type==-2))
        continue;
      targetCellCount++;
    }
    // Without eligible cells in both rows nothing is spread.
    if ((targetCellCount==0)||(sourceCellCount==0))
      return;

    // A zero pattern total gives no proportions, so writable target cells from the left, no more
    // than sourceCellCount of them, are set to 0.0 and stored.
    if (baseValue==0.0d) {
      for ( int cidx=0; (cidx<gb.getColumnCount())&&(sourceCellCount>0);
            ++cidx)
      {
        GridBucketCell
          gbc      = gb.getCell( anchorRow-1, cidx);
        if (!gbc.isWritable())
          continue;
        gbc.setValue( 0.0);
        gbc.storeValue();
        sourceCellCount--;

      }
      gbta.refresh();
      return;
    }

    // Reading the anchor value first matters because the anchor sits in the target row and may be
    // overwritten by the loop below.
    double
      sourceValue = gb.getCell( anchorRow-1, anchorColumn-1).getValue();
    int
      count    = (targetCellCount < sourceCellCount)
                   ? targetCellCount 
                   : sourceCellCount;

    // Rows of unequal length use only the first count eligible pattern cells, with their total
    // recomputed: pattern 4, 6, 10 against two target cells gives count 2 and a base of 10.
    if (targetCellCount!=sourceCellCount) {
      baseValue = 0.0d;
      sourceCellCount = 0;
      for ( int cidx=0; (cidx<patternSourceGB.getColumnCount())&&
                        (sourceCellCount<count);
            ++cidx)
      {
        GridBucketCell
          gbc      = patternSourceGB.getCell( sourceRow, cidx);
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
    // Writable target cells take eligible pattern cells in order, each as its share of the base
    // times the anchor value: pattern 1, 1, 2 (base 4) with an anchor value of 80 writes 20, 20
    // and 40.
    for ( int cidx=0; (cidx<gb.getColumnCount())&&(count>0); ++cidx) {
      GridBucketCell
        gbc      = gb.getCell( anchorRow-1, cidx);

      if (!gbc.isWritable())
        continue;
        
      GridBucketCell
        otherGbc      = patternSourceGB.getCell( sourceRow, otherIdx);
      int
        type2 = otherGbc.getCellType();
      while ((type2==1)||
             (type2==-1)||
             (type2==-2))
      {
        otherIdx++;
        otherGbc      = patternSourceGB.getCell( sourceRow, otherIdx);
        type2 = otherGbc.getCellType();
      }
      double
        v = (baseValue==0.0d) ? 0.0d : ((otherGbc.getValue()/baseValue)*sourceValue);
      gbc.setValue( v);
      gbc.storeValue();
      otherIdx++;
      count--;
    }
    // A refresh after storing makes the table show the new values.
    gbta.refresh();

  }

}
