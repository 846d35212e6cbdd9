package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.ComponentInterface;
import com.ralnoro.ViewInterface;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.DrillEvent;
import com.ralnoro.mdtable.DrillListener;
import com.ralnoro.mdtable.DrillSource;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableStyleInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.NavigationBarModelInterface;
import com.ralnoro.servlet.beans.NavigationBarV2Interface;
import com.ralnoro.servlet.beans.mddbtable.MDDrillPathInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDExportToExcelCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDStreamContentCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.util.CommandProcessorCommandInterface;
import com.ralnoro.servlet.util.CommandProcessorInterface;
import com.ralnoro.servlet.util.CommandProcessorViewInterface;
import com.ralnoro.servlet.util.GetStreamInterface;
import com.ralnoro.servlet.util.StreamContentCommand;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;
import com.ralnoro.util.CommandsInterface;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Base transformation bean that renders a multidimensional table as HTML,
 * optionally with a title, drill path and navigation bar.
 */
public abstract class BaseFDBTable
	extends BaseTransformation
	implements NavigationBarModelInterface, ContentsChangedListener, CommandProcessorViewInterface,
	DrillListener {

	static final String RB_KEY = "BaseFDBTable.";

    static private String[] requiredInterfacesString = {
        "com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface"
    };

    private boolean expandCollapseEnabled = true;
    private boolean drilldownEnabled = true;
    private boolean navigationBarEnabled = true;
    private boolean drillPathEnabled = true;
    private CommandProcessorInterface commandProcessor;
    private boolean deferInitialize = false;
    private int columnCount;
    private int rowCount;
    private int startRow = 0;
    private int endRow = 0;
    private int startColumn = 0;
    private int endColumn = 0;
    private NavigationBarV2Interface navigationBar = null;
    private int navigationBarOrientation = 4;
    private int horizontalAlignment = 512;
    private int titleHorizontalAlignment = 512;
    private int drillPathHorizontalAlignment = 512;
    private MDDrillPathInterface MDDrillPath;
    private boolean axisChangedEvent = false;
    private boolean expandEvent = false;
    private boolean collapseEvent = false;
    private boolean drillEvent = false;
    private boolean upEvent = false;
    
    /**
     * A window is valid when start is no greater than end and both lie within 0 to the count minus
     * 1. For example, 0 to 9 is valid for 10 columns, but 0 to 10 is not.
     */
    private boolean columnNumbersAreValid() throws TableException {
    	int nCols = getColumnCount();
    	int sCol = getStartColumn();
    	int eCol = getEndColumn();
    	
    	if (sCol <= eCol) // Smaller number should be first
    		if (sCol >= 0 && sCol < nCols) { // Start column must be within range
    			if (eCol >= 0 && eCol < nCols)
    				return true;
    		}
    	return false;
    }
    
    /**
     * The comparison ignores surrounding spaces and case. Every command must implement
     * StringDataInterface.
     */
    private boolean commandExists(Command[] commands, String cmd) {
    	for (int i = 0; i < commands.length; i++)
    		if(((StringDataInterface)commands[i]).getText().trim().toUpperCase().equals(cmd.trim().toUpperCase()))
    			return true;
    	return false;
    }

	public void drill(DrillEvent de) {
		// don't currently do anything simply by responding
	}
	
	@Override
	public void contentsChanged(ContentsChangedEvent cce) {
		if (cce == null)
			return;
		
	    // Events from any source other than the current model are ignored. So is every event while
	    // no command processor is set.
	    if (cce.getSource() == mi && commandProcessor != null) {
    		CommandProcessorCommandInterface[] cmdArray = commandProcessor.getExecutedCommands();
    		MDTableCommandInterface cmd = null;
    		// Executed commands are scanned from newest to oldest. The first command that is not
    		// an export wins; an export command counts only when its stream interface is an
    		// MDExportToExcelCommand. Every executed command must implement
    		// MDTableCommandInterface, or the cast fails.
    		for (int c = cmdArray.length-1; c > -1; c--) {
    			MDTableCommandInterface testCmd = (MDTableCommandInterface)cmdArray[c];
    			if (testCmd.getMask() == MDStreamContentCommand.MASK) {
    				// An export command is skipped unless it is an
    				//  export to Excel, which is handled below like
    				//  any other command.
    				GetStreamInterface gsi = ((StreamContentCommand)testCmd).getStreamInterface();
    				if (gsi instanceof MDExportToExcelCommand) {
    					cmd = testCmd;
    					break;
    				}
    			}
    			else {
    				cmd = testCmd;
    				break;
    			}
    		}
    		
    		if (cmd != null) {
		    	long mask = cmd.getMask();	    
		    	// These masks reset both windows to start from the first row and column.
		    	if (mask == 256L || mask == 4096L || mask == 536870912L
		    	        || mask == MDQueryCommand.MASK || mask == 8192L) {
		    		initializeRowNumbers();
		    		initializeColumnNumbers();
		    		return;
		    	}
		    	// These masks recompute only the row window and keep startRow where possible. A
		    	// TableException leaves the window as it was.
		    	if (mask == 512L || mask == 64L) {
		    		try {
		    			refreshRowNumbers();
		    		}
		    		catch (TableException e) {}
		    		return;
		    	}
		    	// Rows are refreshed before columns, so a failure on the columns still leaves the
		    	// new row window in place.
		    	if (mask == 4L || mask == 8L) {
		    		try {
		    			refreshRowNumbers();
		    			refreshColumnNumbers();
		    		}
		    		catch (TableException e) {}
		    		return;
		    	}
    		}
	    }
	}
	
    public AssociationList getAdditionalParameters() {
        return additionalParameters;
    }
    
    public int getBorderWidth() {
        return borderWidth;
    }
    
    public int getCellPadding() {
        return cellPadding;
    }
    
    public int getCellSpacing() {
        return cellSpacing;
    }
    
    /**
     * The column count is the magnitude of axis 0, and it is counted only when the model has at
     * least two axes. As a side effect, the cached columnCount is updated, which writeTable relies
     * on when it compares old and new counts.
     */
    public int getColumnCount()
        throws TableException
    {
    if (mi != null) {
        int axisCount = mi.getAxisCount();
        if (axisCount > 1) {
        AxisInterface axis = mi.getAxis(0);
        if (axis != null)
            columnCount = axis.getMagnitude();
        else
            columnCount = 0;
        } else
        columnCount = 0;
    } else
        columnCount = 0;
    return columnCount;
    }
    
    public CommandProcessorInterface getCommandProcessor() {
        return commandProcessor;
    }
    
    /**
     * Return's the default FDB Drill Path Control MDDrillPathInterface for this class type.
     */
    protected abstract MDDrillPathInterface getDefaultFDBDrillPath();
    
	/**
	 * Returns the default navigation bar for this class type
	 */ 
	protected abstract NavigationBarV2Interface getDefaultNavigationBar();
	
	public boolean getDrillPathEnabled() {
	return drillPathEnabled;
	}
	
	public int getDrillPathHorizontalAlignment() {
	return drillPathHorizontalAlignment;
	}
	
	/**
	 * Determine whether the drilldown facility is enabled.
	 */
	public boolean getDrilldownEnabled() {
	if (mi != null) {
	    long mask = mi.getCommandsMask();
	    // The model's command mask overrides the local flag: without bit 0x100, drilldown is
	    // always reported as disabled.
	    if ((mask & 0x100L) <= 0)
	        return false;
	    
	}
	return drilldownEnabled;
	}
	
	public int getEndColumn() {
	return endColumn;
	}
	
	public int getEndRow() {
	return endRow;
	}
	
	/**
	 * Determine whether the Expand and Collapse buttons Should be enabled.
	 */
	public boolean getExpandCollapseEnabled() {
	if (mi != null) {
	    long mask = mi.getCommandsMask();
	    // Expand and collapse are reported as enabled only if the model allows both bit 0x200 and
	    // bit 0x40.
	    if ((mask & 0x200L) <= 0
	        || (mask & 0x40L) <= 0)
	        return false;
	}
	return expandCollapseEnabled;
	}
	
	/**
	 * Return the MDDrillPathInterface Control used by the FDBTable bean.
	 */
	public MDDrillPathInterface getFDBDrillPath() {
	// The default drill path is created on first access and kept for later calls.
	if (MDDrillPath == null)
	    setFDBDrillPath(getDefaultFDBDrillPath());
	return MDDrillPath;
	}
	
	public int getHorizontalAlignment() {
	return horizontalAlignment;
	}
	
    /**
     * Returns the levels on the column or row axis. dim is 0 to get the levels on the
     * column axis or 1 to get the levels on the row axis
     */
    protected LevelInterface[] getLevels(int dim)
        throws TableException
    {
    // Null is returned when there is no model, no axis, no dimensions, or no levels. An empty
    // array is returned when every level is skipped.
    if (mi == null)     // not initialized yet
        return null;
    LevelInterface[] levels = null;
    AxisInterface axis = mi.getAxis(dim);   // get column or row axis
    if (axis != null) {
        DimensionInterface[] dims = null;
        int dimCount = axis.getDimensionCount();
        if (dimCount > 0)        
        dims = axis.getDimensions(0, dimCount); // get all of the dimensions on the axis
        int lvlCount = 0;
        if (dims != null) {
        int[] lvlCnts = new int[dimCount];
        for (int i = 0; i < dims.length; i++) {
            int lvlCnt = dims[i].getLevelCount();     // get the level count
            lvlCount += lvlCnt;
            lvlCnts[i] = lvlCnt;
        }
        if (lvlCount > 0) {
            // This array is sized for all levels, but skipped _ANLSYS_ levels and null results
            // leave trailing empty slots. For example, dimensions with 2 and 3 levels, one of them
            // _ANLSYS_, fill 4 of 5 slots.
            levels = new LevelInterface[lvlCount];
            int counter = 0;
            for (int j = 0; j < lvlCnts.length; j++) {
            LevelInterface[] lvls = dims[j].getLevels(0, 
                lvlCnts[j]);
            if (lvls != null) {
                for (int k = 0; k < lvls.length; k++) {
                // skip the _ANLSYS_ level
                if (!lvls[k].getName()
                    .equals("_ANLSYS_")) {
                    levels[counter] = lvls[k];
                    counter++;
                    }
                }
            }
            }
        }
        }
    }
    // This pass compacts out the empty slots, so the result has no null entries.
    LevelInterface[] newLevels = null;
    if (levels != null) {
        int newLvlCount = 0;
        for (int i = 0; i < levels.length; i++) {
        if (levels[i] != null)
            newLvlCount++;
        }
        int counter = 0;
        newLevels = new LevelInterface[newLvlCount];
        for (int j = 0; j < levels.length; j++) {
        if (levels[j] != null) {
            newLevels[counter] = levels[j];
            counter++;
        }
        }
        return newLevels;
    } else
        return newLevels;
    }
    
    public int getMaxColumns() {
    return maxColumns;
    }
    
    public int getMaxRows() {
    return maxRows;
    }
    
	/**
	 * Get the navigation bar control used by the FDB table bean instance.
	 */ 
	public NavigationBarV2Interface getNavigationBar() {
	    // The default navigation bar is created on first access and kept for later calls.
	    if (navigationBar != null)
	        return navigationBar;
	    else {
	        NavigationBarV2Interface nb = getDefaultNavigationBar();
	    	navigationBar = nb;
	        return nb;
	    }
	}
	
	/**
	 * Determine whether the navigation bar is enabled.
	 */ 
	public boolean getNavigationBarEnabled() {
	    return navigationBarEnabled;
	}
	
	public AssociationList getNavigationBarInformation()
	    throws IOException
	{
	if (mi == null)
	    throw new IOException(RB.getStringResource("BaseFDBTable.", "message8.txt", 
	    		this.getLocale()));
	// The same list instance is cleared and refilled on each call, so a list returned earlier
	// changes too. The values come from the cached fields and are not queried again from the
	// model.
	if (navigationBarInformation == null)
	    navigationBarInformation = new AssociationList();
	else 
	    navigationBarInformation.removeAll();
	navigationBarInformation.set("startRow", 
	                         new Integer(startRow));
	navigationBarInformation.set("endRow", 
	                         new Integer(endRow));
	navigationBarInformation.set("startColumn", 
	                         new Integer(startColumn));
	navigationBarInformation.set("endColumn", 
	                         new Integer(endColumn));
	navigationBarInformation.set("rowCount", 
	                         new Integer(rowCount));
	navigationBarInformation.set("columnCount", 
	                         new Integer(columnCount));
	navigationBarInformation.set("maxRows", 
	                         new Integer(maxRows));
	navigationBarInformation.set("maxColumns", 
	                         new Integer(maxColumns));
	return navigationBarInformation;
	}
	
	public int getNavigationBarOrientation() {
	return navigationBarOrientation;
	}
	
    /**
     * Return a Vector containing the names of required interfaces that must
     * be supported by an import.
     */
    public Vector getRequiredInterfaces() {
    Vector v = new Vector();
    for (int i = 0; i < requiredInterfacesString.length; i++)
        v.addElement(requiredInterfacesString[i]);
    return v;
    }
	
	/**
	 * The row count comes from axis 1, under the same rules and with the same caching side effect
	 * as getColumnCount.
	 */
	public int getRowCount()
	    throws TableException
	{
	if (mi != null) {
	    int axisCount = mi.getAxisCount();
	        if (axisCount > 1) {
	    AxisInterface axis = mi.getAxis(1);
	    if (axis != null)
	        rowCount = mi.getAxis(1).getMagnitude();
	    else
	        rowCount = 0;
	    } else
	    rowCount = 0;
	} else
	    rowCount = 0;
	return rowCount;
	}
	
	public int getStartColumn() {
	return startColumn;
	}
	
	public int getStartRow() {
	return startRow;
	}
	
	/**
	 * Get the HTML to appear above the table.
	 */
	public String getTitle() {
	return title;
	}
	
	public int getTitleHorizontalAlignment() {
	return titleHorizontalAlignment;
	}
	
	public int getWidth() {
	return width;
	}
	
	public int getWidthPercentage() {
	return widthPercentage;
	}      
	
	/**
	 * With no model, or fewer than two axes, numbering waits until writeTable runs.
	 */
	public void initialize() {
	try {
	    if (mi == null || mi.getAxisCount() < 2) {
	    deferInitialize = true;
	    return;
	}
	    initializeRowNumbers();
	    initializeColumnNumbers();
	} catch (TableException te) {
	    System.out.println(RB.getStringResource("BaseFDBTable.", "message2.txt", 
	    		this.getLocale()));
	}
	}
	
    public void initializeColumnNumbers() {
    startColumn = 0;
    endColumn = 0;
    int colCnt = 0;
    try {
        colCnt = getColumnCount();
    } catch (TableException te) {
        columnCount = 0;
        System.out.println(RB.getStringResource("BaseFDBTable.", "message7.txt", 
        		this.getLocale()));
        return;
    }
    // -1 shows every column. A positive value shows the first maxColumns columns, for example
    // columns 0 to 9 when maxColumns is 10 and there are 25 columns, or 0 to 3 when there are only
    // 4. Any other value gives a window of 0 to 0. With no columns and -1, endColumn becomes -1.
    if (maxColumns == -1) {
        startColumn = 0;
        endColumn = colCnt - 1;
    } else if (maxColumns > 0) {
        startColumn = 0;
        // columnCount was just set by getColumnCount, so it equals colCnt here.
        if (maxColumns > columnCount) {
        endColumn = colCnt - 1;
        } else {
        endColumn = maxColumns - 1;
        }
    } else {
        startColumn = 0;
        endColumn = 0;
    }
    return;
    }
    
	public void initializeRowNumbers() {
	startRow = 0;
	endRow = 0;
	int rowCnt = 0;
	try {
	    rowCnt = getRowCount();
	} catch (TableException te) {
	    rowCount = 0;
	    System.out.println(RB.getStringResource("BaseFDBTable.", "message6.txt", 
	    		this.getLocale()));
	    return;
	}
	// The same rules as initializeColumnNumbers apply, using maxRows and the row axis.
	if (maxRows == -1) {
	    startRow = 0;
	    endRow = rowCnt - 1;
	} else if (maxRows > 0) {
	    startRow = 0;
	    if (maxRows > rowCount) {
	    endRow = rowCnt - 1;
	    } else {
	    endRow = maxRows - 1;
	    }
	} else {
	    startRow = 0;
	    endRow = 0;
	}
	return;
	}
	
	protected boolean showDetailIsSupported() {
	try {
	    // Detail display is reported as supported only when the first cell style lists an
	    // MDCommand with mask 1. A TableException reports false.
	    if (((StaticMultidimensionalTableStyleInterface) mi)
	        .isCellStylesSupported()) {
	    StaticPropertyBagInterface sp = (StaticPropertyBagInterface) ((StaticMultidimensionalTableStyleInterface) mi)
	        .getCellStyle(0);
	    if (sp.containsKey("Commands")) {
	        CommandsInterface c = (CommandsInterface) sp
	            .get("Commands");
	        if (c != null) {
	        Command[] ci = c.getCommands();
	        for (int i = 0; i < ci.length; i++) {
	            if (ci[i] instanceof MDCommand)
	            if (((MDCommand) ci[i]).getMask() == 1)
	                return true;
	        }
	        return false;
	        }
	    }
	    }
	} catch (TableException te) {
	}
	return false;
	}
	
	public void propertyChange(PropertyChangeEvent pce) {    
	super.propertyChange(pce);
	
	if (pce == null)
	    return;     // ignore if null
	String nm = pce.getPropertyName();
	if (nm == null)
	    return;
	
	if (nm.equals("modelInterface")) {    // model interface has been set or changed
	    // Models are compared by identity. Setting the same instance again keeps the existing
	    // listeners and window.
	    if (pce.getNewValue() == pce.getOldValue())
	    return; // same data model - no change
	    // Listeners are moved from the old model to the new one, so events from a replaced model
	    // no longer reach this bean.
	    if (mi != null) {       // remove listeners from old data model
	    ((ComponentInterface) mi).removePropertyChangeListener(this);
	    ((ContentsChangedSource) mi).removeContentsChangedListener(this);
	    ((DrillSource) mi).removeDrillListener(this);
	    }
	    mi = (MultidimensionalTableV3Interface) pce.getNewValue(); // save new data model
	    // When the new model is null, initialize is not called and the cached counts and window
	    // keep their old values.
	    if (mi != null) {       // add listeners to new data model
	    ((ComponentInterface) mi).addPropertyChangeListener(this);
	    ((ContentsChangedSource) mi).addContentsChangedListener(this);
	    ((DrillSource) mi).addDrillListener(this);
	    // The drill path follows the current model only if a drill path has already been created.
	    // One created later through getFDBDrillPath is not given the model here.
	    if (MDDrillPath != null)
	        ((ViewInterface) MDDrillPath).setModelInterface(mi);
	    initialize();
	    }        
	} else if (nm.toUpperCase().equals("METABASE") 
	            || nm.toUpperCase().equals("DATABASE") 
	            || nm.toUpperCase().equals("APPLICATION")) {
	}
	}
	
    public void refreshColumnNumbers()
        throws TableException
    {
    columnCount = getColumnCount();
    // With -1, all columns are shown and startColumn is left unchanged.
    if (maxColumns == -1)
        endColumn = columnCount - 1;
    else {
        // This overwrites the stored setting: a maxColumns of 0 or of a negative value other than
        // -1 becomes 1 here.
        if (maxColumns < 1)
        maxColumns = 1;
        // If the start lies past the last column, the window is pulled back to end on the last
        // column. For example, with 12 columns, maxColumns 5 and startColumn 15, the result is
        // columns 7 to 11.
        if (startColumn + 1 > columnCount) {
        endColumn = columnCount - 1;
        if (endColumn - maxColumns + 1 >= 0)
            startColumn = endColumn - maxColumns + 1;
        else
            startColumn = 0;
        } else {
        // The start is always recomputed from the end, so a window near the right edge keeps its
        // full width. For example, with 12 columns, maxColumns 5 and startColumn 10, the end is
        // clamped to 11 and the start moves back to 7. With startColumn 2, the window becomes 2 to
        // 6.
        if (columnCount < startColumn + maxColumns)
            endColumn = columnCount - 1;
        else
            endColumn = startColumn + maxColumns - 1;
        if (endColumn - maxColumns + 1 >= 0)
            startColumn = endColumn - maxColumns + 1;
        else
            startColumn = 0;
        }
    }
    return;
    }
    
	public void refreshRowNumbers()
	    throws TableException
	{
	    rowCount = getRowCount();
	    if (maxRows == -1)
		endRow = rowCount - 1;
	    else {
	        // The row rules mirror refreshColumnNumbers, including rewriting a maxRows below 1
	        // (other than -1) to 1.
	        if (maxRows < 1)
		    maxRows = 1;
		if (startRow + 1 > rowCount) {
		    endRow = rowCount - 1;
		    if (endRow - maxRows + 1 >= 0)
		        startRow = endRow - maxRows + 1;
		    else
		        startRow = 0;
	        } else {
		    if (rowCount < startRow + maxRows)
		        endRow = rowCount - 1;
		    else
		        endRow = startRow + maxRows - 1;
		    if (endRow - maxRows + 1 >= 0)
		        startRow = endRow - maxRows + 1;
		    else
		        startRow = 0;
	        }
	    }
	}
	
	private boolean rowNumbersAreValid()
	    throws TableException
	{
	int nRows = getRowCount();
	int sRow = getStartRow();
	int eRow = getEndRow();
	if (sRow <= eRow)
	    if (sRow >= 0 && sRow < nRows)
	        if (eRow >= 0 && eRow < nRows)
		return true;
	return false;
	}
	
	/**
	 * Set the starting column and ending column for the navigation bar to the position 
	 * indicated by colNumber.
	 */
	public void scrollToColumn(int colNumber)
	    throws TableException
	{
	    int nCols = getColumnCount();
	    int maxCols = getMaxColumns();
	    // Only positions 0 through nCols - 1 are accepted; any other value leaves
	    // the window unchanged. When maxCols is -1, only the start moves.
	    if (colNumber >= 0 && colNumber < nCols) {
	        setStartColumn(colNumber);
	        if (maxCols > -1) {
		    if ((colNumber + maxCols - 1) < nCols)
		        setEndColumn(colNumber + maxCols - 1);
	            else
		        setEndColumn(nCols - 1);
	        }
	    }
	}
	
	/**
	 * Set the starting row and ending row for the navigation bar to the position 
	 * indicated by rowNumber. 
	 */
	public void scrollToRow(int rowNumber)
	    throws TableException
	{
	    int nRows = getRowCount();
	    // This follows the rules of scrollToColumn, but reads the maxRows field directly.
	    if (rowNumber >= 0 && rowNumber < nRows) {
	        setStartRow(rowNumber);
		if (maxRows > -1) {
		    if ((rowNumber + maxRows - 1) < nRows)
		        setEndRow(rowNumber + maxRows - 1);
	            else
		        setEndRow(nRows - 1);
	        }
	    }
	}
	
	public void setAdditionalParameter(String name, String value) {
	if (additionalParameters == null)
	    additionalParameters = new AssociationList();
	// New parameters are appended after the existing ones, keeping insertion order.
	int cnt = additionalParameters.count();
	additionalParameters.add(cnt, name, value);
	}
	
	public void setAdditionalParameters(AssociationList assocList) {
	additionalParameters = assocList;
	}
	
	public void setBorderWidth(int border) {
	borderWidth = border;
	}
	
	public void setCellPadding(int padding) {
	cellPadding = padding;
	}
	
	public void setCellSpacing(int spacing) {
	cellSpacing = spacing;
	}
	
	public void setCommandProcessor(CommandProcessorInterface cmdProcessor) {
	commandProcessor = cmdProcessor;
	// The bean registers itself as a viewer, so contentsChanged can inspect the executed commands.
	// A null processor is stored and then causes a NullPointerException.
	cmdProcessor.addViewer(this);
	}
	
	public void setDrillPathEnabled(boolean b) {
	drillPathEnabled = b;
	}
	
	public void setDrillPathHorizontalAlignment(int align) {
	// Only 1, 2, 256 and 512 are kept; any other value falls back to 512.
	switch (align) {
	case 1 :
	    drillPathHorizontalAlignment = align;
	    break;
	case 2 :
	    drillPathHorizontalAlignment = align;
	    break;
	case 256 :
	    drillPathHorizontalAlignment = align;
	    break;
	case 512 :
	    drillPathHorizontalAlignment = align;
	    break;
	default :
	    drillPathHorizontalAlignment = 512;
	    break;
	}
	}
	
	public void setDrilldownEnabled(boolean enable) {
	drilldownEnabled = enable;
	}
	
	public void setEndColumn(int column) {
	endColumn = column;
	}
	
	public void setEndRow(int row) {
	endRow = row;
	}
	
	public void setExpandCollapseEnabled(boolean enable) {
	expandCollapseEnabled = enable;
	}
	
	/**
	 * Set the MDDrillPath control to be used by the FDBTable bean.
	 */
	public void setFDBDrillPath(MDDrillPathInterface drillPath) {
	MDDrillPath = drillPath;
	}
	
	public void setHorizontalAlignment(int align) {
	switch (align) {
	case 1 :
	    horizontalAlignment = align;
	    break;
	case 2 :
	    horizontalAlignment = align;
	    break;
	case 256 :
	    horizontalAlignment = align;
	    break;
	case 512 :
	    horizontalAlignment = align;
	    break;
	default :
	    horizontalAlignment = 512;
	    break;
	}
	}
	
	public void setMaxColumns(int n) {
	maxColumns = n;
	}
	
	public void setMaxRows(int n) {
	maxRows = n;
	}
	
	/**
	 * Sets the Navigation Bar to be used by the FDB Table bean instance.
	 */
	public void setNavigationBar(NavigationBarV2Interface nb) {
	navigationBar = nb;
	}

	/**
	 * Sets whether the Navigation Bar should be used with the rest of the FDB Table bean.
	 */
	public void setNavigationBarEnabled(boolean b) {
	    navigationBarEnabled = b;
	}
	
	public void setNavigationBarOrientation(int orientation) {
	// Only 4, 8 and 15 are kept; any other value is logged and replaced with 8, not with the
	// default of 4.
	switch (orientation) {
	case 4 :
	case 15 :
	    navigationBarOrientation = orientation;
	    break;
	case 8 :
	    navigationBarOrientation = orientation;
	    break;
	default :
	    System.out.println(RB.getStringResource("BaseFDBTable.", "message5.txt", 
	    		this.getLocale()));
	    navigationBarOrientation = 8;
	}
	}
	
	public void setStartColumn(int column) {
	startColumn = column;
	}
	
	public void setStartRow(int row) {
	startRow = row;
	}
	
	/**
	 * Sets the HTML string to be displayed above the table.
	 */
	public void setTitle(String title) {
	this.title = title;
	}
	
	public void setTitleHorizontalAlignment(int align) {
	switch (align) {
	case 1 :
	    titleHorizontalAlignment = align;
	    break;
	case 2 :
	    titleHorizontalAlignment = align;
	    break;
	case 256 :
	    titleHorizontalAlignment = align;
	    break;
	case 512 :
	    titleHorizontalAlignment = align;
	    break;
	default :
	    titleHorizontalAlignment = 512;
	    break;
	}
	}
	
	public void setWidth(int pixels) {
	width = pixels;
	}
	
	public void setWidthPercentage(int width) {
	widthPercentage = width;
	}
	
	public String toString() {
	if (isDesignTime())
	    return RB.getStringResource("BaseFDBTable.", "message1.txt",
	        this.getLocale());
	else
	    return super.toString();
	}

	public void write(PrintWriter out)
	    throws IOException
	{
	writeTable(out);        // write the table to the designated output stream
	}
	
	/**
	 * Write the column headings.
	 */
	protected void writeColumnHeadings(OutputStream out)
	    throws IOException
	{
	writeColumnHeadings(new PrintWriter(out));
	}
	
	protected abstract void writeColumnHeadings(PrintWriter out)
	throws IOException;
	
	/**
	 * Write the column headings.
	 */
	protected void writeColumnHeadings(Writer out)
	    throws IOException
	{
	writeColumnHeadings(new PrintWriter(out));
	}
	
	/**
	 * Write out the Drill Path data.
	 */
	protected void writeDrillPath(OutputStream out)
	    throws IOException
	{
	writeDrillPath(new PrintWriter(out));
	}
	
	/**
	 * Write out the Drill Path data.
	 */
	protected abstract void writeDrillPath (PrintWriter out) 
	throws IOException;
	
	/**
	 * Write out the Drill Path data.
	 */
	protected void writeDrillPath(Writer out)
	    throws IOException
	{
	writeDrillPath(new PrintWriter(out));
	}
	
	/**
	 * Write out an empty table.
	 */
	protected void writeEmptyTable(OutputStream out)
	    throws IOException
	{
	writeEmptyTable(new PrintWriter(out));
	}
	
	protected abstract void writeEmptyTable(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out an empty table.
	 */
	protected void writeEmptyTable(Writer out)
	    throws IOException
	{
	writeEmptyTable(new PrintWriter(out));
	}
	
	/**
	 * Write out outer table footer HTML tags.
	 */
	protected void writeOuterTableFooter(OutputStream out)
	    throws IOException
	{
	writeOuterTableFooter(new PrintWriter(out));
	}
	
	/**
	 * Write out outer table footer HTML tags.
	 */
	protected abstract void writeOuterTableFooter(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out outer table footer HTML tags.
	 */
	protected void writeOuterTableFooter(Writer out)
	    throws IOException
	{
	writeOuterTableFooter(new PrintWriter(out));
	}
	
	/**
	 * Write out outer table header HTML tags.
	 */
	protected void writeOuterTableHeader(OutputStream out)
	    throws IOException
	{
	writeOuterTableHeader(new PrintWriter(out));
	}
	
	/**
	 * Write out outer table header HTML tags.
	 */
	protected abstract void writeOuterTableHeader(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out outer table header HTML tags.
	 */
	protected void writeOuterTableHeader(Writer out)
	    throws IOException
	{
	writeOuterTableHeader(new PrintWriter(out));
	}
	
	/**
	 * Write out data rows.
	 */
	protected void writeRows(OutputStream out)
	    throws IOException
	{
	writeRows(new PrintWriter(out));
	}
	
	protected abstract void writeRows(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out data rows.
	 */
	protected void writeRows(Writer out)
	    throws IOException
	{
	writeRows(new PrintWriter(out));
	}
	
	/**
	 * Write the table.
	 */
	protected void writeTable(PrintWriter out)
	    throws IOException
	{
	// With no model, only the empty table is written; titles, drill path and navigation bar are
	// skipped.
	if (mi == null) {
	    writeEmptyTable(out);
	    return;
	}
	try {
	    // A model with fewer than two axes cannot be laid out as rows and columns, so it is
	    // reported as an IOException.
	    if (mi.getAxisCount() < 2)
	        throw new IOException(RB.getStringResource(
	            "BaseFDBTable.", "message4.txt", this.getLocale()));
	} catch (TableException te) {
	    throw new IOException(te.getMessage());
	}
	// A maxColumns of 0 writes nothing at all, not even the empty table or the title.
	if (maxColumns == 0)
	    return;
	// Initialization that was deferred because the model had too few axes is done on the first
	// write that finds at least two.
	if (deferInitialize) {
	    initialize();
	    deferInitialize = false;
	}
	try {
	    if (mi != null) {
	        // The coordinator refresh runs before the counts are read, so the window checks below
	        // see the refreshed table.
	        if (mi.isCoordinatorEnabled())
	            mi.refreshTable();
	    }
	} catch (TableException te) {
	    throw new IOException(te.getMessage());
	}
	try {
	    int cCnt;
	    int rCnt;
	    // The previous counts must be read before getColumnCount and getRowCount run, because both
	    // overwrite the cached columnCount and rowCount. If either count changed, or the stored
	    // window falls outside the table, the row and column windows are reset to start at 0.
	    int oldColumnCount = columnCount;
	    int oldRowCount = rowCount;
	    cCnt = getColumnCount();
	    rCnt = getRowCount();
	    boolean validRows = rowNumbersAreValid();
	    boolean validColumns = columnNumbersAreValid();
	    if (cCnt == oldColumnCount && rCnt == oldRowCount
	        && validRows && validColumns)
	        ;   // rowCount and colCount are valid 
	    else {      // number of rows and-or columns has changed
	        initializeRowNumbers();
	        initializeColumnNumbers();
	    }
	} catch (TableException te) {
	    throw new IOException(te.getMessage());
	}
	// The outer header and footer are written only together, so the enclosing markup stays
	// balanced.
	if (navigationBarEnabled)
		writeOuterTableHeader(out); // write outer table header tags if navigation bar(s) are desired
	writeTableTitles(out);          // write the table title
	if (drillPathEnabled)
	    writeDrillPath(out);
	// Orientation 4 places the bar above the table, 8 below it, and 15 both above and below.
	if (navigationBarEnabled && (navigationBarOrientation == 4
	            || navigationBarOrientation
	            == 15)) {
	    writeTableNavigationBar(out);
	}
	writeTableHeader(out);          // write the header tags
	// Headings and rows are written only for -1 or a positive limit; 0 or any other negative value
	// skips them.
	if (maxColumns == -1
	    || maxColumns > 0)
	    writeColumnHeadings(out);   // write the column headings
	if (maxRows == -1
	    || maxRows > 0)
	    writeRows(out);             // write the data rows
	writeTableFooter(out);          // write out the footer tags
	if (navigationBarEnabled && (navigationBarOrientation == 15
	    || navigationBarOrientation == 8))
	    writeTableNavigationBar(out);
	if (navigationBarEnabled)
		writeOuterTableFooter(out);
	}
	
	/**
	 * Write out table footer HTML tags.
	 */
	protected void writeTableFooter(OutputStream out)
	    throws IOException
	{
	writeTableFooter(new PrintWriter(out));
	}
	
	/**
	 * Write out table footer HTML tags.
	 */
	protected abstract void writeTableFooter(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out table footer HTML tags.
	 */
	protected void writeTableFooter(Writer out)
	    throws IOException
	{
	writeTableFooter(new PrintWriter(out));
	}
	
	/**
	 * Write out table header HTML tags.
	 */
	protected void writeTableHeader(OutputStream out)
	    throws IOException
	{
	writeTableHeader(new PrintWriter(out));
	out.flush();
	}
	
	/**
	 * Write out table header HTML tags.
	 */
	protected abstract void writeTableHeader(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write out table header HTML tags.
	 */
	protected void writeTableHeader(Writer out)
	    throws IOException
	{
	writeTableHeader(new PrintWriter(out));
	out.flush();
	}
	
	/**
	 * Write the table navigation bar.
	 */
	protected void writeTableNavigationBar(OutputStream out)
	    throws IOException
	{
	writeTableNavigationBar(new PrintWriter(out));
	}
	
	/**
	 * Write the table navigation bar.
	 */
	protected abstract void writeTableNavigationBar(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write the table navigation bar.
	 */
	protected void writeTableNavigationBar(Writer out)
	    throws IOException
	{
	writeTableNavigationBar(new PrintWriter(out));
	}
	
	/**
	 * Write the table titles.
	 */
	protected void writeTableTitles(OutputStream out)
	    throws IOException
	{
	writeTableTitles(new PrintWriter(out));
	}
	
	/**
	 * Write the table titles.
	 */
	protected abstract void writeTableTitles(PrintWriter out)
	    throws IOException;
	
	/**
	 * Write the table titles.
	 */
	protected void writeTableTitles(Writer out)
	    throws IOException
	{
	writeTableTitles(new PrintWriter(out));
	}
	

	static final long serialVersionUID = 4693376972481421260L;

	/**
	 * The multidimensional table data source, usually supplied by an import.
	 */
	protected MultidimensionalTableV3Interface mi;
	static final String lastCommand = null;
    
	/**
	 * Width of the border around the table.
	 */
	int borderWidth;
    
	/**
	 * Padding within table cells.
	 */
	int cellPadding;
    
	/**
	 * Spacing between table cells.
	 */
	int cellSpacing;
    
	/**
	 * Maximum number of columns to include in table.
	 */
	int maxColumns;
    
	/**
	 * Maximum number of rows to include in table.
	 */
	int maxRows;
	private AssociationList navigationBarInformation;
	private AssociationList additionalParameters;
	String title;
	/**
	 * Table width in pixels.
	 */
	int width;
	/**
	 * Table width as a percentage of the parent element width.
	 */
	int widthPercentage;

public BaseFDBTable()
    {
    // The table defaults to showing 20 rows and 10 columns per page.
    this.cellPadding = 0;       // table defaults
    this.cellSpacing = 0;
    this.maxRows = 20;
    this.maxColumns = 10;
    this.title = null;
    this.additionalParameters = null;
    this.navigationBarInformation = null;
    }
}
