package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 *   This class is responsible for state storage while filter manipulation
 * is being performed in the UI for OLAP graphs.  It also is responsible for detecting
 * and auto-populating the filterable Data Items.
 * 
 */
public class FilterRankDialogModel_OLAPGraph
	extends BaseFilterRankDialogModel_Graph
{

	private MetadataManagerInterface _olapMetadataManager = null;

	// axis holding the first measure found (0 = column, 1 = row), or -1 if none
	private int _visibleMeasureAxisId = -1;
	private DataItem _outerMostColumnCategory = null;
	private DataItem _outerMostRowCategory = null;

    /**
     * Without a graph adapter, row/column filtering is never allowed and axis selection info is
     * left unfilled.
     */
    public FilterRankDialogModel_OLAPGraph(
		final Graph graph,
		final SessionScopeManager sessionScopeMgr
	) throws FilterRankException {    	
        this(graph, null, sessionScopeMgr);
    }

    public FilterRankDialogModel_OLAPGraph(
		final Graph graph,
        final OLAPGraphAdapter olapGraphAdapter,
		final SessionScopeManager sessionScopeMgr
	) throws FilterRankException {    	
        super(graph, olapGraphAdapter, sessionScopeMgr);
    }

    OLAPGraphAdapter getOLAPGraphAdapter() {
    	return (OLAPGraphAdapter)getGraphAdapter();
    }

    public MetadataManagerInterface getOlapMetadataManager () {
        return _olapMetadataManager;
    }

    /**
     * Sets the metadata manager to use for this dialog.
     */
    public void setOlapMetadataManager(final MetadataManagerInterface olapMetadataManager) {
        _olapMetadataManager = olapMetadataManager;
    }
    
    /* override so that we can replace the base class strategy with one that can deal with OLAP data
     */
    @Override
    protected FilterRankDialogModelStrategyInterface getDialogStrategy() {
        FilterRankDialogModelStrategyInterface dialogStrategy = super.getDialogStrategy();
        // Unlike the crosstab model, the context is not cached: a new one is built each time the
        // strategy is replaced, using the metadata manager set at that time.
        if (dialogStrategy == null || false == dialogStrategy instanceof OLAPFilterRankDialogModelStrategy) {
	        OLAPDataSetInterface olapDataSet = null;
        	OLAPGraphAdapter olapGraphAdapter = getOLAPGraphAdapter();
			if (olapGraphAdapter != null) {
	            olapDataSet = olapGraphAdapter.getGraphModelAdapter();
			}
	        OLAPFilterDialogContext mdFilterContext = new OLAPFilterDialogContext(this, olapDataSet, _olapMetadataManager);
            dialogStrategy = new OLAPFilterRankDialogModelStrategy(this, mdFilterContext, getSessionScopeManager());
            setDialogStrategy(dialogStrategy);
        }
        return dialogStrategy;    	
    }

    /* Used to ensure that the dialog strategy being used by the model instance
     * conforms to what this concrete subclass expects.  
     * 
     */
    private OLAPFilterRankDialogModelStrategy getOLAPFilteringStrategy() {
        FilterRankDialogModelStrategyInterface dialogStrategy = getDialogStrategy();
        // This cast cannot fail, because getDialogStrategy only returns the OLAP strategy type.
        return (OLAPFilterRankDialogModelStrategy)dialogStrategy;
    }
	
	/* overriding for OLAP to additionally require a view element adapter.
     */
    public boolean isMeasureBasedFilterCreationEnabled () {
	    boolean isMeasureBasedFilterCreationEnabled = super.isMeasureBasedFilterCreationEnabled();
	    if (!isMeasureBasedFilterCreationEnabled) {
	    	return isMeasureBasedFilterCreationEnabled;
	    }
	    // measure based filtering is only possible with a view element adapter
	    return getViewElementAdapter() != null;
	}

    /* Returns the starting or ending time member treeview when it is the
     * requesting one, otherwise defers to the base class.
     */
    protected TreeView getRequestingTreeView(final CategoryBasedConditionOptions catOptions) {
    	TreeView treeView = null;
        String viewElementTreeViewId = getRequestingTreeViewId();

        TreeView timeMemberTreeView = catOptions.getStartingTimeMemberTreeView();
        if (timeMemberTreeView != null && CommonUtils.equalsConsiderNull(viewElementTreeViewId, timeMemberTreeView.getId())) {
        	treeView = timeMemberTreeView;
        } 
        else {
        	timeMemberTreeView = catOptions.getEndingTimeMemberTreeView();
	        if (timeMemberTreeView != null && CommonUtils.equalsConsiderNull(viewElementTreeViewId, timeMemberTreeView.getId()))
	            treeView = timeMemberTreeView;
        }
    	if (treeView == null)
    		treeView = super.getRequestingTreeView(catOptions);
    	
    	return treeView;
    }

    public boolean isPercentageRankingAllowed() {
        return true;
    }

    /**
     * Depends on _visibleMeasureAxisId, so it stays false until buildViewElementMetadata has found
     * a measure on the row or column axis.
     */
    public boolean isRowColumnFilteringAllowed() {
        boolean canFilterByAxis = false;
        // requires an OLAP graph adapter and a measure on the row or column axis
        if (getOLAPGraphAdapter() != null && _visibleMeasureAxisId != -1)
            canFilterByAxis = true;
        return canFilterByAxis;
    }

    protected ActionMessage loadSearchResults(CategoryBasedConditionOptions catOptions) {
        return getOLAPFilteringStrategy().loadSearchResults(catOptions);
    }

    /* A data based condition additionally requires a value qualifier.
     */
    protected boolean isDataBasedCondition(final MeasureBasedConditionAbstraction measCondAbstraction) {
        // A data based condition without a value qualifier is treated as not data based.
        boolean isDataBasedCondition = measCondAbstraction.isDataBasedCondition();
        if (isDataBasedCondition) {
            isDataBasedCondition = measCondAbstraction.getValueQualifier() != null;
        }
        return isDataBasedCondition;
    }

    /**
     * Rebuilds the column and row item lists, the measure list, the value qualifier entries and
     * the axis selection info from the current query.
     */
    protected void buildViewElementMetadata() throws Exception {
        BusinessQuery queryDef = getQueryDefinition();

        List allColumnDataItems = queryDef.getResultItems();

        // Find the axis of the first measure encountered and the outermost category
        // on the column and row axes.
        _visibleMeasureAxisId = -1;
        // Reset first so a rebuild never keeps results from an earlier query.
        _outerMostColumnCategory = null;
        _outerMostRowCategory = null;

        getColumnItems().clear();
        try {
            // If fetching the column items fails, the error is logged and the list stays empty,
            // since it was cleared just above.
            getColumnItems().addAll(queryDef.getResultItems(Role.COLUMN));
        }
        catch (Exception ex) {
            getLog().log(Log.ERROR, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.getColumnInfoError.txt"));
        }

        getRowItems().clear();
        try {
            getRowItems().addAll(queryDef.getResultItems(Role.ROW));
        }
        catch (Exception ex) {
            getLog().log(Log.ERROR, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.getRowInfoError.txt"));
        }

        Iterator resultItems = getColumnItems().iterator();
        DataItem resultItem;
        // Stops once both a measure and the outermost column category are found; the first
        // category seen is the outermost.
        while (resultItems.hasNext() && (_visibleMeasureAxisId == -1 || _outerMostColumnCategory == null)) {
            resultItem = (DataItem)resultItems.next();

            // check for a measure first
            if (DataItemBean.isMeasure(resultItem))
                _visibleMeasureAxisId = 0;
            else
                if (DataItemBean.isCategory(resultItem) && _outerMostColumnCategory == null) {
                    _outerMostColumnCategory = resultItem;
                }
        }

        resultItems = getRowItems().iterator();
        // Runs after the column pass and can overwrite a column result of 0 with 1, as long as it
        // is still looking for the outermost row category.
        while (resultItems.hasNext() && (_visibleMeasureAxisId == -1 || _outerMostRowCategory == null)) {
            resultItem = (DataItem)resultItems.next();

            // check for a measure first
            if (DataItemBean.isMeasure(resultItem))
                _visibleMeasureAxisId = 1;
            else
                if (DataItemBean.isCategory(resultItem) && _outerMostRowCategory == null) {
                    _outerMostRowCategory = resultItem;
                }
        }

		// collect the measure data items
        List resultsDataItems = getMeasureDataItems();
        resultsDataItems.clear();
        if (allColumnDataItems != null) {
            // Measures are taken from every result item of the query, not only those on the column
            // or row axis.
            for (Iterator iter = allColumnDataItems.iterator(); iter.hasNext();) {
                DataItem dataItem = (DataItem)iter.next();
                if (DataItemBean.isMeasure(dataItem)) {
                    resultsDataItems.add(dataItem);
                }
            }
        }

        // Generate the value qualifier combobox entries for filtering and ranking
        List qualifiers = new ArrayList(3);
        List rankingQualifiers = new ArrayList(3);
        if (isRowColumnFilteringAllowed()) {
            // qualify by the axis opposite to the measure axis
            String qualifierLabel;
            String qualifierValue;
            // Qualifies by the axis opposite the measures: measures on rows (1) give a "columns"
            // entry, measures on columns (0) give "rows".
            if (_visibleMeasureAxisId == 1) {
                qualifierLabel = getResourceBundle().getString("rankAndFilter.crosstab.value.qualifier.entry.columns.txt");
                qualifierValue = "VALUE_QUALIFIER_COLUMNS";
            }
            else {
                qualifierLabel = getResourceBundle().getString("rankAndFilter.crosstab.value.qualifier.entry.rows.txt");
                qualifierValue = "VALUE_QUALIFIER_ROWS";
            }
            LabelValueBean labelValueBean = new LabelValueBean(qualifierLabel, qualifierValue);
            qualifiers.add(labelValueBean);
            // The same bean is shared by the filter and rank qualifier lists.
            rankingQualifiers.add(labelValueBean);
        }
        
        // check for unsynchronized state, no inclusion of category otherwise
        if (!isViewElementSynchronized()) {
            DataItem dataItem = FilterRankUtil.getPrimaryFilterableCategoryForGraph(getQueryDefinition());
            if (dataItem != null) {
                String dataItemID;
                try {
                    dataItemID = dataItem.getID();
                }
                catch (Exception ex) {
                    // A failed ID lookup does not drop the entry; the strategy checks below still
                    // decide whether it is offered.
                    dataItemID = "";
                }
                LabelValueBean labelValueBean = new LabelValueBean(dataItem.getLabel(), dataItemID);
                // storage should still use the dataItem ID!
                if (getDialogStrategy().canCreateDataBasedFilter(dataItemID))
                    qualifiers.add(labelValueBean);
                if (getDialogStrategy().canCreateDataBasedRank(dataItemID))
                    rankingQualifiers.add(labelValueBean);
            }
        }

        // set up combobox qualifiers
        LabelValueBean[] qualifiersArray = convertToLabelValueArray(qualifiers);
        getMeasureBasedConditionOptions().getFilterConditionAbstraction().setAvailableValueQualifiers(qualifiersArray);

        qualifiersArray = convertToLabelValueArray(rankingQualifiers);
        getMeasureBasedConditionOptions().getRankConditionAbstraction().setAvailableValueQualifiers(qualifiersArray);

        try
        {
        	// A failure here is only logged, so the qualifier entries set above remain in place.
        	_populateAxisSelectionInfo();
        }
        catch (Exception ex)
        {
        	// log a warning, but don't fail the build process
		    getLog().log(Log.WARN, ex);
        }
    }

    private void _populateAxisSelectionInfo() throws FilterRankException
    {
    	// Both abstractions are read before the adapter check, so a missing adapter returns here
    	// without touching either axis info.
    	FilterAxisInfo aip = getMeasureBasedFilterAbstraction().getAxisInfo();
    	FilterAxisInfo rankAip = getMeasureBasedRankAbstraction().getAxisInfo();

		OLAPGraphAdapter olapGraphAdapter = getOLAPGraphAdapter();
		if (olapGraphAdapter == null)
			return;
		try
		{
			int axisIndex;
			List axisDataItems;
            ResultSetMetadataInterface rsmDef = olapGraphAdapter.getGraphModelAdapter().getResultSetMetadata();

			// Any value other than 1, including -1, reads the column axis at index 0.
			if (_visibleMeasureAxisId == 1)
			{
				axisIndex = 1;
				axisDataItems = getRowItems();
			}
			else
			{
				axisIndex = 0;
				axisDataItems = getColumnItems();
			}

			TupleInterface[] tuples = rsmDef.getTuples(axisIndex, 0, -1);
			TupleBasedAxisSelectionInfoBuilder axisInfoBuilder =
				new OLAPGraphAxisSelectionInfoBuilder(getSessionScopeManager());

			List filterAxisLevels = axisInfoBuilder.buildAxisSelectionInfo(tuples, axisDataItems);
			FilterAxisInfo.AxisLevel[] filterAxisLevels2 = (FilterAxisInfo.AxisLevel[]) 
				filterAxisLevels.toArray(
					new FilterAxisInfo.AxisLevel[filterAxisLevels.size()]);

			// When no measure was found this stores -1, marking the axis info as invalid.
			aip.setAxisId(_visibleMeasureAxisId);
			aip.setAxisLevels(filterAxisLevels2);

			// leveraging this logic for the rank axis in a consistent manner
			List rankAxisLevels = axisInfoBuilder.buildAxisSelectionInfo(tuples, axisDataItems);
			FilterAxisInfo.AxisLevel[] rankAxisLevels2 = (FilterAxisInfo.AxisLevel[]) 
				rankAxisLevels.toArray(
					new FilterAxisInfo.AxisLevel[rankAxisLevels.size()]);

			rankAip.setAxisId(_visibleMeasureAxisId);
			rankAip.setAxisLevels(rankAxisLevels2);
		}
		catch (FilterRankException ex)
		{
			// Caught before the general handler so it passes through unwrapped; other exceptions
			// are wrapped in a FilterRankException.
			throw ex;
		}
		catch (OLAPException ex)
		{
			throw new FilterRankException(FilterRankException.DATA_ACCESS, ex);
		}
		catch (Exception ex)
		{
			throw new FilterRankException(FilterRankException.DATA_ACCESS, ex);
		}
	}

	/**
	 * Non-static so findDataItem can resolve elements against this model's query and graph
	 * adapter.
	 */
	private class OLAPGraphAxisSelectionInfoBuilder
		extends TupleBasedAxisSelectionInfoBuilder
	{
		OLAPGraphAxisSelectionInfoBuilder(SessionScopeManager sessionScopeMgr)
		{
			super(sessionScopeMgr);
		}

		protected DataItem findDataItem(TupleElementInterface element) throws Exception
		{
			DataItem targetDataItem = FilterRankDialogModel_OLAPGraph.this.getTupleDataItem(element);
			return targetDataItem;
		}
	}

   /**
    * Converts a list holding AxisLevelHelper entries to an array of their label values.
    * @param levelEntries - The list of entries to convert
    * @return The label values of the entries
    */
    protected static LabelValueBean[] axisHelperEntriesToLabelValueArray(List levelEntries) {
        
        // Every element must be an AxisLevelHelperEntry, or the cast throws ClassCastException; an
        // empty list gives an empty array.
        LabelValueBean[] levelEntryArray = new LabelValueBean[levelEntries.size()];
        for (int i = 0; i < levelEntryArray.length; i++) {
            AxisLevelHelper.AxisLevelHelperEntry levelEntry =
                (AxisLevelHelper.AxisLevelHelperEntry) levelEntries.get(i);

            levelEntryArray[i] = levelEntry.getLabelValue();
        }

        return levelEntryArray;
    }   

    /**
     * Helper function that will determine the contextual makeup of the 
     * properties of a given TupleElement, and will append information to
     * the label to help qualify a particular item that would otherwise
     * be ambiguous.
     * @param levels - The List of AxisLevelHelperEntry instances that represent
     * OLAP category levels for use in a select box.
     *
     */
    private void _qualifyHelperEntryLabels(List levels)
    {
		Iterator levelsIter = levels.iterator();
		while (levelsIter.hasNext())
		{
			_qualifyHelperEntryLabel(
				(AxisLevelHelper.AxisLevelHelperEntry) levelsIter.next());
		}
    }

    private void _qualifyHelperEntryLabel(AxisLevelHelper.AxisLevelHelperEntry levelEntry)
    {
		try
		{
			// The label is changed in place on the entry's own bean.
			LabelValueBean labelValue = levelEntry.getLabelValue();
			TupleElementInterface elementSource = levelEntry.getTupleElement();

			// nothing to qualify without a tuple element
            if (elementSource == null)
                return;

			// Only the elements before this one in its tuple are appended as qualifiers.
			TupleInterface parentTuple = elementSource.getTuple();
			int sourceElementIndex = elementSource.getTupleElementIndex();

			// start with the entry's own label
			StringBuffer nameBuffer = new StringBuffer(labelValue.getLabel());

			// append the labels of the tuple elements preceding the current one
			int labelParts = 0;
			TupleElementInterface[] parentElements =
				parentTuple.getElements(0, -1);

			// Example: entry "Sales" preceded by "East" and "Boston" becomes "Sales(East.Boston)";
			// with no preceding parts the label stays unchanged.
			for (int i = 0; i < sourceElementIndex; i++)
			{
				TupleElementInterface checkElement = parentElements[i];

				// Contextual elements are not qualified
				if (!elementSource.isContextual())
				{
					String elementLabel = checkElement.getLabel();

					// produces a label of the form "Label(Parent.Child)"
					if (labelParts == 0)
						nameBuffer.append("(");
					else if (labelParts > 0)
						nameBuffer.append(".");
					nameBuffer.append(elementLabel);

					labelParts++;
				}
			}

			// only when we know we have it should we put the parenthesis
			if (labelParts > 0)
				nameBuffer.append(")");

			// On an OLAPException this is never reached, so the label keeps its original text.
			labelValue.setLabel(nameBuffer.toString());
		}
		catch(OLAPException ex)
		{
			// Couldn't get enough info about OLAP data source to qualify, but we will continue on.
			getLog().log(
				Log.WARN, 
				getResourceBundle().getString(
					"rankAndFilter.warning.could.not.contextualize.row.column.qualifier.txt"), 
				ex);
		}
    }
    
    /** 
     * Initialized on demand and then expected to be persistent
     * for the duration of the dialog instance.
     */
    private List _columnItems = null;
    
    /**
     * Created on first use and then kept; buildViewElementMetadata clears and refills this same
     * list.
     */
    protected List getColumnItems() {
        if (_columnItems == null) {
            _columnItems = new ArrayList();
        }
        return _columnItems;
    }
    
    /** 
     * Initialized on demand and then expected to be persistent
     * for the duration of the dialog instance.
     */
    private List _rowItems = null;
    
    /**
     * Created on first use and then kept; buildViewElementMetadata clears and refills this same
     * list.
     */
    protected List getRowItems() {
        if (_rowItems == null) {
            _rowItems = new ArrayList();
        }
        return _rowItems;
    }

    /** 
     * Helper method for retrieving the OLAP dataItem from a tuple element.
     * @param element - The tuple element to find a DataItem for, from the OLAP metadata.
     * @return - The DataItem the TupleElement represents.
     */
    protected DataItem getTupleDataItem(TupleElementInterface element) throws Exception {
		// Requires a graph adapter; with none, getOLAPGraphAdapter returns null and this call
		// throws.
		return BusinessQueryToOLAPDataSetAdapter.findDataItem(
			getQueryDefinition(), getOLAPGraphAdapter().getGraphModelAdapter(), element, 1);
    }

}
