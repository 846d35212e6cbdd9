// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.BaseTableView: a Swing
// grid over a table model (StaticTableInterface): column labels on top, row labels at the left,
// data cells drawn by their CellViews, scroll bars that scroll by whole rows and columns, a current
// element, selected ranges, keyboard navigation, in-cell editing through the current cell and
// printing page by page. Rows and columns are numbered from 1.
package com.ralnoro.swing.visuals.table;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.table.StaticTableInterface;
import com.ralnoro.table.TableInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * setModel listens to the model and rebuilds the Row, Column, label and cell objects, whose
 * factories cast this view to TableView; model changes from other threads are replayed on the
 * event thread. Sizes are measured once and cached until the font, label visibility,
 * remeasureAllColumns or printing clears the measured flag. Painting lays out every cell and moves
 * those before firstRow or firstColumn off view, at -100000. While the current cell's active state
 * is 2 or more, mouse, focus and key events go to its view first. Each printed page starts after
 * the last row the previous print call fitted, so pages must be printed in order.
 */
public class BaseTableView extends JComponent implements AdjustmentListener, ContentsChangedListener
{
    protected StaticTableInterface model;
    protected List rows = new ArrayList();
    protected List columns = new ArrayList();
    protected DataCell[][] cells = new DataCell[0][0];
    protected LabelCell[] rowLabels = new LabelCell[0];
    protected LabelCell[] columnLabels = new LabelCell[0];
    protected LabelCell originCell;

    protected CellStyle defaultCellStyle = new CellStyle();
    protected CellStyle defaultLabelStyle = new CellStyle();
    protected RowStyle defaultRowStyle = new RowStyle();
    protected ColumnStyle defaultColumnStyle = new ColumnStyle();
    protected Color gridColor = Color.lightGray;

    protected TableElement currentElement;
    protected TableElement anchorElement;
    /** The moving corner of a range being extended (shift with the mouse or the keys). */
    protected DataCell extendEnd;
    protected List selections = new ArrayList();
    protected boolean tableSelectedByOriginCell;
    protected boolean rowLabelsVisible = true;
    protected boolean columnLabelsVisible = true;

    protected int firstRow = 1;
    protected int firstColumn = 1;
    protected JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL);
    protected JScrollBar vBar = new JScrollBar(JScrollBar.VERTICAL);

    protected boolean measured;
    protected int rowLabelWidth;
    protected int columnLabelHeight;
    protected int[] columnWidths = new int[0];
    protected int[] rowHeights = new int[0];

    // printing: the first row of each printed page
    protected List pageStartRows;
    protected int printedUpTo;
    protected boolean printing;

    public BaseTableView()
    {
        setLayout(null);
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setFocusable(true);
        hBar.addAdjustmentListener(this);
        vBar.addAdjustmentListener(this);
        add(hBar);
        add(vBar);
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK
                     | java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.FOCUS_EVENT_MASK);
        setFocusTraversalKeysEnabled(false);
    }

    public void initialize()
    {
    }

    // ---- model and structure

    public StaticTableInterface getModel()
    {
        return model;
    }

    public void setModel(TableInterface newModel)
    {
        setModel((StaticTableInterface) newModel);
    }

    public void setModel(StaticTableInterface newModel)
    {
        if (model instanceof ContentsChangedSource)
            ((ContentsChangedSource) model).removeContentsChangedListener(this);
        model = newModel;
        if (model instanceof ContentsChangedSource)
            ((ContentsChangedSource) model).addContentsChangedListener(this);
        rebuild();
    }

    protected void rebuild()
    {
        int rc = model == null ? 0 : model.getRowCount();
        int cc = model == null ? 0 : model.getColumnCount();
        rows = new ArrayList();
        columns = new ArrayList();
        for (int i = 1; i <= rc; i++)
            rows.add(createRow(i));
        for (int j = 1; j <= cc; j++)
            columns.add(createColumn(j));
        rowLabels = new LabelCell[rc];
        for (int i = 0; i < rc; i++)
            rowLabels[i] = createRowLabel((Row) rows.get(i));
        columnLabels = new LabelCell[cc];
        for (int j = 0; j < cc; j++)
            columnLabels[j] = createColumnLabel((Column) columns.get(j));
        originCell = createOriginCell();
        cells = new DataCell[rc][cc];
        for (int i = 0; i < rc; i++)
            for (int j = 0; j < cc; j++)
                cells[i][j] = createCell((Row) rows.get(i), (Column) columns.get(j));
        currentElement = null;
        anchorElement = null;
        selections.clear();
        firstRow = 1;
        firstColumn = 1;
        measured = false;
        revalidate();
        repaint();
    }

    protected Row createRow(int index)
    {
        return new Row((TableView) this, index);
    }

    protected Column createColumn(int index)
    {
        return new Column((TableView) this, index);
    }

    protected DataCell createCell(Row row, Column col)
    {
        return new DataCell((TableView) this, row, col);
    }

    protected LabelCell createRowLabel(Row row)
    {
        return new LabelCell((TableView) this, LabelCell.ROW_LABEL, row);
    }

    protected LabelCell createColumnLabel(Column col)
    {
        return new LabelCell((TableView) this, LabelCell.COLUMN_LABEL, col);
    }

    protected LabelCell createOriginCell()
    {
        return new LabelCell((TableView) this, LabelCell.ORIGIN_LABEL, null);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public Row getRow(int index)
    {
        return index >= 1 && index <= rows.size() ? (Row) rows.get(index - 1) : null;
    }

    public Column getColumn(int index)
    {
        return index >= 1 && index <= columns.size() ? (Column) columns.get(index - 1) : null;
    }

    public DataCell getCell(Row row, Column col)
    {
        if (row == null || col == null)
            return null;
        return getCell(row.getIndex(), col.getIndex());
    }

    protected DataCell getCell(int r, int c)
    {
        if (r < 1 || c < 1 || r > cells.length || c > cells[r - 1].length)
            return null;
        return cells[r - 1][c - 1];
    }

    public LabelCell getOriginCell()
    {
        return originCell;
    }

    public Rectangle getOriginCellBounds()
    {
        return new Rectangle(0, 0, rowLabelsVisible ? rowLabelWidth : 0, columnLabelsVisible ? columnLabelHeight : 0);
    }

    // ---- styles

    public CellStyle getDefaultCellStyle()
    {
        return defaultCellStyle;
    }

    public CellStyle getDefaultLabelStyle()
    {
        return defaultLabelStyle;
    }

    public RowStyle getDefaultRowStyle()
    {
        return defaultRowStyle;
    }

    public ColumnStyle getDefaultColumnStyle()
    {
        return defaultColumnStyle;
    }

    public void setGridColor(Color color)
    {
        gridColor = color;
        repaint();
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        measured = false;
        repaint();
    }

    public void setTableSelectedByOriginCell(boolean b)
    {
        tableSelectedByOriginCell = b;
    }

    public void setRowLabelsVisible(boolean b)
    {
        rowLabelsVisible = b;
        measured = false;
    }

    public void setColumnLabelsVisible(boolean b)
    {
        columnLabelsVisible = b;
        measured = false;
    }

    // ---- changes of the model

    public void contentsChanged(final ContentsChangedEvent event)
    {
        if (SwingUtilities.isEventDispatchThread())
            processContentsChangedEvent(event);
        else
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    processContentsChangedEvent(event);
                }
            });
    }

    protected boolean processContentsChangedEvent(ContentsChangedEvent event)
    {
        if (model == null)
            return false;
        if (model.getRowCount() != rows.size() || model.getColumnCount() != columns.size())
        {
            rebuild();
            return true;
        }
        for (int i = 0; i < cells.length; i++)
        {
            rowLabels[i].refresh(0);
            for (int j = 0; j < cells[i].length; j++)
                if (cells[i][j].view != null && !(cells[i][j].getActiveState() >= 2 && cells[i][j].isModified()))
                    cells[i][j].refresh(0);
        }
        for (int j = 0; j < columnLabels.length; j++)
            columnLabels[j].refresh(0);
        if (originCell != null)
            originCell.refresh(0);
        repaint();
        return true;
    }

    public void remeasureAllColumns(boolean repaint)
    {
        measured = false;
        if (repaint)
            repaint();
    }

    /** Called when the model refuses a value typed into a cell. */
    protected void fireCommitFailed(DataCell cell, Exception e)
    {
        firePropertyChange("commitFailed", null, e.getMessage());
    }

    public void commitModifiedCells()
    {
        if (currentElement instanceof Cell)
        {
            Cell c = (Cell) currentElement;
            if (c.getActiveState() >= 2)
                c.setActiveState(1);
        }
    }

    // ---- measuring and layout

    protected Graphics measureGraphics()
    {
        Graphics g = getGraphics();
        if (g == null)
            g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        return g;
    }

    protected void measure(Graphics g)
    {
        if (measured)
            return;
        measured = true;
        int rc = rows.size();
        int cc = columns.size();
        int lineHeight = g.getFontMetrics(getFont()).getHeight();
        columnWidths = new int[cc];
        rowHeights = new int[rc];
        rowLabelWidth = 0;
        columnLabelHeight = lineHeight + 4;
        if (originCell != null)
            rowLabelWidth = width(g, originCell);
        for (int i = 0; i < rc; i++)
            rowLabelWidth = Math.max(rowLabelWidth, width(g, rowLabels[i]));
        rowLabelWidth = Math.max(rowLabelWidth, 20);
        for (int j = 0; j < cc; j++)
        {
            int w = Math.max(30, width(g, columnLabels[j]));
            for (int i = 0; i < rc; i++)
                w = Math.max(w, width(g, cells[i][j]));
            columnWidths[j] = w;
            columnLabelHeight = Math.max(columnLabelHeight, height(g, columnLabels[j], w));
        }
        for (int i = 0; i < rc; i++)
        {
            int h = Math.max(lineHeight + 4, height(g, rowLabels[i], rowLabelWidth));
            for (int j = 0; j < cc; j++)
                h = Math.max(h, height(g, cells[i][j], columnWidths[j]));
            rowHeights[i] = h;
        }
    }

    private int width(Graphics g, Cell c)
    {
        java.awt.Insets in = c.getInsets();
        return c.getView().getPreferredWidth(g, -1) + in.left + in.right + 2;
    }

    private int height(Graphics g, Cell c, int width)
    {
        java.awt.Insets in = c.getInsets();
        return c.getView().getPreferredHeight(g, width - in.left - in.right) + in.top + in.bottom;
    }

    protected int dataWidth()
    {
        return getWidth() - vBar.getPreferredSize().width;
    }

    protected int dataHeight()
    {
        return getHeight() - hBar.getPreferredSize().height;
    }

    public void doLayout()
    {
        int sw = vBar.getPreferredSize().width;
        int sh = hBar.getPreferredSize().height;
        vBar.setBounds(getWidth() - sw, 0, sw, getHeight() - sh);
        hBar.setBounds(0, getHeight() - sh, getWidth() - sw, sh);
        updateScrollBars();
    }

    protected void updateScrollBars()
    {
        int cc = columns.size();
        int rc = rows.size();
        hBar.setValues(Math.min(firstColumn, Math.max(1, cc)), 1, 1, Math.max(2, cc + 1));
        vBar.setValues(Math.min(firstRow, Math.max(1, rc)), 1, 1, Math.max(2, rc + 1));
    }

    /** Places every cell: the ones from (firstRow, firstColumn) on at x0, y0, the earlier ones off view. */
    protected void layoutCells(int x0, int y0, int fromRow, int fromColumn, int maxWidth, int maxHeight)
    {
        int labelW = rowLabelsVisible ? rowLabelWidth : 0;
        int labelH = columnLabelsVisible ? columnLabelHeight : 0;
        if (originCell != null)
            setBounds(originCell, x0, y0, labelW, labelH, maxWidth, maxHeight);
        int[] xs = new int[columns.size()];
        int x = x0 + labelW;
        for (int j = 0; j < xs.length; j++)
        {
            xs[j] = j + 1 < fromColumn ? -100000 : x;
            if (j + 1 >= fromColumn)
                x += columnWidths[j];
            setBounds(columnLabels[j], xs[j], y0, columnWidths[j], labelH, maxWidth, maxHeight);
        }
        int y = y0 + labelH;
        for (int i = 0; i < rows.size(); i++)
        {
            int ry = i + 1 < fromRow ? -100000 : y;
            if (i + 1 >= fromRow)
                y += rowHeights[i];
            setBounds(rowLabels[i], x0, ry, labelW, rowHeights[i], maxWidth, maxHeight);
            for (int j = 0; j < xs.length; j++)
                setBounds(cells[i][j], xs[j], ry, columnWidths[j], rowHeights[i], maxWidth, maxHeight);
        }
    }

    private void setBounds(Cell c, int x, int y, int w, int h, int maxWidth, int maxHeight)
    {
        c.bounds.setBounds(x, y, w, h);
        Rectangle shown = c.bounds.intersection(new Rectangle(0, 0, maxWidth, maxHeight));
        c.displayedBounds.setBounds(shown.isEmpty() ? new Rectangle() : shown);
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Graphics g = measureGraphics();
        measure(g);
        int w = (rowLabelsVisible ? rowLabelWidth : 0) + vBar.getPreferredSize().width;
        for (int j = 0; j < columnWidths.length; j++)
            w += columnWidths[j];
        int h = (columnLabelsVisible ? columnLabelHeight : 0) + hBar.getPreferredSize().height;
        for (int i = 0; i < rowHeights.length; i++)
            h += rowHeights[i];
        return new Dimension(w + 1, h + 1);
    }

    // ---- painting

    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        measure(g);
        Graphics dg = g.create(0, 0, dataWidth(), dataHeight());
        paintTable(dg, firstRow, firstColumn, dataWidth(), dataHeight());
        dg.dispose();
    }

    protected void paintTable(Graphics g, int fromRow, int fromColumn, int maxWidth, int maxHeight)
    {
        layoutCells(0, 0, fromRow, fromColumn, maxWidth, maxHeight);
        for (int i = fromRow - 1; i < cells.length; i++)
        {
            if (cells[i].length > 0 && cells[i][0].bounds.y > maxHeight)
                break;
            for (int j = fromColumn - 1; j < cells[i].length; j++)
            {
                DataCell c = cells[i][j];
                if (c.bounds.x > maxWidth)
                    break;
                c.paint(g, !printing && isSelected(i + 1, j + 1), !printing && c == currentElement);
                g.setColor(gridColor);
                g.drawRect(c.bounds.x, c.bounds.y, c.bounds.width, c.bounds.height);
            }
        }
        if (columnLabelsVisible)
            for (int j = fromColumn - 1; j < columnLabels.length; j++)
                paintLabel(g, columnLabels[j]);
        if (rowLabelsVisible)
            for (int i = fromRow - 1; i < rowLabels.length; i++)
                paintLabel(g, rowLabels[i]);
        if (originCell != null && rowLabelsVisible && columnLabelsVisible)
            paintLabel(g, originCell);
    }

    private void paintLabel(Graphics g, LabelCell c)
    {
        if (c.bounds.width <= 0 || c.bounds.height <= 0)
            return;
        Graphics lg = g.create();
        lg.setColor(new Color(230, 230, 230));
        lg.fillRect(c.bounds.x, c.bounds.y, c.bounds.width, c.bounds.height);
        c.paint(lg, false, !printing && c == currentElement);
        lg.setColor(Color.gray);
        lg.drawRect(c.bounds.x, c.bounds.y, c.bounds.width, c.bounds.height);
        lg.dispose();
    }

    // ---- selection and the current element

    protected boolean isSelected(int r, int c)
    {
        for (int k = 0; k < selections.size(); k++)
            if (((Selection) selections.get(k)).contains(r, c))
                return true;
        return false;
    }

    public Enumeration getSelectedRanges()
    {
        return Collections.enumeration(new ArrayList(selections));
    }

    public void select(DataCell anchor, DataCell end, boolean add) throws PropertyVetoException
    {
        addSelection(new CellSelection(anchor, end), add);
    }

    public void select(Row anchor, Row end, boolean add) throws PropertyVetoException
    {
        addSelection(new RowSelection(anchor, end), add);
    }

    public void select(Column anchor, Column end, boolean add) throws PropertyVetoException
    {
        addSelection(new ColumnSelection(anchor, end), add);
    }

    private void addSelection(Selection s, boolean add)
    {
        if (s.getAnchor() == null || s.getEnd() == null)
            return;
        if (!add)
            selections.clear();
        selections.add(s);
        repaint();
    }

    public TableElement getCurrentElement()
    {
        return currentElement;
    }

    public void setCurrentElement(TableElement element) throws PropertyVetoException
    {
        TableElement old = currentElement;
        if (old == element)
            return;
        if (old instanceof Cell)
            ((Cell) old).setActiveState(0);
        currentElement = element;
        anchorElement = element;
        extendEnd = null;
        if (element instanceof Cell && ((Cell) element).getActiveState() == 0)
            ((Cell) element).setActiveState(1);
        firePropertyChange("currentElement", old, element);
        repaint();
    }

    // ---- scrolling (by rows and columns)

    /** Scrolls by amount columns (type 1 and 2), to the first or last column (type 3, by the sign
     *  of amount), or to the scroll bar's value (type 4). */
    public void scrollHorizontally(int amount, int type)
    {
        firstColumn = scrollTo(firstColumn, amount, type, columns.size(), hBar);
        updateScrollBars();
        repaint();
    }

    public void scrollVertically(int amount, int type)
    {
        firstRow = scrollTo(firstRow, amount, type, rows.size(), vBar);
        updateScrollBars();
        repaint();
    }

    private int scrollTo(int first, int amount, int type, int count, JScrollBar bar)
    {
        int v;
        if (type == 3)
            v = amount < 0 ? 1 : count;
        else if (type == 4)
            v = bar.getValue();
        else
            v = first + amount;
        return Math.max(1, Math.min(v, Math.max(1, count)));
    }

    public void scrollToCell(DataCell cell, boolean toStart)
    {
        if (cell == null)
            return;
        scrollToRow(cell.getRow().getIndex(), toStart);
        scrollToColumn(cell.getColumn(), toStart);
    }

    public void scrollToColumn(Column col, boolean toStart)
    {
        if (col == null)
            return;
        int c = col.getIndex();
        if (toStart || c < firstColumn)
            firstColumn = c;
        else
        {
            measure(measureGraphics());
            int avail = dataWidth() - (rowLabelsVisible ? rowLabelWidth : 0);
            while (firstColumn < c && span(columnWidths, firstColumn, c) > avail)
                firstColumn++;
        }
        updateScrollBars();
        repaint();
    }

    protected void scrollToRow(int r, boolean toStart)
    {
        if (toStart || r < firstRow)
            firstRow = r;
        else
        {
            measure(measureGraphics());
            int avail = dataHeight() - (columnLabelsVisible ? columnLabelHeight : 0);
            while (firstRow < r && span(rowHeights, firstRow, r) > avail)
                firstRow++;
        }
        updateScrollBars();
        repaint();
    }

    private static int span(int[] sizes, int from, int to)
    {
        int s = 0;
        for (int k = from; k <= to && k <= sizes.length; k++)
            s += sizes[k - 1];
        return s;
    }

    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
        if (evt.getSource() == hBar)
            firstColumn = Math.max(1, hBar.getValue());
        else if (evt.getSource() == vBar)
            firstRow = Math.max(1, vBar.getValue());
        repaint();
    }

    // ---- mouse and keyboard

    protected TableElement elementAt(Point p)
    {
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < cells[i].length; j++)
                if (cells[i][j].displayedBounds.contains(p))
                    return cells[i][j];
        for (int i = 0; i < rowLabels.length; i++)
            if (rowLabelsVisible && rowLabels[i].displayedBounds.contains(p))
                return rowLabels[i];
        for (int j = 0; j < columnLabels.length; j++)
            if (columnLabelsVisible && columnLabels[j].displayedBounds.contains(p))
                return columnLabels[j];
        if (originCell != null && originCell.displayedBounds.contains(p))
            return originCell;
        return null;
    }

    private MouseEvent toCell(MouseEvent e, Cell c)
    {
        return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - c.bounds.x,
                              e.getY() - c.bounds.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }

    /** The table handles the press first (so that a context menu opened by a listener sees the new
     *  selection), then the listeners get the event. */
    protected void processMouseEvent(MouseEvent e)
    {
        handleMouseEvent(e);
        super.processMouseEvent(e);
    }

    private void handleMouseEvent(MouseEvent e)
    {
        if (e.isConsumed() || e.getID() != MouseEvent.MOUSE_PRESSED && e.getID() != MouseEvent.MOUSE_CLICKED)
            return;
        TableElement el = elementAt(e.getPoint());
        try
        {
            if (e.getID() == MouseEvent.MOUSE_CLICKED)
            {
                if (el instanceof Cell && ((Cell) el).getActiveState() >= 2)
                    ((Cell) el).getView().processMouseEvent(toCell(e, (Cell) el));
                return;
            }
            requestFocusInWindow();
            boolean popup = SwingUtilities.isRightMouseButton(e);
            if (el instanceof DataCell)
            {
                DataCell cell = (DataCell) el;
                if (popup)
                {
                    if (!isSelected(cell.getRow().getIndex(), cell.getColumn().getIndex()))
                    {
                        select(cell, cell, false);
                        setCurrentElement(cell);
                    }
                    return;
                }
                if (cell == currentElement && cell.getActiveState() >= 2)
                {
                    cell.getView().processMouseEvent(toCell(e, cell));
                    return;
                }
                if (cell == currentElement && cell.getActivationLevel() >= 3 && !e.isShiftDown())
                {
                    cell.setActiveState(3, new Point(e.getX() - cell.bounds.x, e.getY() - cell.bounds.y));
                    return;
                }
                if (e.isShiftDown() && anchorElement instanceof DataCell)
                {
                    // the range grows to the cell; the current cell stays at the anchor
                    select((DataCell) anchorElement, cell, false);
                    extendEnd = cell;
                }
                else
                {
                    select(cell, cell, (e.getModifiers() & InputEvent.CTRL_MASK) != 0);
                    setCurrentElement(cell);
                }
            }
            else if (el instanceof LabelCell && !popup)
            {
                LabelCell label = (LabelCell) el;
                if (label.isRowLabel())
                    select((Row) label.getChild(), (Row) label.getChild(), false);
                else if (label.isColumnLabel())
                    select((Column) label.getChild(), (Column) label.getChild(), false);
                else if (tableSelectedByOriginCell && rows.size() > 0 && columns.size() > 0)
                    select(cells[0][0], cells[rows.size() - 1][columns.size() - 1], false);
                setCurrentElement(label);
            }
        }
        catch (PropertyVetoException ex)
        {
        }
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        super.processMouseMotionEvent(e);
        if (e.isConsumed() || e.getID() != MouseEvent.MOUSE_DRAGGED)
            return;
        if (currentElement instanceof Cell && ((Cell) currentElement).getActiveState() >= 2)
        {
            ((Cell) currentElement).getView().processMouseMotionEvent(toCell(e, (Cell) currentElement));
            return;
        }
        TableElement el = elementAt(e.getPoint());
        if (el instanceof DataCell && anchorElement instanceof DataCell)
        {
            try
            {
                select((DataCell) anchorElement, (DataCell) el, false);
                extendEnd = (DataCell) el;
            }
            catch (PropertyVetoException ex)
            {
            }
        }
    }

    protected void processFocusEvent(FocusEvent e)
    {
        super.processFocusEvent(e);
        if (currentElement instanceof Cell && ((Cell) currentElement).getActiveState() >= 2)
            ((Cell) currentElement).getView().processFocusEvent(e);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        super.processKeyEvent(e);
        if (e.isConsumed())
            return;
        Cell cell = currentElement instanceof Cell ? (Cell) currentElement : null;
        if (cell != null && cell.getActiveState() >= 2)
        {
            cell.setKeyHandled(true);
            cell.getView().processKeyEvent(e);
            if (cell.isKeyHandled() || e.getID() != KeyEvent.KEY_PRESSED)
                return;
        }
        else if (cell instanceof DataCell && e.getID() == KeyEvent.KEY_TYPED)
        {
            char ch = e.getKeyChar();
            if (cell.getActivationLevel() >= 3 && ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch)
                && !e.isControlDown() && !e.isAltDown())
            {
                cell.setActiveState(2);
                cell.setKeyHandled(true);
                cell.getView().processKeyEvent(e);
            }
            return;
        }
        if (e.getID() != KeyEvent.KEY_PRESSED)
            return;
        boolean shift = e.isShiftDown();
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_F2:
                if (cell != null && cell.getActivationLevel() >= 3 && cell.getActiveState() < 2)
                    cell.setActiveState(3);
                break;
            case KeyEvent.VK_UP:
                move(-1, 0, shift);
                break;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_ENTER:
                move(1, 0, shift && e.getKeyCode() == KeyEvent.VK_DOWN);
                break;
            case KeyEvent.VK_LEFT:
                move(0, -1, shift);
                break;
            case KeyEvent.VK_RIGHT:
                move(0, 1, shift);
                break;
            case KeyEvent.VK_TAB:
                move(0, shift ? -1 : 1, false);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                scrollVertically(Math.max(1, visibleRows()), 2);
                break;
            case KeyEvent.VK_PAGE_UP:
                scrollVertically(-Math.max(1, visibleRows()), 2);
                break;
            default:
                return;
        }
        e.consume();
    }

    private int visibleRows()
    {
        int avail = dataHeight() - columnLabelHeight;
        int n = 0;
        for (int r = firstRow; r <= rowHeights.length && avail > 0; r++, n++)
            avail -= rowHeights[r - 1];
        return n - 1;
    }

    /** Moves the current cell by dr rows and dc columns; with extend the selection grows from the anchor. */
    protected void move(int dr, int dc, boolean extend)
    {
        if (cells.length == 0)
            return;
        int r = 1;
        int c = 1;
        DataCell from = extend && extendEnd != null ? extendEnd
                      : currentElement instanceof DataCell ? (DataCell) currentElement : null;
        if (from != null)
        {
            r = from.getRow().getIndex() + dr;
            c = from.getColumn().getIndex() + dc;
        }
        else if (currentElement instanceof LabelCell && ((LabelCell) currentElement).isRowLabel())
            r = ((Row) ((LabelCell) currentElement).getChild()).getIndex();
        else if (currentElement instanceof LabelCell && ((LabelCell) currentElement).isColumnLabel())
            c = ((Column) ((LabelCell) currentElement).getChild()).getIndex();
        DataCell next = getCell(r, c);
        if (next == null)
            return;
        try
        {
            if (extend && anchorElement instanceof DataCell)
            {
                // the range grows; the current cell stays at the anchor
                select((DataCell) anchorElement, next, false);
                extendEnd = next;
            }
            else
            {
                select(next, next, false);
                setCurrentElement(next);
            }
        }
        catch (PropertyVetoException ex)
        {
            return;
        }
        scrollToCell(next, false);
    }

    // ---- printing: the table is printed in pages of whole rows (all columns that fit)

    public void printInitialize(Graphics g)
    {
        printing = true;
        measured = false;
        measure(g);
        pageStartRows = new ArrayList();
        printedUpTo = 0;
    }

    public void printFinalize()
    {
        printing = false;
        pageStartRows = null;
        measured = false;
        repaint();
    }

    protected int pageStart(int page)
    {
        if (pageStartRows == null)
            return 1;
        while (pageStartRows.size() < page)
        {
            int prev = pageStartRows.isEmpty() ? 0 : ((Integer) pageStartRows.get(pageStartRows.size() - 1)).intValue();
            pageStartRows.add(Integer.valueOf(prev == 0 ? 1 : Math.max(printedUpTo + 1, prev + 1)));
        }
        return ((Integer) pageStartRows.get(page - 1)).intValue();
    }

    protected int lastRowFitting(int from, int height)
    {
        int avail = height - (columnLabelsVisible ? columnLabelHeight : 0);
        int r = from;
        while (r <= rowHeights.length && avail >= rowHeights[r - 1])
            avail -= rowHeights[r++ - 1];
        return Math.max(from, r - 1);
    }

    public void print(Graphics g, int page, int width, int height)
    {
        if (pageStartRows == null)
            printInitialize(g);
        int from = pageStart(page);
        printedUpTo = Math.min(rows.size(), lastRowFitting(from, height));
        Graphics pg = g.create(0, 0, width, height);
        paintTable(pg, from, 1, width, height);
        pg.dispose();
    }

    public Rectangle getPageBounds(Graphics g, int page, int width, int height)
    {
        measure(g);
        int from = pageStart(page);
        int to = Math.min(rows.size(), lastRowFitting(from, height));
        int w = (rowLabelsVisible ? rowLabelWidth : 0) + span(columnWidths, 1, columnWidths.length);
        int h = (columnLabelsVisible ? columnLabelHeight : 0) + (rows.isEmpty() ? 0 : span(rowHeights, from, to));
        return new Rectangle(0, 0, Math.min(w, width), Math.min(h, height));
    }

    public boolean pageExists(int page)
    {
        if (page <= 1)
            return true;
        if (pageStartRows == null)
            return false;
        if (page - 1 <= pageStartRows.size() - 1)
            return true;
        return page - 1 == pageStartRows.size() && printedUpTo < rows.size();
    }

    /** Direction 1 is vertical: true while rows remain to be printed. Columns are not scrolled. */
    public boolean isPrintScrollNeeded(int direction)
    {
        return direction == 1 && printedUpTo < rows.size();
    }

    public int nextPrintScrollDirection()
    {
        return isPrintScrollNeeded(1) ? 1 : 0;
    }

    public int previousPrintScrollDirection()
    {
        return pageStartRows != null && pageStartRows.size() > 1 ? 1 : 0;
    }

    public Panel getPrintOptionsPanel()
    {
        return null;
    }
}
