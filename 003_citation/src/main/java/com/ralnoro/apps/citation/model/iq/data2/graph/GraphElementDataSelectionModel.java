/*
 * Builds and updates the data selection behind a graph view element. createDataSelection wraps the
 * business model in a look-through selection and gives it an ID. _assignPreProcessRoleToDataItem
 * fills a role-assignment set and a parallel list of item beans, which is the same kind of data
 * that finishGraphElementUpdate later applies. Before an update, conditions that depend on visible
 * categories are purged. While finishing, filters, ranks and sorts on dropped result items are
 * purged, then the new role assignments and result items are set.
 */
package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class GraphElementDataSelectionModel
extends ViewElementDataSelectionModel {

    public GraphElementDataSelectionModel(CitationVisualElement citationVisualElement) {
        super(citationVisualElement);
    }
    
    
    @Override
    protected void setDefaultsForNewItem(DataItem item) throws DataSelectionException {
        // No post processing of new items to do
    }

    
    @Override
    protected boolean verifyCompleteOLAPDataSelection() {
        // No verification is done; the selection created by the
        // role assignments is assumed to be correct.
        return false;
    }    
    
    
    /**
     * The cast to DataRequest is needed. Without it, the call would resolve to this same overload,
     * because it is the more specific match, and would recurse until the stack overflows.
     */
    public synchronized void resolveDataSelection(GraphElementDataSettings dataRequest) throws DataSelectionException {
        resolveDataSelection((DataRequest)dataRequest);
    }    


    @Override
    protected DataSelection createDataSelection(BusinessModel businessModel) {
        // This cast assumes the business model is also a DataSelection; any other model throws
        // ClassCastException here.
        DataSelection guineaPig = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection)businessModel);  
        
        // If assigning the ID fails, only a warning is logged and the selection is still returned,
        // just without the generated ID.
        try {
            guineaPig.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));
        } catch(MetadataException e) {
            getLog().log(Log.WARN, e);
        }
        
        return guineaPig;
    }    


    /**
     * The role's item list and the reference list grow together, one entry each per call. Nothing
     * checks for duplicates, so calling this twice for the same bean adds it twice to both.
     */
    protected void _assignPreProcessRoleToDataItem(DataItemBean item, Role role, DataItemRoleAssignments roleAssignments, List dataItemReferenceList) throws DataSelectionException {
        DataItem dataItem = item.getDataItem();
        roleAssignments.getItemsInRole(role).add(dataItem);
        dataItemReferenceList.add(item);
    }
    
    protected void purgesBeforeGraphElementUpdate(DataRequest request, DataSelection guineaPig) throws DataSelectionException {
        GraphElementDataSettings gesr = (GraphElementDataSettings)request;
        
        // purge references to hidden data items from the group breaks
        purgeFilterAndNavigationFromGroupBreakReferences(request.getHiddenItems());   
        
        // The outermost horizontal category is removed from this list, so conditions that depend
        // on it survive the purge. If there are no visible items, the purge is skipped entirely.
        List nonHiddenDataItems = ListFactory.newList(gesr.getVisibleResultItems());
        if (CommonUtils.isNotEmpty(nonHiddenDataItems)) {
            DataItemBean outerHCategory = gesr.getOutermostHorizontalCategoryItem();
            if (outerHCategory != null) {
                // the outermost horizontal category keeps its dependent conditions
                
                nonHiddenDataItems.remove(outerHCategory);
                
            }
            purgeDataBasedConditionsBasedOnCategories(nonHiddenDataItems);
        }
        
    }
    
    
    
    /**
     * Only category items are processed; measures in the list are ignored. The first
     * FilterRankException is rethrown as a BUILD_QUERY error, which leaves any purges already done
     * for earlier items in place.
     */
    protected void purgeDataBasedConditionsBasedOnCategories(List nonHiddenDataItems) throws DataSelectionException {
        DataSelection guineaPig = getDataSelection();
        for (Iterator it = nonHiddenDataItems.iterator(); it.hasNext(); ) {
            DataItemBean item = (DataItemBean)it.next();
            if (item.isCategory()) {
                try {
                    FilterRankUtil.removeDataBasedConditionsDependentOn(item.getDataItem(), guineaPig);
                } catch(FilterRankException e) {
                    throw newDataSelectionException(DataSelectionException.BUILD_QUERY, e, "");
                }
            }
        }    
        
    }

    
    /**
     * A null or empty collection counts as having no visible categories. For example, {measure A,
     * measure B} leads to the purge. {measure A, category C} stops scanning at C and keeps the
     * measure-based filters.
     */
    protected void purgeMeasureBasedFilterItemsIfNoVisibleCategories(DataSelection guineaPig, Collection roleAssignedItems) throws DataSelectionException {
        boolean noVisibleCategories = true;
        if (!CommonUtils.isEmpty(roleAssignedItems)) {
            for (Iterator it = roleAssignedItems.iterator(); it.hasNext(); ) {
                DataItemBean item = (DataItemBean)it.next();
                if (item.isCategory()) {
                    noVisibleCategories = false;
                    break;
                }
            }
        }
        if (noVisibleCategories) {
            // when no category exists, all measure based filtering is purged
            DataUtils.purgeMeasureBasedFilterItems(guineaPig);
        }
    }
    
    
    
    protected void finishGraphElementUpdate(DataSelection guineaPig, List dataItemReferenceList, DataItemRoleAssignments roleAssignments) throws DataSelectionException {
        
        // get the role assignments that are currently active
        DataItemRoleAssignments previousRoleAssignments = extractRoleAssignments(guineaPig);

        try {
            // Keep only the previous result items that are no longer referenced
            List previousResultItems = guineaPig.getResultItems();
            // This loop drops every previous result item that still has a bean in the reference
            // list. What remains are only the items leaving the graph, and that reduced list is
            // what the prompt mapping, filter and rank purge, and sort purge all receive.
            if(!CommonUtils.isEmpty(previousResultItems)){
            	for (Iterator it = previousResultItems.iterator(); it.hasNext(); ) {
            		DataItem dataItem = (DataItem)it.next();
            		if (DataUtils.findDataItemBean(dataItemReferenceList, dataItem) != null) {
            			it.remove();
            		}
            	}
            }        
            
            ActionHelper.adjustPromptMapping(getViewElement().getAction(), previousResultItems);

        	// purge filters and ranks on the removed items
        	DataUtils.purgeFilterAndRankings(guineaPig, previousResultItems);
        	
            // purge sorts on the removed items
            DataUtils.purgeSorts(guineaPig, previousResultItems);

            // set the new role assignments
            setQueryRoleAssignments(roleAssignments);
        
            // set result items after the role assignments
            DataItemBean[] dataItemBeans = (DataItemBean [])dataItemReferenceList.toArray(new DataItemBean[dataItemReferenceList.size()]);
            setResultSetDataItems(dataItemBeans);
            
            
            // clean up any row/column dependencies that may exist
            cleanupRowColDependencies(previousRoleAssignments, roleAssignments);
            
            // mark this data selection as up to date
            setDataSourceChanged(false);
        } finally {
            previousRoleAssignments.dispose();    
        }              
    }    

        
    /**
     * This prefix is passed to newDataSelectionId when building the ID of each new selection.
     */
    private static final String __DATA_SELECTION_ID_ROOT = "GRAPH_DATA_";
}
