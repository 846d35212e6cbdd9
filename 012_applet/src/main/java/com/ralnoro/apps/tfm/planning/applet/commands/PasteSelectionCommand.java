/*
 * Pastes tab- and newline-separated clipboard text into the selected grid cells. isExecutable
 * rejects a clipboard whose string data cannot be read, then defers to the superclass.
 * checkCellRange accepts a range only when the model allows edits and at least one cell in it is
 * writable. processCellRange reads the clipboard text and turns it into a list of rows with
 * parseExcelCellGrid, which converts each cell through parseValue and the model's FormatManager.
 * It then either tiles that block across the selection or writes it once at the anchor, handing
 * the result to the model's setCells.
 */
package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.FormatManager;
import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.text.Message;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class
    PasteSelectionCommand
  extends
    ClipboardSelectionCommand
{
  /** Resource bundle package name. */
  public static final String
    RB_KEY
      = "PasteSelectionCommand.";

  //----------------------------------------------------------------
  // Variables: Instance
  //----------------------------------------------------------------

  /**
   * The format map.
   */
  protected Map
    formatMap;

  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------

  /**
   * Constructs a PasteSelectionCommand.
   */
  public
  PasteSelectionCommand()
  {
    super();
    setText( RB.getStringResource( RB_KEY, "text.txt"));
  }

  //----------------------------------------------------------------
  // AbstractTableCellCommand Methods
  //----------------------------------------------------------------

  /**
   * Determines if any cell in the specified range can be written.
   *
   * @param anchorRow The anchor row.
   * @param anchorColumn The anchor column.
   * @param endRow The end row.
   * @param endColumn The end column.
   * @return True if a writable cell is in the range; false otherwise.
   */
  protected boolean
  checkCellRange(int anchorRow, int anchorColumn, int endRow, int endColumn)
  {
    GridBucketTableAdapter
      gridModel   = getGridModel();
    if (gridModel!=null) {
      // A model that refuses edits rejects every range before any cell is looked at.
      if (!gridModel.isCellsModifiable())
        return false;
      for ( int rowIdx=anchorRow; rowIdx<=endRow; ++rowIdx) {
        for ( int colIdx=anchorColumn; colIdx<=endColumn;
              ++colIdx)
        {
          GridBucketCell
            gridBucketCell
              = gridModel.getGridBucketCell( rowIdx, colIdx);
          // One writable cell anywhere in the range is enough to accept it.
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
    PasteSelectionCommand
      command = new PasteSelectionCommand();
    // The text is taken from this instance, so a label changed after construction carries over to
    // the clone.
    command.setText( getText());
    command.setViewer( getViewer());
    return command;
  }

  /**
   * Determines if the command can be executed.
   *
   * @return True if the command can be excuted; false otherwise.
   */
  public boolean
  isExecutable()
  {
    // see if we are actually able to get a valid transfer
    updateClipboard();
    Clipboard
      clipboard = getClipboard();
    if (clipboard==null)
      return false;
    Transferable
      transfer  = clipboard.getContents( this);
    if (transfer==null)
      return false;
    // Only string data is probed; content offering no string flavor is not rejected here, and the
    // decision passes to the superclass.
    if (transfer.isDataFlavorSupported( DataFlavor.stringFlavor)) {
      try {
        Object
          value = transfer.getTransferData( DataFlavor.stringFlavor);
        // A string flavor that yields null or fails to read disables the command.
        if (value==null)
          return false;
      } catch (UnsupportedFlavorException e) {
        return false;
      } catch (IOException e) {
        return false;
      }
    }

    // OK, let superclass decide...
    return super.isExecutable();
  }

  /**
   * Parses clipboard contents into grid value matrix.
   *
   * @param gridContents The contents of the clipboard.
   * @return A <code>List</code> value containing <code>List</code>s
   * of parsed cell values.
   */
  protected List
  parseExcelCellGrid( String gridContents)
  {
    // Delimiters come back as tokens so blank lines can be told apart from text; p counts newlines
    // seen and so is the index of the row being filled.
    StringTokenizer
      rows = new StringTokenizer( gridContents, "\n", true);
    List
      grid = new ArrayList();
    for ( int p=0; rows.hasMoreTokens(); ) {
      List
        list   = new ArrayList();
      String
        lineText
             = rows.nextToken();
      // For "a\nb" the first line is added, the newline appends an empty placeholder row and moves
      // p to 1, and "b" then replaces that placeholder. A newline with nothing after it adds no
      // row, so a trailing line break gives no empty last row, while a blank line in the middle
      // becomes an empty row.
      if (lineText.equals("\n")) {
        // A leading newline needs an extra empty row so row 0 exists before the placeholder for
        // row 1.
        if ((p==0)&&(grid.size()==0))
          grid.add( list);
        if (rows.hasMoreTokens())
          grid.add( list);
        ++p;
        continue;
      }
      StringTokenizer
        column = new StringTokenizer( lineText, "\t", true);
      for ( int q=0; column.hasMoreTokens(); ) {
        String
          text     = column.nextToken();
        // Each tab closes one cell and opens the next with 0.0, so an empty cell stays 0.0: for
        // "a\t\tb" the row grows to a, 0.0, 0.0, and b then replaces index 2, giving a, 0.0, b.
        if (text.equals("\t")) {
          // A tab at the very start of a line also needs a 0.0 for the empty first cell.
          if ((q==0)&&(list.size()==0))
            list.add( new Double(0.0d));
          list.add( new Double(0.0d));
          ++q;
        } else {
          Object
            value      = parseValue(text);
          // Text that does not parse is stored as 0.0 rather than dropped, which keeps later cells
          // in their columns.
          if (value==null)
            value = new Double(0.0d);
          // Cell q already holds the 0.0 placeholder added by the preceding tab, except for the
          // first cell of a line.
          if ( q == 0)
            list.add( value);
          else
            list.set( q, value);
        }
      }
      // Row p likewise already exists as the placeholder added at the preceding newline, except
      // for the first line.
      if (p==0)
        grid.add( list);
      else
        grid.set( p, list);
    }
    return grid;
  }

  /**
   * Parses a cell value; a trailing fraction such as "3 1/2" is
   * added to the leading number.
   *
   * @param text The text to parse.
   * @return The parsed value, or null.
   */
  protected Object
  parseValue( String text)
  {
    // The grid model must be present, since its FormatManager does all the parsing.
    GridBucketTableAdapter
      gridModel = getGridModel();
    FormatManager
      formatManager = gridModel.getFormatManager();

    Object value   = null;
    if (text!=null) {
      text = text.trim();
      int
        len = text.length();
        
      int 
        i = text.indexOf('/');

      // A slash counts as a fraction only when something follows it.
      boolean
        divide = (i!=-1)&&(i+1<len);
      ParsePosition
        pp = new ParsePosition(0);
      // When a fraction is present, pp is left where this parse of the whole number stopped; the
      // text from there up to the slash is taken as the numerator.
      value = formatManager.parse( text,null, pp, !divide);
      if ((value!=null)&&(divide)) {
        // For "3 1/2", if the leading parse stops after "3", the numerator text is "1" and the
        // denominator text is "2", giving 3 + 1/2 = 3.5.
        String
          ttext = text.substring( pp.getIndex(), i).trim();
        // The position and error index are reset because each substring is parsed from its own
        // start.
        pp.setIndex(0);
        pp.setErrorIndex(-1);
        Object
          top = formatManager.parse( ttext, null, pp, false);
        ttext = text.substring(i+1).trim();
        pp.setIndex(0);
        pp.setErrorIndex(-1);
        Object
          bottom = formatManager.parse( ttext, null, pp, false);
        if ((top!=null   )&&(top instanceof Number)&&
            (bottom!=null)&&(bottom instanceof Number))
        {
          double t = ((Number) top).doubleValue();
          double b = ((Number) bottom).doubleValue();
          // A zero denominator keeps the leading number without the fraction.
          if (b!=0) {
            double v = t / b;
            v += ((Number)value).doubleValue();
            value = new Double(v);
          }
        }
      }
    }

    return value;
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
    // Any exception while reading the clipboard, parsing or setting the cells stops the paste and
    // is reported with the anchor row and column in the message.
    try {
      Clipboard
        clipboard = getClipboard();
      if (clipboard==null)
        return;
      Transferable
        transfer  = clipboard.getContents( this);
      Object
        gridContents
               = transfer.getTransferData( DataFlavor.stringFlavor);
      if (gridContents==null)
        return;


      // Something like...
      //
      // Mon	Tue
      // 40	45

      List
        clipboardGrid       = parseExcelCellGrid( gridContents.toString());
      // An empty text or an empty first row leaves nothing to paste; the block's column count is
      // taken from that first row.
      if (clipboardGrid.isEmpty())
        return;
      if (((List)clipboardGrid.get(0)).isEmpty())
        return;
       
      GridBucketTableAdapter
        gridModel   = getGridModel();
      Object[][]
        gridValues;
      int
        selColCount = (endColumn - anchorColumn) + 1,
        selRowCount = (endRow    - anchorRow   ) + 1,
        rowCount    = clipboardGrid.size(),
        colCount    = ((List) clipboardGrid.get(0)).size();
      int
        rowMod,
        colMod;

      // rowMod and colMod count the whole copies of the block that fit in the selection, using
      // integer division.
      colMod  = 0;
      if (colCount!=0)
        colMod = selColCount / colCount;
        
      rowMod  = 0;
      if (rowCount!=0)
        rowMod = selRowCount / rowCount;
        
      // Tiling applies when the selection is an exact multiple of the block in both directions, or
      // in one direction while only a single row or column is selected in the other. For a block
      // Mon Tue (1x2) and a 3x4 selection, rowMod is 3 and colMod is 2, so the block fills all
      // twelve cells. A 1x1 selection with a 2x2 block gives 0 for both and matches none of these.
      if (((selRowCount == (rowCount*rowMod))&&
           (selColCount == (colCount*colMod)))||
           
          ((selRowCount == (rowCount*rowMod))&&
           (selColCount == 1))||
           
          ((selColCount == (colCount*colMod))&&
           (selRowCount == 1)))
      {
        // A single selected row or column is widened to the block's full height or width and
        // pasted once in that direction: a 4x1 selection with a 2x3 block gives rowMod 2, colMod 0
        // raised to 1, and a 4x3 result.
        if ((selRowCount==1)&&(rowCount != 1)) {
          rowMod      = 1;
          selRowCount = rowCount;
        }
        if ((selColCount==1)&&(colCount != 1)) {
          colMod      = 1;
          selColCount = colCount;
        }

        gridValues = new Object[selRowCount][selColCount];
        // Copy (rMod, cMod) lands at offset rMod*rowCount, cMod*colCount; rows shorter than the
        // first row leave their remaining cells null.
        for ( int rMod = 0; rMod<rowMod; ++rMod)
          for ( int rIdx = 0; rIdx<rowCount; ++rIdx) {
            if (rIdx >= clipboardGrid.size()) {
              break;
            }
              
            List
              rowList = (List) clipboardGrid.get(rIdx);
            for ( int cMod = 0; cMod<colMod; ++cMod)
              for ( int cIdx = 0; cIdx<colCount; ++cIdx) {
                if (cIdx >= rowList.size()) {
                  break;
                }
                int
                  r = rIdx + (rMod*rowCount),
                  c = cIdx + (cMod*colCount);
                gridValues[r][c] = rowList.get(cIdx);
              }
          }
        // The written size becomes the tiled size, which goes beyond the selection only where a
        // single row or column was widened.
        rowCount = selRowCount;
        colCount = selColCount;
      } else {
        // Otherwise the block is written once at its own size from the anchor, whatever the
        // selection's size, as in the 1x1 example above.
        gridValues = new Object[rowCount][colCount];

        for ( int rIdx = 0; rIdx<gridValues.length; ++rIdx) {
          if (rIdx >= clipboardGrid.size()) {
            break;
          }
          List
            rowList = (List) clipboardGrid.get(rIdx);
          for ( int cIdx = 0; cIdx<gridValues[rIdx].length; ++cIdx)
            {
              if (cIdx >= rowList.size()) {
                break;
              }
              gridValues[rIdx][cIdx] = rowList.get(cIdx);

            }
        }
      }

      gridModel.setCells( anchorRow, anchorColumn, rowCount, colCount,
        gridValues);
    } catch (Exception e) {
      String
        msg = RB.getStringResource( RB_KEY, "pasteError.ex.txt");
      Message
        message = new Message( msg, new Integer(anchorRow), new Integer(anchorColumn));
      ErrorHandler.getHandler().handleError("ERROR", this, e, message);
    }
  }

}
