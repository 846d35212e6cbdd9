/*
 * Renders remote file metadata as an HTML table. The cell and header renderers for each column
 * depend on the column identifier, on whether the row is odd or even, and on the form type. The
 * constructor builds two synchronized renderer maps once. Each time a column model is set or a
 * column is added, every affected column's identifier is looked up in those maps, and the chosen
 * odd-row, even-row and header renderers are bound to that column, numbered from 1. A locale
 * change relabels the headers through L10N, and each write rebuilds a wrapping div plus a script
 * that creates a resizer object for the rendered table. Row objects are read from one fixed model
 * column and can be found by equality or by location, selection is a plain array of row indices,
 * and two required predicates decide which files are selectable and which are activatable.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooserContext;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.AllFilesPredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.ChooseReportTableCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.ColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.DateRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActionsColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileCheckboxColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileCheckboxColumnHeaderRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileMetadataPredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FilePathRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.OpenFileNameRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.ColumnAsRowCellRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Whenever this class binds renderers, columns are numbered from 1 and rows alternate between the
 * odd and even renderers, starting with an odd renderer on row 1.
 */
public class FileInformationTable extends TableView {

    /**
     * Stored and returned by its accessors only; nothing else in this class reads it.
     */
    private FileChooserContext _fileChooserContext = null;

	/**
	 * Maps keys built by makeRendererKey, such as "DATE_COLUMN_odd", plus the two default keys, to
	 * cell renderers. It is wrapped by Collections.synchronizedMap, so compound reads lock on the
	 * wrapper itself.
	 */
	private Map _colRendererMap;

	/**
	 * Maps a raw column identifier to a header renderer; columns without an entry keep the column
	 * header's default renderer.
	 */
	private Map _colHeaderRendererMap;

	/**
	 * Fallback keys used by getRenderer when a column has neither a parity-specific nor a
	 * row-agnostic entry in the cell renderer map.
	 */
	protected String DEFAULT_ODD_ROW_CELL_RENDERER_KEY  = "ODD_ROW_RENDERER_KEY";
    protected String DEFAULT_EVEN_ROW_CELL_RENDERER_KEY = "EVEN_ROW_RENDERER_KEY";

    //----------------------------------------------------------------------------
    // This section contains the different contexts in which this file chooser
    // can exist.
    //----------------------------------------------------------------------------
    public static final int OPEN_REPORT   = 1;
    /**
     * MANAGE_REPORT is the only form type this class tests itself, to pick the name header style;
     * every form type is handed on to both file action renderers.
     */
    public static final int MANAGE_REPORT = 2;    
    public static final int STORED_PROCESS = 3;

    //---------------------------------------------------------------------------
    //this section contains all the style class names used in this table.
    //---------------------------------------------------------------------------
    public static final String STYLECLASS_TABLE                 =  "maintable";
    public static final String STYLECLASS_COLUMN_HEADER        =  "column_header";
    public static final String STYLECLASS_NAME_COLUMN_HEADER    =  "name_column_header";
    public static final String STYLECLASS_NAME_COLUMN_HEADER1   =  "name_column_header1";    
    public static final String STYLECLASS_FILE_ACTION_COLUMN_HEADER     = "fileAction_column_header";
    public static final String STYLECLASS_CHECKBOX_COLUMN_HEADER        = "checkbox_column_header";
    /**
     * The odd and even name, file action and checkbox classes are fixed per renderer in
     * createCellRenderers, while the description classes are chosen row by row inside
     * DescriptionRenderer.write.
     */
    public static final String STYLECLASS_ODD_ROW               =  "odd_row_cell";
    public static final String STYLECLASS_ODD_ROW_NAME_COL      =  "odd_row_name_cell";
    public static final String STYLECLASS_ODD_ROW_FILE_ACTION_COL        =  "odd_row_fileAction_cell";
    public static final String STYLECLASS_ODD_ROW_DESCRIPTION_COL  = "odd_row_description_cell";
    public static final String STYLECLASS_ODD_ROW_CHECKBOX_COL        =  "checkbox_odd_row_cell";
    
    public static final String STYLECLASS_EVEN_ROW              =  "even_row_cell";
    public static final String STYLECLASS_EVEN_ROW_NAME_COL     =  "even_row_name_cell";
    public static final String STYLECLASS_EVEN_ROW_FILE_ACTION_COL       =  "even_row_fileAction_cell";
    public static final String STYLECLASS_EVEN_ROW_DESCRIPTION_COL  = "even_row_description_cell";
    public static final String STYLECLASS_EVEN_ROW_CHECKBOX_COL       =  "checkbox_even_row_cell";

    //---------------------------------------------------------------------------
    // This section contains columns identifiers for use with different form types.
    //---------------------------------------------------------------------------
    public static final String FILE_NAME_COLUMN = "FILE_NAME_COLUMN";
    public static final String AUTHOR_COLUMN    = "AUTHOR_COLUMN";
    public static final String DATE_COLUMN      = "DATE_COLUMN";
    public static final String FILE_PATH_COLUMN = "FILE_PATH_COLUMN";
    public static final String KEYWORDS_COLUMN  = "KEYWORDS_COLUMN";
    /**
     * The value differs from the constant's name, and renderer keys are built from the value, so
     * the odd-row key is "EDIT_ACTIONS_ACTION_odd".
     */
    public static final String FILE_ACTIONS_COLUMN  = "EDIT_ACTIONS_ACTION";
    public static final String FILE_DESCRIPTION_COLUMN  = "FILE_DESCRIPTION_COLUMN";
    public static final String CHECKBOX_COLUMN  = "CHECKBOX_COLUMN";

   
    /**
     * Holds the caller's array by reference; null counts as no selection.
     */
    private int[] _selectedRowIndices = null;
    
    /**
     * Raw text printed on its own line before and after the column header markup; null prints
     * nothing.
     */
    private String   _colHeaderProlog  = null;
    private String   _colHeaderEpilog = null;
    
    
    //file chooser form type (OPEN_REPORT, MANAGE_REPORT or STORED_PROCESS)
    private int _formType = 0;

    //contains predicate which reflects if a file is selectable by user.
    private FileMetadataPredicate _isSelectablePredicate = null;    
    
    //contains predicate which reflects if a file is activatable.
    private FileMetadataPredicate _isActivatablePredicate = null;
    
    //optional predicate overriding the activation state of a file; set programmatically.
    private FileActivationOverridePredicate _fileActivationOverridePredicate = null;
    
    //---------------------------------------------------------------------------
    /**
     * Constructs a table without a data model for the given form type.
     * 
     */
    public FileInformationTable(int formType) {
        // Delegates with a null model; the column model and data can be supplied later.
        this(null,formType);
    }//end constructor
    
    /**
     * The order matters: the predicates, form flag and form type are all set before _setupUI,
     * because createCellRenderers reads _formType to style the name header and configure the file
     * action renderers.
     */
    public FileInformationTable(TableModel model, int formType) {
        super(model);
        // Both predicates start as the shared AllFilesPredicate instance, and the setters reject
        // null, so isSelectable and isActivatable never dereference a null predicate.
        setSelectablePredicate(AllFilesPredicate.getInstance());
        setActivatabePredicate(AllFilesPredicate.getInstance());
        
        setFormEnabled(false);
        _formType = formType;
        _setupUI();
    }//end constructor
    //---------------------------------------------------------------------------
    public void setFileChooserContext(FileChooserContext context) {
    	_fileChooserContext = context;
    }
    //---------------------------------------------------------------------------
    public FileChooserContext getFileChooserContext() {
    	return _fileChooserContext;
    }
    //---------------------------------------------------------------------------
    /**
     * This should be the only method that sets up the UI component. For this table
     * it consists of all the renderers that are registered
     * 
     */
    private void _setupUI() {

    		// Zero padding, spacing and border leave all spacing to the style classes.
    		setCellPadding(0);
    		setCellSpacing(0);
    		setBorderWidth(0);

    		// The table style is registered under the "TABLEVIEW_DATA_STYLE" key of the inherited
    		// style map.
    		StyleInfo headerStyle = new StyleInfo(STYLECLASS_TABLE);
            getStyleMap().put("TABLEVIEW_DATA_STYLE",headerStyle);
        
        setRowHeaderVisible(false);
        setColumnHeaderVisible(true);
        
        // Only fills the renderer maps; nothing is bound to cells until a column model is set or a
        // column is added.
        createCellRenderers();
    }//end _setupUI()
    //---------------------------------------------------------------------------
    protected void setLocaleDependentProperties(java.util.Locale locale)
    {
        // The superclass runs first, then every header label of the current column model is
        // re-resolved for the new locale.
        super.setLocaleDependentProperties(locale);
        assignColumnHeaderLabels(locale);
    }//end setLocaleDependentProperties
    //---------------------------------------------------------------------------	
    protected void assignColumnHeaderLabels(java.util.Locale locale)
    {
        TableColumnModel tcm = getColumnModel();
        
        // With no column model yet there are no headers to label, so the method returns quietly.
        if (tcm == null) { return; }
        
        Enumeration columns = tcm.getColumns();
        
        while (columns.hasMoreElements()) {
            TableColumn tc = (TableColumn)columns.nextElement();
            // Each column is handled independently; identifiers this class does not know keep
            // their current header value.
            assignColumnHeaderValue(tc,locale);
        }//end while column objects
    }//end assignColumnHeaderLabels
    //---------------------------------------------------------------------------
    private void assignColumnHeaderValue(TableColumn tableColumn, java.util.Locale locale) {
        //now that the table knows the current locale, resolve the column
        //header labels using the L10N class.
        L10N myMsgs = L10N.getL10N(locale);
        
        // The identifier is compared with equals against the column constants; CHECKBOX_COLUMN and
        // any unknown identifier match no branch and keep their header value.
        Object colId = tableColumn.getIdentifier();
        
        if (FILE_NAME_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.name.txt"));
            return;
        } else if (FILE_ACTIONS_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.fileActions.txt"));
            
            return;
        } else if (AUTHOR_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.author.txt"));
            
            return;
        } else if (DATE_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.date.txt"));
            
            return;
        } else if (KEYWORDS_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.keywords.txt"));
            
            return;
        } else if (FILE_PATH_COLUMN.equals(colId)) {
            tableColumn.setHeaderValue(myMsgs.getString(
                    "choose.report.column.header.filePath.txt"));
            
            return;
        } else if (FILE_DESCRIPTION_COLUMN.equals(colId)) {
            
            // don't set if the renderer has been forced
            if (! (tableColumn.getHeaderRenderer() instanceof NoColumnTableHeaderRenderer))
                {
                    // A column whose header renderer is a NoColumnTableHeaderRenderer keeps its
                    // header value, so a forced header renderer is not given a label.
                    tableColumn.setHeaderValue(myMsgs.getString(
                            "file.chooser.column.header.description.txt"));
                }

            return;
        }
    }//end assignColumnHeaderValue  
  //---------------------------------------------------------------------------
    public FileMetadataPredicate getSelectablePredicate() {
        return _isSelectablePredicate;
    }//end getSelectablePredicate()

    public void setSelectablePredicate(FileMetadataPredicate predicate) {
        // Null is rejected so that isSelectable can call the predicate without a check.
        if (predicate == null) {
            throw new IllegalArgumentException();
        }
        _isSelectablePredicate = predicate;
    }//end setSelectablePredicate(FileMetadataPredicate predicate)
    //---------------------------------------------------------------------------
    public void setFileActivationOverridePredicate(FileActivationOverridePredicate predicate) {
    	// May be null; this class only stores and returns it.
    	_fileActivationOverridePredicate = predicate;
    }
    //---------------------------------------------------------------------------
    public FileActivationOverridePredicate getFileActivationOverridePredicate() {
    	return _fileActivationOverridePredicate;
    }
    //---------------------------------------------------------------------------
    
  
  //---------------------------------------------------------------------------
    public void setActivatabePredicate(FileMetadataPredicate predicate) {
        // Null is rejected for the same reason as in setSelectablePredicate: isActivatable calls
        // the predicate directly.
        if (predicate == null) {
            throw new IllegalArgumentException();
        }
        _isActivatablePredicate = predicate;
        
    }//end setActivatabePredicate(FileMetadataPredicate predicate)
    //---------------------------------------------------------------------------
    public FileMetadataPredicate getActivatablePredicate() {
        return _isActivatablePredicate;
    }//end getActivatablePredicate()
  //---------------------------------------------------------------------------
    public final boolean isActivatable(RemoteFileMetadataInterface rfi) {
    	// Final, so every caller gets the decision of the registered predicate, which by default
    	// accepts every file.
    	return getActivatablePredicate().accept(rfi);
    }
    //---------------------------------------------------------------------------
    public void writeCell(PrintWriter out, int row, int col, boolean hasFocus,
    		boolean selected, boolean odd, ActionList actionList) throws IOException {
    	
    	// Passes every argument through to the superclass unchanged.
    	super.writeCell(out, row, col, hasFocus, selected, odd,actionList);
    }
  //---------------------------------------------------------------------------
    protected void createCellRenderers() {
        // Fourteen cell entries end up in this map: a default, name, path, date, file action,
        // checkbox and description renderer for each parity. The capacity of 10 is only a starting
        // size, and the HashMap grows as needed.
        Map currentColRendererMap  = new HashMap(10);
        Map headerColRendererMap = new HashMap(4);

        //----------------------------------------------------------------------
        // Here we set the default column header renderer.
        //----------------------------------------------------------------------
        ChooseReportTableCellRenderer myTableCellRenderer1 = null;
        myTableCellRenderer1 = new ChooseReportTableCellRenderer();

        myTableCellRenderer1.setStyleInfo(new StyleInfo(STYLECLASS_COLUMN_HEADER));
        // Any column that gets no entry in the header map, such as the date column, keeps this
        // plain "column_header" renderer.
        getColumnHeader().setDefaultRenderer(myTableCellRenderer1);

        //----------------------------------------------------------------------
        // This section registers all the possible cell renderers that are to
        // be used with this table.
        //----------------------------------------------------------------------
        
        //render the default name column.
        ChooseReportTableCellRenderer myTableCellRenderer3 = null;
        myTableCellRenderer3 = new ChooseReportTableCellRenderer();
        // For example, a MANAGE_REPORT table styles its name header with "name_column_header1",
        // while OPEN_REPORT and STORED_PROCESS use "name_column_header".
        if(_formType==MANAGE_REPORT){
            myTableCellRenderer3.setStyleInfo(new StyleInfo(STYLECLASS_NAME_COLUMN_HEADER1));
        }else{
            myTableCellRenderer3.setStyleInfo(new StyleInfo(STYLECLASS_NAME_COLUMN_HEADER));
        }
        headerColRendererMap.put(FILE_NAME_COLUMN, myTableCellRenderer3);

        ColumnCellRenderer myTableCellRenderer5 = null;
        // Writes the header value's text as it is, followed by a line break, for the file action
        // column header.
        myTableCellRenderer5 = new ColumnCellRenderer() {
        		protected void writeCellContents(java.io.PrintWriter out, AbstractBaseTableView table, Object value, String formatStr,ActionList actionList) throws java.io.IOException {
        		out.println(value.toString());
        	}
        };
        myTableCellRenderer5.setStyleInfo(new StyleInfo(STYLECLASS_FILE_ACTION_COLUMN_HEADER));

       headerColRendererMap.put(FILE_ACTIONS_COLUMN, myTableCellRenderer5);

        FileCheckboxColumnHeaderRenderer myTableCellRenderer6 = null;
        myTableCellRenderer6 = new FileCheckboxColumnHeaderRenderer();
        myTableCellRenderer6.setStyleInfo(new StyleInfo(STYLECLASS_CHECKBOX_COLUMN_HEADER));
        headerColRendererMap.put(CHECKBOX_COLUMN, myTableCellRenderer6);
        
     
        // One instance serves both the odd and the even description keys, which is why it picks
        // its style class per row at write time instead of holding a fixed one.
        DescriptionRenderer descrRenderer = new DescriptionRenderer();
        descrRenderer.setName("fileDescription");
        
        
        //render the default odd row renderer
        ChooseReportTableCellRenderer myTableCellRenderer4 = null;
        myTableCellRenderer4 = new ChooseReportTableCellRenderer();
        myTableCellRenderer4.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
        // Registered under the default odd key, so any odd-row column without its own entry, such
        // as AUTHOR_COLUMN, falls back to this "odd_row_cell" renderer.
        currentColRendererMap.put(DEFAULT_ODD_ROW_CELL_RENDERER_KEY, myTableCellRenderer4);

        //render the odd row name column
        OpenFileNameRenderer myTableCellRenderer = null;

        myTableCellRenderer = new OpenFileNameRenderer();

        myTableCellRenderer.setStyleInfo(
                new StyleInfo(STYLECLASS_ODD_ROW_NAME_COL));
        // Stored under "FILE_NAME_COLUMN_odd".
        currentColRendererMap.put(makeRendererKey(FILE_NAME_COLUMN,
                        false), myTableCellRenderer);

        //render the odd row file path column
        FilePathRenderer myTableCellRenderer7 = null;
        myTableCellRenderer7 = new FilePathRenderer();
        // Path and date cells use the generic row classes rather than column-specific ones.
        myTableCellRenderer7.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
        currentColRendererMap.put(makeRendererKey(FILE_PATH_COLUMN,
                false), myTableCellRenderer7);


        //render the odd row date column
        DateRenderer myTableCellRenderer9 = null;
        myTableCellRenderer9 = new DateRenderer();
        myTableCellRenderer9.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
        currentColRendererMap.put(makeRendererKey(DATE_COLUMN,
                false), myTableCellRenderer9);

        //render the odd row edit actions column
        FileActionsColumnCellRenderer editActionsRenderer = new FileActionsColumnCellRenderer();
        // Each file action renderer is told the form type so that it matches the table it belongs
        // to.
        editActionsRenderer.setAssociatedFormType(_formType);

        editActionsRenderer.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW_FILE_ACTION_COL));

        currentColRendererMap.put(makeRendererKey(FILE_ACTIONS_COLUMN, false), editActionsRenderer);

        FileCheckboxColumnCellRenderer myTableCellRenderer8;
        myTableCellRenderer8 = new FileCheckboxColumnCellRenderer();
        myTableCellRenderer8.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW_CHECKBOX_COL));

        currentColRendererMap.put(makeRendererKey(CHECKBOX_COLUMN,false), myTableCellRenderer8);
        
        // The description key points to the shared DescriptionRenderer created above.
        currentColRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN,false), descrRenderer);

        
        //now do the even rows
        
       //render the even row default renderer
        ChooseReportTableCellRenderer myTableCellRenderer13 = null;
        
        myTableCellRenderer13 = new ChooseReportTableCellRenderer();
        myTableCellRenderer13.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
        // Even-row counterpart of the default odd renderer, used when a column has no "_even"
        // entry and no row-agnostic entry.
        currentColRendererMap.put(DEFAULT_EVEN_ROW_CELL_RENDERER_KEY, myTableCellRenderer13);

        //render the even row name column
        OpenFileNameRenderer myTableCellRenderer2 = null;
        
        myTableCellRenderer2 = new OpenFileNameRenderer ();
        myTableCellRenderer2.setStyleInfo(
                new StyleInfo(STYLECLASS_EVEN_ROW_NAME_COL));
        currentColRendererMap.put(makeRendererKey(FILE_NAME_COLUMN,
                true), myTableCellRenderer2);

        //render the even row file path column
        FilePathRenderer myTableCellRenderer11 = null;
        
        myTableCellRenderer11 = new FilePathRenderer();
        myTableCellRenderer11.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
        currentColRendererMap.put(makeRendererKey(FILE_PATH_COLUMN,
                true), myTableCellRenderer11);
        
        //render the even row date column
        DateRenderer myTableCellRenderer12 = null;
        myTableCellRenderer12 = new DateRenderer();
        myTableCellRenderer12.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
        currentColRendererMap.put(makeRendererKey(DATE_COLUMN,
                true), myTableCellRenderer12);

       

        //render the even row edit actions column
        FileActionsColumnCellRenderer editActionsRendererForEvenRows = new FileActionsColumnCellRenderer ();
        editActionsRendererForEvenRows.setAssociatedFormType(_formType);
        editActionsRendererForEvenRows.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW_FILE_ACTION_COL));
        currentColRendererMap.put(makeRendererKey(FILE_ACTIONS_COLUMN,
                true), editActionsRendererForEvenRows);

        
        //render the even row checkbox renderer
         FileCheckboxColumnCellRenderer myTableCellRenderer14;
            myTableCellRenderer14 = new FileCheckboxColumnCellRenderer();
            myTableCellRenderer14.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW_CHECKBOX_COL));

            currentColRendererMap.put(makeRendererKey(CHECKBOX_COLUMN,true), myTableCellRenderer14);
 
            
         // Same shared instance as the odd description key, so replacing one key alone, rather
         // than through setDescriptionRenderer, would split the two parities.
         currentColRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN,true), descrRenderer);

            
      
        

        // assign the renderer map to the private member variable.
        setColumnRendererMap(currentColRendererMap);

        // now register the column header renderer map with the table.
        setColumnHeaderRendererMap(headerColRendererMap);				
    }//end createCellRenderers()
    //---------------------------------------------------------------------------
    public void setColumnRendererMap (Map crm) {
        // The whole map is replaced and wrapped. Columns that are already bound keep the renderers
        // they were given, because the map is only read when a column is bound.
        _colRendererMap = Collections.synchronizedMap(crm);    
    }//end setColumnRendererMap (Map crm)
    //---------------------------------------------------------------------------
    protected Map getColumnRendererMap() {
        return _colRendererMap;
    }//end getColumnRendererMap
    //---------------------------------------------------------------------------
    public void setColumnHeaderRendererMap (Map chrm) {
        // Replacing this map changes header renderers only for columns bound afterwards.
        _colHeaderRendererMap = Collections.synchronizedMap(chrm);    
    }//end setColumnHeaderRendererMap (Map chrm)
    //---------------------------------------------------------------------------    
    protected Map getColumnHeaderRendererMap() {
        return _colHeaderRendererMap;
    }
    //---------------------------------------------------------------------------
    protected String makeRendererKey(String colId , boolean isEvenRow) {
        
        // String.valueOf keeps a null identifier from throwing; for example, ("DATE_COLUMN", true)
        // gives "DATE_COLUMN_even".
        StringBuffer key = new StringBuffer(String.valueOf(colId));
        key.append(isEvenRow ? "_even" : "_odd");
        return key.toString();
        
    }//end makeRendererKey
    //---------------------------------------------------------------------------
    protected TableCellRenderer getRenderer(Object colId, boolean
            isEvenRow) {
        Map myMap = getColumnRendererMap();
        TableCellRenderer myRenderer = null;
        
        // The three lookups run under one lock on the synchronized wrapper so that the fallback
        // chain sees a consistent map.
        synchronized(myMap) {
            
            //first check if the renderer was explicitly set
            if (colId != null) {
                // With a null identifier this step is skipped, and only the raw-key and default
                // lookups run.
                String key = makeRendererKey(colId.toString(),isEvenRow);
                
                myRenderer = (TableCellRenderer)
                        myMap.get(key);
            }//end if column was explicitly set
            
            if (myRenderer == null) {
                //check if the renderer was set in row agnostic manner
                myRenderer = (TableCellRenderer)
                        myMap.get(colId);
                
                if (myRenderer == null) {
                    //nothing to do so fall back to a default. Pick an
                    //even or odd default renderer.
                    String defaultRenderer = (isEvenRow ?
                        DEFAULT_EVEN_ROW_CELL_RENDERER_KEY :
                        DEFAULT_ODD_ROW_CELL_RENDERER_KEY);
                    
                    // Last resort. Trace: AUTHOR_COLUMN on an odd row misses "AUTHOR_COLUMN_odd"
                    // and "AUTHOR_COLUMN", then gets the "odd_row_cell" default renderer.
                    myRenderer = (TableCellRenderer)
                            myMap.get(defaultRenderer);
                }//end if no attempt at a fallback defined renderer
            }//end if no row agnostic renderer
        }//end synchronized
        
        return myRenderer;
    }//end getRenderer(Object colId, boolean isEvenRow)
    //---------------------------------------------------------------------------
    protected TableCellRenderer getHeaderRenderer(Object colId) {
        Map myMap = getColumnHeaderRendererMap();
        TableCellRenderer myRenderer = null;
        
        synchronized(myMap) {
            
            //first check if the renderer was explicitly set
            if (myMap.containsKey(colId)) {
                
                myRenderer = (TableCellRenderer) myMap.get(colId);
            }//end if column was explicitly set
        }//end synchronized block
        return myRenderer;
    }//end getHeaderRenderer(Object colId)
    //---------------------------------------------------------------------------
    /**
     * Registers the odd and even row renderers and the header renderer for a column.
     * 
     */
    private void _registerRenderersForColumn(TableColumn tc, int col) {
        // Two interleaved row ranges, each stepping by 2, cover one column: rows 1, 3, 5 and so on
        // get the odd renderer, and rows 2, 4, 6 and so on get the even one.
        int columnIncrement = 1;
        int startRow = 1;
        int endRow = -1;
        int startColumn = col;
        int endColumn = col;
        int rowIncrement = 2;

        Object colId = tc.getIdentifier();

        // The end row of -1 and the step of 2 are passed unchanged to the inherited
        // setCellRenderer.
        setCellRenderer(startRow, endRow,
                rowIncrement, startColumn, endColumn,
                columnIncrement, getRenderer(colId, false));
        // Starting one row later places the even-parity renderer on rows 2, 4, 6 and so on.
        setCellRenderer(startRow+1, endRow,
                rowIncrement, startColumn, endColumn,
                columnIncrement, getRenderer(colId,true));
        TableCellRenderer headerRenderer = getHeaderRenderer(colId);

        // Columns with no header map entry keep whatever header renderer they already have.
        if (headerRenderer != null)
        {
            tc.setHeaderRenderer(headerRenderer);
        }
    }//end _registerRenderersForColumn(TableColumn tc, int col)
    //---------------------------------------------------------------------------
    public void setDescriptionRenderer(DescriptionRenderer renderer) {
        Map crm = getColumnRendererMap();
        
        // Both puts run under one lock, so no reader sees one parity updated without the other.
        synchronized (crm) {
                        // update both the odd and the even row keys
                    	String descKey = makeRendererKey(FILE_DESCRIPTION_COLUMN,false);
            crm.put(descKey, renderer);
                        descKey = makeRendererKey(FILE_DESCRIPTION_COLUMN,true);
            crm.put(descKey, renderer);
        }
        
    }
    //----------------------------------------------------------------------------
    // This is used for retrieving the description renderer object itself for
    // something such as adding an editor to it.
    //----------------------------------------------------------------------------
    public DescriptionRenderer getDescriptionRenderer() {
        DescriptionRenderer retval = null;
        
        
        Map crm = getColumnRendererMap();
        
        synchronized (crm) {
        	// Only the odd key is read, since setDescriptionRenderer and createCellRenderers
        	// always store the same instance under both keys. Returns null if another renderer
        	// type was placed there.
        	TableCellRenderer tcr = (TableCellRenderer) crm.get(makeRendererKey(FILE_DESCRIPTION_COLUMN,false));
            if (tcr instanceof DescriptionRenderer) {
            	
                retval = (DescriptionRenderer) tcr;
            }
        }
        return retval;
    }
    //---------------------------------------------------------------------------
    public void setColumnModel(TableColumnModel columnModel) {

    		// Columns are counted from 1 to match the 1-based column numbers that setCellRenderer
    		// receives.
    		int col = 1;
        TableColumnModel previousModel = getColumnModel();

        // The model must be non-null, because its columns are enumerated before the superclass
        // sees it.
        Enumeration columns = columnModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn tc = (TableColumn)columns.nextElement();
            _registerRenderersForColumn(tc, col);
            col++;
        }

        // Renderers are bound before the superclass installs the model.
        super.setColumnModel(columnModel);

        // Reference comparison: passing the same model again rebinds the renderers but skips
        // initializeColumnNumbers.
        if (columnModel != previousModel) {
            initializeColumnNumbers();
        }
    }
    //---------------------------------------------------------------------------
    public void setColumnRenderer(String colId,
            TableCellRenderer renderer)
    {
        // Passes a start row of -1, an end row of 0 and a step of -1 straight through to
        // setCellRenderer.
        setColumnRenderer(colId, renderer, -1, 0, -1);
    }
    //---------------------------------------------------------------------------
    public void setColumnRenderer(String colIdn, TableCellRenderer renderer, 
    		int startRow, int endRow, int rowIncrement)
    {
        TableColumnModel tcm = getColumnModel();

        if (tcm == null) {
            // Resolving a column identifier to a position needs the column model.
            throw new IllegalStateException("Column Model must be set before "
                    + "assigning anyy renderers.");
        }

        // getColumnIndex is 0-based, and the +1 converts it to the 1-based column that
        // setCellRenderer uses; for example, index 2 becomes column 3.
        int showcol = tcm.getColumnIndex(colIdn) + 1;

        //now actually assign the cell renderers.
        setCellRenderer(startRow, endRow, rowIncrement, showcol, showcol, 1, renderer);

        
    }//end setColumnRenderer(String colIdn, TableCellRenderer renderer, int startRow, int endRow, int rowIncrement)
    //---------------------------------------------------------------------------
    /**
     * Registers the renderers for a newly added column.
     * 
     */
    public void columnAdded(TableColumnModelEvent tcme) {
        
        // The superclass handles the event first, then the new column's renderers are bound.
        super.columnAdded(tcme);
        Object ob = tcme.getSource();
        if (ob instanceof TableColumnModel) {
            // getToIndex is the 0-based position of the added column in its model.
            int col = tcme.getToIndex();

            TableColumnModel tcm = (TableColumnModel) ob;
            TableColumn tc = tcm.getColumn(col);
            // The +1 converts that position to the 1-based column numbering used when binding.
            _registerRenderersForColumn(tc, col+1);
        }//end if right type of event
    }//end columnAdded(TableColumnModelEvent tcme)
    //---------------------------------------------------------------------------
//  set theme for this FileTable
    public void setStyleClassPrefix(String prefix)
    {
        // The prefix is applied to the table itself and then to every renderer in both maps that
        // is a BaseTableCell. The shared description renderer appears twice among the values and
        // receives the same prefix both times.
        super.setStyleClassPrefix(prefix);
        
        // enumerate through all the renderers and set the prefixes accordingly.
        Map crm = getColumnRendererMap();
        
        synchronized(crm) {
            
            // Iterating a Collections.synchronizedMap view must be done while holding the map's
            // own lock, as this block does.
            Iterator it = crm.values().iterator();
            
            while(it.hasNext()) {
                Object ob = it.next();
                
                if (ob instanceof BaseTableCell) {
                    ((BaseTableCell)ob).setStyleClassPrefix(prefix);
                }//end if a BaseTableCell
            }//end while
        }//end synchronized section

        // Header renderers get the same prefix so that header and body cells share one theme.
        crm = getColumnHeaderRendererMap();
        
        synchronized(crm) {
            
            Iterator it = crm.values().iterator();
            
            while(it.hasNext()) {
                Object ob = it.next();
                
                if (ob instanceof BaseTableCell) {
                    ((BaseTableCell)ob).setStyleClassPrefix(prefix);
                }//end if a BaseTableCell
            }//end while
        }//end synchronized section
        
    }//end setStyleClassPrefix(String prefix)
    //---------------------------------------------------------------------------
    public int convertRowIndexToModelIndex(int rowIndex)
    {
        // Rows are never reordered here, so view and model indices are the same in both
        // directions.
        return rowIndex;
    }
    public int convertModelRowIndexToViewIndex(int rowIndex)
    {
        return rowIndex;
    }
    public Object getRowObject(int row)
    {
        Object oRet = null;
        TableModel tm = getModel();
        synchronized ( tm )
        {
            // The row object is the value in model column 8 of that row, read while holding the
            // model's monitor.
            oRet = tm.getValueAt(convertRowIndexToModelIndex(row), 8);
        }
        return oRet;
    }
    public int getRowObjectIndex(Object ro)
    {
        int iRet = -1;
        // The lock is held for the whole scan; the nested locks taken by getRowObject are on the
        // same monitor, which Java allows a thread to re-enter.
        synchronized ( getModel() )
        {
            int iCount = getRowCount();
            for (int i = 0 ; i < iCount ; i++)
            {
                // Linear scan that returns the first equal row, or -1 if none matches. ro must be
                // non-null, because equals is called on it.
                if (ro.equals(getRowObject(i)))
                {
                    iRet = i;
                    break;
                }
            }
        }
        return iRet;
    }
    public Object getRowObject(final String sLocation)
    {
        Object oRet = null;
        Object[] arr = _locateRowObject(sLocation);
        if (arr != null)
        {
            // Element 1 of the pair is the metadata object; null when no row has that location.
            oRet = arr[1];
        }
        return oRet;

    }
    public int getRowObjectIndex(final String sLocation)
    {
        int iRet = -1;
        Object[] arr = _locateRowObject(sLocation);
        if (arr != null)
        {
            // Element 0 of the pair is the boxed row index; -1 when no row has that location.
            iRet = ((Integer)arr[0]).intValue();
        }
        return iRet;
    }
    private Object[] _locateRowObject(final String sLocation)
    {
        Object[] arr = null;
        
        // Unlike getRowObjectIndex(Object), this scan does not hold the model lock across rows.
        int iCount = getRowCount();
        for (int i = 0 ; i < iCount ; i++)
        {
            // Every row object must be a RemoteFileMetadataInterface, or the cast fails.
            RemoteFileMetadataInterface rfmi = (RemoteFileMetadataInterface)getRowObject(i);
            if (sLocation.equals(rfmi.getLocation()))
            {
                arr = new Object[2];
                // Returns the first match as the pair {index, metadata}, so both public lookups
                // share a single scan.
                arr[0] = new Integer(i);
                arr[1] = rfmi;
                break;
            }
        }
        return arr;
    }
   //----------------------------------------------------------------------------
    public final boolean isSelectable(RemoteFileMetadataInterface rfi) {
        // Final, with a predicate that is never null, for the same reason as isActivatable.
        return getSelectablePredicate().accept(rfi);
    }//end isSelectable(RemoteFileMetadataInterface rfi) 
  //----------------------------------------------------------------------------
    private int getSelectedItemCount() {
        int size = 0;
        
        // A null array counts as zero selected rows.
        size = (_selectedRowIndices == null) ? 0 : _selectedRowIndices.length;
                
        return size;
    }//end getSelectedItemCount()
    //----------------------------------------------------------------------------
    public void setSelectedRowIndices(int[] indices) {
        // The array is kept as given, so changes the caller makes to it later also change the
        // selection.
        this._selectedRowIndices = indices;
    }//end setSelectedRowIndices(int[] indices)
    //----------------------------------------------------------------------------
    public int[] getSelectedRowIndices() {
        int size = getSelectedItemCount();
        // Always returns a fresh array, empty when nothing is selected, so callers cannot alter
        // the stored selection through it.
        int[] retval = new int[size];
        
        if (size > 0) {
            System.arraycopy(_selectedRowIndices, 0, retval, 0, size);
        }
        
        return retval;
    }//end getSelectedRowIndices()
    //---------------------------------------------------------------------------
    public boolean isSelectedIndex(int index) {
        boolean retval = false;
        
        int size = getSelectedItemCount();
        
        if (size > 0) {
            // Linear scan that stops at the first match; duplicate indices in the stored array do
            // no harm.
            for (int i = 0; i < size; i++) {
                if (_selectedRowIndices[i] == index) {
                    retval = true;
                    break;
                }
            }//end for
        }//end if size > 0
        else {
            retval = false;
        }
        
        return retval;
    }//end isSelectedIndex(int index)
    //--------------------------------------------------------------------------- 
 private class DescriptionRenderer extends ColumnAsRowCellRenderer
    {
        /**
         * Sets the style class for the current row on its shared StyleInfo just before writing.
         * Rows where getCurrentRow() is even get "even_row_description_cell" and the others get
         * "odd_row_description_cell"; for example, row 3 gets the odd class.
         */
        public void write(PrintWriter out, AbstractBaseTableView table, Object value,
                String formatStr,ActionList actionList) throws IOException
        {
            BaseTableView tbl = (BaseTableView)table;
            String sClassname = null;
            sClassname = tbl.getCurrentRow() % 2 == 0 ? STYLECLASS_EVEN_ROW_DESCRIPTION_COL : STYLECLASS_ODD_ROW_DESCRIPTION_COL;
            
            
            // getStyleInfo below never returns null, so the class can be set without a check.
            StyleInfo d = getStyleInfo();
            d.setClassid(sClassname);
            // The class must be set before super.write, because the same instance renders rows of
            // both parities.
            super.write(out, table, value, formatStr,actionList);
            
        }
        /**
         * Creates and stores a StyleInfo on first use, so the description renderer works even when
         * none was set.
         */
        public StyleInfo getStyleInfo()
        {
            StyleInfo d = super.getStyleInfo();
            if (d == null)
            {
                d = new StyleInfo();
                setStyleInfo(d);
            }
            return d;
        }
       
    }
//----------------------------------------------------------------------------
    
    public void setHeaderProlog(String s) {
    	_colHeaderProlog = s;
    }

    public String getHeaderProlog() {
    	return _colHeaderProlog;
    }


    public void setHeaderEpilog(String s) {
    	_colHeaderEpilog = s;
    }

    public String getHeaderEpilog() {
    	return _colHeaderEpilog;
    }

    /**
     * The prolog and epilog each go on their own line around the inherited header output.
     */
    public void writeColumnHeader(PrintWriter out) throws IOException {
    	String prolog = getHeaderProlog();
    	if (prolog != null) {
            out.println(prolog);
    	}

    	super.writeColumnHeader(out);

    	String epilog = getHeaderEpilog();
    	if (epilog != null) {
    		out.println(epilog);
    	}
    }
    
    public void write(final PrintWriter out) throws IOException {
           // The div and script wrappers are rebuilt on every write so they always use the current
           // getId() value.
           prepareToRender();
    	super.write(out);
    }//end write(PrintWriter out)

    //---------------------------------------------------------------------------
    
    protected String getTableHeaderContainerId() {
        // The header container, header, body container and body ids all derive from getId(); the
        // header id is the table id itself.
        StringBuilder sb = new StringBuilder("tableHeaderContainer_");
        sb.append(getId());
        return sb.toString();
    }

    protected String getTableHeaderId() {
        return getId();
    }

    protected String getTableBodyContainerId() {
    	StringBuilder sb = new StringBuilder("tableBodyContainer_");
        sb.append(getId());
    	return sb.toString();
    }

    protected String getTableBodyId() {
    	StringBuilder sb = new StringBuilder("tableBody_");
        sb.append(getId());
    	return sb.toString();
    }   
 
    //----------------------------------------------------------------------------
    public String getTableResizerJavascriptHandle() {
        // This name is declared as a script variable, so getId() must produce characters that are
        // valid in a JavaScript identifier.
        StringBuilder sb = new StringBuilder("wrsFileTableResizer_");
        sb.append(getId());
    	return sb.toString();
    }
    
    //---------------------------------------------------------------------------
    protected void prepareToRender() {
    	// For the id "files", the prolog is a div with the id "tableHeaderContainer_files".
    	StringBuilder sb = new StringBuilder("\n<div id=\"");
        sb.append(getTableHeaderContainerId());
        sb.append("\">\n");
        String tagPrologStr = sb.toString();
        
        // The epilog closes that div and then runs: var wrsFileTableResizer_files = new
        // FileTableResizer("files", "tableBodyContainer_files");
        // wrsFileTableResizer_files.initialize();
        sb = new StringBuilder("\n</div>\n");
        sb.append(JavaScriptIncludeHandler.getStartScript());
        sb.append("\n\tvar ");
        sb.append(getTableResizerJavascriptHandle());
        sb.append(" = new FileTableResizer(\"");
        sb.append(getTableHeaderId());
        sb.append("\", \"");
        sb.append(getTableBodyContainerId());
        sb.append("\");");
        sb.append("\n\t");
        sb.append(getTableResizerJavascriptHandle());
        sb.append(".initialize();");
        sb.append("\n");
        sb.append(JavaScriptIncludeHandler.getEndScript());
    	String tagEpilogStr = sb.toString();
        
        // Both strings are handed to the inherited tag prolog and epilog setters, replacing
        // whatever a previous write set.
        setTagProlog(tagPrologStr);
        setTagEpilog(tagEpilogStr);
    }

//---------------------------------------------------------------------------

}//end class FileInformationTable
