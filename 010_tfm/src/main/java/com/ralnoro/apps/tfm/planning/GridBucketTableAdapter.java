package com.ralnoro.apps.tfm.planning;

import com.ralnoro.ModelInterface;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.table.DataCellChangedEvent;
import com.ralnoro.table.FormattedDataInterface;
import com.ralnoro.table.StaticColumnLabelInterface;
import com.ralnoro.table.StaticFormattedDataInterface;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.table.TableInterface;
import com.ralnoro.text.Message;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Wraps access to a <code>GridBucket</code> so that it can be used like a <code>Table</code>.
 *
 */
public
class GridBucketTableAdapter
    implements ModelInterface,
               TableInterface,
               FormattedDataInterface,
               StaticColumnLabelInterface,
               StaticRowLabelInterface,
               StaticFormattedDataInterface,
               ContentsChangedSource,
               PropertyChangeSource

{
    /** Resource bundle key for GridBucketTableAdapter class. */
    public static final String RB_KEY = "GridBucketTableAdapter.";

    /** Descriptive label type. */
    public static final int DESCRIPTION_LABEL = 0;

    /** Short descriptive label type. */
    public static final int SHORT_DESCRIPTION_LABEL = 1;

    /** Node ID label type. */
    public static final int NODEID_LABEL = 2;

    /** Descriptive and node ID label type. */
    public static final int DESCRIPTION_AND_NODEID_LABEL = 3;

    /**
     * Label type that merges the short description with the node ID.
     */
    public static final int SHORT_DESCRIPTION_AND_NODEID_LABEL = 4;

    /** Underlying GridBucket. */
    protected GridBucket gridBucket;

    /** Indicates if the backing store has been modified. */
    protected boolean modified;

    /** ContentsChangedListener list. */
    protected List listenerList;

    /** PropertyChangeSupport utility. */
    protected PropertyChangeSupport propChangeSupport;

    /** Holds formatting information. */
    protected FormatManager formatManager;

    /** Use while formatting and parsing. */
    protected String defaultFormatName;

    /** Display Currency. */
    protected ExrtData displayCurrency;

    /** Default Currency. */
    protected ExrtData defaultCurrency;

    /** True if cells are modifiable. */
    protected boolean modifiable;

    /** Label access; full description, abbreviated description, or ID. */
    protected int rowLabelsDisplayed;

    /** Label access; full description, abbreviated description, or ID. */
    protected int colLabelsDisplayed;

    /** True if auto calculation is enabled. */
    protected boolean autoCalc;

    /** List of column labels. */
    protected List columnLabels;

    /** List of row labels. */
    protected List rowLabels;

    /**
     * Message template that merges a description with a node ID, loaded from the resource bundle
     * in the constructor.
     */
    protected String shortDescNodeIDTemplate;

    protected String descriptionNodeIDTemplate;

    /**
     * Double class returned by getCellClass, filled on the first call.
     */
    static Class doubleClass;


    /**
     * Constructs a grid bucket adapter.
     *
     * @param gridBucket grid bucket that is model
     */
    public
    GridBucketTableAdapter(GridBucket gridBucket)
    {
        // Defaults: auto calculation on, full description labels, no currencies (so a conversion
        // rate of 1.0) and no preferred locale.
        this(gridBucket,
             true,
             DESCRIPTION_LABEL,
             DESCRIPTION_LABEL,
             null,
             null,
             null);
    }


    /**
     * Constructs a grid bucket adapter.
     *
     * @param gridBucket grid bucket that is model
     * @param autoCalc <code>true</code> if auto calculation occurs.
     * @param rowLabelsDisplayed type of row labels to display
     * @param colLabelsDisplayed type of column labels to display
     * @param defaultCurrency default currency code
     * @param displayCurrency display currency code
     * @param locale preferred locale
     */
    public
    GridBucketTableAdapter(GridBucket gridBucket,
                           boolean autoCalc,
                           int rowLabelsDisplayed,
                           int colLabelsDisplayed,
                           ExrtData defaultCurrency,
                           ExrtData displayCurrency,
                           Locale locale)
    {
        this.gridBucket = gridBucket;
        this.rowLabelsDisplayed = rowLabelsDisplayed;
        this.colLabelsDisplayed = colLabelsDisplayed;
        this.autoCalc = autoCalc;
        this.modified = false;
        this.defaultCurrency = defaultCurrency;
        this.displayCurrency = displayCurrency;

        this.formatManager = new FormatManager();
        this.formatManager.setPreferredLocale(locale);

        // The display currency's abbreviation wins over the default's. When both are null, no code
        // is set and the format manager keeps its own.
        String code = null;
        if (displayCurrency != null)
            code = displayCurrency.abbrev;
        else if (defaultCurrency != null)
            code = defaultCurrency.abbrev;

        if (code != null)
            this.formatManager.setCurrencyCode(code);

        // The templates are loaded once here. Label lists later merge a description with a node ID
        // through them with Message.format.
        this.shortDescNodeIDTemplate =
            RB.getStringResource(RB_KEY,
		                 "shortDescriptionNodeIDTemplate.txt");
        this.descriptionNodeIDTemplate =
            RB.getStringResource(RB_KEY,
                                 "descriptionNodeIDTemplate.txt");
    }


    // ----------------------
    // Handle event delivery.
    // ----------------------

    /**
     * Adds a <code>ContentsChanged</code> listener.
     *
     * @param listener listener to be added
     */
    public
    void addContentsChangedListener(ContentsChangedListener listener)
    {
        if (this.listenerList == null)
        {
            this.listenerList = new ArrayList();
        }

        // Duplicates are kept: a listener added twice is notified twice and needs two removals.
        this.listenerList.add(listener);
    }


    /**
     * Adds a <code>PropertyChangeListener</code> that is will be
     * notified of any properties that change.
     *
     * @param listener listener to be added
     */
    public
    void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.addPropertyChangeListener(listener);
    }


    /**
     * Adds a <code>PropertyChangeListener</code> that is will be
     * notified of any properties that change.
     *
     * @param listener listener to be added
     */
    public
    void addPropertyChangeListener(String propName,
                                   PropertyChangeListener listener)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.addPropertyChangeListener(propName,
                                                         listener);
    }


    /**
     * Not implemented. Tables do not support a lifecycle.
     *
     * @return <code>true</code> always
     */
    public
    boolean attachView()
    {
        return true;
    }

    /**
     * Loads the class with the given name.
     *
     * @param className fully qualified class name
     * @return loaded class
     */
    static
    Class
    loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError,
            // so callers need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    /**
     * Converts specified value from the display currency to the default
     * currency.
     *
     * @param value value to be converted
     * @return converted value
     */
    protected
    double convertToDefaultCurrency(double value)
    {
        double conversionRate =
            getConversionRate(getDisplayCurrency(),
                              getDefaultCurrency());

        return value * conversionRate;
    }


    /**
     * Converts specified value from the default currency to the display
     * currency.
     *
     * @param value value to be converted
     * @return converted value
     */
    protected
    double convertToDisplayCurrency(double value)
    {
        double conversionRate =
            getConversionRate(getDefaultCurrency(),
                              getDisplayCurrency());

        return value * conversionRate;
    }


    public
    int countColumns(int maxCount)
    {
        // maxCount is ignored; the full column count is always returned.
        return getColumnCount();
    }


    public
    int countRows(int maxCount)
    {
        // maxCount is ignored; the full row count is always returned.
        return getRowCount();
    }


    protected
    List createLabelList(int labelsDisplayed,
                         int labelCount,
                         List descList,
                         List shortDescList,
                         List nodeIDList,
                         boolean trimLabel)
    {
        // Each source list is read at indexes 0 to labelCount - 1 and must hold at least that many
        // entries. Only the lists the chosen label type needs are read, so the others may be null.
        List labelList = new ArrayList(labelCount);

        for (int i = 0; i < labelCount; i++)
        {
            String tmpStr = null;
            if (labelsDisplayed == SHORT_DESCRIPTION_LABEL)
            {
                tmpStr = (String) shortDescList.get(i);
                if (trimLabel)
                    tmpStr = trimLabel(tmpStr);
            }
            else if (labelsDisplayed == NODEID_LABEL)
            {
                tmpStr = (String) nodeIDList.get(i);
            }
            else if (labelsDisplayed == DESCRIPTION_AND_NODEID_LABEL)
            {
                // The description is trimmed before it is merged with the node ID; the node ID is
                // never trimmed.
                tmpStr = (String) descList.get(i);
                if (trimLabel)
                    tmpStr = trimLabel(tmpStr);
                String nodeID = (String) nodeIDList.get(i);
                tmpStr = Message.format(descriptionNodeIDTemplate,
                                        tmpStr,
                                        nodeID);
            }
            else if (labelsDisplayed == SHORT_DESCRIPTION_AND_NODEID_LABEL)
            {
                tmpStr = (String) shortDescList.get(i);
                if (trimLabel)
                    tmpStr = trimLabel(tmpStr);
                String nodeID = (String) nodeIDList.get(i);
                tmpStr = Message.format(shortDescNodeIDTemplate,
                                        tmpStr,
                                        nodeID);
            }
            else
            {
                // Any label type not matched above, including DESCRIPTION_LABEL, uses the full
                // description.
                tmpStr = (String) descList.get(i);
                if (trimLabel)
                    tmpStr = trimLabel(tmpStr);
            }

            labelList.add(tmpStr);
        }

        return labelList;
    }


    /**
     * Not implemented. Tables do not support a lifecycle.
     */
    public
    void  detachView()
    {
    }


    /**
     * Fires a contents changed event to the listeners.
     */
    protected
    void fireContentsChangedEvent(ContentsChangedEvent event)
    {
        if (this.listenerList == null)
            return;

        // The list is iterated directly. A listener that adds or removes contents listeners while
        // being notified makes the iteration fail with ConcurrentModificationException.
        Iterator listenerIterator = this.listenerList.iterator();
        for (;listenerIterator.hasNext();)
        {
            ContentsChangedListener listener =
                (ContentsChangedListener)listenerIterator.next();

            listener.contentsChanged(event);
        }
    }


    /**
     * Dispatches the specified event to listeners.
     *
     * @param evt event to dispatch
     */
    public
    void firePropertyChange(PropertyChangeEvent evt)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.firePropertyChange(evt);
    }


    /**
     * Dispatches an event with a property name to the listeners.
     *
     * @param propName property name
     * @param oldValue old value
     * @param newValue new value
     */
    public
    void firePropertyChange(String propName, int oldValue, int newValue)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }


    /**
     * Dispatches an event with a property name to the listeners.
     *
     * @param propName property name
     * @param oldValue old value
     * @param newValue new value
     */
    public
    void firePropertyChange(String propName, Object oldValue, Object newValue)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }


    /**
     * Dispatches an event with a property name to the listeners.
     *
     * @param propName property name
     * @param newValue new value
     */
    public
    void firePropertyChange(String propName, boolean newValue)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        // The old value is the negation of the new one, so PropertyChangeSupport never sees them
        // as equal and always sends the event.
        this.propChangeSupport.firePropertyChange(propName, !newValue, newValue);
    }


    /**
     * Formats the value.
     *
     * @param value value to be formatted
     * @param formatName name of format to apply
     * @return formatted string
     */
    protected
    String format(Double value, String formatName)
    {
        // A null format name falls back to the default format name, which stays null until
        // setDefaultFormatName is called.
        if (formatName == null)
            formatName = getDefaultFormatName();

        String textValue = this.formatManager.format(value, formatName);

        // A null from the format manager falls back to Double.toString, for example "1234.5".
        if (textValue == null)
        {
            // Format failed? Just do the default action.
            textValue = value.toString();
        }

        return textValue;
    }


    // ----------------------------------------
    // Adapt GridBucket to BeanTable interface.
    // ----------------------------------------

    /**
     * Gets a value at the specified column and row.
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @return value at the specified column and row
     */
    public
    Object getCell(int rowIndex, int columnIndex)
    {
        GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex);
        double value = cell.getValue();

        if (cell.isCurrency())
        {
            // Since currency values in the GridBucket are stored with
            // respect to the default currency, and are displayed with
            // respect to the display currency, convert accordingly.
            value = convertToDisplayCurrency(value);
        }

        return new Double(value);
    }


    public
    Class getCellClass(int rowIndex, int columnIndex)
    {
        // The Double class is looked up once and cached in a static field. The check is
        // unsynchronized, so two threads may both load it, and both get the same Class.
        return (GridBucketTableAdapter.doubleClass != null) ?
            GridBucketTableAdapter.doubleClass :
            (GridBucketTableAdapter.doubleClass = loadClass("java.lang.Double"));
    }


    public
    Class[][] getCellClasses(int startRowIndex,
                             int startColumnIndex,
                             int rowCount,
                             int columnCount)
    {
        return null;
    }


    public
    int getCellType(int rowIndex, int columnIndex)
    {
        // Same 1-based to 0-based shift as getGridBucketCell.
        GridBucketCell cell = this.gridBucket.getCell(rowIndex - 1,
                                                      columnIndex - 1);

        return cell.getCellType();
    }


    /**
     * Gets the cell values at the starting row, column for the given
     * number of rows and columns.
     *
     * @param startRowIndex starting row index [1..n]
     * @param startColumnIndex starting column index [1..n]
     * @param rowCount number of rows to retrieve
     * @param columnCount number of columns to retrieve
     * @return 2D array of cell values
     */
    public
    Object[][] getCells(int startRowIndex,
                        int startColumnIndex,
                        int rowCount,
                        int columnCount)
    {
        int tableRowCount = getRowCount();
        int tableColumnCount = getColumnCount();
        int endRowIndex = rowCount + startRowIndex;
        int endColIndex = columnCount + startColumnIndex;

        if (endRowIndex > tableRowCount)
            endRowIndex = tableRowCount;

        if (endColIndex > tableColumnCount)
            endColIndex = tableColumnCount;

        // 2D array of values.
        Object[][] values = new Object[rowCount][columnCount];

        // The array is sized from the requested counts, not the clamped range, so slots beyond the
        // table stay null. With start row 3, rowCount 5 and 4 table rows, only values[0] and
        // values[1] are filled.
        for (int rowIdx = startRowIndex, rIdx = 0;
            rowIdx <= endRowIndex && rIdx < values.length;
            rowIdx++, rIdx++)
        {
            for (int colIdx = startColumnIndex, cIdx = 0;
                colIdx <= endColIndex && cIdx < values[rIdx].length;
                colIdx++, cIdx++)
            {
                // For each cell in the grid get the cell value.
                GridBucketCell cell = getGridBucketCell(rowIdx, colIdx);
                double value = cell.getValue();

                if (cell.isCurrency())
                {
                    // Since currency values in the GridBucket are stored with
                    // respect to the default currency, and are displayed with
                    // respect to the display currency, convert accordingly.
                    value = convertToDisplayCurrency(value);
                }

                values[rIdx][cIdx] = new Double(value);
            }
        }

        return values;
    }


    /**
     * Gets the cell values below the indicated cell index.
     *
     * @param index column index [1..n]
     * @return array of cell values
     */
    public
    Object[] getColumn(int index)
    {
        return null;
    }


    /**
     * Gets the number of columns in the grid bucket.
     *
     * @return number of columns in the table
     */
    public
    int getColumnCount()
    {
        return this.gridBucket.getColumnCount();
    }


    /**
     * Gets the label for the specified column.
     *
     * @param index starting column index [1..n]
     * @return label for the specified column
     */
    public
    Object getColumnLabel(int index)
    {
        // Labels are built once and cached. Only setColumnLabelsDisplayed and setGridBucket clear
        // the cache, so refresh() does not rebuild them.
        if (this.columnLabels == null)
        {
            List descList = this.gridBucket.getColumnDescriptionList();
            List shortDescList = this.gridBucket.getColumnShortDescriptionList();
            List nodeIDList = this.gridBucket.getColumnNodeIDList();
            this.columnLabels =
                createLabelList(getColumnLabelsDisplayed(),
                                getColumnCount(),
                                descList,
                                shortDescList,
                                nodeIDList,
                                true);
        }

        return (String) this.columnLabels.get(index - 1);
    }


    /**
     * Gets the labels for the starting column index and the number of
     * columns specified. A count of -1 returns all column labels.
     *
     * @param startIndex starting column index [1..n]
     * @param count number of columns to return
     * @return array of column labels
     */
    public
    Object[] getColumnLabels(int startIndex, int count)
    {
        if (this.columnLabels == null)
        {
            List descList = this.gridBucket.getColumnDescriptionList();
            List shortDescList = this.gridBucket.getColumnShortDescriptionList();
            List nodeIDList = this.gridBucket.getColumnNodeIDList();
            this.columnLabels =
                createLabelList(getColumnLabelsDisplayed(),
                                getColumnCount(),
                                descList,
                                shortDescList,
                                nodeIDList,
                                true);
        }

        // The subList method below is exclusive of the endIndex value,
        // so create a zero-based index to avoid off-by-one confusion.
        // The first column is at subscript zero, and end index
        // does not include anything at that index position, so
        // for a startIndex of 3 and count of 2 a subList would be from
        // 2 (2) to 4 (2 + 2).
        startIndex--;
        int endIndex = startIndex + count;
        List columnLabelSubset = this.columnLabels;

        // A count of -1, or a range running past the end, returns every label from the first
        // rather than a clipped tail. With 5 labels, startIndex 4 and count 3, all 5 come back.
        if (count != -1 && endIndex <= this.columnLabels.size())
        {
            // subList is a view of the cached list; toArray below copies it, so callers cannot
            // change the cache.
            columnLabelSubset = this.columnLabels.subList(startIndex, endIndex);
        }

        return columnLabelSubset.toArray();
    }


    /**
     * Gets the column label display type.
     *
     * @return column label display label type
     */
    public
    int getColumnLabelsDisplayed()
    {
        return this.colLabelsDisplayed;
    }

    /**
     * Gets the conversion rate between the given currencies.
     * <p>
     * A <code>null</code> currency is treated as having a rate of
     * <code>1.0</code>; a target rate of zero is also treated as
     * <code>1.0</code>.
     *
     * @param fromData source currency
     * @param toData target currency
     * @return conversion rate between the given currencies
     */
    protected
    double getConversionRate(ExrtData fromData, ExrtData toData)
    {
        double fromRate = (fromData != null) ? fromData.rate : 1.0;
        double toRate = (toData != null) ? toData.rate : 1.0;

        // A zero target rate is replaced by 1 so the division never gives infinity or NaN. The
        // result is then just the source rate.
        if (toRate == 0)
        {
            toRate = 1;
        }
        // Rate is the source rate divided by the target rate. With a default rate of 1.0 and a
        // display rate of 0.8, a stored 100.0 shows as 125.0, and 125.0 converts back to 100.0. A
        // null currency counts as 1.0, so with both currencies null every conversion multiplies by
        // 1.0.
        return fromRate / toRate;
    }


    /**
     * Gets the default currency for the grid's formats.
     *
     * @return default currency
     */
    public
    ExrtData getDefaultCurrency()
    {
        return this.defaultCurrency;
    }


    /**
     * Gets the default format name.
     *
     * @return default format name
     */
    public
    String getDefaultFormatName()
    {
        return this.defaultFormatName;
    }


    /**
     * Gets the currency used to format cells.
     *
     * @return currency used to format cells
     */
    public
    ExrtData  getDisplayCurrency()
    {
        return this.displayCurrency;
    }


    /**
     * Gets the underlying <code>FormatManager</code>.
     *
     * @return underlying <code>FormatManager</code>
     */
    public
    FormatManager  getFormatManager()
    {
        return this.formatManager;
    }

    public
    String getFormattedCell(int rowIndex, int columnIndex)
    {
        // Get the formatted cell value for the given cell indexes.
        Double value = (Double) getCell(rowIndex, columnIndex);
        // The value from getCell is already in the display currency, so the format applies to the
        // converted number.
        GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex);
        String formatName = cell.getFormat();
 
        return format(value, formatName);
    }


    public
    String[][] getFormattedCells(int startRowIndex,
                                 int startColumnIndex,
                                 int rowCount,
                                 int columnCount)
    {
        return null;
    }


    public
    String[] getFormattedColumn(int index)
    {
        return null;
    }


    public
    String[] getFormattedRow(int rowIndex)
    {
        // For each column in the given row get the
        // formatted cell value.
        int columnCount = getColumnCount();
        String[] rowArray = new String[getColumnCount()];

        // The loop index is 0-based into the array; the table calls add 1 for their 1-based
        // columns.
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
        {
            // Get the formatted cell value for the given cell indexes.
            Double value = (Double) getCell(rowIndex, columnIndex + 1);
            GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex + 1);
            String formatName = cell.getFormat();
 
            rowArray[columnIndex] = format(value, formatName);
        }

        return rowArray;
    }


    /**
     * Get the underlying <CODE>GridBucket</CODE> that is being adapted.
     *
     * @return underlying <CODE>GridBucket</CODE> that is being adapted
     */
    public
    GridBucket getGridBucket()
    {
        return this.gridBucket;
    }


    /**
     * Gets the <code>GridBucketCell</code> at the specified column and row.
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @return a <code>GridBucketCell</code> at the specified column and row
     */
    public
    GridBucketCell getGridBucketCell(int rowIndex, int columnIndex)
    {
        // Table indexes are 1-based while the GridBucket is 0-based, so (1, 1) here is bucket cell
        // (0, 0).
        return this.gridBucket.getCell(rowIndex - 1,
                                       columnIndex - 1);
    }


    /**
     * Gets the preferred locale.
     * <p>
     * If no locale has been set, <code>null</code> is returned.
     *
     * @return preferred locale
     */
    public
    Locale  getPreferredLocale()
    {
        return this.formatManager.getPreferredLocale();
    }


    /**
     * Gets the cell values to the right of the indicated cell index.
     *
     * @param index row index [1..n]
     * @return array of cell values
     */
    public
    Object[] getRow(int index)
    {
        return null;
    }


    /**
     * Gets the number of rows in the table.
     *
     * @return number of rows in the table
     */
    public
    int getRowCount()
    {
        return this.gridBucket.getRowCount();
    }


    /**
     * Gets the row label for the specified row.
     *
     * @param index starting row index [1..n]
     * @return label for the specified row
     */
    public
    Object getRowLabel(int index)
    {
        // Index 0 is the row header position and returns the row dimension name instead of a
        // label. Positive indexes are 1-based into the cached list.
        if (index == 0)
        {
            return this.gridBucket.getRowDimensionName();
        }

        // Cached like column labels and cleared only by setRowLabelsDisplayed and setGridBucket.
        if (this.rowLabels == null)
        {
            List descList = this.gridBucket.getRowDescriptionList();
            List shortDescList = this.gridBucket.getRowShortDescriptionList();
            List nodeIDList = this.gridBucket.getRowNodeIDList();
            // Row labels are built untrimmed, unlike column labels, so leading periods stay on row
            // labels.
            this.rowLabels =
                createLabelList(getRowLabelsDisplayed(),
                                getRowCount(),
                                descList,
                                shortDescList,
                                nodeIDList,
                                false);
        }

        return this.rowLabels.get(index - 1);
    }


    /**
     * Gets the labels for the starting row index and the number of
     * rows specified. A count of -1 returns all row labels.
     *
     * @param startIndex starting row index [1..n]
     * @param count number of rows to return
     * @return array of column rows
     */
    public
    Object[] getRowLabels(int startIndex, int count)
    {
        if (this.rowLabels == null)
        {
            List descList = this.gridBucket.getRowDescriptionList();
            List shortDescList = this.gridBucket.getRowShortDescriptionList();
            List nodeIDList = this.gridBucket.getRowNodeIDList();
            this.rowLabels =
                createLabelList(getRowLabelsDisplayed(),
                                getRowCount(),
                                descList,
                                shortDescList,
                                nodeIDList,
                                false);
        }

        // The subList method below is exclusive of the endIndex value,
        // so create a zero-based index to avoid off-by-one confusion.
        // The first row is at subscript zero, and end index
        // does not include anything at that index position, so
        // for a startIndex of 3 and count of 2 a subList would be from
        // 2 (2) to 4 (2 + 2).
        startIndex--;
        int endIndex = startIndex + count;
        List rowLabelSubset = this.rowLabels;

        // Same rule as for columns: a count of -1 or an overlong range returns all row labels from
        // the first.
        if (count != -1 && endIndex <= this.rowLabels.size())
        {
            rowLabelSubset = this.rowLabels.subList(startIndex, endIndex);
        }

        return rowLabelSubset.toArray();
    }


    /**
     * Gets the row label display type.
     *
     * @return row label display label type
     */
    public
    int getRowLabelsDisplayed()
    {
        return this.rowLabelsDisplayed;
    }


    /**
     * Checks if this model has any listeners for a specific property.
     *
     * @param propName property name
     * @return <code>true</code> if this model has at least one listener
     *         for the given property; <code>false</code> otherwise
     */
    public
    boolean hasListeners(String propName)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        return this.propChangeSupport.hasListeners(propName);
    }


    /**
     * Indicates if auto calculation is enabled.
     *
     * @return <code>true</code> if auto calculation is enabled
     */
    public
    boolean isAutoCalculateEnabled()
    {
        return this.autoCalc;
    }


    /**
     * Checks if cells are modifiable.
     *
     * @return <code>true</code> if cells are modifiable
     */
    public
    boolean isCellsModifiable()
    {
        return this.modifiable;
    }


    public
    boolean isColumnLabelsSupported()
    {
        return true;
    }


    public
    boolean isColumnsLabelSupported()
    {
        return false;
    }


    /**
     * Indicates if the backing store has been modified.
     *
     * @return <code>true</code> if the backing store has been modified,
     *         <code>false</code> otherwise
     */
    public
    boolean isModified()
    {
        return this.modified;
    }


    public
    boolean isMultipleColumnUpdateSupported()
    {
        return false;
    }


    public
    boolean isMultipleRowUpdateSupported()
    {
        return false;
    }


    /**
     * Indicates if a note is available for the cell at the specified indexes.
     *
     * @param rowIndex row index [1..n]
     * @param columnIndex column index [1..n]
     * @return <code>true</code> if a note is available for the cell at the
     *         specified indexes
     */
    public
    boolean isNoteAvailable(int rowIndex, int columnIndex)
    {
        GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex);
        return cell.getHasNote();
    }


    public
    boolean isRowLabelsSupported()
    {
        return true;
    }


    public
    boolean isRowsLabelSupported()
    {
        return true;
    }


    /**
     * Parses the string using the default format.
     *
     * @param value string to parse
     * @param formatName name of format to apply
     * @return parsed number
     */
    protected
    Number parse(String value, String formatName)
    {
        Number number = null;

        if (value != null)
            value = value.trim();

        // Null, empty and all-blank input never reach the format manager. They parse as 0.0 rather
        // than failing.
        if (value != null && value.length() != 0)
        {
            // Parse only non null and non blank values.
            if (formatName == null)
                formatName = getDefaultFormatName();

            ParsePosition parsePos = new ParsePosition(0);
            Object n = this.formatManager.parse(value,
                                                formatName,
                                                parsePos);

            // The whole trimmed string must be consumed. For "12abc" the parser stops before the
            // end, so null is returned and setFormattedCell throws. A parse result that is not a
            // Number is rejected the same way.
            if (n instanceof Number && parsePos.getIndex() == value.length())
                number = (Number)n;
        }
        else
        {
            // Default null and blanks to zeros.
            number = new Double(0.0);
        }

        return number;
    }


    /**
     * Reloads the underlying model bypassing any cached data.  Fires a change
     * event to any listeners when the refresh has been completed.
     */
    public
    void refresh()
    {
        this.gridBucket.refresh();

        // The counts are read after the reload, so the event spans the grid's current size from
        // (1, 1).
        DataCellChangedEvent event =
            new DataCellChangedEvent(this,
                                     1,
                                     1,
                                     getRowCount(),
                                     getColumnCount());

        fireContentsChangedEvent(event);
    }


    /**
     * Removes a <code>ContentsChanged</code> listener.
     *
     * @param listener listener to be removed
     */
    public
    void removeContentsChangedListener(ContentsChangedListener listener)
    {
        if (this.listenerList == null)
        {
            return;
        }

        this.listenerList.remove(listener);
    }


    /**
     * Removes a <code>PropertyChangeListener</code>.
     *
     * @param listener listener to be removed
     */
    public
    void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.removePropertyChangeListener(listener);
    }


    /**
     * Removes a named <code>PropertyChangeListener</code>.
     *
     * @param listener listener to be removed
     */
    public
    void removePropertyChangeListener(String propName,
                                      PropertyChangeListener listener)
    {
        if (this.propChangeSupport == null)
        {
            this.propChangeSupport = new PropertyChangeSupport(this);
        }

        this.propChangeSupport.removePropertyChangeListener(propName,
                                                            listener);
    }


    public
    void setAutoCalculateEnabled(boolean ac)
    {
        // If the calc value changes and we have turned auto-calc on ...
        if (ac != this.autoCalc && (this.autoCalc = ac))
            refresh();
    }


    /**
     * Sets the value at the specified column and row.
     *
     * @param rowIndex row index [1..n]
     * @param columnIndex column index [1..n]
     * @param value value to set
     */
    public
    void setCell(int rowIndex, int columnIndex, Object value)
    {
        GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex);

        // A non-writable cell ignores the call without error.
        if (cell.isWritable())
        {
            // The value must be a Double. It changes only the cell object: nothing is stored, no
            // contents event is fired and auto calculation does not run.
            double val = ((Double)value).doubleValue();

            if (cell.isCurrency())
            {
                // Convert the currency value down to the default
                // for storage in the GridBucket.
                val = convertToDefaultCurrency(val);
            }

            cell.setValue(val);
            setModified(true);
        }
    }


    /**
     * Sets the cell values at the starting row, column for the given
     * number of rows and columns.
     *
     * @param startRowIndex starting row index [1..n]
     * @param startColumnIndex starting column index [1..n]
     * @param rowCount number of rows specified
     * @param columnCount number of columns specified
     * @param values 2D <code>Number</code> array of cell values to set
     * @exception TableException if an error occurs while attempting to set
     *            the values
     */
    public synchronized
    void  setCells(int startRowIndex,
                   int startColumnIndex,
                   int rowCount,
                   int columnCount,
                   Object[][] values)
        throws TableException
    {
        // If there are no values there is nothing to set.
        if (values == null)
            return;

        int tableRowCount = getRowCount();
        int tableColumnCount = getColumnCount();
        // Indexes are 1-based. The end indexes are clamped to the table size and compared with <=,
        // so within the table the values array length is what limits how many cells are written.
        int endRowIndex = rowCount + startRowIndex;
        int endColIndex = columnCount + startColumnIndex;

        if (endRowIndex > tableRowCount)
            endRowIndex = tableRowCount;

        if (endColIndex > tableColumnCount)
            endColIndex = tableColumnCount;

        // Only writable cells are collected. They are changed in memory here and then sent to the
        // store together in one storeCells call below.
        List cellList = new LinkedList();
        for (int rowIdx = startRowIndex, rIdx = 0;
            rowIdx <= endRowIndex && rIdx < values.length;
            rowIdx++, rIdx++)
        {
            // A null row in values is skipped, leaving those table cells untouched.
            if (values[rIdx] == null)
                continue;

            for (int colIdx = startColumnIndex, cIdx = 0;
                colIdx <= endColIndex && cIdx < values[rIdx].length;
                colIdx++, cIdx++)
            {
                // For each writable cell in the grid set the new value
                // into the GridBucketCell.
                GridBucketCell cell = getGridBucketCell(rowIdx, colIdx);

                if (cell.isWritable())
                {
                    // Entries must be Number or null; anything else fails with ClassCastException.
                    Number value = (Number) values[rIdx][cIdx];

                    // A null entry for a writable cell is stored as 0.0.
                    if (value == null)
                    {
                        // Default null to zero.
                        cell.setValue(0.0);
                    }
                    else
                    {
                        double val = value.doubleValue();

                        if (cell.isCurrency())
                        {
                            // Convert the currency value down to the default
                            // for storage in the GridBucket.
                            val = convertToDefaultCurrency(val);
                        }

                        cell.setValue(val);
                    }

                    cellList.add(cell);
                }
            }
        }

        try
        {
            // Set the new values into the underlying store.
            this.gridBucket.storeCells(cellList);

            // If auto calc is on, calculate the full set of values.
            if (this.autoCalc)
                this.gridBucket.refresh();
        }
        catch (RemoteException ex)
        {
            // A RemoteException from the store or the refresh becomes a TableException. At that
            // point the cell objects already hold the new values, and no event is fired.
            throw new TableException("Error in value");
        }

        // When no writable cell was touched, nothing is fired and the modified flag stays as it
        // was, even though storeCells was still called with the empty list.
        if (!cellList.isEmpty())
        {
            // Signal the values have been changed to anyone interested.
            DataCellChangedEvent event =
                new DataCellChangedEvent(this,
                                         1,
                                         1,
                                         getRowCount(),
                                         getColumnCount());

            fireContentsChangedEvent(event);
            setModified(true);
        }
    }


    /**
     * Sets the cells below the indicated offset. Values are specified
     * in a <code>Object</code> array of arbitrary length.
     *
     * @param index column index [1..n]
     * @param values array of cell values to set
     */
    public
    void setColumn(int index, Object[] values)
    {
    }


    /**
     * Sets whether cell values can be modified.
     *
     * @param cellsModifiable <code>true</code> if cells are modifiable;
     *        <code>false</code> if cells are not modifiable
     */
    public
    void setCellsModifiable(boolean cellsModifiable)
    {
        this.modifiable = cellsModifiable;
    }


    public
    void setColumnLabelsDisplayed(int labels)
    {
        this.colLabelsDisplayed = labels;
        // Clearing the cache makes the next label read rebuild in the new style. The plain
        // ContentsChangedEvent signals a layout change rather than a data change.
        this.columnLabels = null;

        // Signal the layout has been changed to anyone interested.
        ContentsChangedEvent event =
            new ContentsChangedEvent(this);

        fireContentsChangedEvent(event);
    }


    /**
     * Sets the default currency for the grid's formats.
     *
     * @param defaultCurrency default currency
     */
    public
    void setDefaultCurrency(ExrtData defaultCurrency)
    {
        // Changing the default currency neither refreshes nor resets the format manager's currency
        // code. The new rate applies on the next read or write.
        this.defaultCurrency = defaultCurrency;
    }


    /**
     * Sets the default format name for the grid's formats.
     *
     * @param formatName name of default format
     */
    public
    void setDefaultFormatName(String formatName)
    {
        this.defaultFormatName = formatName;
    }


    /**
     * Sets the currency used to format the cell values.
     *
     * @param currency used to format the cell values
     */
    public
    void setDisplayCurrency(ExrtData currency)
    {
        // This is an identity test. Passing the same object returns without a refresh, while a
        // different object with equal contents still refreshes.
        if (displayCurrency == currency)
            return;

        this.displayCurrency = currency;

        String code = null;
        if (displayCurrency != null)
            code = displayCurrency.abbrev;
        else if (defaultCurrency != null)
            code = defaultCurrency.abbrev;

        // Unlike the constructor, this passes a null code to the format manager when both
        // currencies are null.
        this.formatManager.setCurrencyCode(code);
        // getCell converts on every read, so refreshing makes listeners fetch all cells again in
        // the new currency.
        refresh();
    }


    /**
     * Sets the formatted cell value at index given a row and column.
     *
     * @param rowIndex row index [1..n]
     * @param columnIndex column index [1..n]
     * @param value value to set
     * @exception TableException if an error occurs while attempting to set
     *            the values
     */
    public
    void setFormattedCell(int rowIndex, int columnIndex, String value)
        throws TableException
    {
        GridBucketCell cell = getGridBucketCell(rowIndex, columnIndex);
        String formatName = cell.getFormat();

        Number number = parse(value, formatName);

        // Parsing is checked before writability. Unparsable text throws even for a cell that
        // cannot be written, while parsable text for a read-only cell is dropped without error.
        if (number == null)
        {
            // Had trouble parsing the value.
            throw new TableException("Error in value");
        }

        if (cell.isWritable())
        {
            // The change test below compares values in stored default-currency units, after
            // conversion, using exact double equality.
            double val = number.doubleValue();

            if (cell.isCurrency())
            {
                // Convert the currency value down to the default
                // for storage in the GridBucket.
                val = convertToDefaultCurrency(val);
            }

            // If the number has actually changed, save it.
            if (val != cell.getValue())
            {
                // Save the new value in the underlying store.
                cell.setValue(val);
                // Only this path stores a single cell right away. setCell changes just the cell
                // object, and setCells stores its cells as one batch.
                cell.storeValue();

                // If auto calc is on, calculate the full set of values.
                if (this.autoCalc)
                    this.gridBucket.refresh();

                // Signal the value has been changed to anyone interested.
                DataCellChangedEvent event =
                    new DataCellChangedEvent(this,
                                             1,
                                             1,
                                             getRowCount(),
                                             getColumnCount());

                // The event spans the whole grid from (1, 1) because an auto-calculated refresh
                // can change any cell, not only the edited one. It is sent even when auto
                // calculation is off.
                fireContentsChangedEvent(event);
                setModified(true);
            }
            else
            {
                // Signal the cell has been changed to anyone interested.
                DataCellChangedEvent event =
                    new DataCellChangedEvent(this,
                                             rowIndex,
                                             columnIndex,
                                             1,
                                             1);
            
                // An unchanged value still sends an event, but limited to this one cell, and it
                // leaves the modified flag alone.
                fireContentsChangedEvent(event);
            }
        }
    }


    public
    void setFormattedCells(int startRowIndex,
                           int startColumnIndex,
                           int rowCount,
                           int columnCount,
                           String[][] values)
    {
    }


    public
    void setFormattedColumn(int index, String[] values)
    {
    }


    public
    void setFormattedRow(int index, String[] values)
    {
    }


    public
    void setGridBucket(GridBucket gridBucket)
    {
        // Both label caches are cleared so they are rebuilt from the new bucket. No event is fired
        // and no refresh runs.
        this.gridBucket = gridBucket;
        this.columnLabels = null;
        this.rowLabels = null;
    }


    /**
     * Sets the backing store modified state.
     *
     * @param modified <code>true</code> if backing store is modified
     */
    public
    void  setModified(boolean modified)
    {
        if (this.modified != modified)
        {
            this.modified = modified;

            // Reached only after the flag really changed, so listeners get one event per
            // transition.
            firePropertyChange("modified", this.modified);
        }
    }


    /**
     * Sets the preferred locale.
     * <p>
     * If the locale is not set it will resolve to the default locale used
     * by the runtime library.
     *
     * @param locale preferred locale
     */
    public
    void  setPreferredLocale(Locale locale)
    {
        this.formatManager.setPreferredLocale(locale);
        // Refreshing fires a grid-wide event so views format their cells again for the new locale.
        refresh();
    }


    /**
     * Sets the cells to the right of the indicated cell. Values are
     * specified in a <code>Object</code> array of arbitrary length.
     *
     * @param index row index [1..n]
     * @param values array of cell values to set
     */
    public
    void setRow(int index, Object[] values)
    {
    }


    public
    void setRowLabelsDisplayed(int labels)
    {
        this.rowLabelsDisplayed = labels;
        // Same as for columns: the cache is cleared and a plain layout event is fired.
        this.rowLabels = null;

        // Signal the layout has been changed to anyone interested.
        ContentsChangedEvent event =
            new ContentsChangedEvent(this);

        fireContentsChangedEvent(event);
    }


    /**
     * Trims periods (".") off the beginning of the passed label.
     * <p>
     * 1. North America = North America.
     * 2. .North America = North America.
     * 3. ..Canada = Canada.
     *
     * @param label label to be trimmed
     * @return trimmed label
     */
    protected
    String trimLabel(String label)
    {
        if (label == null)
            return null;

        int startIndex = -1;

        int labelLength = label.length();
        // startIndex ends at the last leading period. For "..Canada" it is 1, and substring(2)
        // gives "Canada". An all-period label such as "..." becomes the empty string, and a label
        // with no leading period is returned unchanged.
        for (int idx = 0; idx < labelLength && label.charAt(idx) == '.'; idx++)
        {
            startIndex = idx;
        }

        if (startIndex != -1)
        {
            label = label.substring(startIndex + 1);
        }

        return label;
    }
}
