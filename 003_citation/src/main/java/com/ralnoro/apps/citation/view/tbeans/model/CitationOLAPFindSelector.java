/*
 * Implements a find command over an OLAP data set: it searches either the member labels on the row
 * or column axis, or the formatted cell values scanned row by row or column by column, forward or
 * backward from the current position, wrapping around once. find reads both axes from the table
 * model's metadata. For members it computes a start index with getStartIndex and scans with
 * findMemberValue. For cells, findCellValue fetches formatted cells in chunks sized by
 * getEndCoordinates, then maps the hit back to coordinates with the getFoundCoordinates helpers. A
 * hit updates the current row and column, so the next find call continues just past the last
 * match; the results are also kept in fields between calls.
 */
package com.ralnoro.apps.citation.view.tbeans.model;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance wraps one table model and keeps the search position and the last results in its
 * fields, so successive calls on the same instance form one search sequence.
 */
public class CitationOLAPFindSelector 
{
	// OLAP search routines for the find command
  public static final String MEMBERS_ON_ROWS = "1";
  /**
   * The search-axis codes are compared against the searchAxis argument of find; members are label
   * searches and cell values are scans of the data cells.
   */
  public static final String MEMBERS_ON_COLUMNS = "2";
  public static final String CELL_VALUES_BY_ROW = "3";
  public static final String CELL_VALUES_BY_COLUMN = "4";
  /**
   * FORWARD and BACKWARD reuse the strings "1" and "2", but they are only ever compared against
   * the direction argument.
   */
  public static final String FORWARD = "1";
  public static final String BACKWARD = "2";
  /**
   * Match-mode codes; member searches compare case-insensitively, while cell searches compare
   * case-sensitively on trimmed text.
   */
  public static final String EQUAL_TO = "0";
  public static final String STARTS_WITH = "1";
  public static final String CONTAINS = "2";
  public static final String NOT_FOUND = "notfound";
  public static final String SEARCH_WRAPPED = "searchwrapped";
  public static final String ERROR = "error";
  public static final String ROW_AXIS = "ROW";
  public static final String COLUMN_AXIS = "COLUMN";
  public static final String ROW_COLUMN_AXIS = ROW_AXIS + "_" + COLUMN_AXIS;
  public static final String GOTO = "GOTO";
  /**
   * Keys of the map returned by find; their values are 1-based Integers.
   */
  public static final String ROW_NUMBER = "ROW_NUMBER";
  public static final String COLUMN_NUMBER = "COLUMN_NUMBER";

  private OLAPDataSetInterface _tableModel = null;

  // Results of the last search
  private int _rowNumber = -1;  // found row, or -1 if not found
  private int _columnNumber = -1; // found column, or -1 if not found
  private int _startRowNumber = 0;  // starting row of the last row member search
  private int _startColumnNumber = 0; // starting column of the last column member search

  /**
   * Tuple counts of the row and column axes, refreshed by every find call and used as the grid
   * size for cell searches.
   */
  private int _rowTupleCount = 0;
  private int _columnTupleCount = 0;
  /**
   * Cell ordinal found by the last findCellValue call; it is left unchanged when a search finds
   * nothing.
   */
  private int _foundOrdinal = -1;
  /**
   * Ordinal of the last cell reported by find; a cell search that yields this same ordinal again
   * is reported as no match.
   */
  private int _previousFoundOrdinal = -1;

  // The following values are part of the search.  They implicitly go with the search event sequence.
  private AxisInterface _rowAxis;
  private TupleInterface[] _rowTuples;
  private AxisInterface _columnAxis;
  private TupleInterface[] _columnTuples;
  private Object[] _cells;
  private ResultSetInterface _resultSet;
  private ResultSetMetadataInterface _resultSetMetadata;
  /**
   * Zero-based current position, starting at 0; find moves it to each hit, and every search begins
   * one step past it.
   */
  private int _currentRow;
  private int _currentColumn;
  
  /**
   * Returned unchanged by getOLAPTableAdapterID; nothing else in this class reads it.
   */
  private String _adapterId = null;

  // maximum number of cells fetched per chunk during a cell value search
  public static int cellCount = 200;
  
  public CitationOLAPFindSelector(OLAPDataSetInterface tableModel, String adapterId)
  {
  	_tableModel = tableModel;
  	_adapterId = adapterId;
  }
  
  public String getOLAPTableAdapterID(){
  	return _adapterId;
  }
  
/**
 * Searches the table model. If found, updates the current position and returns
 * the 1-based ROW_NUMBER and/or COLUMN_NUMBER of the match.
 * If error, throws an exception.
 */

  public Map find(String searchAxis, String matchMode, String searchText, String direction) throws OLAPException
  {
    // The catch only rethrows, so any OLAPException from the model reaches the caller and the
    // position fields keep whatever was assigned before the failure.
    try 
    {
      // The table model itself serves as the result set, so each find sees the model's current
      // data.
      _resultSet = _tableModel;
      _resultSetMetadata = _resultSet.getResultSetMetadata();

      // axes[0] is taken as the column axis and axes[1] as the row axis, so the model must expose
      // at least two axes.
      AxisInterface[] axes = _resultSetMetadata.getAxes(0, -1);
      _columnAxis = axes[0];
      _rowAxis = axes[1];
      _rowTupleCount = _rowAxis.getTupleCount();
      _columnTupleCount = _columnAxis.getTupleCount();

      // A member search on rows updates only _rowNumber; _columnNumber keeps its earlier value and
      // is reported again if it is not -1. An unknown searchAxis changes neither field.
      if (searchAxis.equals(MEMBERS_ON_ROWS))
      {
        _rowTuples = _rowAxis.getTuples(0, -1);
        _startRowNumber = getStartIndex(_rowTuples, direction, searchAxis);
        _rowNumber = findMemberValue(_rowTuples, _startRowNumber, matchMode, searchText, direction);
      }
      else if (searchAxis.equals(MEMBERS_ON_COLUMNS))
      {
        _columnTuples = _columnAxis.getTuples(0, -1);
        _startColumnNumber = getStartIndex(_columnTuples, direction, searchAxis);
        _columnNumber = findMemberValue(_columnTuples, _startColumnNumber, matchMode, searchText, direction);
      }
      else if (searchAxis.equals(CELL_VALUES_BY_ROW) || searchAxis.equals(CELL_VALUES_BY_COLUMN))
      {
        // The cell search returns an ordinal that must be split into column and row below.
        _foundOrdinal = findCellValue(_rowTupleCount, 
                                      _columnTupleCount, 
                                      searchAxis, 
                                      matchMode, 
                                      searchText,
                                      direction);
        // If findCellValue found nothing, it returns the previous ordinal unchanged. That value
        // equals _previousFoundOrdinal, so this test turns it into "not found" (-1, -1).
        if ((_foundOrdinal >= 0) && (_foundOrdinal != _previousFoundOrdinal))
        {
          _previousFoundOrdinal = _foundOrdinal;
          // OLAPUtil.calculateTupleCoordinates yields {column, row}, the same order used by the
          // cell-search helpers.
          int cor[] = OLAPUtil.calculateTupleCoordinates(_resultSetMetadata, _foundOrdinal);
          _columnNumber = cor[0];
          _rowNumber = cor[1];
        }
        else
        {
          _columnNumber = -1;
          _rowNumber = -1;
        }
      }
    } 
    catch (OLAPException e) 
    {
      throw e;
    }
    
    // The map holds zero, one or two entries; an empty map means nothing was found.
    Map map = new HashMap(2);
  	if (_rowNumber > -1)
  	{
  		setCurrentRow(_rowNumber);
  		// Stored 1-based for the caller: a zero-based row 4 is reported as ROW_NUMBER 5.
  		map.put(ROW_NUMBER, new Integer(_rowNumber+1));
  	}
  	if(_columnNumber > -1)
  	{
  		setCurrentColumn(_columnNumber);
  		map.put(COLUMN_NUMBER, new Integer(_columnNumber+1));
  	}
    return map;
  }
  
  /**
   * This method returns the starting index while targeting a find, using the current row or column
   * and the direction setting.
   */
  private int getStartIndex(TupleInterface[] tuples,
                            String direction,
                            String axisType)
  {
  	// The result stays -1 when the direction is neither FORWARD nor BACKWARD.
  	int startIndex = -1;
    int currentIndex = -1;
    
    // For any other axis type currentIndex stays -1, which gives a forward start of 0.
    if(axisType.equals(MEMBERS_ON_ROWS))
    {
      currentIndex = getCurrentRow();    	
    }
    else if(axisType.equals(MEMBERS_ON_COLUMNS))
    {
      currentIndex = getCurrentColumn();      
    }
    
    if(direction.equals(FORWARD))
    {
    	// Forward starts one past the current index, for example 3 gives 4. Backward from index 0
    	// gives tuples.length, which findMemberValue skips before stepping down to the last tuple.
    	if(currentIndex == tuples.length)
    		startIndex = 0;
    	else
    		startIndex = currentIndex+1;
    }
    else if(direction.equals(BACKWARD))
    {
      if(currentIndex == 0)
        startIndex = tuples.length;
      else
        startIndex = currentIndex-1;    	
    }
    return startIndex;
  }
  
  /**
   * This is a routine to find a value in all the cells for searching by row or by column
   *
   */
  private int findCellValue(int rowCount, 
                            int columnCount,
                            String searchType,
                            String matchMode,
                            String searchText,
                            String direction) throws OLAPException
  {
    // Coordinates are kept as {column, row}, the order passed to OLAPUtil.calculateCellOrdinal
    // throughout this method.
    int matchCoor[] = new int[2]; // col,rowCoordinate
    matchCoor[0] = getCurrentColumn();
    matchCoor[1] = getCurrentRow();    
    int coor[] = {0,0};
    int valIndex = 0;

    // The model and metadata are read again here, so this method does not depend on the fields set
    // by find.
    _resultSet = getTableModel();
    _resultSetMetadata = _resultSet.getResultSetMetadata();

    int currentRow = getCurrentRow();
    int currentColumn = getCurrentColumn();
    boolean isMatchFound = false;
    boolean doSearchLoop = true;
    boolean isSearchWrapped = false;
    // While this is true, cells are fetched and compared as formatted strings.
    boolean isFormattedSearch = true;
    // Wrap around only if the search does not start at the first (forward) or last (backward) cell
    if(direction.equals(FORWARD))
    {
      // A wrap to the other end is allowed once, unless the search already starts at the first
      // cell (forward) or the last cell (backward) and so covers everything in one pass.
      if(currentRow > 0 || currentColumn > 0)
      {
        isSearchWrapped = true;
      }
    }
    else
    {
      if(currentRow < (rowCount -1) || currentColumn < (columnCount -1))
      {
        isSearchWrapped = true;
      }
    }
      
 	 // Steps one cell past the current position in scan order, so the previous hit is not matched
 	 // again. By row, the column varies fastest: with 3 columns, forward from (column 2, row 1)
 	 // moves to (column 0, row 2), and the last cell wraps to (0, 0).
 	 if(searchType.equals(CELL_VALUES_BY_ROW))
 	 {
 	 	 if(direction.equals(FORWARD))
 	 	 {
 	 	 	 if(++currentColumn >= columnCount)
 	 	 	 {
 	 	 	 	 currentColumn = 0;
 	 	 	 	 if(++currentRow >= rowCount)
 	 	 	 	   currentRow = 0;
 	 	 	 }
 	 	 }
 	 	 else
 	 	 {
 	 	 	 if(--currentColumn < 0)
 	 	 	 {
 	 	 	 	 currentColumn = columnCount - 1;
 	 	 	 	 if(--currentRow < 0)
 	 	 	 	   currentRow = rowCount - 1;
 	 	 	 }
 	 	 }
 	 }
 	 else if(searchType.equals(CELL_VALUES_BY_COLUMN))
 	 {
 	 	 // By column, the row varies fastest, and the end of the last column wraps to the first
 	 	 // (forward) or the last (backward) cell.
 	 	 if(direction.equals(FORWARD))
 	 	 {
 	 	 	 if(++currentRow >= rowCount)
 	 	 	 {
 	 	 	 	 currentRow = 0;
 	 	 	 	 if(++currentColumn >= columnCount)
 	 	 	 	   currentColumn = 0;
 	 	 	 }
 	 	 }
 	 	 else
 	 	 {
 	 	 	 if(--currentRow < 0)
 	 	 	 {
 	 	 	 	 currentRow = rowCount - 1;
 	 	 	 	 if(--currentColumn < 0)
 	 	 	 	   currentColumn = columnCount - 1;
 	 	 	 }
 	 	 }
 	 }
 	 // Scan limit in {column, row}: forward it is the last cell, backward it stays (0, 0). After a
 	 // wrap, it becomes the original current position.
 	 int searchIndexEndColumn = 0;
 	 int searchIndexEndRow = 0;
 	 
 	 if(direction.equals(FORWARD))
 	 {
 	 	 searchIndexEndColumn = columnCount - 1; 
 	 	 searchIndexEndRow = rowCount - 1;
 	 }
 	 
    int rowSpan;
    int columnSpan;
    int formattedResultOffsetStart = -1;
    int formattedResultOffsetEnd = -1;
    int formattedResultOffsetIndex = -1;
    int i = 0;
    int autoColumnCount = 0;
    int autoRowCount = 0;
    // Each pass of this loop fetches and scans one chunk of at most cellCount cells.
    while(doSearchLoop)
    {
    	 matchCoor[0] = currentColumn;
    	 matchCoor[1] = currentRow;

    	if(searchType.equals(CELL_VALUES_BY_ROW))
    	{
        autoColumnCount = columnCount;
        autoRowCount = rowCount;
      }
    	else if (searchType.equals(CELL_VALUES_BY_COLUMN))
    	{
        autoColumnCount = columnCount;
        autoRowCount = rowCount;
    	}

    	 // ordinal range of the next chunk of cells to scan
    	 formattedResultOffsetStart = OLAPUtil.calculateCellOrdinal(_resultSetMetadata, matchCoor);
    	 // The end cell of the chunk lies after the start cell when moving forward and before it
    	 // when moving backward.
    	 coor = getEndCoordinates(currentColumn, 
                                currentRow, 
                                columnCount, 
                                rowCount, 
                                searchType,
                                direction);
    	 formattedResultOffsetEnd = OLAPUtil.calculateCellOrdinal(_resultSetMetadata, coor);
    	 // Spans are the number of rows and columns the chunk covers; for example, start row 2 and
    	 // end row 4 give a rowSpan of 3.
    	 rowSpan = Math.abs(coor[1] - matchCoor[1])+1;
    	 columnSpan = Math.abs(coor[0] - matchCoor[0])+1;
    	 if(rowSpan == 0)
    	   rowSpan = 1;
    	 if(columnSpan == 0)
    	 	 columnSpan = 1;
       
       if(isFormattedSearch)
       {
       	// Moving backward, the chunk end has the lower ordinal, so the two bounds are swapped to
       	// fetch the same block in ascending order.
       	if(direction.equals(FORWARD))
          _cells = _resultSet.getFormattedCells(formattedResultOffsetStart, formattedResultOffsetEnd);
       	else
          _cells = _resultSet.getFormattedCells(formattedResultOffsetEnd, formattedResultOffsetStart);
       }
       else
       {
         _cells = _resultSet.getCells(formattedResultOffsetStart, formattedResultOffsetEnd);
       }
     
      double cellValue = 0;
      String formattedValue = null;
      int searchTextOffset = 0;
      int searchStartIndex = 0;
      int searchEndIndex = 0;

     	// The fetched chunk is walked from its first element forward, or from its last element
     	// backward.
     	if(direction.equals(FORWARD))
     	{
      	searchStartIndex = 0;
      	searchEndIndex = _cells.length - 1;
      }
      else
      {
      	searchStartIndex = _cells.length - 1;
      	searchEndIndex = 0;
      }
        
     	// For column-wise scans, these counters track the position inside the chunk's rectangle,
     	// starting at its top-left corner (forward) or its bottom-right corner (backward).
     	int rowCounter = (direction.equals(FORWARD)) ? 0 : rowSpan - 1;
     	int columnCounter = (direction.equals(FORWARD)) ? 0 : columnSpan - 1;
     	
      for(i = searchStartIndex, doSearchLoop = true; doSearchLoop; )
      {
	     	if(isFormattedSearch)
	     	{
	  	  	formattedValue = (String)_cells[i];
	     	}
	     	else
	     	{
	  	  	cellValue = ((Double)_cells[i]).doubleValue();    	 		
	     	}
	    
        // Both sides are trimmed before comparing, and the comparison is case-sensitive; EQUAL_TO
        // needs compareTo to return 0.
        if(matchMode.equals(EQUAL_TO))
        {
        	if(isFormattedSearch)
        	{
        		String newText = formattedValue.trim();
        		int compareVal = newText.compareTo(searchText.trim());
        		if(compareVal == 0)
        		{
             isMatchFound  = true;
        		}
        	}
        }
        else if(matchMode.equals(STARTS_WITH))
        {
        	if(isFormattedSearch && formattedValue.trim().startsWith(searchText.trim()))
        	  isMatchFound = true;
        }
        else if(matchMode.equals(CONTAINS))
        {
        	if(isFormattedSearch && formattedValue.trim().indexOf(searchText.trim()) >= 0)
        	  isMatchFound = true;
        }
        // Breaking here leaves i at the index of the matching cell within the chunk, which is used
        // afterwards to compute coordinates.
        if(isMatchFound)
        	break;
 
        // By row, the chunk order matches the scan order, so i steps by one. By column, the chunk
        // is treated as rows of columnSpan cells and i is recomputed: for example, columnSpan 3,
        // rowCounter 1 and columnCounter 2 give i = 5.
        if(direction.equals(FORWARD))
        {
        	 if(searchType.equals(CELL_VALUES_BY_ROW))
        	 {
        	 	 i++;
      	 	 }
        	 else if (searchType.equals(CELL_VALUES_BY_COLUMN))
        	 {
        	   if(++rowCounter >= rowSpan)
        	   {
        	   	 rowCounter = 0;
        	   	 if(++columnCounter >= columnSpan)
        	   	   doSearchLoop = false;
        	   }
        	   i = rowCounter * columnSpan + columnCounter;
        	 }
        	 
        	 // Passing the last element ends the scan of this chunk.
        	 if(i > searchEndIndex)
        	    doSearchLoop = false;        		
        }
        else
        {
        	if(searchType.equals(CELL_VALUES_BY_ROW))
       	  {
       	    i--;
      	  }
      	  else if (searchType.equals(CELL_VALUES_BY_COLUMN))
      	  {
      	    if(--rowCounter < 0)
      	    {
      	    	columnCounter--;
      	    	rowCounter = rowSpan - 1;
      	    	if(columnCounter < 0)
      	    	  doSearchLoop = false;
      	    }
      	    i = rowCounter * columnSpan + columnCounter;
      	  }
      	  if(i < searchEndIndex)
      	    doSearchLoop = false;
        }
      } // end search chunk loop
   			
      // If this chunk had no match, the next chunk starts just past this chunk's end, or the
      // search wraps or stops.
      if(isMatchFound)
        break;
      else
      {
      	doSearchLoop = true;
      	if(direction.equals(FORWARD))
      	{
          // More data remains while the chunk end has not yet reached the scan limit in either
          // coordinate.
          if(coor[0]+1 <= searchIndexEndColumn || coor[1]+1 <= searchIndexEndRow)
          {
          	// increment and try again
          	if(searchType.equals(CELL_VALUES_BY_COLUMN))
          	{
          		// By column, the next chunk starts on the row after the chunk end, or at the top
          		// of the next column if the chunk ended on the last row.
          		if(coor[1] < (rowCount-1))
          		  currentRow = coor[1]+1; // inc new current Row and Column
          		else
          		{
          		  currentRow = 0;
          		  currentColumn++;
          		}
          	}
          	else if(searchType.equals(CELL_VALUES_BY_ROW))
          	{
          		if(coor[0] < (columnCount-1))
          		{
          		  currentColumn = coor[0]+1;
          		}
          		else
          		{
          			currentColumn = 0;
          			currentRow++;
          		}
          	}
          }
          else // no more data
          {
          	// The single wrap restarts at (0, 0). The limit becomes the saved current position,
          	// which is unchanged during the search, so the second pass stops where the first
          	// began.
          	if(isSearchWrapped)
          	{
    	 	 	    currentColumn = 0;
    	 	 	    currentRow = 0;
    	        searchIndexEndColumn = getCurrentColumn();
    	        searchIndexEndRow = getCurrentRow();
    	        isSearchWrapped = false;
          	}
          	else
          	{
          		// No wrap is left, so the loop ends without a match.
          		doSearchLoop = false;
          	}
          }
        }
        else
        {
          // Mirror of the forward step: the search continues while the chunk end is still above
          // the limit, then wraps once to the last cell.
          if(coor[0]-1 >= searchIndexEndColumn || coor[1]-1 >= searchIndexEndRow)
          {
          	// decrement and try again
          	if(searchType.equals(CELL_VALUES_BY_COLUMN))
          	{
          		if(coor[1] > 0)
          		  currentRow = coor[1]-1; // dec new current Row and Column
          		else
          		{
          		  currentRow = rowCount-1;
          		  currentColumn--;
          		}
          	}
          	else if(searchType.equals(CELL_VALUES_BY_ROW))
          	{
          		if(coor[0] > 0)
          		{
          			currentColumn = coor[0]-1;
          		}
          		else
          		{
          			currentColumn = columnCount-1;
          			currentRow--;
          		}
          	}
          }
          else // no more data
          {
          	if(isSearchWrapped)
          	{
    	 	 	 	  currentColumn = columnCount - 1;
    	 	 	 	  currentRow = rowCount - 1;
    	        searchIndexEndColumn = getCurrentColumn();
    	        searchIndexEndRow = getCurrentRow();
    	        isSearchWrapped = false;
          	}
          	else
          	{
          		doSearchLoop = false;
          	}
          }
        }          	
      }
    } // end do search loop
                
    /**
     * Convert the index of the match within the fetched chunk to a cell ordinal.
     */
    if(isMatchFound)
    {
    	// Converts i, the index within the last chunk, into grid coordinates, using that chunk's
    	// start cell (currentRow, currentColumn).
    	int cor[] = new int[2];
    	if(searchType.equals(CELL_VALUES_BY_ROW))
    	{
    		if(direction.equals(BACKWARD))
    		{
   			  cor = getFoundCoordinatesForBackwardRowSearch(currentRow,
                                                          currentColumn,
                                                          _cells.length,
                                                          columnCount,
                                                          i);
    		}
    		else
    		{
    			cor = getFoundCoordinatesForForwardRowSearch(currentRow, 
    			                                                currentColumn,
    			                                                _cells.length,
    			                                                columnCount,
    			                                                i);
    		}         		
    	}
    	else if (searchType.equals(CELL_VALUES_BY_COLUMN))
    	{
    		if(direction.equals(BACKWARD))
    		{
      		cor = getFoundCoordinatesForBackwardColumnSearch(currentRow,
                                                           currentColumn,
                                                           _cells.length,
                                                           rowCount,
                                                           i);
    		}
    		else
    		{
    			cor = getFoundCoordinatesForForwardColumnSearch(currentRow,
    			                                                   currentColumn,
    			                                                   _cells.length,
    			                                                   rowCount,
    			                                                   i);
    		}
    	}
          
      // _foundOrdinal changes only on a match; otherwise the previous value is returned below.
      _foundOrdinal = OLAPUtil.calculateCellOrdinal(_resultSetMetadata, cor);
    }
   
    return _foundOrdinal;
  } // end findCellValue

  /**
   * The chunk starts at (coorColumn, coorRow). If it fits within one row, the index is a column
   * offset. Otherwise the chunk is whole rows: with 10 columns, start row 3 and index 23, the
   * result is column 3, row 5.
   */
  private int[] getFoundCoordinatesForForwardRowSearch(int coorRow,
                                                         int coorColumn,
                                                         int cellsLength,
                                                         int columnCount,
                                                         int searchCellIndex)
  {
  	  int resultCol = 0;
  	  int resultRow = 0;
  	  
      if(cellsLength <= columnCount)
      {
      	resultCol = coorColumn + searchCellIndex;
        resultRow = coorRow;
      }
      else
      {
      	int columnIndex = (searchCellIndex % columnCount);
      	int rowIndex = (searchCellIndex /  columnCount);
      	resultCol = coorColumn + columnIndex;
      	resultRow = coorRow + rowIndex;
      }
      
      return new int[] {resultCol, resultRow};
  }

  /**
   * A chunk no longer than a column is a run of rows in one column. A wider chunk holds
   * cellsLength / rowCount whole columns starting at row 0: with 50 rows and 200 cells there are 4
   * columns, and index 9 gives row 2, column coorColumn + 1.
   */
  private int[] getFoundCoordinatesForForwardColumnSearch(int coorRow,
                                                            int coorColumn,
                                                            int cellsLength,
                                                            int rowCount,
                                                            int searchCellIndex)
  {
  	  int resultCol = 0;
  	  int resultRow = 0;
  	  int rowIndex = 0;
  	  int columnIndex = 0;
  	  
      if(cellsLength <= rowCount)
      {
      	resultRow = coorRow + searchCellIndex;
        resultCol = coorColumn;
      }
      else
      {
      	int columnCount = cellsLength / rowCount;
      	rowIndex = searchCellIndex / columnCount;
      	columnIndex = searchCellIndex % columnCount;
      	resultCol = coorColumn + columnIndex;
      	resultRow = rowIndex;
      }
      
      return new int[] {resultCol, resultRow};
  }

  /**
   * Backward chunks end at the start cell. Within one row, start column 7, length 5 and index 2
   * give column 4. For multi-row chunks, the column expression reduces to columnIndex, and the row
   * counts back from coorRow.
   */
  private int[] getFoundCoordinatesForBackwardRowSearch(int coorRow,
                                                        int coorColumn,
                                                        int cellsLength,
                                                        int columnCount,
                                                        int searchCellIndex)
  {
  	int resultCol = 0;
  	int resultRow = 0;
  	 
    if(cellsLength <= columnCount)
    {
    	resultCol = coorColumn - (cellsLength-1) + searchCellIndex;
      resultRow = coorRow;
    }
    else
    {
    	 int rowCount = (cellsLength / columnCount);
    	 int columnIndex = (searchCellIndex % columnCount);
    	 int rowIndex = (searchCellIndex /  columnCount);
    	 
    	 if(searchCellIndex == 0)
    	 {
     		resultCol = 0;
      	resultRow = coorRow - (rowCount-1);    	 	 
    	 }
    	 else
    	 {
    	   resultCol = coorColumn - ((coorColumn - columnIndex));
      	 resultRow = coorRow - ((rowCount - 1) - rowIndex);	 
    	 }
    }

    return new int[] {resultCol, resultRow};
  }
  
  /**
   * Within one column, the index is the row itself, since backward single-column chunks begin at
   * row 0. For wider chunks, the column is counted back from coorColumn by columnIndex, and index
   * 0 maps to row 0 of the chunk's leftmost column.
   */
  private int[] getFoundCoordinatesForBackwardColumnSearch(int coorRow,
                                                           int coorColumn,
                                                           int cellsLength,
                                                           int rowCount,
                                                           int searchCellIndex)
  {
  	int resultCol = 0;
  	int resultRow = 0;
  	int rowIndex = 0;
  	int columnIndex = 0;
  	 
    if(cellsLength <= rowCount)
    {
    	resultRow = searchCellIndex;
      resultCol = coorColumn;
    }
    else
    {
    	 int columnCount = (cellsLength / rowCount);
    	 columnIndex = (columnCount-1) - (searchCellIndex % columnCount);
    	 
    	 if(searchCellIndex == 0)
    	 {
    	 	  resultRow = 0;
      	resultCol = coorColumn - (columnCount-1);
    	 }
    	 else
    	 {
    	   rowIndex = (searchCellIndex / columnCount);
      	 resultCol = coorColumn - columnIndex;
    	   resultRow = rowIndex;	 
    	 }
    }

    return new int[] {resultCol, resultRow};
  }
  
  /**
   * Returns the {column, row} coordinates of the last cell of the chunk of at most
   * cellCount cells that starts at the given cell, for a search by row
   * (CELL_VALUES_BY_ROW) or by column (CELL_VALUES_BY_COLUMN) in the given direction.
   */
  private int[] getEndCoordinates(int currentColumn,
                                  int currentRow,
                                  int columnCount,
                                  int rowCount,
                                  String searchType,
                                  String direction)
  {
  	// idx1 is the line coordinate (the column when searching by column, the row when searching by
  	// row) and idx2 is the position along that line. rowCol and colRow are the chunk's end line
  	// and end position.
  	int rowCol = -1;
  	int colRow = -1;
  	int idx1 = 0;
  	int idx2 = 0;
  	int idx1Count = 0;
  	int idx2Count = 0;
    if(searchType.equals(CELL_VALUES_BY_COLUMN))
  	{
  		idx1 = currentColumn;
      idx1Count = columnCount;
  		idx2 = currentRow;
      idx2Count = rowCount;
  	}
    else if(searchType.equals(CELL_VALUES_BY_ROW))
  	{
 		  idx1 = currentRow;
      idx1Count = rowCount;
  		idx2 = currentColumn;
      idx2Count = columnCount;
  	}
   
  	// Starting mid-line, the chunk stays on the current line. Forward, a line of 500 with idx2 =
  	// 100 ends at 299, while a line with fewer than 200 cells left ends at its last position.
  	if(idx2 > 0)
  	{
  		if(direction.equals(FORWARD))
  		{
  			rowCol = idx1;
  			if((idx2Count - idx2) < cellCount)
  			  colRow = idx2Count-1;
  			else 
  			  colRow = idx2 + cellCount - 1;
  		}
  		else
  		{
  	    if(idx2 < idx2Count-1 || idx2Count > cellCount)
  	    {
  	      if(idx2Count < cellCount)
  	        colRow = 0;
  	      else
  		      colRow = (idx2 - cellCount + 1);
  		    rowCol = idx1;	
  	    }
  	    else
  	    {
  	    	colRow = 0;
  		    rowCol = (idx1 - ((cellCount)/idx2Count) + 1);  	
  	    }  	
  	  }
  	}
  	else
  	{
  		if(direction.equals(FORWARD))
  		{
  	    // At a line start moving forward, a short line lets the chunk span cellCount/idx2Count
  	    // whole lines: with length 50, lines idx1 to idx1 + 3, ending at the last position.
  	    if(idx2Count < cellCount)
  	    {
  	      rowCol = idx1 + cellCount/idx2Count - 1;
  	      colRow = idx2Count - 1;
  	    }
  	    else
  	    {
  	    	rowCol = idx1;
  		    colRow = (idx2 + cellCount - 1);  	
  	    }
  		}
  		else
  		{
  	    if(idx2Count <= cellCount)
  	    {
  	      // The start cell is fetched alone, so the following chunks hold whole lines.
  	      rowCol = idx1;
  	      colRow = 0;
  	    }
  	    else
  	    {
  	    	rowCol = idx1;
  		    colRow = 0;
  	    }
  		}
  	}

  	if(direction.equals(FORWARD))
  	{
      if(colRow >= idx2Count)
        colRow = (idx2Count-1);  	
      if(rowCol >= idx1Count)
        rowCol = (idx1Count-1);  	
  	}
  	else
  	{
      if(colRow < 0)
        colRow = 0;
      if(rowCol < 0)
        rowCol = 0;  	  		
  	}
  	
  	// Converts the end back to the {column, row} order; an unknown searchType yields {-1, -1}.
  	if(searchType.equals(CELL_VALUES_BY_COLUMN))
  	{
  		return new int[] {rowCol, colRow};
  	}
  	else if(searchType.equals(CELL_VALUES_BY_ROW))
  	{
  		return new int[] {colRow, rowCol};
  	}
  	
    return new int[] {-1, -1}; 
  }
  
  /**
   * This is the routine that does the find in tuples.
   * Returns the index for the element containing the match.
   */
  private int findMemberValue(TupleInterface[] tuples, 
                              int startIndex,
                              String matchMode,
                              String matchingText,
                              String direction) throws OLAPException
  {
    TupleElementInterface element;
    String displayText = null;
    TupleInterface tuple;
    int retInt = -1;
    int tupleStartIndex = 0;
    int tupleEndIndex = 0;
    boolean doLoop = true;
    boolean found = false;
    Pattern pattern = null;
    Matcher matcher1 = null;
    boolean isWrapped = false;
    
    // _rowAxis is set by find before this is called; without it the method returns -1.
    if(_rowAxis != null)
    {
  	  if(!matchMode.equals(EQUAL_TO))
  	  {    	 
  		  // For STARTS_WITH and CONTAINS, the lowercased search text is compiled as a literal
  		  // pattern, so characters such as '(' or '.' match only themselves. Labels are lowercased
  		  // to match.
  		  pattern = Pattern.compile(Pattern.quote(matchingText.toLowerCase()));
 		  }

  		// Forward scans from the start to the end and then wraps once: with 10 tuples and start 4,
  		// it checks 4 to 9, then 0 to 3. A start of 0 needs no wrap.
  		if(direction.equals(FORWARD))
  		{
  			tupleStartIndex = startIndex;
  			tupleEndIndex = tuples.length;
  			if(tupleStartIndex != 0)
  			  isWrapped = true;
  		}
  	  else if(direction.equals(BACKWARD))
  	  {
  			// Backward scans from the start down to 0 and then wraps once: with start 4, it checks
  			// 4 to 0, then 9 down to 5.
  			tupleStartIndex = startIndex;
  			tupleEndIndex = 0;
   			if(tupleStartIndex != tuples.length)
   			  isWrapped = true;
  	  }
 
      for(int j = tupleStartIndex; doLoop;)
      {
      	// An index equal to tuples.length is stepped over without reading, which lets both passes
      	// use it as a boundary.
      	if(j < tuples.length)
      	{
          tuple = tuples[j];
          // A tuple matches if any one of its elements' labels matches.
          for(int i= 0; i < tuple.getTupleDepth(); i++)
          {
            element = tuple.getElement(i);
            if(matchMode.equals(EQUAL_TO))
            {
              displayText = element.getLabel();
              // EQUAL_TO ignores case and trims the label, but not the search text.
              if(matchingText.equalsIgnoreCase(displayText.trim()))
              {
                found = true;
              }
            }
            else // searching with a pattern
            {

              String s = element.getLabel();
              s = s.trim();
              s = s.toLowerCase();
              matcher1 = pattern.matcher(s);
              if(matchMode.equals(STARTS_WITH))
              {
                // lookingAt only succeeds for a match anchored at index 0, so STARTS_WITH means a
                // prefix of the trimmed, lowercased label.
                if(matcher1.lookingAt()&& matcher1.start() == 0)
                {
                  found = true;               
                }
              }
              else if(matchMode.equals(CONTAINS))
              {
                if(matcher1.find())
                {
                  found = true;               
                }
              }
            }
            if(found)
            {
              retInt = j;
              break;
            }
          }
        } // end if
        if(found)
          return retInt;
        else
        {
        	if(direction.equals(FORWARD))
        	{
        		if(++j > tupleEndIndex)
        		{
        		  if(isWrapped)
        		  {
        			  tupleEndIndex = tupleStartIndex - 1;
        		  	tupleStartIndex = 0;
        		  	j = tupleStartIndex;
        		  	isWrapped = false;
        		  }
        		  else
        		  	doLoop = false;
        		}
        	}
        	else if(direction.equals(BACKWARD))
        	{
        		if(--j < tupleEndIndex)
        		{
        		  if(isWrapped)
        		  {
        			  tupleEndIndex = tupleStartIndex + 1;
        		  	tupleStartIndex = tuples.length;
        		  	j = tupleStartIndex;
        		  	isWrapped = false;
        		  }
        		  else
        		  	doLoop = false;
        		}
        	}
        }
      } // end loop
    } // end test for null _rowAxis
    // -1 means no tuple matched in either pass.
    return retInt;
 }

  public AxisInterface getColumnAxis() {
    return _columnAxis;
  }

  public TupleInterface[] getColumnTuples() {
    return _columnTuples;
  }

  /**
   * Zero-based row of the current position; it is the reference point for the next member or cell
   * search.
   */
  public int getCurrentRow() {
    return _currentRow;
  }

  public ResultSetMetadataInterface getResultSetMetadata() {
    return _resultSetMetadata;
  }

  public AxisInterface getRowAxis() {
    return _rowAxis;
  }

  public TupleInterface[] getRowTuples() {
    return _rowTuples;
  }

  public OLAPDataSetInterface getTableModel() {
    return _tableModel;
  }

  /**
   * Callers may set the position to start the next find elsewhere; find also sets it on each hit.
   */
  public void setCurrentRow(int currentRow) {
    this._currentRow = currentRow;
  }

  /**
   * The next find reads its axes from the new model; the current position is not reset here.
   */
  public void setTableModel(OLAPDataSetInterface currTable) {
    this._tableModel = currTable;
  }

  public int getCurrentColumn() {
    return _currentColumn;
  }

  public void setCurrentColumn(int currentColumn) {
    this._currentColumn = currentColumn;
  }
}
