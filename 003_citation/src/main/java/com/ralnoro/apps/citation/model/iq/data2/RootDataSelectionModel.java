/*
 * Builds and maintains a top-level data selection whose data comes straight from a cube, a table
 * or an existing selection, not from another view's selection. Each creation path makes a
 * DataSelection with a fresh "DATA_"-prefixed id, attaches a data source where one is available,
 * and passes it to the inherited initialize. The update override sorts the requested result items
 * into row and column roles, stores those roles and the result set, and may reset query
 * aggregation for relational queries. The remaining methods set defaults for new items, report
 * whether detail data is available, and find the business model resource behind the data.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.OlapServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RootDataSelectionModel extends AbstractDataSelectionModel {

	/**
	 * Prefix given to newDataSelectionId in every creation path here: the cube, table and
	 * combined-factory paths.
	 */
	private static final String              __DATA_SELECTION_ID_ROOT           = "DATA_";

	/**
	 * Read once when the class loads, with true passed as the fallback, and applied only to OLAP
	 * selections in createDataSelection.
	 */
	private static final boolean             _EXCLUDE_EMPTY_DATA                = PropertyHelper.getPropertyAsBool("webreportstudio.exclude.empty.parent.data", true );
	
    public RootDataSelectionModel() {
        super();
    }

    @Override
    public void initialize( BusinessModel dataSource, DataSelection dsel, SessionScopeManager sessionContext )
            throws DataSelectionException {
        super.initialize(dataSource, dsel, sessionContext);
    }
    
    /**
     * Builds a selection over a cube, using the first software server of the cube's owning schema.
     * An empty server list or a server that is not an OlapServer throws here, and the catch turns
     * that into a DataSelectionException.
     */
    public void initialize(Cube cube, SessionScopeManager sessionContext) throws DataSelectionException {
        try {
            DataSelection dsel = DataSelectionFactory.newDataSelection(sessionContext.getSessionContext(), Factory.getIQHelper(sessionContext).getNewIQService(), sessionContext.getLocale());
            dsel.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));

            OlapSchema schema = cube.getOwningOlapSchema();
            OlapServer server = (OlapServer)schema.getSoftwareServers().get(0);
            DataSourceCube dsc = dsel.newDataSourceCube(server, schema, cube);
            dsel.addDataSource(dsc);
            
            // The selection is passed as its own data source. The drill-through rule is added only
            // after initialization, and only when the cube source allows drill-through.
            initialize(dsel, dsel, sessionContext);
            
            if (dsc.isDrillThroughEnabled()) {
                DrillThroughToDetail dtb = dsel.newDrillThroughToDetail();
                dtb.setIsDrillThroughAllowed(true);
                dsel.addBusinessRule(dtb);    
            }
        }
        catch(Exception e) {
            // Every failure, runtime ones included, is reported as
            // LOAD_AVAILABLE_DATA_SOURCES_FAILED with the original cause kept.
            throw new DataSelectionException(DataSelectionException.LOAD_AVAILABLE_DATA_SOURCES_FAILED, e);
        
        }
    
    }

    /**
     * Uses an existing selection as its own data source, the same way the cube and table paths do.
     */
    public void initialize(DataSelection dsel, SessionScopeManager sessionContext) throws DataSelectionException {
        initialize(dsel, dsel, sessionContext);
    }

    public void initialize(Table table, SessionScopeManager sessionContext) throws DataSelectionException {
    	try 
    	{
    		DataSelection dsel = DataSelectionFactory.newDataSelection(sessionContext.getSessionContext(), Factory.getIQHelper(sessionContext).getNewIQService(), sessionContext.getLocale());
    		dsel.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));

    		List<AccessPathToRelationalData> apl = table.getAccessPaths();
    		// Only the first access path is used. A table with a null or empty path list still
    		// gets an initialized selection, but with no data source.
    		if ((null != apl) && !apl.isEmpty())
    	     {
    			DataSource dsc = dsel.newDataSourceTable(apl.get(0), table);
    	        dsel.addDataSource(dsc);
    	     }

    		initialize(dsel, dsel, sessionContext);
    	}
    	catch(Exception e) {
    		throw new DataSelectionException(DataSelectionException.LOAD_AVAILABLE_DATA_SOURCES_FAILED, e);

    	}

    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * For example, a non-user-defined OLAP category gets ROW, an OLAP measure gets COLUMN, and any
     * relational item gets COLUMN.
     */
    protected static Role getRoleToAssign(DataItem item) {
        
        // OLAP items default to row space except
        // user-defined and measures.
        Role roleToAssign = Role.COLUMN;
        if (DataItemBean.isOLAP(item)) {
            if (!DataItemBean.isUserDefinedInContainingQuery(item) &&
                    !DataItemBean.isMeasure(item)) {
                roleToAssign = Role.ROW;
            }
        // All relational items default to column space. 
        }

        return roleToAssign;
    }
    
    @Override
    protected DataSelection createDataSelection(BusinessModel parentBusinessModel) {
        // If setting the OLAP property or the id fails, the failure is only logged and the
        // selection is still returned.
        DataSelection dsel = CombinedDataSelectionFactory.newDataSelection(parentBusinessModel);
        
        //only set exclude empty  query property for OLAP
        if (dsel.getStructure().isOLAP() )
        	try
        	{
        		dsel.setQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA,_EXCLUDE_EMPTY_DATA);
        	} 
        	catch (MetadataException e)
        	{
        		getLog().log(Log.ERROR,"Cannot set BusinessQueryProperty.EXCLUDE_EMPTY_DATA",e);
        	}
        
        	try {
            dsel.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));
        } catch (MetadataException me){
            getLog().log(Log.WARN, me);
        }
        
        return dsel;
    }

    @Override
    protected void updateDataSelection(DataRequest dataRequest) throws DataSelectionException {
        // Locks the request object, so two updates driven by the same request cannot interleave.
        synchronized(dataRequest) {
            
            Collection<DataItemBean> rs = dataRequest.getResultItems();
            if (null == rs) {
                // A null item collection counts as empty, so both roles stay empty and an empty
                // result set is stored.
                rs = Collections.emptyList();
            }
            
            // Determine if aggregation needs to be changed.
            // Only force aggregation if query is relational.
            int queryAggregation = getQueryAggregation();
            // OLAP queries never change aggregation. For a relational query, a current value of 0
            // is rewritten as 0, any other value except 2 becomes 1, and 2 is left alone.
            boolean doQueryAggregationChange =
                (!isOLAP() && (queryAggregation != 2));
            boolean none = 0 == queryAggregation;
            
            
            List<DataItemBean> combinedRs = new ArrayList<DataItemBean>();
            DataSelection dsel = getDataSelection();

            // Read before any changes are made, so that added holds only request items not already
            // among the selection's result items, compared with contains.
            List<DataItem> current = dsel.getResultItems();
            List<DataItemBean> added = new ArrayList<DataItemBean>();
            // -- Set the query's properties
            List rowItems = new ArrayList();
            List columnItems = new ArrayList();
            for (DataItemBean rsbean: rs) {
                DataItem item = rsbean.getDataItem();
                combinedRs.add(rsbean);
                
                // Determine the right role to assign the
                // current item based on its classification.
                if (Role.ROW.equals(getRoleToAssign(item))) {
                    rowItems.add(item);
                } else {
                    columnItems.add(item);
                }

                if (!current.contains(item)) {
                    added.add(rsbean);
                }
            }
        
            // A role's list is filled only when items were classified into it.
            DataItemRoleAssignments queryProps = new DataItemRoleAssignments();
            if (!rowItems.isEmpty()) {
                queryProps.getItemsInRole(Role.ROW).addAll(rowItems);
            }
            if (!columnItems.isEmpty()) {
                queryProps.getItemsInRole(Role.COLUMN).addAll(columnItems);
            }

            
            // Role assignments are stored before propagation and before the result set is
            // replaced.
            setQueryRoleAssignments(queryProps);

            for (DataItemBean bean : added)
            {
                // Propagation runs only for newly added items. The hook is empty here and does
                // something only where a subclass overrides it.
                propagateResultItemAddition(dsel, bean.getDataItem());
            }
                
            // The stored result set keeps request order and includes items that were already
            // present.
            DataItemBean[] nRs = combinedRs.toArray(new DataItemBean[combinedRs.size()]);
            setResultSetDataItems(nRs);
            
            if (doQueryAggregationChange) {
                // Based on the current aggregation type,
                // determine the aggregation change needed.
                int ai = none? 0: 1;
                updateQueryAggregation(ai);
            }
            
            // Marks the data source change as handled now that the selection reflects the request.
            setDataSourceChanged(false);
            
            // Cleanup.
            queryProps.dispose();
            added.clear();
            rowItems.clear();
            columnItems.clear();
        }
    }
    
    /**
     * Empty hook, called once per newly added result item during an update.
     */
    protected void propagateResultItemAddition(DataSelection dsel, DataItem item) throws DataSelectionException {
    }

    /**
     * Empty hook with the same signature, for subclasses to override.
     */
    protected void propagateResultItemRemoval(DataSelection dsel, DataItem item) throws DataSelectionException {
    }

    
    /**
     * Method to remove orphaned items from the data selection and unregister them.
     * @param dsel  The DataSelection to inspect.
     */
    public void removeOrphanedDataItemsFromDescendant(DataSelection dsel) throws DataSelectionException {
        // Works in two passes. First, orphaned result items are unregistered and removed from the
        // result list. Then every DataItem object in the selection is checked, so orphans outside
        // the result list are also unregistered.
        try {
            // Find the orphans.
            List<DataItem> orphanedItems = dsel.getResultItems();
            if (null != orphanedItems) {
	            for (Iterator<DataItem> iter = orphanedItems.iterator(); iter.hasNext();) {
	            	DataItem item = iter.next();
	                if (DataItemBean.isOrphaned(item)) {
	                    unregisterItem(dsel, item);
	                    dsel.removeResultItem(item);
	                }
	            }
            }

            // Refresh the registry and dependency manager.
            List registeredItems = dsel.getObjects(false, DataItem.class);
            if (null != registeredItems) {
	            for (Iterator iter = registeredItems.iterator(); iter.hasNext(); ) {
	                DataItem item = (DataItem)iter.next();
	                if (DataItemBean.isOrphaned(item)) {
	                    unregisterItem(dsel, item);
	                }
	            }
            }
        } catch(MetadataException me) {
            // Metadata failures in either pass are reported as BUILD_QUERY.
            throw new DataSelectionException(DataSelectionException.BUILD_QUERY, me);
        }
    }

    @Override
    protected void setDefaultsForNewItem(DataItem item) throws DataSelectionException {
        // The branch depends only on whether the item is OLAP.
        if (DataItemBean.isOLAP(item)) {
            _setDefaultsForNewOLAPItem(item);
        } else {
            _setDefaultsForNewRelationalItem(item);
        }
    }

    private void _setDefaultsForNewRelationalItem(DataItem item) throws DataSelectionException {
        try {
            // Forced formatting is set only on relational items that are neither measures nor
            // read-only.
            if (!(DataItemBean.isMeasure(item) || item.isReadOnly())) {
                item.setFormattingForced(true);
            }
        } catch (MetadataException e) {
            throw new DataSelectionException(DataSelectionException.BUILD_QUERY, e);
        }
    }

    /**
     * OLAP items get no defaults from this model.
     */
    private void _setDefaultsForNewOLAPItem(DataItem item) throws DataSelectionException {
    }

    public boolean isDetailData() {
        // Detail data requires every result item to allow detail and the aggregation to differ
        // from the category summarization constant.
        return (isDetailable() && (QUERY_AGGREGATION_CATEGORY_SUMMARIZATION != getQueryAggregation()));
    }

    /**
     * Determines if the data selection can provide detailed data.
     * @return true if all result set data items allow detail. 
     */
    @Override
    public boolean isDetailable() {
        // A null or empty result set counts as detailable. The first item that disallows detail
        // returns false.
        DataItemBean[] items = getResultSetDataItems();
        if (null != items) {
            for (int i=0; i< items.length; i++) {
                DataItem item = items[i].getDataItem();
                if (!DataItemWrapper.isDetailUsageAllowed(item)) {
                    return false;
                }
            }
        }
        // Either there are no result set items
        // or all of them allow detail.
        return true;
    }
    
    /**
     * Returns the business model resource that defines the data used by this model
     * @return The business model resource that defines the data used by this model, null if unknown
     */
    @Override
    public BusinessModelResource getBusinessModelResource() {
		// Walks down the base-model chain. The first InformationMap or LookThroughBusinessQuery
		// found is returned as is. The first DataSelection found ends the walk with its cube,
		// otherwise its physical table, otherwise its base model, which is not walked further.
		BusinessModel dataSelWalker = getDataSource();
		
		while( dataSelWalker != null)
		{
			if(dataSelWalker instanceof InformationMap)
				return (InformationMap)dataSelWalker;
			
			if (dataSelWalker instanceof LookThroughBusinessQuery)
				return (LookThroughBusinessQuery)dataSelWalker;

			if (dataSelWalker instanceof DataSelection)
			{
				Cube cube = DataUtils.getCube(dataSelWalker);
				if( cube != null) return cube;
				
				com.ralnoro.iquery.metadata.physical.Table table = DataUtils.getPhysicalTable(dataSelWalker);
				if( table != null) return table;
				
				return dataSelWalker.getBaseModel();				
			}
			
			dataSelWalker =  dataSelWalker.getBaseModel();
		}

    	// Reached only when the chain ends without any of those types.
    	return null;
    }

        
}
