/*
 * Applies report-builder layout edits (swap, merge, split, compress, splice, delete, align) to the
 * current section of the session's report builder form. builderLayoutChange looks up the action
 * mapping and hands the request and form to the inherited processRest, and doPerform, an override
 * of a base class method, picks a branch from the form's layout action name. Every branch works on
 * the same shared state: the section's editor layout grid with its cell grid of element numbers,
 * its drop zone list and its list of special drop zones for multi-cell empty areas, plus the
 * section's layout manager and the visual elements' gridded constraints. The private helpers below
 * doPerform do the grid arithmetic, and the split helpers keep the special list in step with the
 * ordinary drop zones. Each branch ends by choosing a "callback", "redraw" or
 * "builderNoPageRedraw" forward.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.report.models.layout.GriddedConstraint;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderLayoutController extends CitationController {

  /**
   * Name of a request parameter. doPerform only checks whether it is present, so any value, even
   * an empty one, makes the merge, split, delete, splice and delete-element branches answer with
   * the "builderNoPageRedraw" forward instead of a redraw.
   */
  static final public String NOREDRAW = "ajaxify_it";

  /**
   * Compared with the form's layout action name in doPerform. A name that matches none of the
   * branches there leaves the default "callback" forward in place, and the layout is not touched.
   */
  static final public String LAYOUT_ACTION_MOVE = "LayoutActionMove";
  static final public String LAYOUT_ACTION_SWAP = "LayoutActionSwap";
  static final public String LAYOUT_ACTION_MERGE = "LayoutActionMerge";
  static final public String LAYOUT_ACTION_SPLIT = "LayoutActionSplit";
  static final public String LAYOUT_ACTION_COMPRESS = "LayoutActionCompress";
  static final public String LAYOUT_ACTION_DELETE = "LayoutActionDelete";
  static final public String LAYOUT_ACTION_ALIGN = "LayoutActionAlign";
  static final public String LAYOUT_ACTION_SPLICE = "LayoutActionSplice";
  static final public String LAYOUT_ACTION_DELETE_ELEMENT = "LayoutActionDeleteElement";


  /**
   * Alignment codes, sent in the form's layout action source cell field. performAlignSelection
   * maps code n to entry n-1 of _alignmentConstraints, so 1 gives "left" and 6 gives "bottom".
   * Codes 1 to 3 set horizontal alignment and codes 4 to 6 set vertical alignment.
   */
  static final public int LAYOUT_ALIGN_LEFT = 1;
  static final public int LAYOUT_ALIGN_CENTER = 2;
  static final public int LAYOUT_ALIGN_RIGHT = 3;
  static final public int LAYOUT_ALIGN_TOP = 4;
  static final public int LAYOUT_ALIGN_MIDDLE = 5;
  static final public int LAYOUT_ALIGN_BOTTOM = 6;
  
  /**
   * The order must match the LAYOUT_ALIGN_ codes, because the index is always code minus one. A
   * code outside 1 to 6 throws ArrayIndexOutOfBoundsException when the string is looked up, before
   * any selection is examined.
   */
  final static private String _alignmentConstraints[] = {"left","center","right","top","middle","bottom"}; //return strings for layout alignment
  
  /**
   * REST entry point. The form comes from the "reportBuilderForm" session attribute and is
   * optional, so it may arrive as null.
   */
  @RequestMapping(value = "/builderLayoutChange.rest")
  public ModelAndView builderLayoutChange(@SessionAttribute(required = false, name="reportBuilderForm") ReportBuilderFormBean builderForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
      
      // The mapping is looked up by the request path without its ".rest" suffix.
      ActionMappingEntity mapping = (ActionMappingEntity) MvcConfig.getActionMappingEntity("/builderLayoutChange");
                
      return super.processRest(mapping, builderForm,request,response, true);
      
  }
    
    @Override
    public
    ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        ReportBuilderFormBean builderForm = (ReportBuilderFormBean) form;
        // The log is taken from the session's scope manager, so messages carry that session's
        // context.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        Log logger = smgr.getLog(this);
        CitationSection section = builderForm.getCurrentSection();
        EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
        // Only the swap branch reads this grid here. The other actions fetch their own grid
        // reference inside their helpers.
        int cellGrid[][] = editorLayout.getCellGrid();

        String cmd = builderForm.getLayoutActionName();
        logger.log(Log.INFO,"BuilderLayout action:"+cmd);

        // Only null versus non-null matters for this value.
        String noPageRedraw = request.getParameter(BuilderLayoutController.NOREDRAW); 
 
        // default action for controller
        ModelAndView forward = new ModelAndView(mapping.forward("callback"));
                   
        // Swap exchanges the element numbers held at the two zones' top-left grid cells, and also
        // their empty flags, so an empty zone stays empty after it moves. For example, if cell 2
        // shows element 3 and cell 5 is empty, cell 5 afterwards shows element 3 and cell 2 takes
        // over cell 5's grid value and empty flag. The drop zones are then written back into the
        // section layout.
        if( BuilderLayoutController.LAYOUT_ACTION_SWAP.equals(cmd)) {
            
            // Source and target are drop zone indices, not grid coordinates.
            int sourceCell = builderForm.getLayoutActionSourceCell();
            int targetCell = builderForm.getLayoutActionTargetCell();

            DropZone source = (DropZone) editorLayout.getDropZone(sourceCell);
            DropZone target = (DropZone) editorLayout.getDropZone(targetCell);

            // Both numbers are read before either grid write, because the second write would
            // otherwise see the value the first write put there.
            int sourceNumber = cellGrid[source.getRow()][source.getColumn()];
            int targetNumber = cellGrid[target.getRow()][target.getColumn()];
            
            // The flags are captured before setElement so that each zone can receive the other
            // zone's original state.
            boolean sourceEmpty = source.isEmpty();
            boolean targetEmpty = target.isEmpty();
            
            //swap in grid
            cellGrid[target.getRow()][target.getColumn()] = sourceNumber;            
            cellGrid[source.getRow()][source.getColumn()] = targetNumber;

            //log the swap
            logger.log(Log.INFO,"Swap element "+sourceNumber+" in cell "+sourceCell+
                      " with element "+targetNumber+" in cell "+targetCell);

            //swap in dropzones
            source.setElement(targetNumber);
            // The element number and the empty flag are set as a pair, so each zone stays
            // consistent with the grid value it now holds.
            source.setEmpty(targetEmpty);
            target.setElement(sourceNumber);
            target.setEmpty(sourceEmpty);

            //write back to grid
            LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_MERGE.equals(cmd)) {
            // If a form setter rejects its value, forward is never reassigned. The default
            // callback forward is then kept and the message is queued for display, while layout
            // edits made before the throw remain.
            try {
                forward = this.performMergeCells(mapping, logger, request, response, builderForm);
            } catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            }

            // The no-redraw forward replaces only the view. Whatever the action changed stays
            // changed.
            if( forward != null && noPageRedraw != null){ 
              forward = new ModelAndView(mapping.forward("builderNoPageRedraw")); 
            }
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_SPLIT.equals(cmd)) {

            // Split throws no validator exception, so it needs no catch.
            forward = this.performSplitCells(mapping, logger, request, response, builderForm);

            if( forward != null && noPageRedraw != null){ 
              forward = new ModelAndView(mapping.forward("builderNoPageRedraw")); 
            }
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_COMPRESS.equals(cmd)) {

            // With elements present, the layout manager compacts the layout. With none, it is
            // cleaned and the cell grid is dropped. In both cases the drop zones and special zones
            // are discarded, and the selection is cleared because its indices refer to zones that
            // no longer exist.
            SectionLayoutManager layout = section.getLayoutManager();

            // The choice between compacting and cleaning depends only on the form's visual element
            // count.
            if(builderForm.getNumberOfVisualElements() > 0 ) {
                if( layout != null ) layout.compact();            
            }else{            
                if( layout != null ) layout.cleanLayout();            
                // A null grid is used here when no elements remain. The splice branch also nulls
                // the grid after its edits.
                editorLayout.setCellGrid(null);
            }            
            editorLayout.getDropZones().clear();
            editorLayout.setSpecialDropZones(null);
            
            // reset selected cell, element variables

            try {
                // The setters may throw the validator exception even for empty strings. In that
                // case the error is recorded and the redraw still happens.
                builderForm.setLayoutSelectedCells("");
                builderForm.setLayoutSelectedElements("");
            } catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            }            

            // Compress always redraws, even when the no-redraw parameter is present.
            forward = new ModelAndView(mapping.forward("redraw"));
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_DELETE.equals(cmd)) {

            try {
                // The deletion may already have happened when the selection reset throws, so a
                // recorded error still leaves elements removed.
                forward = this.performDeleteSelection(mapping, logger, request, response, builderForm);
            } catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            }

            if( forward != null && noPageRedraw != null){ 
              forward = new ModelAndView(mapping.forward("builderNoPageRedraw")); 
            }
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_ALIGN.equals(cmd)) {
                    
            // Align can throw no validator exception and ignores the no-redraw parameter, so it
            // always returns the callback forward.
            forward = this.performAlignSelection(mapping, logger, request, response, builderForm);
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_SPLICE.equals(cmd)) {
                    
            try {
                // An IllegalArgumentException from a splice that hits an occupied row or column is
                // not caught here and leaves doPerform.
                forward = this.performSpliceCells(mapping, logger, request, response, builderForm);
            } catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            }

            if( forward != null && noPageRedraw != null){ 
              forward = new ModelAndView(mapping.forward("builderNoPageRedraw")); 
            }
            
        }else if( BuilderLayoutController.LAYOUT_ACTION_DELETE_ELEMENT.equals(cmd)) {
            
            try {
                // The single-element delete reads its index from a separate form field, not from
                // the selection lists.
                forward = this.performDeleteSingleElement(mapping, logger, request, response, builderForm);
            } catch (BeanValidator.BeanValidatorXSSException e) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            }

            if( forward != null && noPageRedraw != null){ 
              forward = new ModelAndView(mapping.forward("builderNoPageRedraw")); 
            }
            
       }

       return forward;
        
    }
    
    /**
     * Removes the selected visual elements by zero-based element index, then clears the selection.
     * It always returns the redraw forward.
     */
    private ModelAndView performDeleteSelection(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
                                                ReportBuilderFormBean builderForm) throws BeanValidator.BeanValidatorXSSException {

      CitationSection section = builderForm.getCurrentSection();

      int selectedElementsList[] = builderForm.getLayoutSelectedElementIndices();
      // When the selection count equals the element count, everything is removed in one call. A
      // section with no elements and an empty selection also takes this path.
      if( selectedElementsList.length == builderForm.getNumberOfVisualElements() ) {
          
          //deleting every element, no need to redistribute layout or update
          section.removeAllVisualElements(false);
          
      } else {

          // normalize indices in case selection order was screwed up
          Arrays.sort(selectedElementsList);
          
          //remove (starting at end of list)
          for(int index=selectedElementsList.length; index >0; index--) {
              // The indices are sorted and walked from highest to lowest, so each one is looked up
              // before any element at a lower index is removed. For a selection {4,1}, element 4
              // goes first and then element 1.
              int iElement = selectedElementsList[index-1];
              CitationVisualElement toRemove = section.getVisualElement(iElement);
              section.removeViewElement(toRemove, false);
          }
      }
      
      // reset selected cell, element variables

      if( selectedElementsList.length > 0 ) {
          builderForm.setLayoutSelectedCells("");
          builderForm.setLayoutSelectedElements("");
      }

      return new ModelAndView(mapping.forward("redraw"));
      
    }

    /**
     * Removes one visual element whose zero-based index arrives as a string, then clears that
     * field. An empty string means nothing to remove, and a non-numeric string throws
     * NumberFormatException from parseInt.
     */
    private ModelAndView performDeleteSingleElement(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
                                                ReportBuilderFormBean builderForm) throws BeanValidator.BeanValidatorXSSException {

      CitationSection section = builderForm.getCurrentSection();

      if( ! builderForm.getLayoutRemoveSingleElementIndex().equals("") ) {

	      // This index is used directly, unlike cell grid values, which count elements from one.
	      int elementIndex = Integer.parseInt(builderForm.getLayoutRemoveSingleElementIndex());
	      CitationVisualElement toRemove = section.getVisualElement(elementIndex);
	      
	      section.removeViewElement(toRemove, false);
	      
      }

      // reset selected element(s)
      builderForm.setLayoutRemoveSingleElementIndex(""); // clear var
      
      return new ModelAndView(mapping.forward("redraw"));
      
    }

    /**
     * Merges the rectangle that starts at the form's zero-based row and column and covers rowSpan
     * by colSpan cells. If the rectangle holds an element, that element is stretched to cover it.
     * Otherwise a new empty special zone covers it. For row 1, column 0 and spans 2 by 2, cells
     * (1,0), (1,1), (2,0) and (2,1) are scanned in that order.
     */
    private ModelAndView performMergeCells(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
                                                ReportBuilderFormBean builderForm) throws BeanValidator.BeanValidatorXSSException {

        CitationSection section = builderForm.getCurrentSection();
        EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();                
        int cellGrid[][] = editorLayout.getCellGrid();
        int row, col, rowSpan, colSpan;
        row = builderForm.getLayoutActionRow();
        col = builderForm.getLayoutActionColumn();
        rowSpan = builderForm.getLayoutActionRowSpan();
        colSpan = builderForm.getLayoutActionColumnSpan();
        
	    // This stays -1 only if the loops never run, for example with a zero span. In that case
	    // element stays null and the empty branch is taken.
	    int elementNum = -1;
	    CitationVisualElement element = null;
    
	    // Check for element already in zone being merged by searching target cell zones for first element found
    
        for(int iRow=row;iRow<row+rowSpan && element == null;iRow++) {
            for(int iCol=col;iCol<(col+colSpan) && element == null;iCol++) {

                // Grid values are 1-based element numbers, so a positive value n is visual element
                // n-1. Zero and negative values count as unoccupied here. The loop conditions stop at the
                // first occupied cell, so elementNum keeps that cell's value for the lookup at
                // line 306.
                elementNum = cellGrid[iRow][iCol];
                                
                if(elementNum > 0) {
                    // row,col is occupied, first pass assume it an element being merged
                    element = section.getVisualElement(elementNum-1);
                }
                
            }
        }

	    // Only the first element found is kept. Any other element in the rectangle is left with
	    // its own constraints.
	    if(element != null) {
            
	        // element found, set grid attributes for new zone and been done
            element.setGridAttributes(row+1,col+1,rowSpan,colSpan); // set to new row, column, rowSpan, colSpan
    
            // must reinitialize layout grid for section for rowSpans & colSpans to take
            LayoutHelper.initializeLayoutGrid(section);

            //reset selected cells and elements
            int newDZIndex = editorLayout.getElementsToDropZones()[elementNum-1];
            
            // The element-to-drop-zone table is read after the rebuild, so the single selected
            // cell becomes the element's merged zone.
            builderForm.setLayoutSelectedCells( (new Integer(newDZIndex).toString()) );
            builderForm.setLayoutSelectedElements("");
            
            return new ModelAndView(mapping.forward("redraw"));

        } else {

            // need to check special dropZones to make sure they aren't contained within new range
            ArrayList emptyDZList = editorLayout.getSpecialDropZones();
            
            // Walking from the end means removing the current entry never shifts an entry that is
            // still to be checked.
            for(int iEmpty=emptyDZList.size(); iEmpty > 0; iEmpty--) {
                
                DropZone checkDZ = (DropZone)emptyDZList.get(iEmpty - 1);

                int checkRow = checkDZ.getRow();
                int checkCol = checkDZ.getColumn();

                // checking for row/col within bounds of new dropZone
                if( (checkRow >= row && checkRow < (row+rowSpan)) && (checkCol >= col && checkCol < (col+colSpan)) ) {
                    emptyDZList.remove(checkDZ);
                }
            }
            
            // add new empty dropZone with merged span dimensions      
            DropZone newEmptyDZ = new DropZone(row,col,rowSpan,colSpan,0,true);

	        // add to editorLayout list of dropZones        
            emptyDZList.add(newEmptyDZ);

            // must reinitialize layout grid for section for the redraw
            LayoutHelper.initializeLayoutGrid(section);
            // The unsaved-change flag is raised on this empty-zone path.
            builderForm.noteUnsavedChange();
            
            //set selected cells and elements
            int selectedCells[] = builderForm.getLayoutSelectedCellIndices();
            // After sorting, the lowest selected cell index becomes the only selection. An empty
            // selection throws ArrayIndexOutOfBoundsException at the lookup below.
            Arrays.sort(selectedCells);
            
            builderForm.setLayoutSelectedCells( (Integer.valueOf(selectedCells[0]).toString()) );
            
            return new ModelAndView(mapping.forward("redraw"));
            
        }    
                
    }

    /**
     * Will delete any row or column of element cell grid that has no intersection with a visual element.
     * If both rows and columns are selected, the layout is compacted instead.
     */
    private ModelAndView performSpliceCells(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
    									ReportBuilderFormBean builderForm) throws BeanValidator.BeanValidatorXSSException {

        CitationSection section = builderForm.getCurrentSection();
        EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
        // The row and column index lists come from the form's selection strings, which are logged
        // just below in their raw form.
        int selectedRowList[] = builderForm.getLayoutSelectedRowIndices();
        int selectedColumnList[] = builderForm.getLayoutSelectedColumnIndices();
		int cellGrid[][] = editorLayout.getCellGrid();
	    SectionLayoutManager layout = section.getLayoutManager();

	    logger.log(Log.INFO,"Removing empty rows:" + builderForm.getLayoutSelectedRows() + " empty columns:" + builderForm.getLayoutSelectedColumns() );

        // rows, columns perhaps both selected, shuffle all the cells, columns, and push it to compact
        if( (selectedColumnList.length > 0 && selectedRowList.length > 0)) {

            // This is the same compact-or-clean step as the compress action, used when rows and
            // columns are both selected.
            if(builderForm.getNumberOfVisualElements() > 0 ) {
                if( layout != null ) layout.compact();            
            }else{
                if( layout != null ) layout.cleanLayout();            
                editorLayout.setCellGrid(null);
            }
            editorLayout.getDropZones().clear();
            editorLayout.setSpecialDropZones(null);
            
            
        }else if( selectedColumnList.length > 0 ) {

	    	// Columns are removed from the highest index down. Removing a column never moves a
	    	// column to its left, so the lower indices still waiting, and the cell grid read at
	    	// entry, stay valid for them.
	    	Arrays.sort(selectedColumnList);

	    	for( int nCol = selectedColumnList.length; nCol > 0; nCol-- ) {

	            // splice out empty columns if they exist
	            
	    		int deleteColumn = selectedColumnList[ nCol - 1 ];
	    		logger.log( Log.INFO,"Removing empty column: " + deleteColumn );
	
		    	ArrayList dropZones = editorLayout.getDropZones();
		    	ListIterator lit = dropZones.listIterator();
		    	while( lit.hasNext() ) {
		    		DropZone dz = (DropZone)lit.next();
                    // Non-empty zones are shifted through their element's gridded constraint, not
                    // the zone itself. A zone to the right moves one column left, and a zone that
                    // straddles the column loses one span. A zone starting on the column holds an
                    // element, so it throws, and zones already adjusted earlier in this pass keep
                    // their changes.
                    if(!dz.isEmpty()) {
                        // but elements have their own constraint                     
                        CitationVisualElement element = null;   
                        GriddedConstraint gc = null;

                        //check for illegals
                        if( dz.getColumn() > deleteColumn ) { // to the right of column being deleted
                        }else if( dz.getColumn() < deleteColumn && (dz.getColumn()+dz.getColumnSpan()) > deleteColumn ){ // overlap
                        }else if( dz.getColumn() == deleteColumn ) {
                            throw new IllegalArgumentException("Illegal column or row specified");
                        }else{
                            continue; // entirely left of deleted column, untouched
                        }
                        
                        //fetch visual element for dz's cell location in grid
                        element = section.getVisualElement(cellGrid[dz.getRow()][dz.getColumn()]-1);
                        gc = element.getGriddedConstraint();
                        
                        
                        if(dz.getColumn() > deleteColumn ) { 
                            // A zone at column 5, with column 3 deleted, moves to column 4. A zone
                            // at column 1 with span 3 covers columns 1 to 3, so deleting column 2
                            // leaves span 2.
                            gc.setColumn( gc.getColumn()-1 );
                        }else{
                            gc.setColumnSpan( gc.getColumnSpan()-1 );
                        }
                                        
                    }
                }             
                
                // make adjustments to empty DropZones, too
                
                ArrayList emptyDropZones = editorLayout.getSpecialDropZones();
                
                // Special empty zones are edited directly. The list iterator lets a zone be
                // removed while the list is being walked.
                lit = emptyDropZones.listIterator();
                while( lit.hasNext() ) {
                    DropZone dz = (DropZone)lit.next();
                    
                    if( dz.getColumn() > deleteColumn ) {
                        // columns to the right get shifted
                        dz.setColumn( dz.getColumn()-1 );
                    }else if( dz.getColumn() < deleteColumn && (dz.getColumn()+dz.getColumnSpan()) > deleteColumn  ){
                        // overlapping zones get truncated
                        dz.setColumnSpan( dz.getColumnSpan()-1 );
                    }else if( dz.getColumn() == deleteColumn ) {
                    	
                    	// A one-column empty zone on the deleted column disappears. A wider one
                    	// keeps its later part, which shifts into the column: column 3 span 2
                    	// becomes column 3 span 1.
                    	if(dz.getColumnSpan() == 1) {
                    		// A one-column empty zone on the deleted column is dropped from the
                    		// list.
                    		lit.remove();
                    		continue;
                    	}
                    	
                        dz.setColumnSpan(dz.getColumnSpan()-1 );
                    }
                    
                }
                
                SectionLayoutManager mgr = section.getLayoutManager();
                // The layout manager loses one trailing column for each deleted column.
                mgr.trimLastColumn();
            }     	
	    	
	    	
	    }else if( selectedRowList.length > 0 ) {

	    	// Rows follow the same highest-first order as columns, so each pending lower row index
	    	// and the entry-time cell grid stay valid.
	    	Arrays.sort(selectedRowList);

	    	for( int nRow = selectedRowList.length; nRow > 0; nRow-- ) {

	    		int deleteRow = selectedRowList[ nRow - 1 ];
	    		logger.log( Log.INFO,"Removing empty row: " + deleteRow );
	
		    	ArrayList dropZones = editorLayout.getDropZones();
		    	ListIterator lit = dropZones.listIterator();
		    	while( lit.hasNext() ) {
		    		DropZone dz = (DropZone)lit.next();
                    // A zone below the deleted row moves up one row, and a zone starting above it
                    // that reaches past it loses one span. A zone starting on the row holds an
                    // element and throws, leaving earlier adjustments in place.
                    if(!dz.isEmpty()) {
                        // but elements have their own constraint                     
                        CitationVisualElement element = null;   
                        GriddedConstraint gc = null;

                        if( dz.getRow() > deleteRow ) { // below row being deleted
                        }else if( dz.getRow() < deleteRow && (dz.getRow()+dz.getRowSpan()) > deleteRow ){ // overlap
                        }else if( dz.getRow() == deleteRow ){
                        	throw new IllegalArgumentException("ugh");
                        }else{
                        	continue; // entirely above deleted row, untouched
                        }
                        
                        //fetch visual element for dz's cell location in grid
                        element = section.getVisualElement(cellGrid[dz.getRow()][dz.getColumn()]-1);
                        gc = element.getGriddedConstraint();
                        
                        if(dz.getRow() > deleteRow ) { 
                            // For example, with row 2 deleted, a zone at row 4 moves to row 3, and
                            // a zone at row 1 with span 3 shrinks to span 2.
                            gc.setRow( gc.getRow()-1 );
                        }else{
                            gc.setRowSpan( gc.getRowSpan()-1 );
                        }
                                        
                    }
                }              
	
                // make adjustments to empty DropZones, too
                
                ArrayList emptyDropZones = editorLayout.getSpecialDropZones();
                
                // Empty special zones are shifted, truncated or removed here in the same way as
                // for columns.
                lit = emptyDropZones.listIterator();
                while( lit.hasNext() ) {
                    DropZone dz = (DropZone)lit.next();
                    
                    if( dz.getRow() > deleteRow ) {
                        // rows below get shifted
                        dz.setRow( dz.getRow()-1 );
                    
                    }else if( dz.getRow() < deleteRow && (dz.getRow()+dz.getRowSpan()) > deleteRow  ){
                        // overlapping zones get truncated
                        dz.setRowSpan( dz.getRowSpan()-1 );
                    }else if( dz.getRow() == deleteRow ) {	
                    	
                    	// A one-row empty zone on the deleted row disappears. A taller one keeps
                    	// its later part, which shifts up into the row: row 2 span 3 becomes row 2
                    	// span 2.
                    	if(dz.getRowSpan() == 1) {
                    		lit.remove();
                    		continue;
                    	}
                    	
                        dz.setRowSpan(dz.getRowSpan()-1 );

                    }
                    
                }

                SectionLayoutManager mgr = section.getLayoutManager();
                // The layout manager loses one trailing row for each deleted row.
                mgr.trimLastRow();
                
            }
	    }	    

        // Every splice path discards the cell grid afterwards, since element constraints and
        // special zones have moved. It also clears all four selection strings.
        editorLayout.setCellGrid(null);
        builderForm.setLayoutSelectedCells(""); // reset selected cell, element variables
        builderForm.setLayoutSelectedElements("");
        builderForm.setLayoutSelectedRows(""); // reset selected cell, element variables
        builderForm.setLayoutSelectedColumns("");
        
        return new ModelAndView(mapping.forward("redraw")); 
    }
    
    /**
     * Sets horizontal or vertical alignment on the selected elements. Selected cells take priority
     * over selected elements: cells are resolved to elements through the grid, while element
     * indices are used directly. Empty cells are skipped.
     */
    private ModelAndView performAlignSelection(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
                                               ReportBuilderFormBean builderForm) {

    CitationSection section = builderForm.getCurrentSection();
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    int cellGrid[][] = editorLayout.getCellGrid();

    int selectedCellsList[] = builderForm.getLayoutSelectedCellIndices();
    int selectedElementsList[] = builderForm.getLayoutSelectedElementIndices();
    // The alignment code travels in the source cell field.
    int direction = builderForm.getLayoutActionSourceCell();
    
    // The constraint string is looked up before any selection is checked, so an invalid code
    // throws even when nothing is selected.
    String constraintDirection = BuilderLayoutController._alignmentConstraints[direction-1];

    if(selectedCellsList.length > 0) {    

        for(int iCell=0;iCell<selectedCellsList.length;iCell++) {
            
            DropZone dz = editorLayout.getDropZone(selectedCellsList[iCell]);

            if( ! dz.isEmpty() ) {

                // The grid value is reduced by one to get the zero-based element index.
                int elementIndex = (cellGrid[dz.getRow()][dz.getColumn()]-1);
                CitationVisualElement visElement = section.getVisualElement( elementIndex );
            
                switch(direction) {
                    case LAYOUT_ALIGN_LEFT:
                    case LAYOUT_ALIGN_CENTER:
                    case LAYOUT_ALIGN_RIGHT:{
                        visElement.setAlignment( constraintDirection );
                        break;
                    }
                    case LAYOUT_ALIGN_TOP:
                    case LAYOUT_ALIGN_MIDDLE:
                    case LAYOUT_ALIGN_BOTTOM:{
                        visElement.setVerticalAlignment( constraintDirection );
                        break;
                    }
                    default:{
                        break;
                    }
                };
                
            }
            
        }
        
    }else if(selectedElementsList.length > 0) {

        // This path is used only when no cells are selected.
        for(int iElement=0;iElement<selectedElementsList.length;iElement++) {
            
            CitationVisualElement visElement = section.getVisualElement( selectedElementsList[iElement] );
    
            switch(direction) {
                case LAYOUT_ALIGN_LEFT:
                case LAYOUT_ALIGN_CENTER:
                case LAYOUT_ALIGN_RIGHT:{
                    visElement.setAlignment( constraintDirection );
                    break;
                }
                case LAYOUT_ALIGN_TOP:
                case LAYOUT_ALIGN_MIDDLE:
                case LAYOUT_ALIGN_BOTTOM:{
                    visElement.setVerticalAlignment( constraintDirection );
                    break;
                }
                default:{
                    break;
                }
            };
            
        }

    }
    
    // Alignment returns the callback forward, not a redraw.
    return new ModelAndView(mapping.forward("callback"));
    
}    

/**
 * Splits the lowest-numbered selected drop zone in two. A form row span above 1 asks for a
 * horizontal split, which is checked first. Otherwise a column span above 1 asks for a vertical
 * split. If neither is above 1, only the redraw is returned.
 */
private ModelAndView performSplitCells(ActionMappingEntity mapping, Log logger, HttpServletRequest request, HttpServletResponse response,
                                                ReportBuilderFormBean builderForm) {

        CitationSection section = builderForm.getCurrentSection();
        EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();                
        int cellGrid[][] = editorLayout.getCellGrid();
        int rowSpan, colSpan;
        rowSpan = builderForm.getLayoutActionRowSpan();
        colSpan = builderForm.getLayoutActionColumnSpan();
        
        int selectedCellsList[] = builderForm.getLayoutSelectedCellIndices();
        // After sorting, index 0 is the lowest selected cell. An empty selection skips the split,
        // but the write-back still runs.
        Arrays.sort(selectedCellsList);

        int iCell = 0;
        
        if( rowSpan > 1 ) { // horizontal split            
            
            // only the first selected cell is split
            iCell = 0;
            if( iCell < selectedCellsList.length ) {
            
                logger.log(Log.INFO,"Splitting row for selected cell: "+Integer.toString(selectedCellsList[iCell])+"\n");
                DropZone dropZone = editorLayout.getDropZone(selectedCellsList[iCell]);
                CitationVisualElement visElement = null;
                int splitRow = dropZone.getRow();
                int splitRowSpan = dropZone.getRowSpan();

                // always split evenly, giving the odd remainder to the upper part
                
                int lowerRow = splitRow+1;
                int upperRowSpan = 1;
                int lowerRowSpan = 1;
                if( splitRowSpan > 1 ) { 
                    // The upper part takes the odd remainder. A zone of span 5 at row 2 gives an
                    // upper span of 3 and a lower span of 2 starting at row 5. A zone of span 1
                    // keeps span 1, and a new row is inserted at splitRow+1.
                    upperRowSpan = (splitRowSpan / 2) + (splitRowSpan % 2);
                    lowerRowSpan = (splitRowSpan / 2);
                    lowerRow = splitRow + upperRowSpan;
                }
                
                

                // For an empty zone, the new lower empty zone is created before the selected zone
                // is trimmed, and it is inserted into the drop zone list only at the end. That way
                // the row insertion does not shift it.
                if( dropZone.isEmpty() ) {
                    // create a new empty dropZone under selected empty dropZone, trim selected empty dropZone
                    
                    // add to dropZones and underlying cellGrid

                    DropZone emptyLowerDropZone = new DropZone(lowerRow,dropZone.getColumn(),lowerRowSpan,dropZone.getColumnSpan(),0,true);            
                    dropZone.setRowSpan( upperRowSpan );
                    
                	if( splitRowSpan < 2 ) {
                        // A single-row zone cannot be split within itself, so every zone at or
                        // below lowerRow is shifted and the ones beside it are stretched.
                        _insertRowBelow( lowerRow, dropZone, builderForm );
                    }else {
                		// merged multi-row, we need to handle the special dropZone too
                		DropZone emptyMergedDropZone = _findMatchingEmptyDropZone(dropZone, builderForm);
                		emptyMergedDropZone.setRowSpan( upperRowSpan );
                		
                        if( dropZone != emptyMergedDropZone ) { // not using mergedDropZone for upperDropZone
                            dropZone.setRowSpan( upperRowSpan );
                        }
                        
                        // a lower empty zone spanning several cells needs a special dropZone
                        if( lowerRowSpan > 1 || emptyLowerDropZone.getColumnSpan() > 1 ) {
                        	editorLayout.getSpecialDropZones().add(emptyLowerDropZone);
                        }
                        
                        // A merged zone that shrinks to one cell no longer needs a special entry.
                        // Its grid top-left is set to -1.
                        if(emptyMergedDropZone.getRowSpan() == 1 && emptyMergedDropZone.getColumnSpan() == 1) {
                        	editorLayout.getSpecialDropZones().remove(emptyMergedDropZone);
                        	cellGrid[dropZone.getRow()][dropZone.getColumn()] = -1; // let empty dropZone rule
                        }
                	}
                	editorLayout.insertDropZone(emptyLowerDropZone);
                     
                }else {
                    // An occupied zone splits by shortening its element's constraint. The lower
                    // part becomes a new empty zone.
                    int elementNum = cellGrid[dropZone.getRow()][dropZone.getColumn()];
                    visElement =  section.getVisualElement(elementNum-1);
                    GriddedConstraint gcUpper = visElement.getGriddedConstraint();
                    gcUpper.setRowSpan(upperRowSpan); // top half is first half
                    
                    DropZone lowerDropZone = new DropZone(lowerRow,dropZone.getColumn(),lowerRowSpan,dropZone.getColumnSpan(),0,true);                                      

                	if( splitRowSpan < 2 ) {
                        _insertRowBelow( lowerRow, dropZone, builderForm );
                    }else{
                        dropZone.setRowSpan( upperRowSpan );
                        if( lowerRowSpan > 1 || lowerDropZone.getColumnSpan() > 1 ) { 
                            editorLayout.getSpecialDropZones().add(lowerDropZone);
                            // The lower zone's top-left grid cell stores the negated list size,
                            // which is one more than the new entry's index. For example, with two
                            // entries before the add, it stores -3.
                            cellGrid[lowerRow][lowerDropZone.getColumn()] = -editorLayout.getSpecialDropZones().size();
                        }
                	}                	
                	editorLayout.insertDropZone(lowerDropZone);
                    
                }
                                
            }

            // must update the section layout before redraw 
            LayoutHelper.updateSectionLayoutFromDropZones(builderForm);        

        }else if ( colSpan > 1 ) { // vertical split split colSpan
            
            // only the first selected cell is split
            iCell = 0;
            if( iCell < selectedCellsList.length ) {
            
                logger.log(Log.INFO,"Splitting column for selected cell: "+Integer.toString(selectedCellsList[iCell])+"\n");
                DropZone dropZone = editorLayout.getDropZone(selectedCellsList[iCell]);
                CitationVisualElement visElement = null;
                int splitColumn = dropZone.getColumn();
                int splitColSpan = dropZone.getColumnSpan();

                // always split evenly, giving the odd remainder to the left part
                
                int rightColumn = splitColumn+1;
                int leftColSpan = 1;
                int rightColSpan = 1;
                if( splitColSpan > 1 ) { 
                    // The left part takes the odd remainder. A zone at column 1 with span 3 gives
                    // a left span of 2 and a right span of 1 at column 3.
                    leftColSpan = splitColSpan / 2 + (splitColSpan % 2);
                    rightColSpan = (splitColSpan / 2);
                    rightColumn = splitColumn + leftColSpan;
                }
                
                if( dropZone.isEmpty() ) {
                    // create a new empty dropZone right of selected empty dropZone, trim selected empty dropZone
                    
                    DropZone emptyRightDropZone = new DropZone(dropZone.getRow(),rightColumn,dropZone.getRowSpan(),rightColSpan,0,true);
                    dropZone.setColumnSpan( leftColSpan );
                    
                	// A single-column zone forces a column insertion, just as a single-row zone
                	// forces a row insertion in the horizontal split.
                	if( splitColSpan < 2 ) {
                        _insertColumnRightOf( rightColumn, dropZone, builderForm );
                    }else {
                		// merged multi-column, we need to handle the special dropZone too
                		DropZone emptyMergedDropZone = _findMatchingEmptyDropZone(dropZone, builderForm);
                		emptyMergedDropZone.setColumnSpan( leftColSpan );
                        
                        if( rightColSpan > 1 || emptyRightDropZone.getRowSpan() > 1 ) { 
                            editorLayout.getSpecialDropZones().add(emptyRightDropZone);
                            // The right zone's grid top-left is set to -1, matching the value used
                            // for a merged zone that drops to one cell in the horizontal split.
                            cellGrid[emptyRightDropZone.getRow()][rightColumn] = -1; // let empty dropZone rule
                        }
                        
                        // Once the merged empty zone is trimmed to one cell, its special entry is
                        // removed.
                        if(emptyMergedDropZone.getRowSpan() == 1 && emptyMergedDropZone.getColumnSpan() == 1) {
                        	editorLayout.getSpecialDropZones().remove(emptyMergedDropZone);
                        }
                        
                	}
                    editorLayout.insertDropZone(emptyRightDropZone);  
                    
                }else {
                    int elementNum = cellGrid[dropZone.getRow()][dropZone.getColumn()];
                    visElement =  section.getVisualElement(elementNum-1);
                    GriddedConstraint gcLeft = visElement.getGriddedConstraint();
                    gcLeft.setColumnSpan( leftColSpan );

                    DropZone rightDropZone = new DropZone(dropZone.getRow(),rightColumn,dropZone.getRowSpan(),rightColSpan,0,true);

                	if( splitColSpan < 2 ) {
                        _insertColumnRightOf( rightColumn, dropZone, builderForm );
                    }else{
                        dropZone.setColumnSpan( leftColSpan );
                        if( rightColSpan > 1 || rightDropZone.getRowSpan() > 1  ) { 
                            editorLayout.getSpecialDropZones().add(rightDropZone);
                            // This uses the same negated-list-size encoding as the horizontal
                            // split.
                            cellGrid[rightDropZone.getRow()][rightColumn] = -editorLayout.getSpecialDropZones().size();                            
                        }
                		
                	}                  
                    editorLayout.insertDropZone(rightDropZone);

                }
                
            }                    
            
            // must update the section layout before redraw 
            LayoutHelper.updateSectionLayoutFromDropZones(builderForm);        
        }

        return new ModelAndView(mapping.forward("redraw"));
    }

/**
 * Makes room for a new row at lowerRow. The selected zone is left alone. Every other zone that
 * ends exactly at lowerRow-1 and starts above it grows by one row, and every zone starting at or
 * below lowerRow moves down one row. Matching special zones follow in both cases. For lowerRow 3,
 * a zone at row 2 with span 1 grows to span 2, and a zone at row 3 moves to row 4.
 */
private void _insertRowBelow(int lowerRow, DropZone dropZone, ReportBuilderFormBean builderForm) {

	EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();
	// The size is read once, before the caller inserts the new lower zone, so that zone is never
	// visited.
	int numDropZones = editorLayout.getDropZones().size();
	
	// The selected zone's own special entry is first brought in line with its possibly trimmed
	// spans.
	_updateMatchingEmptyDropZoneSpans(dropZone, builderForm);
	
	for(int indexDropZone=0;indexDropZone < numDropZones;indexDropZone++) {

		DropZone checkDZ = (DropZone)editorLayout.getDropZone(indexDropZone);
		if( checkDZ != dropZone ) {
		  if( checkDZ.getRow() < lowerRow && lowerRow <= checkDZ.getRow() + checkDZ.getRowSpan() ) { // if within
			  checkDZ.setRowSpan( checkDZ.getRowSpan()+1 );
			  _updateMatchingEmptyDropZoneSpans(checkDZ, builderForm);
		  }else if( checkDZ.getRow() >= lowerRow ) {
			  
			  // since special dropZones are only kept as distinct cases only when needed, if there is a corresponding empty one for checkDZ, it must shift, too
			  DropZone emptyCheck = _findMatchingEmptyDropZone(checkDZ, builderForm);
			  checkDZ.setRow(checkDZ.getRow()+1);
			  if( emptyCheck != null ) emptyCheck.setRow(checkDZ.getRow());
		  }

		}
	}
	
    // if dropzones now extend beyond existing rows, add new empty row to layoutManager
    SectionLayoutManager layout = builderForm.getCurrentSection().getLayoutManager();
    // The layout manager is asked about the row just past its current row count. An empty row is
    // added based on that answer.
    int bottom = layout.getNumberOfRows();
    if(!layout.isRowUsedWithSpan(bottom + 1)) layout.addEmptyRow(4);

}

/**
 * Column counterpart of _insertRowBelow. Zones ending exactly at rightColumn-1 and starting left
 * of it widen by one, and zones starting at or right of rightColumn move one column right. The
 * live list is walked, and the new right zone is added only after this returns.
 */
private void _insertColumnRightOf(int rightColumn, DropZone dropZone, ReportBuilderFormBean builderForm) {

	EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();
	
	_updateMatchingEmptyDropZoneSpans(dropZone, builderForm);

	ListIterator it = editorLayout.getDropZones().listIterator();
	while(it.hasNext()) {
		  DropZone checkDZ = (DropZone)it.next();
		  if( checkDZ != dropZone ) {
			  if( checkDZ.getColumn() < rightColumn && rightColumn <= checkDZ.getColumn() + checkDZ.getColumnSpan() ) { // if within
				  checkDZ.setColumnSpan( checkDZ.getColumnSpan()+1 );
				  _updateMatchingEmptyDropZoneSpans(checkDZ, builderForm);
			  }else if( checkDZ.getColumn() >= rightColumn ) {
				  
				  // if there is a corresponding empty special dropzone, then it must shift, too
				  DropZone emptyCheck = _findMatchingEmptyDropZone(checkDZ, builderForm);
				  checkDZ.setColumn(checkDZ.getColumn()+1);
				  if( emptyCheck != null ) emptyCheck.setColumn(checkDZ.getColumn());
			  }
		  }
	}

	// if dropzones now extend beyond existing columns, add new empty column to layoutManager
    SectionLayoutManager layout = builderForm.getCurrentSection().getLayoutManager();
    // The same last-plus-one check as for rows, applied to columns.
    int rightMost = layout.getNumberOfColumns();
    if(!layout.isColumnUsedWithSpan(rightMost + 1)) layout.addEmptyColumn(2);
    
}

/**
 * Returns the first special zone whose compareTo against the given zone gives 0, or null. Zones
 * that are not empty always give null, as does an empty special list.
 */
private DropZone _findMatchingEmptyDropZone(DropZone checkDZ, ReportBuilderFormBean builderForm) {

	EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();

    if( checkDZ.isEmpty() ) {
    // special case for multicell-spanned empty cells around overspanning the insert, treat differently
    
        if( editorLayout.getSpecialDropZones().size() > 0 ) {

            Iterator it = editorLayout.getSpecialDropZones().iterator();
            while(it.hasNext()){
                DropZone possible = (DropZone)it.next();

                if ( possible.compareTo(checkDZ) == 0 ) {
                    return possible;
                }
    
            }
        }
    }
       
    return null;
}

/**
 * Copies an empty zone's spans onto its matching special entry. If no entry matches and the zone
 * now covers more than one cell, a new one is added at the same position with the same spans. For
 * example, an empty zone at (2,1) that grew to row span 2 gains a special entry (2,1,2,1).
 * Occupied zones and single-cell empty zones without a match are left as they are.
 */
private void _updateMatchingEmptyDropZoneSpans(DropZone dropZone, ReportBuilderFormBean builderForm) {

	EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();
	
	int newRowSpan = dropZone.getRowSpan();
	int newColSpan = dropZone.getColumnSpan();
	
	if( dropZone.isEmpty()) {
		DropZone emptyDZ = _findMatchingEmptyDropZone(dropZone, builderForm);
		
        if( emptyDZ != null) {
        	emptyDZ.setRowSpan(newRowSpan);
        	emptyDZ.setColumnSpan(newColSpan);
        }else{
        	
        	if( newRowSpan > 1 || newColSpan > 1) {
                emptyDZ = new DropZone(dropZone.getRow(), dropZone.getColumn(), newRowSpan, newColSpan, 0, true);
        		editorLayout.getSpecialDropZones().add(emptyDZ);
        	}
        	
        }		
		
	}
	
}

}
