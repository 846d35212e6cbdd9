/*
 * Renders a filter value chooser as an HTML table of three columns: display value, raw value and
 * parent path. Construction sets the table type, and the table type chooses header visibility and
 * a set of cell renderers. The renderers are kept in two maps keyed by column identifier, one for
 * body cells and one for header cells. Whenever a column model is set or a column is added, each
 * column is matched to those maps by its identifier. Selection is held as a plain array of row
 * indices, and the write methods add a header prolog and epilog and a header-only empty-table
 * form.
 */
package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.table.FormattedInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

public class ValueChooserTableView extends TableView
{
    /**
     * Body cell renderers keyed by column identifier string, wrapped as a synchronized map;
     * lookups and iteration lock on this wrapper.
     */
    private Map _colRendererMap;
    /**
     * Header cell renderers keyed by column identifier; this map stays empty unless the table type
     * is OLAP_FILTER_VALUES.
     */
    private Map _colHeaderRendererMap;
    /**
     * Map key for the shared row renderer. getRenderer picks it up only for a column whose
     * identifier, as a string, equals this value.
     */
    protected String DEFAULT_ROW_CELL_RENDERER_KEY = "ROW_RENDERER_KEY";

    public static final int RELATIONAL_FILTER_VALUES = 1;
    public static final int OLAP_FILTER_VALUES = 2;

    public static final String STYLECLASS_TABLE = "maintable";

    public static final String DISPLAY_VALUE_COLUMN = "DISPLAY_VALUE_COLUMN";
    public static final String RAW_VALUE_COLUMN = "RAW_VALUE_COLUMN";
    public static final String PARENT_PATH_COLUMN = "PARENT_PATH_COLUMN";

    /**
     * The style class fields are read when createCellRenderers runs. Changing one through its
     * setter afterwards leaves existing renderers unchanged until createCellRenderers is called
     * again.
     */
    private String _selectedClass = "selectedvalueChooserCell";
    private String _unselectedClass = "valueChooserCell";
    private String _invisibleClass = "valueChooserCellInvisible";
    private String _columnHeaderClass = "valueChooserColumnHeader";

    /**
     * Stored as given by setSelectedRowIndices, without a copy; null means no selection.
     */
    private int[] _selectedRowIndices = null;

    private String _colHeaderProlog = null;
    private String _colHeaderEpilog = null;

    /**
     * Only OLAP_FILTER_VALUES is tested. Any other value, including this default of 0, gives the
     * hidden-header layout.
     */
    private int _tableType = 0;
    /**
     * When true, writeEmptyTable writes only header and footer parts instead of the inherited
     * empty-table output.
     */
    private boolean _noRowsDisplayed = false;

    /**
     * Builds a view with no table model; a model and its columns must be supplied before rows can
     * be read or renderers matched.
     */
    public ValueChooserTableView(Locale locale, int tableType)
    {
        this(locale, null, tableType);
    }

    public ValueChooserTableView(Locale locale, TableModel dm, int tableType)
    {
        // The locale must be set before addColumns runs, because the header texts come from a
        // resource bundle for getLocale().
        super(dm);
        
        setLocale(locale);
        // Turn off form submit.
        setFormEnabled(false);

        // Must be assigned before _setupUI, which branches on it for header visibility and for the
        // renderer set.
        _tableType = tableType;
        
        _setupUI();
    }
    
    private L10N getResourceBundle()
    {
        return L10N.getL10N(getLocale());
    }

    /**
     * Configures table-wide layout and styling, then builds the renderer maps. Columns are not
     * touched here; renderers are attached later, when a column model is set.
     */
    private void _setupUI()
    {
        // Remove any extra white space between cells
        setCellPadding(0);
        setCellSpacing(0);
        setCellIdsGenerated(true);
        setRowSelectionMode(32);
        // Apply the style class to the table data.
        StyleInfo style = new StyleInfo(STYLECLASS_TABLE);
        // Registers the data style under the key the base view looks up for table data.
        getStyleMap().put("TABLEVIEW_DATA_STYLE", style);
        setRowHeaderVisible(false);
        // Only the OLAP layout shows a header row, because only the OLAP layout has a visible
        // parent path column to label.
        if (_tableType == OLAP_FILTER_VALUES)
        {
            setColumnHeaderVisible(true);
        }
        else
        {
            setColumnHeaderVisible(false);
        }
        
        createCellRenderers();
    }

    
    /**
     * Requires a column model with at least three columns. Columns 0, 1 and 2 receive localized
     * headers and the identifiers used as renderer map keys.
     */
    public void addColumns()
    {
        // set up the different TableColumns

        L10N l10n = this.getResourceBundle();
        String col1HeaderString = l10n.getString("filter.searchDisplayValueColumn.txt");
        String col2HeaderString = l10n.getString("filter.searchRawValueColumn.txt");
        String col3HeaderString = l10n.getString("filter.searchParentPath.txt");

        TableColumnModel columnModel = getColumnModel();

        TableColumn col1 = columnModel.getColumn(0);
        col1.setHeaderValue(col1HeaderString);
        col1.setIdentifier(DISPLAY_VALUE_COLUMN);
        TableColumn col2 = columnModel.getColumn(1);
        col2.setHeaderValue(col2HeaderString); // Should never really be seen by user
        col2.setIdentifier(RAW_VALUE_COLUMN);
        TableColumn col3 = columnModel.getColumn(2);
        col3.setHeaderValue(col3HeaderString); // This value appears above last column
        col3.setIdentifier(PARENT_PATH_COLUMN);
        // Passing the same model back makes setColumnModel register renderers now that identifiers
        // exist. Because the model is unchanged, initializeColumnNumbers is not called.
        setColumnModel(columnModel);
    }
    
    /**
     * Builds fresh body and header renderer maps from the current style class fields and table
     * type. The raw value column always uses the invisible renderer. The parent path column is
     * visible only for OLAP, and OLAP cells get 30% and 70% widths.
     */
    protected void createCellRenderers()
    {
        Map headerCellRendererMap = new HashMap(4);
        Map cellRendererMap = new HashMap(10);
        // Renderer using the invisible style class.
        // These renderers are reused as seen below.
        DefaultTableCellRenderer blankRenderer = 
            new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
        // A single instance is reused for every hidden cell. It can sit under several keys in both
        // maps, so setStyleClassPrefix may update it more than once.
        blankRenderer.setStyleInfo(new StyleInfo(_invisibleClass));

        if (_tableType == OLAP_FILTER_VALUES)
        {
            // Default renderer for column header row cells
            DefaultTableCellRenderer columnHeaderRenderer =
                new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
            columnHeaderRenderer.setStyleInfo(new StyleInfo(_columnHeaderClass));
            // Applies to any header cell whose column has no renderer of its own from the header
            // map.
            getColumnHeader().setDefaultRenderer(columnHeaderRenderer);

            // COLUMN HEADER RENDERERS
            DefaultTableCellRenderer col1Renderer =
                    new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
            col1Renderer.setStyleInfo(new StyleInfo(_columnHeaderClass, "width:30%;"));
            headerCellRendererMap.put(DISPLAY_VALUE_COLUMN, col1Renderer);
            
            // The raw value header is hidden even when the header row is visible.
            headerCellRendererMap.put(RAW_VALUE_COLUMN, blankRenderer);

            DefaultTableCellRenderer col3Renderer =
                    new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
            col3Renderer.setStyleInfo(new StyleInfo(_columnHeaderClass, "width:70%;"));
            headerCellRendererMap.put(PARENT_PATH_COLUMN, col3Renderer);
        }
        
        
        // Default renderer for row cells.
        // UNSELECTED CELL RENDERERS
        DefaultTableCellRenderer allRowsRenderer =
                new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
        allRowsRenderer.setStyleInfo(new StyleInfo(_unselectedClass));
        // Uses the unselected class with no width, unlike the per-column renderers below.
        cellRendererMap.put(DEFAULT_ROW_CELL_RENDERER_KEY, allRowsRenderer);

        DefaultTableCellRenderer col1CellRenderer =
                new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
        // Widths are set only in the OLAP layout. There the two visible columns split the row
        // 30/70, matching the header renderers.
        if (_tableType == OLAP_FILTER_VALUES)
        {
            col1CellRenderer.setStyleInfo(new StyleInfo(_unselectedClass, "width:30%;"));
        }
        else
        {
            col1CellRenderer.setStyleInfo(new StyleInfo(_unselectedClass));
        }
        cellRendererMap.put(DISPLAY_VALUE_COLUMN, col1CellRenderer);

        // This should not be seen by user
        cellRendererMap.put(RAW_VALUE_COLUMN, blankRenderer);

        if (_tableType == OLAP_FILTER_VALUES)
        {
            DefaultTableCellRenderer col3CellRenderer =
                    new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
            col3CellRenderer.setStyleInfo(new StyleInfo(_unselectedClass, "width:70%;"));
            cellRendererMap.put(PARENT_PATH_COLUMN, col3CellRenderer);
        }
        else
        {
            // PARENT PATH COLUMN is not displayed.  This should not be seen by user
            cellRendererMap.put(PARENT_PATH_COLUMN, blankRenderer);
        }
        // Now remember the renderers for use later when columns are registered
        setColumnRendererMap(cellRendererMap);
        
        setColumnHeaderRendererMap(headerCellRendererMap);
    }

    /**
     * Wraps the given map rather than copying it, so later writes through the caller's own
     * reference bypass the wrapper's lock.
     */
    public void setColumnRendererMap(Map colRendererMap)
    {
        _colRendererMap = Collections.synchronizedMap(colRendererMap);
    }

    protected Map getColumnRendererMap()
    {
        return _colRendererMap;
    }

    public void setColumnHeaderRendererMap(Map columnCellRendererMap)
    {
        _colHeaderRendererMap = Collections.synchronizedMap(columnCellRendererMap);
    }

    protected Map getColumnHeaderRendererMap()
    {
        return _colHeaderRendererMap;
    }

    /**
     * First tries columnKey.toString(), so identifiers that are not strings still match the string
     * keys stored here. If that misses, it retries with the key object itself. A null key skips
     * the first lookup, and the second returns null unless a null key was stored.
     */
    protected TableCellRenderer getRenderer(Object columnKey)
    {
        Map colRendererMap = getColumnRendererMap();
        TableCellRenderer renderer = null;
        synchronized (colRendererMap)
        {
            if (columnKey != null)
            {
                renderer = (TableCellRenderer)colRendererMap.get(columnKey.toString());
            }

            if (renderer == null)
            {
                renderer = (TableCellRenderer)colRendererMap.get(columnKey);
            }

        }
        return renderer;
    }

    /**
     * Matches the exact key only, with no toString fallback. Returns null for unmapped
     * identifiers, and always for non-OLAP tables, whose header map is empty.
     */
    protected TableCellRenderer getHeaderRenderer(Object columnKey)
    {
        Map headerRendererMap = getColumnHeaderRendererMap();
        TableCellRenderer renderer = null;
        synchronized (headerRendererMap)
        {
            if (headerRendererMap.containsKey(columnKey))
            {
                renderer = (TableCellRenderer)headerRendererMap.get(columnKey);
            }
        }
        return renderer;
    }

    /**
     * Attaches the mapped body renderer and header renderer to one column. column is the 1-based
     * position used by setCellRenderer, for example 2 for the second column of the model.
     */
    private void _registerRenderersForColumn(TableColumn tableColumn, int column)
    {
        int colTableHeader = -1;
        int numRows = 1;
        int numCols = 1;
        int row = 1; // Must always be 1 for this table
        int col = column; // From calling loop in setColumnModel
        // A single column is covered, so the span start equals the column position.
        int colSpan = col; // No spanning so both colSpan and col are the same value
        Object columnId = tableColumn.getIdentifier();
        TableCellRenderer renderer = getRenderer(columnId);
        // Columns whose identifier has no mapping keep whatever renderer the base view supplies.
        if ( renderer != null )
        {
            setCellRenderer ( row, // Must always be 1
                colTableHeader,
                numRows,
                col,
                colSpan,
                numCols,
                renderer
                );
        }

        // Header renderers go on the TableColumn itself, not through setCellRenderer.
        renderer = getHeaderRenderer(columnId);
        if ( renderer != null )
        {
            tableColumn.setHeaderRenderer(renderer);
        }
    }

    /**
     * @see TableView#setColumnModel(TableColumnModel)
     */
    public void setColumnModel(TableColumnModel model)
    {
        // Captured before super.setColumnModel replaces it, so the comparison below can tell a new
        // model from a re-set of the same one.
        TableColumnModel oldModel = getColumnModel();
        // Register renderers with given column model
        Enumeration modelTableColumns = model.getColumns();
        // Enumeration order gives the positions. With three columns, the calls use 1, 2 and 3.
        int i = 1;  // colSpan indices in setCellRenderer are 1 based
        while (modelTableColumns.hasMoreElements())
        {
            // Renderers are registered before the model is installed on the base view.
            _registerRenderersForColumn((TableColumn)modelTableColumns.nextElement(), i++);
        }

        super.setColumnModel(model);

        // if new model and old are different
        if (model != oldModel)
        {
            // Column numbering is reinitialized only for a different model; re-setting the same
            // instance, as addColumns does, keeps it.
            initializeColumnNumbers();
        }
    }


    /**
    * Registers the given renderer for all rows of the column with the given id.
    */
    public void setColumnRenderer(final String columnsId, final TableCellRenderer renderer)
    {
        int startRow = -1;
        int startColumn = 0; // offset
        int numRows = -1; // For all rows
        setColumnRenderer(columnsId, renderer, startRow, startColumn, numRows);
    }

    public void setColumnRenderer(final String columnsId,
        final TableCellRenderer renderer, final int startRow, final int startColumn,
        final int numRows)
    {
        final TableColumnModel model = getColumnModel();
        if ( model == null )
        {
            throw new IllegalStateException ("Column Model must be set before assigning anyy renderers.");
        }
        // getColumnIndex returns a 0-based index, so 1 is added for setCellRenderer. Column index
        // 0 becomes 1. The same value is passed as both the start and the span column, covering
        // one column.
        int columnIndex = model.getColumnIndex(columnsId) + 1;

        setCellRenderer (
            startRow, startColumn, numRows, columnIndex, columnIndex, -1, renderer
        );
    }

    /**
    * Registers the mapped renderers for a column that is added later.
    */
    public void columnAdded(TableColumnModelEvent evt)
    {
        // The base view updates first; the renderers are registered afterwards.
        super.columnAdded(evt);
        Object src = evt.getSource();
        if (src instanceof TableColumnModel)
        {
            TableColumnModel columnModel = (TableColumnModel)src;
            // getToIndex is 0-based, so the new column at index 2 is registered at position 3.
            int columnIndex = evt.getToIndex();
            TableColumn column = columnModel.getColumn(columnIndex);
            _registerRenderersForColumn(column, columnIndex + 1);
        }
    }

    /**
     * After the base view takes the new prefix, every mapped renderer that is a BaseTableCell is
     * given the same prefix. Renderers of other types are left as they are.
     */
    public void setStyleClassPrefix (String prefix)
    {
        super.setStyleClassPrefix(prefix);
        // force each contained renderer to update it's style class prefix accordingly.
        Map colRendererMap = getColumnRendererMap();
        // Iterating a synchronized map's views needs the lock on the wrapper itself, which is what
        // this block holds.
        synchronized (colRendererMap)
        {
            for (Iterator iter = colRendererMap.values().iterator(); iter.hasNext();)
            {
                TableCellRenderer renderer = (TableCellRenderer)iter.next();
                if (renderer instanceof BaseTableCell)
                {
                    ((BaseTableCell)renderer).setStyleClassPrefix(prefix);
                }
            }
        }
        Map headerCellRendererMap = getColumnHeaderRendererMap();
        synchronized (headerCellRendererMap)
        {
            for (Iterator iter = headerCellRendererMap.values().iterator(); iter.hasNext();)
            {
                TableCellRenderer renderer = (TableCellRenderer)iter.next();
                if (renderer instanceof BaseTableCell)
                {
                    ((BaseTableCell)renderer).setStyleClassPrefix(prefix);
                }
            }
        }
    }
    
    /**
     * Read by writeEmptyTable to choose between the header-only form and the inherited empty
     * table.
     */
    public boolean isNoRowsDisplayed()
    {
        return _noRowsDisplayed;
    }
    
    public void setNoRowsDisplayed(boolean isNoRowsDisplayed)
    {
        _noRowsDisplayed = isNoRowsDisplayed;
    }

    /**
     * Returns the view index unchanged.
     *
     * @param viewIndex the index on the view
     * @return int
     * @see javax.swing.JTable#convertRowIndexToModel(int)
     */
    public int convertRowIndexToModelIndex(int viewIndex)
    {
            return viewIndex;
    }

    /**
     * Returns the model index unchanged.
     *
     * @param modelIndex the index in the model
     * @return int
     * @see javax.swing.JTable#convertRowIndexToView(int)
     */
    public int convertModelRowIndexToViewIndex(int modelIndex)
    {
        return modelIndex;
    }

    public void setSelectedClass(final String selectedClass)
    {
        _selectedClass = selectedClass;
    }

    /**
     * A getter only; no method shown here applies this class to any cell.
     */
    public String getSelectedClass()
    {
        return _selectedClass;
    }

    public void setUnselectedClass(final String unselectedClass)
    {
        _unselectedClass = unselectedClass;
    }

    public String getUnselectedClass()
    {
        return _unselectedClass;
    }

    public void setInvisibleClass(final String invisibleClass)
    {
        _invisibleClass = invisibleClass;
    }

    public String getInvisibleClass()
    {
        return _invisibleClass;
    }

    public void setColumnHeaderClass(final String columnHeaderClass)
    {
        _columnHeaderClass = columnHeaderClass;
    }

    public String getColumnHeaderClass()
    {
        return _columnHeaderClass;
    }

    public boolean isSelectable()
    {
        return(true);
    }

    /**
     * A null array counts as zero selected rows, so callers need no null check.
     */
    private int getSelectedItemCount()
    {
        return (
            _selectedRowIndices == null ?
            0 :
            _selectedRowIndices.length
        );
    }

    public void setSelectedRowIndices(final int[] selectedIndices)
    {
        _selectedRowIndices = selectedIndices;
    }

    /**
     * Returns a new array each time, empty when nothing is selected. Changing the result does not
     * change the stored selection.
     */
    public int[] getSelectedRowIndices()
    {
        final int selectedCount = getSelectedItemCount();
        final int[] selectedIndices = new int[selectedCount];
        if (selectedCount > 0)
        {
            System.arraycopy (_selectedRowIndices, 0, selectedIndices, 0, selectedCount);
        }
        return selectedIndices;
    }

    /**
     * Linear scan of the stored indices, compared exactly as the caller stored them. Duplicates
     * are harmless, and with no selection the result is false.
     */
    public boolean isSelectedIndex (int index)
    {
        boolean bIsSelected = false;
        final int nSelectedCount = getSelectedItemCount();
        if (nSelectedCount > 0)
        {
            for (int i = 0; i < nSelectedCount; i++)
            {
                if (_selectedRowIndices[i] == index)
                {
                    bIsSelected = true;
                    break;
                }
            }
        }
        return bIsSelected;
    }

    public void setHeaderProlog(final String prolog)
    {
        _colHeaderProlog = prolog;
    }

    /**
     * Null means nothing is written before the column header.
     */
    public String getHeaderProlog()
    {
        return _colHeaderProlog;
    }

    public void setHeaderEpilog(final String epilog)
    {
        _colHeaderEpilog = epilog;
    }

    public String getHeaderEpilog()
    {
        return _colHeaderEpilog;
    }
    
    /**
     * This is overriden to write the header prolog before and the header epilog
     * after the column header row, when they are set.
     * @param out The PrintWriter attached to the output stream.
     * @throws IOException if an I/O error occurs.
     */
    public void writeColumnHeader(PrintWriter out) throws IOException
    {
        String prolog = getHeaderProlog();
        if(prolog != null)
            out.println(prolog);
        super.writeColumnHeader(out);
        String epilog = getHeaderEpilog();
        if(epilog != null)
            out.println(epilog);
    }
    
    /**
     * Row and column numbers are 1-based and are shifted down by one for the model. If formatted
     * is true and the model is a FormattedInterface, the value comes from getUnformattedValueAt,
     * or null if rowExists fails. A null model fails the instanceof test and falls through to the
     * two-argument getCell.
     */
    protected Object getCell(int rowNumber, int colNumber, boolean formatted) throws IOException
    {
        Object value = null;
        if( formatted && (this.getModel() instanceof FormattedInterface) )
        {
            value = null;
            if ( rowExists (rowNumber) )
            {
                value = ((FormattedInterface)this.getModel()).getUnformattedValueAt(rowNumber-1, colNumber-1);
            }
        }
        else
        {
            value = getCell (rowNumber, colNumber);
        }
        return value;
    }

    /**
     * Returns null when there is no model or the row does not exist. Otherwise it reads the model
     * at (rowNumber - 1, colNumber - 1), so row 1 and column 1 map to model cell (0, 0).
     */
    protected Object getCell(int rowNumber, int colNumber) throws IOException
    {
        Object value = null;
        if ( ( getModel() != null ) && rowExists(rowNumber) )
        {
            value = getModel().getValueAt(rowNumber-1, colNumber-1);
        }
        return value;
    }

    
    /**
     * When no rows are displayed, writes only the table header, the column header
     * (if visible) and the table footer; otherwise writes the default empty table.
     *
     * @param out The PrintWriter attached to the output stream.
     * @throws IOException if an I/O error occurs.
     */
    public void writeEmptyTable (PrintWriter out) throws IOException
    {
        // With the flag set, the output has no body rows. The column header is written only if a
        // model exists and the header row is visible, which by default means the OLAP layout.
        if ( isNoRowsDisplayed() )
        {
            writeTableHeader(out);
            int startRowIndex = 1;
            if ( ( this.getModel() != null ) && isColumnHeaderVisible() )
            {
                int colCount = this.getColumnModel().getColumnCount() + ( isRowHeaderVisible() ? 1 : 0 );
                writeColumnHeader(out);
            }
            writeTableFooter(out);
        }
        else
        {
            // Without the flag, the base view's empty-table output is used unchanged.
            super.writeEmptyTable(out);
        }
    }
}
