package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * DataSelectionModel implementation to create DataSelections sourced from 
 * another DataSelection.
 */
public abstract class ViewElementDataSelectionModel extends AbstractDataSelectionModel {

    /**
     * Owning view element: its section decides synchronization, and its report is checked for
     * duplicate selection IDs.
     */
    private CitationVisualElement _view;
    
    protected ViewElementDataSelectionModel(CitationVisualElement view) {
        super();
        _view = view;
    }
    
    protected CitationVisualElement getViewElement() {
        return _view;
    }

    protected Role getHiddenRole() {
    	return getHiddenRole(getDataSelection());
    }

    
    @Override
    public boolean isSynchronized() {
        CitationSection section = _view.getSection();
        // Without a section the model is never synchronized.
        return (null != section) && section.isSynchronized();
    }

    @Override
    protected final synchronized void resolveDataSelection(DataRequest dataRequest) throws DataSelectionException {
        // The best-fit return type is computed only after the base resolve, so it reflects the
        // resolved selection; the method is final so subclasses cannot drop this step.
        super.resolveDataSelection(dataRequest);

        // Keep track of the best fit
        // return type once the basic resolve is complete.
        establishBestFitDataReturnType();

    }
    
    @Override
    protected void purgeDependencies(DataSelection selection, DataItem item) throws DataSelectionException
    {
    	// Remove resolved items and dependencies.
    	super.purgeDependencies(selection, item);
    }
    
    @Override
	protected boolean isDataSelectionIdOk(String dataSelectionId)
	{
		// An ID must pass the base check and, when the view element belongs to a report, must not
		// be used by any selection already in that report.
		boolean bIsIdOK = super.isDataSelectionIdOk(dataSelectionId);
		
		if (!bIsIdOK)
			return bIsIdOK;
		
		CitationReport rprt = getViewElement().getReport();
		
		// no report, then everything is ok
		if (null == rprt)
			return true;
		
		return !rprt.containsDataSelectionWithId(dataSelectionId);
	}

    @Override
    public void initialize(BusinessModel dataSource, DataSelection dsel, SessionScopeManager sessionContext) 
    throws DataSelectionException {
        // A non-null selection must have the data source as its parent (identity comparison);
        // otherwise this throws before any base initialization runs.
        if (null != dsel) {
            if (dataSource != dsel.getParentBusinessModel()) {
                throw new IllegalArgumentException(
                        "Parent business models for non-null DataSelections " +
                        "must be the same as the data source parameter.");
            }
        }
        super.initialize(dataSource, dsel, sessionContext);
    }

    /**
     * Returns the parent business model of the data selection, or the
     * inherited data source if there is no data selection.
     */
    @Override
    public BusinessModel getDataSource() {
        // Once a selection exists, its parent business model takes precedence over the data source
        // given at initialization.
        DataSelection dsel = getDataSelection();
        if (null != dsel) {
            return dsel.getParentBusinessModel();
        }
        return super.getDataSource();
    }
    
	/**
	 * Removes filters, rankings and navigation steps that reference items which are group break
	 * references. The list is created only on the first match, so with no such items nothing is
	 * touched.
	 */
	protected void purgeFilterAndNavigationFromGroupBreakReferences(Collection toplevelItems) throws DataSelectionException
	{
		CitationVisualElement ve = getViewElement();
		
		// Collect the data items of the group break references.
        List groupBreakItems = null;
        
        // Iterate over all top-level items
        for( Iterator iterator = toplevelItems.iterator(); iterator.hasNext(); ){
         DataItemBean rsitem = (DataItemBean)iterator.next();
         if( ve.isReferenceToGroupBreakItem(rsitem) ){
       	  groupBreakItems = CommonUtils.nonNull(groupBreakItems);
       	  groupBreakItems.add(rsitem.getDataItem());
         }
        }
        
        // remove any filters or ranking (forall items) that reference group break items 
        if(!CommonUtils.isEmpty(groupBreakItems))
        {
       	  DataUtils.purgeFilterAndRankings(getDataSelection(), groupBreakItems);
       	  
       	  // remove navigation constraints
       	  for( Iterator iterator = groupBreakItems.iterator(); iterator.hasNext(); )
       		  DataItemBean.removeNavigationSteps((DataItem)iterator.next());
        }
	}
	
	// Keeps exactly the visible items with an active sort direction in the sort precedence list
	protected void guaranteeThatTheSortPrecedenceListContainsAllAndOnlyVisibleSortingItems(DataSelection dsel) throws MetadataException
	{
		// OLAP selections keep their precedence list unchanged.
		if(dsel.getStructure().isOLAP())
			return;

		List<DataItem> visibleItems = dsel.getResultItems();
		List<DataItem> supposedlyHiddenItems = dsel.getResultItems(getHiddenRole());
		List<DataItem> precedenceList = dsel.getSortOrderPrecedence();

		// The length before cleanup decides whether the list is written back.
		int nOriginalLength = precedenceList.size();

		// clean up the precedence list
		for(DataItem currentItem : visibleItems){
			DataItemActionType sortDirection = currentItem.getSortDirection();
			// An item in the hidden role is removed even when it has a sort direction; newly
			// sorting items are appended after the existing ones, keeping their order.
			if(supposedlyHiddenItems.contains(currentItem) || (sortDirection == null) || (sortDirection == DataItemActionType.SORT_NONE) ){
				// Sort on hidden item or turned off sort => remove it from the precedence list
				precedenceList.remove(currentItem);
			}else if(precedenceList.contains(currentItem) == false){
				// Visible item with enabled sort but not yet added => Add it
				precedenceList.add(currentItem);
			}
		}
		
		if( nOriginalLength != precedenceList.size() ) //if something has changed reset the sort precedence
			dsel.setSortOrderPrecedence(precedenceList);

	}
	
    protected final void establishBestFitDataReturnType() throws DataSelectionException {
        DataUtils.establishBestFitDataReturnType(getDataSelection());
    }
    
    /**
     * Never returns null; a role with no items yields an immutable empty list.
     */
    static List getDataItemsInRoleConsiderEmpty(DataItemRoleAssignments qr,Role roleToCheck){
    	if( qr.hasItemsInRole(roleToCheck))
    		return qr.getItemsInRole(roleToCheck);
    	else
    		return Collections.emptyList();
    }
    
    protected void cleanupRowColDependencies(DataItemRoleAssignments newAssignments,DataItemRoleAssignments oldAssignments)
    throws DataSelectionException
    {
    	DataSelection sel = getDataSelection();
    	
	    List<DataItem> lNewRow = getDataItemsInRoleConsiderEmpty(newAssignments,Role.ROW);
	    List<DataItem> lNewCol = getDataItemsInRoleConsiderEmpty(newAssignments,Role.COLUMN);
	    List<DataItem> lOldRow = getDataItemsInRoleConsiderEmpty(oldAssignments,Role.ROW);
	    List<DataItem> lOldCol = getDataItemsInRoleConsiderEmpty(oldAssignments,Role.COLUMN);    	

	    // The easy case: We moved our items from row to column, or vice versa.
	    boolean bTransformRowCol = (lNewRow.size() == lOldCol.size()) &&
	    						   (lNewCol.size() == lOldRow.size()) &&
	    						   lOldRow.containsAll(lNewCol) &&
	    						   lOldCol.containsAll(lNewRow);
	    
	    try{
		    if(bTransformRowCol)
		    {
		    	// In this case, we have moved all items from one side to the other.
		    	// We shall transform all data dependencies from one role to the other, too.
		    	List<DataItem> row = sel.getSteps(Role.COLUMN);
		    	sel.setSteps(sel.getSteps(Role.ROW),Role.COLUMN);
		    	sel.setSteps(row,Role.ROW);
		    	
		    	if(sel.isActionSupported(BusinessQueryActionType.SORT_CRITERIA))
		    	{
		    		lNewRow = sel.getSortCriteria(Role.COLUMN);
		    		sel.setSortCriteria(sel.getSortCriteria(Role.ROW), Role.COLUMN);
		    		sel.setSortCriteria(lNewRow,Role.ROW);
		    	}
		    	// Both directions are read before either is written so neither value is lost, and
		    	// each is copied only if the selection supports it.
		    	BusinessQueryActionType actionColumn = sel.getSortDirection(Role.COLUMN);
		    	BusinessQueryActionType actionRow = sel.getSortDirection(Role.ROW);

		    	if(sel.isActionSupported(actionRow))
		    		sel.setSortDirection(actionRow, Role.COLUMN);
		    	if(sel.isActionSupported(actionColumn))		    	
		    		sel.setSortDirection(actionColumn, Role.ROW);
		    } else {
		    	// When the measure role and its categories are stable, neither side is reset.
		    	boolean bSameVMR = _isCategoryUsageStableInVisibleMeasureRole(newAssignments,oldAssignments);
		    	
		    	/* A side whose items changed beyond a reordering loses its data dependencies,
		    	   unless the category usage in the visible measure role is stable.
		    	 */
		    	boolean bRowChanged = !lOldCol.equals(lNewCol);
		    	boolean bColChanged = !lOldRow.equals(lNewRow);
		    	
					bRowChanged = bRowChanged && ((lOldCol.size()!= lNewCol.size()) || !lOldCol.containsAll(lNewCol));
					
					// Resetting ROW empties its steps and sort criteria, sets its direction to
					// none where supported, and strips category-dependent data conditions from
					// every new ROW item.
					if(bRowChanged && !bSameVMR)
			    	{
			    		sel.setSteps(Collections.EMPTY_LIST,Role.ROW);

			    		if(sel.isActionSupported(BusinessQueryActionType.SORT_CRITERIA))
			    			sel.setSortCriteria(Collections.EMPTY_LIST,Role.ROW);

			    		if(sel.isActionSupported(BusinessQueryActionType.SORT_NONE))
			    			sel.setSortDirection(BusinessQueryActionType.SORT_NONE,Role.ROW);
			    		
						for( DataItem current : lNewRow )
							FilterRankUtil.removeDataBasedConditionsWithCategoryDependencies(current,sel);
			    	}

			    	// COLUMN is reset the same way, only when its items changed in size or
			    	// membership; a pure reordering keeps steps and sorting.
			    	if(bColChanged && ((lOldRow.size()!= lNewRow.size()) || !lOldRow.containsAll(lNewRow)) && !bSameVMR)
			    	{
			    		sel.setSteps(Collections.EMPTY_LIST,Role.COLUMN);

			    		if(sel.isActionSupported(BusinessQueryActionType.SORT_CRITERIA))
			    			sel.setSortCriteria(Collections.EMPTY_LIST,Role.COLUMN);

			    		if(sel.isActionSupported(BusinessQueryActionType.SORT_NONE))
			    			sel.setSortDirection(BusinessQueryActionType.SORT_NONE,Role.COLUMN);

						for( DataItem current : lNewCol )
							FilterRankUtil.removeDataBasedConditionsWithCategoryDependencies(current,sel);
			    	}
		    }

	    }catch( FilterRankException fre ){
	    	throw newDataSelectionException(DataSelectionException.BUILD_QUERY, fre, "");
	    }catch( MetadataException me ){
	    	throw newDataSelectionException(DataSelectionException.BUILD_QUERY, me, "");
	    }
    }
    
    // Returns the role holding measures (row first), or null if there is none.
    private Role getVisibleMeasureRole(DataItemRoleAssignments newQuery)
    {
	    // ROW is checked first, so when both sides hold measures ROW is returned.
	    if( newQuery.hasItemsInRole(Role.ROW) && DataUtils.hasMeasure(newQuery.getItemsInRole(Role.ROW)))
	    	return Role.ROW;
	    if( newQuery.hasItemsInRole(Role.COLUMN) && DataUtils.hasMeasure(newQuery.getItemsInRole(Role.COLUMN)))
	    	return Role.COLUMN;
	    
	    return null;
    }
    
    /**
     * True only when both assignments have a measure role, it is the same role, and the items kept
     * by DataUtils.filterDataItems(..., false, true) on that role match ignoring order. Without
     * measures on either side this is false.
     */
    boolean _isCategoryUsageStableInVisibleMeasureRole(DataItemRoleAssignments newQuery,DataItemRoleAssignments oldQuery )
    {
	    List<DataItem> lOldRow = getDataItemsInRoleConsiderEmpty(oldQuery,Role.ROW);
	    List<DataItem> lOldCol = getDataItemsInRoleConsiderEmpty(oldQuery,Role.COLUMN);    	
	    List<DataItem> lNewRow = getDataItemsInRoleConsiderEmpty(newQuery,Role.ROW);
	    List<DataItem> lNewCol = getDataItemsInRoleConsiderEmpty(newQuery,Role.COLUMN);
	    
	    Role roleMeasuresOld = getVisibleMeasureRole(newQuery);
	    Role roleMeasuresNew = getVisibleMeasureRole(oldQuery);
	    	
	    //We have a stable measure role and on the other side a stable category usage (ignoring order)
	    if( (roleMeasuresOld != null) && (roleMeasuresNew != null) && DataUtils.equals(roleMeasuresOld, roleMeasuresNew))
	    {
	    	if(DataUtils.equals(Role.ROW,roleMeasuresOld))
	    	{
	    		List<DataItem> oldCategories = DataUtils.filterDataItems(lOldRow,false,true);
	    		if( !equalsIgnoringOrder(DataUtils.filterDataItems(lNewRow,false,true),oldCategories))
	    			return false;
	    	} else if(DataUtils.equals(Role.COLUMN,roleMeasuresOld)){
	    		List<DataItem> oldCategories = DataUtils.filterDataItems(lOldCol,false,true);
	    		if( !equalsIgnoringOrder(DataUtils.filterDataItems(lNewCol,false,true),oldCategories))
	    			return false;	    		
	    	}
	    	return true;
	    }
    	return false;
    }
    
	// Implements equals regardless of order
	static boolean equalsIgnoringOrder( List oldCategories, List newCategories )
	{
		// The same reference, including both null, counts as equal; a single null does not.
		// Duplicates are not counted: [A,A,B] and [A,B,B] compare equal.
		if( oldCategories == newCategories ) 
			return true;
		if( oldCategories == null)
			return false;
		if( newCategories == null)
			return false;
		
		return	((oldCategories.size() == newCategories.size()) &&
				oldCategories.containsAll(newCategories) &&
				newCategories.containsAll(oldCategories));
	}
    
    /* Start section data change handling */
    
    private SectionDataChangeHandler _sectionDataChangeHandler = null;

	public void onSectionDataChange(PropertyChangeEvent anEvent) 
	{
		SectionDataChangeHandler handler = getSectionDataChangeHandler();
		
		if(handler != null)
			handler.handleEvent(anEvent);
	}
	
	/**
	 * Created lazily and reused; OLAP models get no handler, so their section events are ignored.
	 */
	protected SectionDataChangeHandler getSectionDataChangeHandler()
	{
		// No handler for OLAP data
		if(isOLAP())
			return null;
		
		if(_sectionDataChangeHandler == null)
			_sectionDataChangeHandler = new SectionDataChangeHandler();
		
		return _sectionDataChangeHandler;
	}

	protected class SectionDataChangeHandler
	{
		/**
		 * An event raised on the same thread while one is being handled is dropped; the monitor is
		 * reentrant, so without this flag it would recurse.
		 */
		private boolean _handlingEvent = false;

		public synchronized void handleEvent(PropertyChangeEvent e) 
		{
			if(_handlingEvent == true)
				return;

			try
			{
				_handlingEvent = true;

				// These events leave the return type alone; any other property change recomputes
				// it.
				if( "child business model added".equals(e.getPropertyName())  ||
					"child business model removed".equals(e.getPropertyName())||
					"The list of filters has changed".equals(e.getPropertyName())  ||
					"description changed".equals(e.getPropertyName())  ||
					"ID changed".equals(e.getPropertyName())  ||
					"label changed".equals(e.getPropertyName()) ||
					"Olap sort criteria has changed".equals(e.getPropertyName()))
				{
					// Nothing to do for these changes
				}else
				{
					try {
						// Re-establish the best fit return type for any other change.
						establishBestFitDataReturnType();
					}
					catch(DataSelectionException dse) 
					{
						// A failure is logged and not passed back to the event source.
						getLog().log(Log.WARN, dse);
					}
				}
			}
			finally
			{
				// Cleared in finally so an exception cannot block all later events.
				_handlingEvent = false;
			}
		}
	}

}
