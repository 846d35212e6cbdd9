/*
 * Presents planning grid data as an editable Swing table built on TableView, giving each data cell
 * a style chosen from the model's cell type and drawing chosen rows with a separator border.
 * Styles start from built-in defaults in loadDefaultStyles and can then be recoloured from a theme
 * map by loadTheme. Keyboard handling changes what Enter does according to the navigation
 * direction, adds Home/End and Ctrl+Home/End moves, and sends cut, copy and paste keys to commands
 * bound to this view. Scroll bar movements are stored and reported as "horizontalScroll" and
 * "verticalScroll" property changes.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucketCellInterface;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.commands.AbstractCommand;
import com.ralnoro.apps.tfm.planning.applet.commands.CommandManager;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.measures.Length;
import com.ralnoro.swing.visuals.table.BorderStyle;
import com.ralnoro.swing.visuals.table.Cell;
import com.ralnoro.swing.visuals.table.CellStyle;
import com.ralnoro.swing.visuals.table.Column;
import com.ralnoro.swing.visuals.table.ColumnStyle;
import com.ralnoro.swing.visuals.table.DataCell;
import com.ralnoro.swing.visuals.table.LabelCell;
import com.ralnoro.swing.visuals.table.Row;
import com.ralnoro.swing.visuals.table.RowStyle;
import com.ralnoro.swing.visuals.table.TableElement;
import com.ralnoro.swing.visuals.table.TableView;
import com.ralnoro.table.DataCellChangedEvent;
import com.ralnoro.table.StaticTableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;
import com.ralnoro.util.SimpleCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Map;

import javax.swing.JScrollBar;

public class GridView extends TableView
{
  public static final String RB_KEY                = "GridView.";
  /**
   * The five cell type constants 0 to 4 are indexes into cellStyleArray, so CELL_STYLE_COUNT must
   * stay one more than the largest of them.
   */
  public static final int    DATA_CELL             = 0;
  public static final int    PROTECTED_CELL        = 1;
  public static final int    SUMMARIZED_CELL       = 2;
  public static final int    CALCULATED_CELL       = 3;
  public static final int    BAD_CALCULATED_CELL   = 4;
  
  protected static final int CELL_STYLE_COUNT      = 5;
  
  /**
   * Indexed by row index; null means no row gets a separator. When it is set, it must have an
   * entry for every row index that createRow or createRowLabel receives, or the lookup throws
   * ArrayIndexOutOfBoundsException.
   */
  protected boolean[]        separatorRows;
  protected RowStyle         separatorRowStyle;
  /**
   * One slot per cell type constant. setCellStyle swaps null for a new CellStyle, so once
   * loadDefaultStyles has run no slot is null.
   */
  protected CellStyle[]      cellStyleArray        = new CellStyle[CELL_STYLE_COUNT];
  protected int              hScrollValue;
  protected int              vScrollValue;
  /**
   * Read only by processKeyEvent for the Enter key: 1, 2 and 3 remap Enter, and any other value
   * leaves it unchanged.
   */
  protected int              navDirection;
  protected boolean          noteIndicatorDisp;

  protected Command          cutCmd;
  protected Command          copyCmd;
  protected Command          pasteCmd;

  public GridView()
  {
    // Runs first, so the cell style slots and the separator row style exist before any cells or
    // rows are created from them.
    loadDefaultStyles();
    navDirection = 0;
    setTableSelectedByOriginCell(true);

    // Each command is fetched by name and, when it is an AbstractCommand, bound to this view.
    // processKeyEvent later calls isExecutable on these fields and casts them to SimpleCommand.
    cutCmd = CommandManager.getManager().getClonedCommand("cut");
    if (cutCmd instanceof AbstractCommand)
      ((AbstractCommand)cutCmd).setViewer(this);

    copyCmd = CommandManager.getManager().getClonedCommand("copy");
    if (copyCmd instanceof AbstractCommand)
      ((AbstractCommand)copyCmd).setViewer(this);

    pasteCmd = CommandManager.getManager().getClonedCommand("paste");
    if (pasteCmd instanceof AbstractCommand)
      ((AbstractCommand)pasteCmd).setViewer(this);
  }

  public void adjustmentValueChanged(AdjustmentEvent evt)
  {
    // The base class handles the scroll first; this override then only records the new bar value,
    // and the setters fire a property change only when that value differs from the stored one.
    super.adjustmentValueChanged(evt);

    Object obj = evt.getSource();
    if (obj != null && obj instanceof JScrollBar)
    {
      JScrollBar scrollbar = (JScrollBar)obj;
      if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL)
      {
        setHorizontalScroll(scrollbar.getValue());
      }
      else
      {
        setVerticalScroll(scrollbar.getValue());
      }
    }
  }

  protected DataCell createCell(Row row, Column col)
  {
    // Every data cell is a NoteDataCell; a type-specific style is set only when the model is a
    // GridBucketTableAdapter, and otherwise the cell keeps its default style.
    DataCell dataCell = new NoteDataCell(this, row, col);

    Object model = getModel();
    if (model instanceof GridBucketTableAdapter)
    {
      int colIndex  = col.getIndex();
      int rowIndex  = row.getIndex();
      // Business driver cells share the calculated style, and any type not listed falls through to
      // BAD_CALCULATED_CELL. For example, CELL_TYPE_BUSINESS_DRIVER becomes 3 and picks up the
      // CALCULATED_CELL style.
      int cellType  = ((GridBucketTableAdapter)model).getCellType(rowIndex, colIndex);

      // Map the model's cell type onto this view's style index.
      if (cellType == GridBucketCellInterface.CELL_TYPE_DATA)
        cellType = DATA_CELL;
      else if (cellType == GridBucketCellInterface.CELL_TYPE_SUMMARIZED)
        cellType = SUMMARIZED_CELL;
      else if (cellType == GridBucketCellInterface.CELL_TYPE_PROTECTED)
        cellType = PROTECTED_CELL;
      else if (cellType == GridBucketCellInterface.CELL_TYPE_CALCULATED)
        cellType = CALCULATED_CELL;
      else if (cellType == GridBucketCellInterface.CELL_TYPE_BUSINESS_DRIVER)
        cellType = CALCULATED_CELL;
      else
        cellType = BAD_CALCULATED_CELL;

      CellStyle cellStyle = getCellStyle(cellType);
      if (cellStyle != null)
        dataCell.setStyle(cellStyle);
    }

    return dataCell;
  }

  protected LabelCell createOriginCell()
  {
    LabelCell originCell = super.createOriginCell();
    CellStyle cellStyle  = (CellStyle)originCell.getStyle();

    // Gives the origin cell its own style when the base class supplied none, so the justification
    // below always has a style to land on.
    if (cellStyle == null)
    {
      cellStyle = new CellStyle();
      originCell.setStyle(cellStyle);
    }
    cellStyle.setHorizontalJustification(256);

    return originCell;
  }

  protected Row createRow(int index)
  {
    Row currentRow = new Row(this, index);
    if (separatorRows != null)
    {
      // The style is applied only when the row is created, so a row made before
      // setRowsWithSeparators was called keeps its normal style.
      if (separatorRows[index])
      {
        currentRow.setStyle(separatorRowStyle);
      }
    }

    return currentRow;
  }

  protected LabelCell createRowLabel(Row row)
  {
    int index         = row.getIndex();
    boolean separator = false;
    if (separatorRows != null)
      separator = separatorRows[index];

    // Row labels also learn whether their row is a separator row, which keeps the label in step
    // with the row style chosen in createRow.
    return new BorderedLabelCell(this, LabelCell.ROW_LABEL, row, separator);
  }

  public CellStyle getCellStyle(int type)
  {
    // Accepts only 0 to 4; any other type throws IllegalArgumentException with a message looked up
    // under RB_KEY.
    if (type < 0 || type >= cellStyleArray.length)
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "incorrectCellType.ex.txt"));

    return cellStyleArray[type];
  }

  public int getHorizontalScroll()
  {
    return hScrollValue;
  }

  public int getNavigationDirection()
  {
    return navDirection;
  }

  public RowStyle getSeparatorRowStyle()
  {
    return separatorRowStyle;
  }

  public int getVerticalScroll()
  {
    return vScrollValue;
  }

  protected boolean isCurrentElementInactive()
  {
    // Returns false only when the current element is a Cell whose active state is 2 or 3. A null
    // element or a non-cell element counts as inactive, and processKeyEvent needs this to be true
    // before it handles Home, End and the clipboard keys.
    TableElement currentElement = getCurrentElement();
    if (currentElement != null && currentElement instanceof Cell)
    {
      int activeState = ((Cell)currentElement).getActiveState();
      if (activeState == 3 || activeState == 2)
        return false;
    }

    return true;
  }

  public boolean isNoteIndicatorDisplayed()
  {
    return noteIndicatorDisp;
  }

  protected void loadDefaultStyles()
  {
    // The default cell, label and column styles are changed in place rather than replaced. Data
    // cells are shown through TextCell.
    CellStyle cellStyle = getDefaultCellStyle();
    cellStyle.setHorizontalJustification(2);
    cellStyle.setViewClass(TextCell.class);

    cellStyle = getDefaultLabelStyle();
    cellStyle.setHorizontalJustification(1);

    cellStyle = new CellStyle();
    cellStyle.setHorizontalJustification(256);
    cellStyle.setSplitCharacter(' ');

    ColumnStyle colStyle = getDefaultColumnStyle();
    colStyle.setDefaultLabelStyle(cellStyle);
    // The column label style made just above becomes the default for column labels. The same
    // justification and split character are used again in loadTheme when no column label style is
    // set.
    colStyle.setCellsToSizeCount(-1);

    cellStyle = new CellStyle();
    // Only the DATA_CELL style gets an activation level; the other four slots start as blank
    // styles and take their colours from loadTheme.
    cellStyle.setActivationLevel(3);
    setCellStyle(GridView.DATA_CELL, cellStyle);

    setCellStyle(GridView.PROTECTED_CELL, new CellStyle());
    setCellStyle(GridView.SUMMARIZED_CELL, new CellStyle());

    setCellStyle(GridView.CALCULATED_CELL, new CellStyle());
    setCellStyle(GridView.BAD_CALCULATED_CELL, new CellStyle());

    // Style for row separators
    RowStyle rowStyle = new RowStyle();
    cellStyle = new CellStyle();

    // One BorderStyle instance is set on both the default cell style and the default label style
    // of the separator row style, so separator cells and their row labels get the same border.
    BorderStyle bs = new BorderStyle();
    bs.setBaseBorderType(2);
    bs.setSides(8);
    bs.setType(1);
    bs.setWidth(new Length("1 mm"));
    bs.setHighlightColor(Color.black);
    bs.setShadowColor(Color.black);

    cellStyle.setBorderStyle(bs);
    CellStyle defaultCellStyle = new CellStyle();
    defaultCellStyle.setBorderStyle(bs);
    rowStyle.setDefaultCellStyle(defaultCellStyle);

    CellStyle defaultLabelStyle = new CellStyle();
    defaultLabelStyle.setBorderStyle(bs);
    rowStyle.setDefaultLabelStyle(defaultLabelStyle);

    setSeparatorRowStyle(rowStyle);
  }

  public void loadTheme(Map theme)
  {
    // Global settings.
    setFont((Font)theme.get("Cell.Base.FontName"));

    // Settings for the base cell style.
    CellStyle cellStyle = getDefaultCellStyle();
    Color color         = (Color)theme.get("Cell.Base.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color = (Color)theme.get("Cell.Base.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for general label cell style.
    cellStyle = getDefaultLabelStyle();
    // The row label colours are applied twice: here to the general default label style, and below
    // to the default row label style.
    color     = (Color)theme.get("Cell.Row.Label.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color     = (Color)theme.get("Cell.Row.Label.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for default row label cell style.
    RowStyle rowStyle = getDefaultRowStyle();
    // Keeps an existing row label style and only creates one, with cells-to-size count -1, when
    // none has been set.
    if (rowStyle.isDefaultLabelStyleSet())
      cellStyle = rowStyle.getDefaultLabelStyle();
    else
    {
      cellStyle = new CellStyle();
      rowStyle.setDefaultLabelStyle(cellStyle);
      rowStyle.setCellsToSizeCount(-1);
    }

    color = (Color)theme.get("Cell.Row.Label.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color     = (Color)theme.get("Cell.Row.Label.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for default column label cell style.
    ColumnStyle colStyle = getDefaultColumnStyle();
    // When no column label style exists, it is built the same way as in loadDefaultStyles before
    // the colours are applied.
    if (colStyle.isDefaultLabelStyleSet())
      cellStyle = colStyle.getDefaultLabelStyle();
    else
    {
      cellStyle = new CellStyle();
      cellStyle.setHorizontalJustification(256);
      cellStyle.setSplitCharacter(' ');
      colStyle.setDefaultLabelStyle(cellStyle);
    }

    color = (Color)theme.get("Cell.Column.Label.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color     = (Color)theme.get("Cell.Column.Label.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);
    
    // Settings for the protected cell style.
    cellStyle = getCellStyle(PROTECTED_CELL);
    color     = (Color)theme.get("Cell.Protected.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color     = (Color)theme.get("Cell.Protected.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for the summary cell style.
    cellStyle = getCellStyle(SUMMARIZED_CELL);
    color     = (Color)theme.get("Cell.Summarization.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color = (Color)theme.get("Cell.Summarization.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for the good calculated cell style.
    cellStyle = getCellStyle(CALCULATED_CELL);
    color     = (Color)theme.get("Cell.Calculated.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color = (Color)theme.get("Cell.Calculated.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for the bad calculated cell style.
    cellStyle = getCellStyle(BAD_CALCULATED_CELL);
    color     = (Color)theme.get("Cell.Bad.Calculated.Foreground");
    if (color != null)
      cellStyle.setForegroundColor(color);

    color     = (Color)theme.get("Cell.Bad.Calculated.Background");
    if (color != null)
      cellStyle.setBackgroundColor(color);

    // Settings for the row separator style.
    rowStyle        = getSeparatorRowStyle();
    // Needs a separator row style that has a default cell style with a border, as
    // loadDefaultStyles sets up. If setSeparatorRowStyle was given null or a style without these,
    // this line throws NullPointerException.
    BorderStyle bs  = rowStyle.getDefaultCellStyle().getBorderStyle();
    Length borderWidth = (Length)theme.get("Row.Separator.Height");
    if (borderWidth != null)
      bs.setWidth(borderWidth);

    // The single Row.Separator.Color value is used for both the highlight and the shadow colour,
    // so the separator draws in one colour.
    color = (Color)theme.get("Row.Separator.Color");
    if (color != null)
      bs.setHighlightColor(color);

    color = (Color)theme.get("Row.Separator.Color");
    if (color != null)
      bs.setShadowColor(color);

    // Settings for table gridlines.
    Color gridColor = (Color)theme.get("Cell.Gridlines");
    if (gridColor != null)
      setGridColor(gridColor);

  }

  /**
   * Consumes a drag only while the origin cell is current and the pointer is still inside its
   * bounds. A drag that starts on the origin cell but leaves it is not consumed.
   */
  protected void onProcessMouseMotionEvent(MouseEvent evt)
  {
    if (evt.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      TableElement curElement = getCurrentElement();
      if (curElement == getOriginCell())
      {
        Point point         = evt.getPoint();
        Rectangle originBounds = getOriginCellBounds();
        if (originBounds.contains(point))
        {
          evt.consume();
        }
      }
    }
  }

  public synchronized void paintComponent(Graphics g)
  {
    // Remember the portion of the table being painted and the original clip.
    Rectangle clipBounds = null;
    // The clip is saved before the base class paints and put back afterwards, so any clip change
    // made while painting does not carry over to later drawing with the same Graphics.
    if (g != null)
      clipBounds = g.getClipBounds();

    super.paintComponent(g);

    if (g != null && clipBounds != null)
      g.setClip(clipBounds);
  }

  protected boolean processContentsChangedEvent(ContentsChangedEvent event)
  {
    // A data change that spans more than one column remeasures every column before the base class
    // handles the event; single-column changes go straight to the base class.
    if ( (event instanceof DataCellChangedEvent) &&
         (((DataCellChangedEvent)event).colCount > 1) )
      remeasureAllColumns(true);

    return super.processContentsChangedEvent(event);
  }

  protected void processCtrlEndKey(boolean select) throws TableException, PropertyVetoException
  {
    StaticTableInterface model = getModel();
    // Rows and columns are numbered from 1 here (Ctrl+Home uses index 1), so the model's counts
    // point at the last row and last column. For example, a 12 by 5 model gives end cell (12, 5).
    int rowCount  = model.getRowCount();
    int colCount  = model.getColumnCount();
    Column col    = getColumn(colCount);
    Row row       = getRow(rowCount);
    TableElement currentElement = getCurrentElement();
    TableElement endElement     = getCell(row, col);
    if (endElement != null)
    {
      scrollToCell((DataCell)endElement, false);
      // With Shift held, the selection runs from the current element to the end cell, row or
      // column, depending on what is current. A label that is neither a row nor a column label
      // selects nothing. Without Shift, or for any other kind of element, the end cell alone is
      // selected and becomes current.
      if (select && currentElement instanceof DataCell)
      {
        select((DataCell)currentElement, (DataCell)endElement, false);
      }
      else if (select && currentElement instanceof LabelCell)
      {
        LabelCell labelCell = (LabelCell)currentElement;
        if (labelCell.isRowLabel())
        {
          Row currentRow = (Row)labelCell.getChild();
          select(currentRow, row, false);
        }
        else if (labelCell.isColumnLabel())
        {
          select((Column)labelCell.getChild(), col, false);
        }
      }
      else if (select && currentElement instanceof Row)
      {
        select((Row)currentElement, row, false);
      }
      else if (select && currentElement instanceof Column)
      {
        select((Column)currentElement, col, false);
      }
      else
      {
        select((DataCell)endElement, (DataCell)endElement, false);
        setCurrentElement(endElement);
      }
    }
  }
  
  protected void processCtrlHomeKey(boolean select) throws PropertyVetoException
  {
    Row row     = getRow(1);
    Column col  = getColumn(1);
    // Mirrors processCtrlEndKey for cell (1, 1). Nothing happens when that cell does not exist,
    // for example when the table is empty.
    DataCell cell = getCell(row, col);
    if (cell != null)
    {
    scrollToCell(cell, true);
    TableElement currentElement = getCurrentElement();
    if (select && currentElement instanceof DataCell)
    {
      select((DataCell)currentElement, cell, false);
    }
    else if (select && currentElement instanceof LabelCell)
    {
      LabelCell labelCell = (LabelCell)currentElement;
      if (labelCell.isRowLabel())
      {
        Row currentRow = (Row)labelCell.getChild();
        select(currentRow, row, false);
      }
      else if (labelCell.isColumnLabel())
      {
        select((Column)labelCell.getChild(), col, false);
      }
    }
    else if (select && currentElement instanceof Row)
    {
      select((Row)currentElement, row, false);
    }
    else if (select && currentElement instanceof Column)
    {
      select((Column)currentElement, col, false);
    }
    else
    {
      select(cell, cell, false);
      setCurrentElement(cell);
    }
    
    }
  }

  protected void processEndKey(boolean select)  throws TableException, PropertyVetoException
  {
    StaticTableInterface model = getModel();
    int colCount  = model.getColumnCount();
    TableElement currentElement = getCurrentElement();

    // The view scrolls only if the last column exists; the selection then stays within the current
    // element's row, or extends over a column range, through selectCells.
    Column col = getColumn(colCount);
    if (col != null)
      scrollToColumn(col, false);

    selectCells(currentElement, col, select);
  }

  protected void processHomeKey(boolean select) throws PropertyVetoException
  {
    TableElement currentElement = getCurrentElement();

    // Scrolls horizontally before taking column 1, so the first column is in view before
    // selectCells acts on it.
    scrollHorizontally(-1, 3);
    Column col = getColumn(1);

    selectCells(currentElement, col, select);
  }

  protected void processKeyEvent(KeyEvent evt)
  {
    int keyCode  = evt.getKeyCode();
    int keyID    = evt.getID();

    // Enter is rebuilt as another key so the base class moves the cursor as the navigation
    // direction asks. Direction 1: Enter acts as Up and Shift+Enter as Down with Shift removed.
    // Direction 2: Enter acts as Tab. Direction 3: Enter acts as Tab with Shift toggled, so Enter
    // moves like Shift+Tab and Shift+Enter like Tab.
    if (keyCode == KeyEvent.VK_ENTER && keyID == KeyEvent.KEY_PRESSED)
    {
      int keyMods = evt.getModifiers();
      if (navDirection == 1)
      {
        keyCode = KeyEvent.VK_UP;
        if (evt.isShiftDown())
        {
          keyCode = KeyEvent.VK_DOWN;
          keyMods = keyMods & ~InputEvent.SHIFT_MASK;
        }
      } else if (navDirection == 2)
        keyCode = KeyEvent.VK_TAB;
      else if (navDirection == 3)
      {
        keyCode = KeyEvent.VK_TAB;
        keyMods = keyMods ^ InputEvent.SHIFT_MASK;
      }
      evt = new KeyEvent((Component)evt.getSource(), keyID, evt.getWhen(), keyMods, keyCode);
    }

    super.processKeyEvent(evt);
    // keyCode holds the remapped code, but an Escape press is never remapped. The checks here run
    // after the base class has processed the key.
    if (keyCode == KeyEvent.VK_ESCAPE)
    {
      TableElement curCell = getCurrentElement();
      if (curCell != null && curCell instanceof Cell &&
          (((  Cell)curCell).getActiveState() == 2 ||
        ((  Cell)curCell).getActiveState() == 3))
      {
        ((Cell)curCell).refresh(1);
        ((Cell)curCell).setActiveState(1);

        // The repaint area is widened so the cell edges are redrawn too. For bounds (10, 20, 50,
        // 15) the area is (7, 17, 55, 20), which reaches 3 pixels past the left and top edges and
        // 2 past the right and bottom edges.
        Rectangle cellBounds = ((Cell)curCell).getBounds();  
        cellBounds.x      -= 3;
        cellBounds.y      -= 3;
        cellBounds.width  += 5;
        cellBounds.height += 5;
        repaint(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);

      }
    }
    else if (keyID == KeyEvent.KEY_PRESSED)
    {
      // Home, End and the clipboard keys are handled only when isCurrentElementInactive allows it.
      // Any PropertyVetoException or TableException from the moves is ignored. Copy, paste and cut
      // respond to their dedicated keys or to Ctrl+C, Ctrl+V and Ctrl+X, and run only when the
      // command reports it is executable.
      if (keyCode == KeyEvent.VK_HOME && isCurrentElementInactive())
      {
        try
        {
          if (evt.isControlDown())
          {
            processCtrlHomeKey(evt.isShiftDown()); 
          }
          else
          {
            processHomeKey(evt.isShiftDown());
          }
        }
        catch (PropertyVetoException ex)
        {
        }
      }
      else if (keyCode == KeyEvent.VK_END && isCurrentElementInactive())
      {
        try
        {
          if (evt.isControlDown())
          {
            processCtrlEndKey(evt.isShiftDown());
          }
          else
          {
            processEndKey(evt.isShiftDown());
          }
        }
        catch (TableException ex)
        {
        }
        catch (PropertyVetoException ex)
        {
        }
      }

      else if ((keyCode == KeyEvent.VK_COPY || (keyCode == KeyEvent.VK_C && evt.isControlDown())) &&
                copyCmd.isExecutable() && isCurrentElementInactive())
      {
        ((SimpleCommand)copyCmd).execute(this);
      }
      else if ((keyCode == KeyEvent.VK_PASTE || (keyCode == KeyEvent.VK_V && evt.isControlDown())) &&
                pasteCmd.isExecutable() && isCurrentElementInactive())
      {
        ((SimpleCommand)pasteCmd).execute(this);
      }
      else if ((keyCode == KeyEvent.VK_CUT || (keyCode == KeyEvent.VK_X && evt.isControlDown())) &&
                cutCmd.isExecutable() && isCurrentElementInactive())
      {
        ((SimpleCommand)cutCmd).execute(this);
      }
    }
  }

  protected void processMouseMotionEvent(MouseEvent evt)
  {
    // A consumed event skips this view's origin-cell check, but it is still passed on to the base
    // class, with its consumed flag set if onProcessMouseMotionEvent consumed it.
    if (!evt.isConsumed())
    {
      onProcessMouseMotionEvent(evt);
    }
    super.processMouseMotionEvent(evt);
  }

  public void scrollViewport(int x, int y)
  {
    // The differences stay 0 for an axis with no matching scroll bar or a zero argument, so zero
    // means leave that axis alone and 0 cannot be reached through this method.
    int diffx = 0;
    int diffy = 0;

    Component[] comps = getComponents();
    if (comps != null)
    {
      for (int i = 0; i < comps.length; i++)
      {
        if (comps[i] instanceof JScrollBar)
        {
          JScrollBar sb = (JScrollBar)comps[i];
          if (sb.getOrientation() ==  JScrollBar.HORIZONTAL && x != 0)
          {
            // The difference is read before the new value is set. For example, from 40 to x = 100
            // gives diffx 60, which is passed to scrollHorizontally.
            diffx = x - sb.getValue();
            sb.setValue(x);
          }
          else if (sb.getOrientation() ==  JScrollBar.VERTICAL && y != 0)
          {
            diffy = y - sb.getValue();
            sb.setValue(y);
          }
        }
      }
    }

    scrollHorizontally(diffx, 4);
    scrollVertically(diffy, 4);
  }

  protected void selectCells(TableElement currentElement, Column col, boolean selectRange)
              throws PropertyVetoException
  {
    if (currentElement instanceof DataCell)
    {
      Row currentRow = ((DataCell)currentElement).getRow();
      DataCell cell = getCell(currentRow, col);
      // With Shift, the range runs from the current cell to the cell in the target column of the
      // same row. Otherwise the target cell becomes the only selection and the current element.
      if (selectRange)
      {
        select((DataCell)currentElement, cell, false);
      }
      else
      {
        select(cell, cell, false);
        setCurrentElement(cell);
      }
    }
    else if (currentElement instanceof LabelCell)
    {
      LabelCell labelCell = (LabelCell)currentElement;
      if (labelCell.isRowLabel())
      {
        // Row labels and whole rows ignore selectRange: the cell in the target column of that row
        // always becomes current, so Shift+Home or Shift+End on a row moves rather than extends.
        Row currentRow = (Row)labelCell.getChild();
        DataCell cell  = getCell(currentRow, col);
        select(cell, cell, false);
        setCurrentElement(cell);
      }
      else if (labelCell.isColumnLabel())
      {
        Column endElement = (Column)labelCell.getChild();
        // From a column label, Shift extends the column range from the label's column to the
        // target column; without Shift, the target column alone is selected and becomes current.
        if (selectRange)
        {
          select(endElement, col, false);
        }
        else
        {
          select(col, col, false);
          setCurrentElement(col);
        }
      }
    }
    else if (currentElement instanceof Column)
    {
      if (selectRange)
      {
        select((Column)currentElement, col, false);
      }
      else
      {
        select((col), (col), false);
        setCurrentElement(col);
      }
    }
    else if (currentElement instanceof Row)
    {
      DataCell cell  = getCell((Row)currentElement, col);
      select(cell, cell, false);
      setCurrentElement(cell);
    }
  }

  public void setCellStyle(int type, CellStyle style)
  {
    if (type < 0 || type >= cellStyleArray.length)
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "incorrectCellType.ex.txt"));

    // A null style is stored as a new blank CellStyle, so getCellStyle never returns null for a
    // valid type.
    if (style == null)
      style = new CellStyle();

    cellStyleArray[type] = style;
  }

  public void setHorizontalScroll(int value)
  {
    if(value != hScrollValue)
    {
      int oldValue = hScrollValue;
      hScrollValue = value;
      // The event fires only when the value changes, so repeated scroll events with the same value
      // do not notify listeners again.
      firePropertyChange("horizontalScroll", new Integer(oldValue), new Integer(hScrollValue));
    }
  }

  public void setNavigationDirection(int dir)
  {
    // The value is not checked; anything other than 1, 2 or 3 leaves Enter unchanged.
    navDirection = dir;
  }

  public void setNoteIndicatorDisplayed(boolean disp)
  {
    // Repaints only on an actual change.
    if(disp != noteIndicatorDisp)
    {
      noteIndicatorDisp = disp;
      repaint();
    }
  }

  public void setRowsWithSeparators(boolean[] rows)
  {
    // The array is stored as given rather than copied, and it is read as each row and row label is
    // created.
    separatorRows = rows;
  }

  public void setSeparatorRowStyle(RowStyle style)
  {
    separatorRowStyle = style;
  }

  public void setVerticalScroll(int value)
  {
    // Same rule as setHorizontalScroll: "verticalScroll" fires only when the value changes.
    if(value != vScrollValue)
    {
      int oldValue = vScrollValue;
      vScrollValue = value;
      firePropertyChange("verticalScroll", new Integer(oldValue), new Integer(vScrollValue));
    }
  }
}
