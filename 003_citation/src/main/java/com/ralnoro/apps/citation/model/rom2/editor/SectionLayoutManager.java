package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationViewElement;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.List;

/**
 * This class is an implementation of an AbstractReportElementManager that manages the section's report layout.
 *
 */
public class SectionLayoutManager extends AbstractReportElementManager {
    
    /**
     * Extension directions.
     */
    public static final String EXTEND_ACROSS = "across";
    public static final String EXTEND_DOWN = "down";
    
    private enum Orientation {
        ROW,
        COLUMN
    }
    
    /** append row/column  */
    public static final int   LEFT    = 1;
    public static final int   RIGHT   = 2;
    public static final int   ABOVE   = 3;
    public static final int   BENEATH = 4;

    public static final int INITIAL_ROWS = 2;
    public static final int INITIAL_COLUMNS = 2;
    
    

    /**
     * Constructor.
     * @param section - The target ReportElement.
     */
    public SectionLayoutManager(CitationSection section) {
        super(section);
    }
    
    
    /**
     * @return The target CitationSection.
     */
    private CitationSection getSection() {
        return (CitationSection)getReportElement();
    }
    
    
    /**
     * Throws ClassCastException if the layout is not a GriddedLayout.
     */
    private GriddedLayout getGriddedLayout() {
        return(GriddedLayout)_getLayout();
    }
    
    private LayoutElement _getLayout() {
        // Synchronized sections edit the linked container's layout rather than their own body's.
        if (getSection().isSynchronized()) {
            return getSection().getLinkedContainer().getLayout();
        }
        return getSection().getBody().getLayout();
    }
    
    
    public void initLayoutForNewSection() {
        GriddedLayout layout = getGriddedLayout();
        layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
        layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);
    }

    
    
    /**
     * Change the layout of the body of the section's report to be the number of rows and columns specified.
     *
     * Used by the wizard to only initialize if a new layout created.
     * 
     * @param rows
     * @param columns
     */
    public void initialize(int rows, int columns) {
        GriddedLayout layout = getGriddedLayout();
        // Does nothing when there is no layout, unlike most other methods here, which assume one
        // exists.
        if ( layout != null ) {
            layout.setRows(rows);
            layout.setColumns(columns);
        }
    }
    
    
    /**
     * Change the layout of the body of the section's report based on specified gridded constraint values.
     *
     * Assumes that the number of values specified in each array matches the number of visual elements.
     *
     * @param rows - an array of integers representing the row value for each visual element in the report's section.
     * @param columns - an array of integers representing the column value for each visual element in the report's section.
     * @param rowSpans - an array of integers representing the row span value for each visual element in the report's section.
     * @param columnSpans - an array of integers representing the column span value for each visual element in the report's section.
     */
    public void changeLayout(int[] rows, int[] columns, int[] rowSpans, int[] columnSpans) {
        changeLayout(rows, columns, rowSpans, columnSpans, true);
    }

    
    /**
     * Change the layout of the body of the section's report based on specified gridded constraint values.

     * Assumes that the number of values specified in each array matches the number of visual elements.
     *
     * @param rows - an array of integers representing the row value for each visual element in the report's section.
     * @param columns - an array of integers representing the column value for each visual element in the report's section.
     * @param rowSpans - an array of integers representing the row span value for each visual element in the report's section.
     * @param columnSpans - an array of integers representing the column span value for each visual element in the report's section.
     * @param compactGridOption
     */
    public void changeLayout(int[] rows, int[] columns, int[] rowSpans, int[] columnSpans, boolean compactGridOption) {
        CitationSection section = getSection();
        int i = 0;
        // Each array must hold at least getVisualElementCount() entries, otherwise an
        // ArrayIndexOutOfBoundsException is thrown partway through, leaving earlier elements
        // already changed.
        for(int e=section.getVisualElementCount(); i < e; i++) {
            CitationVisualElement elem = section.getVisualElement(i);
            elem.setGridAttributes(rows[i], columns[i], rowSpans[i], columnSpans[i]); 
        }
        // Adjust the body layout using the specified compactGridOption. When false,
        // the rows and columns are not 'compacted'.
        adjustBodyLayout(compactGridOption);
        // adjustBodyLayout has already sized and re-weighted the grid. Compaction then also drops
        // rows and columns that no element starts in.
        if (compactGridOption){
            compact();
        } else {
            adjust();
        }
        noteChange(CitationReportElementChangeHint.LAYOUT_CHANGE);
    }

    
    
    /**
     * Returns a new gridded layout constraint based on the current state of the view and the specified alignment.
     * 
     * Handles situations where the table is empty or where the table has one or more columns or rows.
     *
     * Also, sets the number of rows and columns to the appropriate values to reflect the new
     * dropped element.
     *
     * @param alignment 
     * @param addRow - whether the dropped element is placed in an additional row
     */
    public GriddedConstraint getNewLayoutPosition(String alignment, boolean addRow) {
        GriddedLayout layout = getGriddedLayout();
        int rows = layout.getRows();
        // An empty grid is treated as 2 rows. The new element always goes in the last row, column
        // 1, spanning 1 by 1. For example, 4 rows with addRow gives 5 rows and a constraint at row
        // 5.
        if(rows <= 0) {
            // table is empty
            rows = 2; 
        }
        
        if(addRow) {
            // the dropped element goes into an additional row
            rows++;
        }
        
        // Set the rows and columns to the new values
        layout.setRows(rows);
        int columns = layout.getColumns();
        // Columns are only initialised when none exist. The returned constraint always uses column
        // 1, so the existing count is enough.
        if (columns <= 0) {
            layout.setColumns(INITIAL_COLUMNS);
        }
        return CitationViewElement.newAlignmentConstraint(rows, 1, 1, 1, alignment);
    }

    
    /**
     * Method to clean up the layout associated with the section
     * Sets default rows and columns if no visual elements found.   
     */
    public void cleanLayout() {
        // Makes sure that gridded constraint values of removed elements
        // are not re-used when they no longer exist in the table.
        if (getSection().getVisualElementCount() < 1) {
            // reset layout table
            GriddedLayout layout = getGriddedLayout();
            layout.setRows(INITIAL_ROWS);
            layout.setColumns(INITIAL_COLUMNS);
        }
    }
    
    
    
    /*----------------------------------------------------------------------*
     * Sketch methods dealing with rows and columns of the layout.
     *----------------------------------------------------------------------*/

    /**
     * Method to adjust the body's layout.
     * 
     * Takes a flag to determine whether we need to compact the number of rows/columns.
     * 
     * @param compactGridOption 
     */
    public void adjustBodyLayout(boolean compactGridOption) {
        GriddedLayout layout = getGriddedLayout();
        if(layout == null) {
            return;
        }
        
        // An empty section being compacted is reset to INITIAL_ROWS by INITIAL_COLUMNS instead of
        // shrinking to zero rows and columns.
        if (getSection().getVisualElementCount() < 1 && compactGridOption) {
            cleanLayout();
            // all elements have been removed from the layout
            // set defaults for rows and columns and we can then return
            return; 
        }
        
        // make certain that number of rows and columns is appropriate for
        // the number of visual elements in the section
        int maxRow = 0;
        int maxColumn = 0;
        int rowEnd = 0;
        int columnEnd = 0;
        
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            
            GriddedConstraint constraint = getSection().getVisualElement(i).getGriddedConstraint();
            // The end is inclusive: row 2 with span 3 ends at row 4.
            rowEnd = constraint.getRow() + constraint.getRowSpan() - 1;
            columnEnd = constraint.getColumn() + constraint.getColumnSpan() - 1;
            
            if (rowEnd > maxRow) {
                maxRow = rowEnd;
            }
            
            if (columnEnd > maxColumn) {
                maxColumn = columnEnd;
            }
        }
            
        // With compaction the row count is set to exactly the furthest row used, which may shrink
        // the grid. Without it the count only grows. When there are no elements, maxRow stays 0,
        // so the count is left as it was.
        if (compactGridOption || (maxRow > getGriddedLayout().getRows())) {
            layout.setRows(maxRow);
        }
        
        if (compactGridOption || (maxColumn > getGriddedLayout().getColumns())) {
            layout.setColumns(maxColumn);
        }
        adjust();
    }
    
    
    public int addEmptyRow(int side) {
        
        GriddedLayout layout = getGriddedLayout();
        int size = getGriddedLayout().getRows();
        
        switch(side) {
            case BENEATH:
                // Only BENEATH appends a row at the end. The return value is the row count after
                // the call.
                layout.setRows(size + 1);                
                break;
            case ABOVE:
                break;
        }
        size = layout.getRows();    
        adjust();
        return size;
    }
    
    public int addEmptyRow(int row, int side) {
        GriddedLayout layout = getGriddedLayout();
        int size = getGriddedLayout().getRows();
        
        // The row count grows by one whichever side is given. BENEATH moves elements starting
        // after row. ABOVE moves elements starting at row or later: inserting above row 3 sends
        // them to row 4 onward.
        layout.setRows(++size);
        
        switch(side) {
            case BENEATH:
                shiftOutVisualElements(row, Orientation.ROW);
                break;
            case ABOVE:
                shiftOutVisualElements(row-1, Orientation.ROW);
                break;
        }
        adjust();
        return size;
    }

    
    /**
     * Only start positions move, and only for elements starting strictly after the given index.
     * Spans are not stretched, so an element that already covers the index keeps its size. For
     * COLUMN the row parameter holds a column index.
     */
    private void shiftOutVisualElements(int row, Orientation orientation) {
        // get all the visual elements in this section
        List<CitationVisualElement> visualElements = (List<CitationVisualElement>) getSection().getVisualElements();
        for( CitationVisualElement ovElem : visualElements) {
            GriddedConstraint gc = ovElem.getGriddedConstraint();
            if (orientation == Orientation.ROW) {
                int start = gc.getRow(); // starting row
                if(start > row) {
                    gc.setRow(++start); //shift over
                }
            }   

            if (orientation == Orientation.COLUMN) {
                int start = gc.getColumn(); // starting column
                if(start > row) {
                    gc.setColumn(++start ); //shift over to the right
                }
            }
        }
    }

    
    /**
     * Add a empty column at the end of the table.
     * @param side - The side to which the column is added.
     */
    public int addEmptyColumn(int side) {
        GriddedLayout layout = getGriddedLayout();
        int size = layout.getColumns();
        
        switch(side) {
            case RIGHT:
                // Only RIGHT appends a column at the end. The return value is the column count
                // after the call.
                layout.setColumns(size + 1);
                break;
            case LEFT:
                break;
        }
        size = layout.getColumns();
        adjust();
        return size;
    }
    
    /**
     * Add a empty column between the specified column and the 'right' or 'left'.
     * @param column - The column to which the new column is 'appended'.
     * @param side - The side to which the column is appended.
     */
    public int addEmptyColumn(int column, int side) {
        GriddedLayout layout = getGriddedLayout();
        int size = layout.getColumns();
        
        // for the append action just add another column
        layout.setColumns(++size);
        
        switch(side) {
            case RIGHT:
                //shift any overlapping visual elements out
                shiftOutVisualElements(column, Orientation.COLUMN);
                break;
            case LEFT:
                shiftOutVisualElements(column-1, Orientation.COLUMN);
                break;
        }
        adjust();
        return size;
    }
    
    /**
     * Returns the number of columns in the table.
     */
    public int getNumberOfColumns() {
        return getGriddedLayout().getColumns();
    }
    
    /**
     * Returns the number of rows in the table.
     */
    public int getNumberOfRows() {
        return getGriddedLayout().getRows();
    }
    
    /** Internal method for removing a row from the layout.
     *  Does NOT check if it is currently being used by any
     *  visual elements.
     *  Also, does NOT compact the grid.
     *
     */
    private void removeRowInLayout(int row) {
        GriddedLayout layout = getGriddedLayout();
        
        // The count drops by one before constraints are shifted; the grid is not compacted
        // afterwards.
        layout.setRows(layout.getRows() - 1);
        
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            GriddedConstraint gc = getSection().getVisualElement(i).getGriddedConstraint();
            // Elements starting after the removed row move up by one. An element starting at or
            // before it whose span reaches past it loses one row of span. For example, row 2 with
            // span 2 loses a row when row 3 is removed, but row 2 with span 1 is untouched.
            // compact() only removes rows where no element starts.
            if(gc.getRow() > row) {
                gc.setRow(gc.getRow() - 1);//shift up
            }
            else if(gc.getRow() + gc.getRowSpan() > row) {
                gc.setRowSpan(gc.getRowSpan() - 1 );
            }
        }
        adjust();
    }

    
    /** Internal method for removing a column from the layout.
     *  Does NOT check is it is currently being used by any
     *  visual elements.
     *  Also, does NOT compact the grid.
     *
     */
    private void removeColumnInLayout(int column) {
        GriddedLayout layout = getGriddedLayout();
        
        layout.setColumns(layout.getColumns() - 1);
        
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            GriddedConstraint gc = getSection().getVisualElement(i).getGriddedConstraint();
            // Same rule as for rows: later columns shift left, and spans that cover the removed
            // column shrink by one.
            if(gc.getColumn() > column) {
                gc.setColumn(gc.getColumn() - 1);//shift left
            }
            else if(gc.getColumn() + gc.getColumnSpan() > column) {
                gc.setColumnSpan(gc.getColumnSpan() - 1 );
            }
        }
        adjust();
    }
    
    
    
    /** Remove rows/columns that are no longer used
     *  and shift grid constraints appropriately.
     *
     *  Not needed for spans, since you can't span rows/columns into empty space.
     */
    public void compact() {
        GriddedLayout layout = getGriddedLayout();
        
        // remove rows, iterate backwards so that implementation doesn't need to search
        for(int i = layout.getRows(); i>0; i--) {
            if( isRowUsedNoSpan(i)==false ) {
                removeRowInLayout(i);
            }
        }
        
        // remove columns, iterate backwards so that implementation doesn't need to search
        for(int i = layout.getColumns(); i>0; i--) {
            if( isColumnUsedNoSpan(i)==false ) {
                removeColumnInLayout(i);
            }
        }
        adjust();
    }
    
    /** Adjust the row heights and column widths so that the CitationReport
     *  table is resized accordingly
     */
    public void adjust() {
        GriddedLayout layout = getGriddedLayout();
        adjust(layout);
    }
    
    /**
     * Static so that any gridded layout can be given equal row and column weights.
     */
    public static void adjust(GriddedLayout layout) {
        
        // Integer division leaves a remainder unassigned, so 3 rows give 33% each (99% in all) and
        // 7 columns give 14% each. An empty grid gets 0% rather than a division by zero.
        int rWeight = layout.getRows() > 0 ? 100/layout.getRows() : 0;
        Length rowH = new Length(rWeight + "%");
        int cWeight = layout.getColumns() > 0 ? 100/layout.getColumns() : 0;
        Length colW = new Length(cWeight + "%");
        layout.setRowHeight(rowH);
        layout.setColumnWidth(colW);
    }
    
    
    /* Check if row is used by visual element in this section/report
     *  which starts in row.
     *  Spans are not checked.
     */
    public boolean isRowUsedNoSpan(int row) {
        GriddedConstraint cons = null;
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            cons = getSection().getVisualElement(i).getGriddedConstraint();
            // Only starting rows are compared, so a row reached only through a span counts as
            // unused.
            if(cons.getRow() == row) {
                return true;
            }
        }
        return false;
    }
    
    
    
    /* Check if column is used by visual element in this section/report
     *  which starts in column.
     *  Spans are not checked.
     */
    public boolean isColumnUsedNoSpan(int column) {
        GriddedConstraint cons = null;
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            cons = getSection().getVisualElement(i).getGriddedConstraint();
            if(cons.getColumn() == column) {
                return true;
            }
        }
        return false;
    }
    
    
    /* Check if row is used by visual element in this section/report
     *  in which it spans.
     */
    public boolean isRowUsedWithSpan(int row) {
        GriddedConstraint cons = null;
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            cons = getSection().getVisualElement(i).getGriddedConstraint();
            // A row is covered from start up to but not including start + span. Row 2 with span 2
            // covers rows 2 and 3.
            if(cons.getRow() <= row && row < cons.getRow() + cons.getRowSpan()) {
                return true;
            }
        }
        return false;
    }
    
    
    
    /* Check if column is used by visual element in this section/report
     *  in which it spans.
     */
    public boolean isColumnUsedWithSpan(int column) {
        GriddedConstraint cons = null;
        for (int i = 0, e=getSection().getVisualElementCount(); i < e; i++) {
            cons = getSection().getVisualElement(i).getGriddedConstraint();
            if(cons.getColumn() <= column && column < cons.getColumn() + cons.getColumnSpan()) {
                return true;
            }
        }
        return false;
    }
    
    
    public void trimLastColumn() {
        GriddedLayout layout = getGriddedLayout();
        int size = layout.getColumns();
        // The last column is dropped only when no element starts there, and never below zero
        // columns. Widths are re-weighted either way.
        if(isColumnUsedNoSpan(size) == false && size > 0) {
            layout.setColumns(size - 1);
        }
        adjust();
    } 
    
    
    public void trimLastRow() {
        GriddedLayout layout = getGriddedLayout();
        int size = layout.getRows();
        // The last row is dropped only when no element starts there, and never below zero rows.
        if(isRowUsedNoSpan(size) == false && size > 0) {
            layout.setRows(size - 1);
        }
        adjust();
    }
    
}
