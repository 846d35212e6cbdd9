package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for manipulating the section layout using the builder's drag and drop GUI.
 */
public class BuilderLayoutAction extends CitationAction
{
  /**
   * Request parameter name; its presence alone selects the no-redraw forward for some actions.
   */
  public static final String NOREDRAW = "ajaxify_it";

  /**
   * Compared with the form's layout action name. A name matching none of these changes nothing.
   */
  public static final String LAYOUT_ACTION_MOVE = "LayoutActionMove";
  public static final String LAYOUT_ACTION_SWAP = "LayoutActionSwap";
  public static final String LAYOUT_ACTION_MERGE = "LayoutActionMerge";
  public static final String LAYOUT_ACTION_SPLIT = "LayoutActionSplit";
  public static final String LAYOUT_ACTION_COMPRESS = "LayoutActionCompress";
  public static final String LAYOUT_ACTION_DELETE = "LayoutActionDelete";
  public static final String LAYOUT_ACTION_ALIGN = "LayoutActionAlign";
  public static final String LAYOUT_ACTION_SPLICE = "LayoutActionSplice";
  public static final String LAYOUT_ACTION_DELETE_ELEMENT = "LayoutActionDeleteElement";

  @Override
  public ActionForward doPerform( ActionMapping mapping,
                                  ActionForm actionForm,
                                  ActionErrors errors,
                                  Log log,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
    throws IOException, ServletException
  {
    ReportBuilderFormBean formBean = (ReportBuilderFormBean) actionForm;
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();

    int[][] cellGrid = layoutGrid.getCellGrid();

    String layoutAction = formBean.getLayoutActionName();

    log.log( Log.INFO, "BuilderLayout action:" + layoutAction );

    // Only the parameter's presence matters; any value, even empty, counts. It switches merge,
    // split, delete, splice and single delete to builderNoPageRedraw when their handler returned a
    // forward.
    String supressRedraw = request.getParameter( NOREDRAW );

    // Swap and any unrecognised action name return this forward.
    ActionForward forward = mapping.findForward( "callback" );

    if ( LAYOUT_ACTION_SWAP.equals( layoutAction ) )
    {
      int sourceCell = formBean.getLayoutActionSourceCell();
      int targetCell = formBean.getLayoutActionTargetCell();

      DropZone sourceDropZone = layoutGrid.getDropZone( sourceCell );
      DropZone targetDropZone = layoutGrid.getDropZone( targetCell );

      // All four values are read before any write. Writing first would make the second assignment
      // copy back the value just written.
      int sourceElementIndex = cellGrid[sourceDropZone.getRow()][sourceDropZone.getColumn()];
      int targetElementIndex = cellGrid[targetDropZone.getRow()][targetDropZone.getColumn()];
      boolean sourceEmpty = sourceDropZone.isEmpty();
      boolean targetEmpty = targetDropZone.isEmpty();

      cellGrid[targetDropZone.getRow()][targetDropZone.getColumn()] = sourceElementIndex;
      cellGrid[sourceDropZone.getRow()][sourceDropZone.getColumn()] = targetElementIndex;

      log.log( Log.INFO, "Swap element " + sourceElementIndex + " in cell " + sourceCell + " with element " + targetElementIndex + " in cell " + targetCell );

      sourceDropZone.setElement( targetElementIndex );
      sourceDropZone.setEmpty( targetEmpty );
      targetDropZone.setElement( sourceElementIndex );
      targetDropZone.setEmpty( sourceEmpty );

      LayoutHelper.updateSectionLayoutFromDropZones( formBean );
    }
    else if ( LAYOUT_ACTION_MERGE.equals( layoutAction ) )
    {
      forward = performMergeCells( mapping, log, request, response, formBean );
      if ( forward != null && supressRedraw != null )
      {
        forward = mapping.findForward( "builderNoPageRedraw" );
      }
    }
    else if ( LAYOUT_ACTION_SPLIT.equals( layoutAction ) )
    {
      forward = performSplitCells( mapping, log, request, response, formBean );
      if ( forward != null && supressRedraw != null )
      {
        forward = mapping.findForward( "builderNoPageRedraw" );
      }
    }
    else if ( LAYOUT_ACTION_COMPRESS.equals( layoutAction ) )
    {
      // With elements left the layout is compacted. With none it is cleaned and the cell grid
      // dropped. In both cases the zones and the selection are cleared and a full redraw follows.
      SectionLayoutManager layout = section.getLayoutManager();
      int elementCount = formBean.getNumberOfVisualElements();
      if ( elementCount > 0 )
      {
        if ( layout != null )
          layout.compact();
      }
      else
      {
        if ( layout != null )
          layout.cleanLayout();
        layoutGrid.setCellGrid( (int[][]) null );
      }
      layoutGrid.getDropZones().clear();
      layoutGrid.setSpecialDropZones( null );

      formBean.setLayoutSelectedCells( "" );
      formBean.setLayoutSelectedElements( "" );

      forward = mapping.findForward( "redraw" );
    }
    else if ( LAYOUT_ACTION_DELETE.equals( layoutAction ) )
    {
      forward = performDeleteSelection( mapping, log, request, response, formBean );

      if ( forward != null && supressRedraw != null )
      {
        forward = mapping.findForward( "builderNoPageRedraw" );
      }
    }
    else if ( LAYOUT_ACTION_ALIGN.equals( layoutAction ) )
    {
      forward = performAlignSelection( mapping, log, request, response, formBean );
    }
    else if ( LAYOUT_ACTION_SPLICE.equals( layoutAction ) )
    {
      forward = performSpliceCells( mapping, log, request, response, formBean );

      if ( forward != null && supressRedraw != null )
      {
        forward = mapping.findForward( "builderNoPageRedraw" );
      }
    }
    else if ( LAYOUT_ACTION_DELETE_ELEMENT.equals( layoutAction ) )
    {
      forward = performDeleteSingleElement( mapping, log, request, response, formBean );

      if ( forward != null && supressRedraw != null )
      {
        forward = mapping.findForward( "builderNoPageRedraw" );
      }
    }

    return forward;
  }

  private ActionForward performDeleteSelection(
    ActionMapping actionMapping, Log log, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    int[] elements = formBean.getLayoutSelectedElementIndices();

    // Only counts are compared. A selection as long as the element list removes everything without
    // reading the indices.
    if ( elements.length == formBean.getNumberOfVisualElements() )
      section.removeAllVisualElements( false );
    else
    {
      // Sorted ascending so the reverse walk removes the highest index first.
      Arrays.sort( elements );
      // Reverse order so that removals don't shift the remaining indices
      for ( int i = elements.length; i > 0; i-- )
      {
        CitationVisualElement ve = section.getVisualElement( elements[ i - 1 ] );
        section.removeViewElement( ve, false );
      }
    }

    // The selection is cleared only when something was selected.
    if ( elements.length > 0 )
    {
      formBean.setLayoutSelectedCells( "" );
      formBean.setLayoutSelectedElements( "" );
    }

    return actionMapping.findForward( "redraw" );
  }

  private ActionForward performDeleteSingleElement(
    ActionMapping actionMapping, Log log, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    // An empty string means nothing to delete. A non-numeric value makes parseInt throw. The field
    // is reset afterwards, so the next request starts with no pending index; the selection too, as
    // after a delete of the selection, so that the page selects no index gone or moved.
    if ( !formBean.getLayoutRemoveSingleElementIndex().equals( "" ) )
    {
      section.removeViewElement( section.getVisualElement( Integer.parseInt( formBean.getLayoutRemoveSingleElementIndex()) ), false );
    }
    formBean.setLayoutRemoveSingleElementIndex("");
    formBean.setLayoutSelectedCells( "" );
    formBean.setLayoutSelectedElements( "" );
    return actionMapping.findForward( "redraw" );
  }

  private ActionForward performMergeCells( ActionMapping actionMapping,
                                           Log log,
                                           HttpServletRequest httpServletRequest,
                                           HttpServletResponse httpServletResponse,
                                           ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    int[][] cellGrid = layoutGrid.getCellGrid();

    int actionRow = formBean.getLayoutActionRow();
    int actionColumn = formBean.getLayoutActionColumn();
    int actionRowSpan = formBean.getLayoutActionRowSpan();
    int actionColumnSpan = formBean.getLayoutActionColumnSpan();

    // Grab the first non-empty element in the merge range
    int elementIndex = -1;
    CitationVisualElement element = null;
    for ( int i = actionRow; i < actionRow + actionRowSpan && element == null; i++ )
    {
      for ( int j = actionColumn; j < actionColumn + actionColumnSpan && element == null; j++ )
      {
        // A positive cell value is the element's index plus one. 0 and negative values are taken
        // as no element.
        // The loops stop at the first element found in row-major order, so only that element is
        // placed over the range.
        elementIndex = cellGrid[i][j];

        if ( elementIndex > 0 )
        {
          element = section.getVisualElement( elementIndex - 1 );
        }
      }
    }

    // If the merge range included a visual element, map the element to the merged range. Otherwise, we create an empty drop zone.
    if ( element != null )
    {
      // Grid rows and columns here are zero-based. setGridAttributes is given them one-based, so
      // row 0, column 2 becomes 1, 3.
      element.setGridAttributes( actionRow + 1, actionColumn + 1, actionRowSpan, actionColumnSpan );

      LayoutHelper.initializeLayoutGrid( section );

      // after merging, get the dropzone it was merged to and take the element and redraw that dropzone
      int mergedDropZoneIndex = layoutGrid.getElementsToDropZones()[(elementIndex - 1 )];
      formBean.setLayoutSelectedCells( new Integer( mergedDropZoneIndex ).toString() );
      formBean.setLayoutSelectedElements( "" );

      return actionMapping.findForward( "redraw" );
    }
    else
    {
      // We need to merge empty cells
      ArrayList specialZones = layoutGrid.getSpecialDropZones();

      // Remove any special drop zones in the merge range because the merged merge cell doesn't need to know about them
      // Removing them as we iterate through the list so we iterate backwards
      for ( int i = specialZones.size(); i > 0; i-- )
      {
        DropZone dropZone = (DropZone) specialZones.get( i -1 );
        int row = dropZone.getRow();
        int column = dropZone.getColumn();
        
        // Figure out if its within the merge range
         
        if ( row >= actionRow && row < (actionRow + actionRowSpan) &&  
             column >= actionColumn && column < (actionColumn + actionColumnSpan) )
        {
          // Only zones whose top-left cell lies inside the range are dropped. A zone that starts
          // outside but reaches into the range is kept.
          specialZones.remove( dropZone );
        }
      }

      // Added after the removals so the loop above never sees it. It covers the whole merge range.
      DropZone zone = new DropZone( actionRow, actionColumn, actionRowSpan, actionColumnSpan, DropZone.ELEMENT_UNKNOWN, true );
      specialZones.add( zone );

      LayoutHelper.initializeLayoutGrid( section );
      formBean.noteUnsavedChange();

      int[] cells = formBean.getLayoutSelectedCellIndices();
      Arrays.sort( cells );

      // Requires at least one selected cell; an empty selection throws here. The lowest cell index
      // becomes the only selection.
      int firstCellToRedraw = cells[0];
      formBean.setLayoutSelectedCells( Integer.valueOf( firstCellToRedraw ).toString() );

      return actionMapping.findForward( "redraw" );
    }
  }

  private ActionForward performSpliceCells( ActionMapping actionMapping,
                                            Log log,
                                            HttpServletRequest httpServletRequest,
                                            HttpServletResponse httpServletResponse,
                                            ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    int[] rows = formBean.getLayoutSelectedRowIndices();
    int[] columns = formBean.getLayoutSelectedColumnIndices();
    int[][] cellGrid = layoutGrid.getCellGrid();

    SectionLayoutManager manager = section.getLayoutManager();
    
    log.log( Log.INFO, "Removing empty rows:" + formBean.getLayoutSelectedRows() + " empty columns:" + formBean.getLayoutSelectedColumns() );
    
    if ( columns.length > 0 && rows.length > 0 )
    {
      // Remove everything.
      int elementCount = formBean.getNumberOfVisualElements();
      // Selecting both rows and columns resets the layout exactly as LAYOUT_ACTION_COMPRESS does.
      // Elements are compacted, or the layout is cleaned when there are none.
      if ( elementCount > 0 )
      {
        if ( manager != null )
          manager.compact();
      }
      else
      {
        if ( manager != null )
          manager.cleanLayout();
        layoutGrid.setCellGrid( (int[][]) null );
      }
      layoutGrid.getDropZones().clear();
      layoutGrid.setSpecialDropZones( null );
    }
    else if ( columns.length > 0 )
    {
      // Sort, then walk in reverse order to avoid complications
      Arrays.sort( columns );
      // Highest column first: removing it shifts only columns to its right, so the lower selected
      // indices still name the right columns.
      for ( int colIndex = columns.length; colIndex > 0; colIndex-- )
      {
        int selectedColumn = columns[ colIndex - 1 ];
        log.log( Log.INFO, "Removing empty column: " + selectedColumn );
        ListIterator zonesIter = layoutGrid.getDropZones().listIterator();
        // go through and find any elements within this column
        while ( zonesIter.hasNext() )
        {
          DropZone dropZone = (DropZone) zonesIter.next();

          if ( !dropZone.isEmpty() )
          {

            DropZone zoneToMove = null;
            DropZone zoneToIncrease = null;
            
            // Figure out if its relevant to our search 
            if ( dropZone.getColumn() > selectedColumn 
                 || ( dropZone.getColumn() < selectedColumn && (dropZone.getColumn()+dropZone.getColumnSpan()) > selectedColumn ) )
            {
              int element = cellGrid[dropZone.getRow()][dropZone.getColumn()];
              GriddedConstraint gc = section.getVisualElement( element - 1 ).getGriddedConstraint();

              // Only the element's gridded constraint is changed here. The drop zone and the cell
              // grid keep their old coordinates until the grid is discarded at the end.
              if ( dropZone.getColumn() > selectedColumn )
              {
                // Moving off a column to the left so decrease the column
                gc.setColumn( gc.getColumn() - 1 );
              }
              else
              {
                // The element spans the removed column so decrease the column span.
                gc.setColumnSpan( gc.getColumnSpan() - 1 );
              }
                
            }  
            else if ( dropZone.getColumn() == selectedColumn )
            {
              // A non-empty zone starting in a removed column means the column is not empty. The
              // whole request fails, and constraints already changed in this pass stay changed.
              throw new IllegalArgumentException("Illegal column or row specified");
            }

          }
        }
        // Now breakout the special zones            
        zonesIter = layoutGrid.getSpecialDropZones().listIterator();
        
        while ( zonesIter.hasNext() )
        {
          DropZone dropZone = (DropZone) zonesIter.next();
          
          if ( dropZone.getColumn() > selectedColumn )
          {
            // Move over one column 
            dropZone.setColumn( dropZone.getColumn() - 1 );
          }
          else if ( dropZone.getColumn() < selectedColumn && (dropZone.getColumn()+dropZone.getColumnSpan()) > selectedColumn )
          {
            // Need to reduce the span so our zone is in the correct place.
            dropZone.setColumnSpan( dropZone.getColumnSpan() - 1 );
          }
          else if ( dropZone.getColumn() == selectedColumn )
          {
            if ( dropZone.getColumnSpan() == 1 )
            {
              zonesIter.remove();
            }
            else
            {
              // Just remove one of the repeats at the start and keep the rest.
              dropZone.setColumnSpan( dropZone.getColumnSpan() - 1 );
            }
            
          }
        }
        // One trailing column is trimmed for each removed column, so the layout's column count
        // drops by the same number.
        section.getLayoutManager().trimLastColumn();
      }
    }
    else if ( rows.length > 0 )
    {
      // Sort, then walk in reverse order to avoid complications
      Arrays.sort( rows );
      // Highest row first, for the same reason as the column walk.
      for ( int rowIndex = rows.length; rowIndex > 0; rowIndex-- )
      {
        int selectedRow = rows[ rowIndex - 1 ];
        log.log( Log.INFO, "Removing empty row: " + selectedRow );
        ListIterator zonesIter = layoutGrid.getDropZones().listIterator();
        // go through and find any elements within this row
        while ( zonesIter.hasNext() )
        {
          DropZone dropZone = (DropZone) zonesIter.next();

          if ( !dropZone.isEmpty() )
          {

            DropZone zoneToMove = null;
            DropZone zoneToIncrease = null;

            // Figure out if its relevant to our search 
            if ( dropZone.getRow() > selectedRow 
                 || (dropZone.getRow() < selectedRow && (dropZone.getRow()+dropZone.getRowSpan()) > selectedRow)) 
            {
              int element = cellGrid[dropZone.getRow()][dropZone.getColumn()];
              GriddedConstraint gc = section.getVisualElement( element - 1 ).getGriddedConstraint();
    
              if ( dropZone.getRow() > selectedRow )
                gc.setRow( gc.getRow() - 1 );
              else
              {
                // Start row precedes the row we are trying to match
                gc.setRowSpan( gc.getRowSpan() - 1 );
              }
            }
            else if ( dropZone.getRow() == selectedRow )
            {
              // Same rule as for columns: a non-empty zone starting in a removed row aborts the
              // request.
              throw new IllegalArgumentException("ugh");
            }
          }
        }
        
        // Now breakout the special zones
        zonesIter = layoutGrid.getSpecialDropZones().listIterator();
        while ( zonesIter.hasNext() )
        {
          DropZone dropZone = (DropZone) zonesIter.next();
          if ( dropZone.getRow() > selectedRow )
          {
            // Move over one row 
            dropZone.setRow( dropZone.getRow() - 1 );
          }
          else if ( dropZone.getRow() < selectedRow && (dropZone.getRow()+dropZone.getRowSpan()) > selectedRow )
          {
            // Need to reduce the span so our zone is in the correct place.
            dropZone.setRowSpan( dropZone.getRowSpan() - 1 );
          }
          else if ( dropZone.getRow() == selectedRow )
          {
            if ( dropZone.getRowSpan() == 1 )
            {
              zonesIter.remove();
            }
            else
            {
              // Just remove one of the repeats at the start and keep the rest.
              dropZone.setRowSpan( dropZone.getRowSpan() - 1 );
            }
            
          }
        }
        // One trailing row is trimmed for each removed row.
        section.getLayoutManager().trimLastRow();
      }
    }
    // The cell grid and all selections are cleared after every splice, even when no row or column
    // was selected.
    layoutGrid.setCellGrid( (int[][]) null );
    formBean.setLayoutSelectedCells( "" );
    formBean.setLayoutSelectedElements( "" );
    formBean.setLayoutSelectedRows( "" );
    formBean.setLayoutSelectedColumns( "" );

    return actionMapping.findForward( "redraw" );
  }
  
  private ActionForward performAlignSelection(
    ActionMapping mapping, Log log, HttpServletRequest request, HttpServletResponse response, ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    int[][] cellGrid = layoutGrid.getCellGrid();
    int[] cells = formBean.getLayoutSelectedCellIndices();
    int[] elements = formBean.getLayoutSelectedElementIndices();

    CitationVisualElement ve;
    int id = formBean.getLayoutActionSourceCell();
    // The source-cell field carries the alignment code here. Codes 1 to 6 pick entries 0 to 5 of
    // _alignmentConstraints. Any other value throws before anything is changed.
    String alignMe = _alignmentConstraints[ id - 1 ];

    // for selected dropzones redraw
    if ( cells.length > 0 )
    {
      // Selected cells take precedence; selected elements are used only when no cell is selected.
      // Empty zones among the cells are skipped.
      for ( int i = 0; i < cells.length; i++ )
      {
        DropZone dropZone = layoutGrid.getDropZone( cells[ i ] );
        if ( !dropZone.isEmpty() )
        {
          ve = section.getVisualElement( cellGrid[dropZone.getRow()][dropZone.getColumn()] - 1 );

          switch ( id )
          {
            // Codes 1 to 3 set horizontal alignment, codes 4 to 6 vertical.
            case LAYOUT_ALIGN_LEFT:
            case LAYOUT_ALIGN_CENTER:
            case LAYOUT_ALIGN_RIGHT:
              ve.setAlignment( alignMe );
              break;
            case LAYOUT_ALIGN_TOP:
            case LAYOUT_ALIGN_MIDDLE:
            case LAYOUT_ALIGN_BOTTOM:
              ve.setVerticalAlignment( alignMe );
          }
        }
      }
    }
    // for selected elements redraw
    else if ( elements.length > 0 )
    {
      for ( int i = 0; i < elements.length; i++ )
      {
        ve = section.getVisualElement( elements[ i ] );
        switch ( id )
        {
          case LAYOUT_ALIGN_LEFT:
          case LAYOUT_ALIGN_CENTER:
          case LAYOUT_ALIGN_RIGHT:
            ve.setAlignment( alignMe );
            break;
          case LAYOUT_ALIGN_TOP:
          case LAYOUT_ALIGN_MIDDLE:
          case LAYOUT_ALIGN_BOTTOM:
            ve.setVerticalAlignment( alignMe );
        }
      }
    }
    // Always the callback forward; the no-redraw parameter is not consulted for alignment.
    return mapping.findForward( "callback" );
  }

  /**
   * Order must match the LAYOUT_ALIGN_* codes minus one. Reordering either side silently applies
   * the wrong alignment.
   */
  private static final String[] _alignmentConstraints = { "left", "center", "right", "top", "middle", "bottom" };

  /**
   * Each value is a one-based position in _alignmentConstraints.
   */
  public static final int LAYOUT_ALIGN_LEFT = 1;
  public static final int LAYOUT_ALIGN_CENTER = 2;
  public static final int LAYOUT_ALIGN_RIGHT = 3;
  public static final int LAYOUT_ALIGN_TOP = 4;
  public static final int LAYOUT_ALIGN_MIDDLE = 5;
  public static final int LAYOUT_ALIGN_BOTTOM = 6;

  private ActionForward performSplitCells( ActionMapping actionMapping,
                                           Log log,
                                           HttpServletRequest httpServletRequest,
                                           HttpServletResponse httpServletResponse,
                                           ReportBuilderFormBean formBean )
  {

    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    int[][] cellGrid = layoutGrid.getCellGrid();

    int actionRowSpan = formBean.getLayoutActionRowSpan();
    int actionColumnSpan = formBean.getLayoutActionColumnSpan();
    int[] cells = formBean.getLayoutSelectedCellIndices();
    Arrays.sort( cells );
    int elementIndex;

    // Row splitting wins when both spans exceed 1. The choice follows the spans sent with the
    // request, not the selected zone's own spans.
    if ( actionRowSpan > 1 )
    {
      // Cells are sorted, so with the break below only the lowest selected cell is split. With no
      // selected cells, only the layout update runs.
      for ( int z = 0; z < cells.length; z++ )
      {
        log.log( Log.INFO, "Splitting row for selected cell: " + Integer.toString( cells[ z ] ) + "\n" );
        DropZone dropZone = layoutGrid.getDropZone( cells[ z ] );
        DropZone newInsertZone = null;
        
        // Find out what row and span we are working with and create variables for the new row and spans
        int currentDropZoneRow = dropZone.getRow();
        int currentDropZoneRowSpan = dropZone.getRowSpan();
        int newRowIndex = currentDropZoneRow + 1; // default case
        int dropZoneUpdateRowSpan = 1;
        int newRowSpan = 1;
        
                
        // Worked numbers: a span of 5 keeps 3 and the new zone gets 2, starting at row + 3; a span
        // of 4 gives 2 and 2, the new part at row + 2. A span of 1 keeps the defaults, and a whole
        // row is inserted below instead.
        if ( currentDropZoneRowSpan > 1 )
        {
          // The existing zone keeps the larger half when the span is odd
          dropZoneUpdateRowSpan = ( currentDropZoneRowSpan / 2 ) + ( currentDropZoneRowSpan % 2 );
          newRowSpan = ( currentDropZoneRowSpan / 2 ) ;
          newRowIndex = currentDropZoneRow + dropZoneUpdateRowSpan;
        }
        
        
        if ( dropZone.isEmpty() )
        {          
          newInsertZone = new DropZone( newRowIndex, dropZone.getColumn(), newRowSpan, dropZone.getColumnSpan(), DropZone.ELEMENT_UNKNOWN, true );

          dropZone.setRowSpan( dropZoneUpdateRowSpan );
          // An empty drop zone may be associated with an existing special zone, if so we also need to adjust it
          if ( currentDropZoneRowSpan < 2 )
          {
            // A one-row zone cannot be halved, so a whole row is inserted below it. Every other
            // zone is shifted down or stretched over it.
            _insertRowBelow( newRowIndex, dropZone, formBean );
          }
          else
          {
            // look for the matching special drop zone
            DropZone matchingDropZone = _findMatchingEmptyDropZone( dropZone, formBean );
          
            // A spanning empty zone is expected to have a matching special zone.
            matchingDropZone.setRowSpan( dropZoneUpdateRowSpan );

            // The selected zone may itself be the matching special zone
            if ( dropZone != matchingDropZone )
            {
              dropZone.setRowSpan( dropZoneUpdateRowSpan );
            }
          
            // If the new drop zone spans more than one cell we should store it.         
            if ( newRowSpan > 1 || newInsertZone.getColumnSpan() > 1 )
            {
              // Kept as special when it spans in either direction, for example one row by three
              // columns.
              layoutGrid.getSpecialDropZones().add( newInsertZone );
            }
          
            // See if the special zone can be removed because it no longer spans.
            if ( matchingDropZone.getRowSpan() == 1 && matchingDropZone.getColumnSpan() == 1 ) {
              layoutGrid.getSpecialDropZones().remove( matchingDropZone );
              
              // Done last so that the matching above still works.
              cellGrid[dropZone.getRow()][dropZone.getColumn()] = -1;
            }
            
          }
          // Insert the new zone into the layout grid
          layoutGrid.insertDropZone( newInsertZone );
        }
        else
        {
          // The cell value minus one is the element's index, as in the merge.
          elementIndex = cellGrid[dropZone.getRow()][dropZone.getColumn()];
          GriddedConstraint gc = section.getVisualElement( elementIndex - 1 ).getGriddedConstraint();
          gc.setRowSpan( dropZoneUpdateRowSpan );

          newInsertZone = new DropZone( newRowIndex, dropZone.getColumn(), newRowSpan, dropZone.getColumnSpan(), DropZone.ELEMENT_UNKNOWN, true );
          
          if ( currentDropZoneRowSpan < 2 )
          {
            _insertRowBelow( newRowIndex, dropZone, formBean );
          }
          else
          {
            dropZone.setRowSpan( dropZoneUpdateRowSpan );
            // If the new drop zone spans more than one cell we should store it.
            if ( newRowSpan > 1 || newInsertZone.getColumnSpan() > 1 )
            {
              layoutGrid.getSpecialDropZones().add( newInsertZone );
              // Marks the new zone's cell with the negative of its one-based position in the
              // special list. It was just appended, so that position is the list size: the third
              // special zone is marked -3.
              cellGrid[newRowIndex][newInsertZone.getColumn()] = -layoutGrid.getSpecialDropZones().size();
            }
          }
          layoutGrid.insertDropZone( newInsertZone );
        }
        // Only the first selected cell is split
        break;
      }
      LayoutHelper.updateSectionLayoutFromDropZones( formBean );
      
    }
    else if ( actionColumnSpan > 1 )
    {
      for ( int z = 0; z < cells.length; z++ )
      {
        log.log( Log.INFO, "Splitting column for selected cell: " + Integer.toString( cells[ z ] ) + "\n" );
        DropZone dropZone = layoutGrid.getDropZone( cells[ z ] );
        DropZone newInsertZone = null;
        
        // Find out what column and span we are working with and create variables for the new column and spans
        int currentDropZoneColumn = dropZone.getColumn();
        int currentDropZoneColumnSpan = dropZone.getColumnSpan();
        int newColumnIndex = currentDropZoneColumn + 1; // default case
        int newColumnSpan = 1;
        int dropZoneUpdateColumnSpan = 1;
        
        // Same halving for columns: a span of 3 keeps 2, and the new zone of span 1 starts at
        // column + 2.
        if ( currentDropZoneColumnSpan > 1 )
        {
          // The existing zone keeps the larger half when the span is odd
          dropZoneUpdateColumnSpan = ( currentDropZoneColumnSpan / 2 ) + ( currentDropZoneColumnSpan % 2 );
          newColumnSpan = ( currentDropZoneColumnSpan / 2 ) ;
          newColumnIndex = currentDropZoneColumn + dropZoneUpdateColumnSpan;
        }

        
        if ( dropZone.isEmpty() )
        {        
          // creating an "empty" zone for our column... 
          newInsertZone = new DropZone( dropZone.getRow(), newColumnIndex, dropZone.getRowSpan(), newColumnSpan, DropZone.ELEMENT_UNKNOWN, true );

          dropZone.setColumnSpan( dropZoneUpdateColumnSpan );
          
          // An empty drop zone may be associated with an existing special zone, if so we also need to adjust it
          if ( currentDropZoneColumnSpan < 2 )
          {
            _insertColumnRightOf( newColumnIndex, dropZone, formBean );
          }
          else
          {
            // look for the matching special drop zone
            DropZone matchingDropZone = _findMatchingEmptyDropZone( dropZone, formBean );
          
            // A spanning empty zone is expected to have a matching special zone.
            matchingDropZone.setColumnSpan( dropZoneUpdateColumnSpan );
          
            // If the new drop zone spans more than one cell we should store it.
            if ( newColumnSpan > 1 || newInsertZone.getRowSpan() > 1 )
            {
              layoutGrid.getSpecialDropZones().add( newInsertZone );
              cellGrid[newInsertZone.getRow()][newColumnIndex] = -1;
            }
          
            if ( matchingDropZone.getRowSpan() == 1 && matchingDropZone.getColumnSpan() == 1 )
            {
              layoutGrid.getSpecialDropZones().remove( matchingDropZone );
            }
          }
          
          layoutGrid.insertDropZone( newInsertZone );
          
        }
        else
        {
          elementIndex = cellGrid[dropZone.getRow()][dropZone.getColumn()];          
          GriddedConstraint gc = section.getVisualElement( elementIndex - 1 ).getGriddedConstraint();
          gc.setColumnSpan( dropZoneUpdateColumnSpan );

          newInsertZone = new DropZone( dropZone.getRow(), newColumnIndex, dropZone.getRowSpan(), newColumnSpan, DropZone.ELEMENT_UNKNOWN, true );
          
          if ( currentDropZoneColumnSpan < 2 )
          {
            _insertColumnRightOf( newColumnIndex, dropZone, formBean );
          }
          else
          {
            dropZone.setColumnSpan( dropZoneUpdateColumnSpan );
              
            // If the new drop zone spans more than one cell we should store it.
            if ( newColumnSpan > 1 || newInsertZone.getRowSpan() > 1 )
            {
              layoutGrid.getSpecialDropZones().add( newInsertZone );
              cellGrid[newInsertZone.getRow()][newColumnIndex] = -layoutGrid.getSpecialDropZones().size();
            }
          }          
          // Insert the new zone into the layout grid
          layoutGrid.insertDropZone( newInsertZone );
          
        }
        // Only the first selected cell is split
        break;
      }
      
      LayoutHelper.updateSectionLayoutFromDropZones( formBean );
    }

    return actionMapping.findForward( "redraw" );
  }

  /**
   * Inserts a row at newRowIndex. Zones crossing it grow by one, zones at or below it move down
   * one, and matching special zones follow. The split zone itself is left to the caller.
   */
  private void _insertRowBelow( int newRowIndex, DropZone split, ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    // The loop visits zones by position, up to this count taken on entry.
    int potentiallyModifiedDropZoneCount = layoutGrid.getDropZones().size();

    // First adjust the special zone matching the split zone, since the loop below skips it.
    _updateMatchingEmptyDropZoneSpans( split, formBean );
    
    for ( int i = 0; i < potentiallyModifiedDropZoneCount; i++ )
    {
      DropZone dropZone = layoutGrid.getDropZone( i );
      
      // Don't do anything with the dropZone that is being split as its a pretty special case.
      if ( dropZone != split ) 
      {
    
        // Zones spanning across the new row grow by one
        if ( dropZone.getRow() < newRowIndex && newRowIndex <= (dropZone.getRow() + dropZone.getRowSpan()) )
        {
          // The upper bound is inclusive. With a new row 3, a zone at row 2 with span 1 grows to
          // span 2, so the neighbours of a one-row split cell stretch over the inserted row.
          dropZone.setRowSpan( dropZone.getRowSpan() + 1 );
          
          _updateMatchingEmptyDropZoneSpans( dropZone, formBean );
        }        
        // shift down zones at or below the new row
        else if ( dropZone.getRow() >= newRowIndex )
        {
          // Looked up before the row changes, so the match is made against the zone's original
          // placement. Afterwards the special zone is moved to the same new row.
          DropZone virtualDropZone = _findMatchingEmptyDropZone( dropZone, formBean );
                  
          dropZone.setRow( dropZone.getRow() + 1 );
          // Keep the matching special zone in step.
          if ( virtualDropZone != null )
            virtualDropZone.setRow( dropZone.getRow() );
            
        }
    
      }
    
    }
    
    SectionLayoutManager layout = section.getLayoutManager();
    // Make sure the layout has a row just below the current number of rows.
    if ( !layout.isRowUsedWithSpan( layout.getNumberOfRows() + 1 ) )
    {
      layout.addEmptyRow( SectionLayoutManager.BENEATH );
    }
  }
  
  
  /**
   * Column counterpart of _insertRowBelow. Zones crossing newColumnIndex widen, zones at or right
   * of it move one column right, and the split zone is left to the caller.
   */
  private void _insertColumnRightOf( int newColumnIndex, DropZone split, ReportBuilderFormBean formBean )
  {
   
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid selectedLayoutGrid = section.getEditorLayoutGrid();
    
    _updateMatchingEmptyDropZoneSpans( split, formBean );
    
    ListIterator iter =  selectedLayoutGrid.getDropZones().listIterator();
    
    while (iter.hasNext()) {
      DropZone dropZone = (DropZone) iter.next();
      
      // Don't do anything with the dropzone that is being split.
      if ( dropZone != split )
      {
      
        	// Zones spanning across the new column grow by one
      	if ( dropZone.getColumn() < newColumnIndex && newColumnIndex <= (dropZone.getColumn() + dropZone.getColumnSpan()) )
        {
      	  dropZone.setColumnSpan( dropZone.getColumnSpan() + 1 );

      	  _updateMatchingEmptyDropZoneSpans( dropZone, formBean );
      	  
        }
        // shift right zones at or right of the new column
      	else if ( dropZone.getColumn() >= newColumnIndex )
        {
          
          // If the dropZone being adjusted is virtual then it should be matched as well
          DropZone virtualDropZone = _findMatchingEmptyDropZone( dropZone, formBean );
    
          
          dropZone.setColumn( dropZone.getColumn() + 1 );
          // Keep the matching special zone in step.
          if ( virtualDropZone != null )
            virtualDropZone.setColumn( dropZone.getColumn() );
        }
    
      }
    }
    
    SectionLayoutManager layout = section.getLayoutManager();
    // Make sure the layout has a column just right of the current number of columns.
    if ( !layout.isColumnUsedWithSpan( layout.getNumberOfColumns() + 1 ) )
    {
      layout.addEmptyColumn( SectionLayoutManager.RIGHT );
    }
   
   
   
  }
  
  /**
   * Returns the first special zone that compareTo reports equal to an empty zone. Returns null for
   * a non-empty zone, an empty special list, or no match.
   */
  private DropZone _findMatchingEmptyDropZone( DropZone dZone, ReportBuilderFormBean formBean )
  {
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    
    if ( dZone.isEmpty() && layoutGrid.getSpecialDropZones().size() > 0 )
    {
      ArrayList virtualZoneCandidates = layoutGrid.getSpecialDropZones();
      
      Iterator itv = virtualZoneCandidates.iterator();
	    while ( itv.hasNext() )
	    {
	      DropZone virtualZone = (DropZone) itv.next();
	      if ( virtualZone.compareTo( dZone ) == 0 )
        {
	        return virtualZone;
        }
	    }
    }
    
    return null;
  }
  
  /**
   * Copies an empty zone's spans onto its special zone. When there is none and the zone spans more
   * than one cell, a new special zone is appended. Non-empty zones and unmatched 1x1 zones are
   * left alone.
   */
  private void _updateMatchingEmptyDropZoneSpans( DropZone dropZone, ReportBuilderFormBean formBean )
  {    
    CitationSection section = formBean.getCurrentSection();
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    
    int newRowSpan = dropZone.getRowSpan();
    int newColumnSpan = dropZone.getColumnSpan();
    
    // Make sure we are only updating empty drop zones
      if ( dropZone.isEmpty() )
      {
        
        DropZone matchingDropZone = _findMatchingEmptyDropZone( dropZone, formBean );
        
        if ( matchingDropZone != null )
        {
          matchingDropZone.setRowSpan( newRowSpan );
          matchingDropZone.setColumnSpan( newColumnSpan );
        }
        // If we don't have a matching virtual drop zone and this drop zone is also spanning 
        // cells we need to add the virtual drop zone.
        else if ( newRowSpan > 1 || newColumnSpan > 1 )
        {
          DropZone virtualZone = new DropZone( dropZone.getRow(), dropZone.getColumn(), newRowSpan, newColumnSpan, DropZone.ELEMENT_UNKNOWN, true );
          layoutGrid.getSpecialDropZones().add( virtualZone );
        }
   
      }
      
  }
  
  
}
