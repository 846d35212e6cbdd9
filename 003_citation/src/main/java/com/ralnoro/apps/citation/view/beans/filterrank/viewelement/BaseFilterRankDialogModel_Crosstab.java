package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * Base implementation of the model for the Crosstab report element for the
 * filter and rank dialogs.
 */
public class BaseFilterRankDialogModel_Crosstab
        extends
            BaseFilterRankDialogModel_ViewElement
{
    /**
     * Creates a new BaseFilterRankDialogModel_Crosstab object.
     */
    public BaseFilterRankDialogModel_Crosstab()
    {
        super();
    }

    /**
     * Creates a new BaseFilterRankDialogModel_Crosstab object.
     * 
     * @param ve the crosstab view element
     * @param tba table view adapter used to populate the crosstab 
     * @param sessionScopeManager session scope manager
     * 
     * @throws FilterRankException in case of utter disaster 
     */
    public BaseFilterRankDialogModel_Crosstab(
            VisualElement ve,
            MDTableAdapter tba,
            SessionScopeManager sessionScopeManager)
        throws FilterRankException
    {
        super(ve, tba, sessionScopeManager);
    }

    /**
     * Returns <code>null</code> because the crosstab does not need it.
     * 
     * @return <code>null</code>.
     */
    protected MDFilterRankDialogModelContextInterface getMDFilterContext()
    {
        // Not needed by crosstab.
        return null;
    }

    /**
     * As described by the contract of the superclass.
     * 
     * @return table adapter.
     */
    protected MDTableAdapter getTableAdapter()
    {
        // This holds when the model was built with an MDTableAdapter. Any other adapter type fails
        // with ClassCastException, and null passes through.
        return ((MDTableAdapter) getViewElementAdapter());
    }

    /**
     * As described by the contract of the superclass.
     * We get the OLAP data set from the crosstab's table adapter
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement#getQueryProvider()
     */
    protected OLAPDataSetInterface getQueryProvider()
    {
        // Null when there is no table adapter, and callers must handle that.
        OLAPDataSetInterface olapdsi = null;
        MDTableAdapter tb = getTableAdapter();

        if (tb != null)
        {
            olapdsi = tb.getTableModelAdapter();
        }

        return (olapdsi);
    }

    /**
     * Provides the outermost column category DataItem. If either no DataItems
     * are assigned to the Columns Role, or if only measures are found, this 
     * method returns null.
     * 
     * the method <code>buildViewElementMetadata()</code> should be called
     * before this method is called.
     *
     * @return the outermost column category item or null
     */
    protected DataItem getOutermostColumnCategory()
    {
        return (_outerMostColumnCategory); // may be null
    }

    /**
     * Provides the outermost row category DataItem. If either no DataItems are
     * assigned to the Rows Role, or if only measures are found, this method
     * returns null.
     * 
     * the method <code>buildViewElementMetadata()</code> should be called
     * before this method is called.
     *
     * @return the outermost row category item or null
     */
    protected DataItem getOutermostRowCategory()
    {
        return (_outerMostRowCategory); // may be null
    }

    protected List getColumnItems()
    {
        // Created lazily so callers always get a list. buildViewElementMetadata clears and refills
        // this same instance.
        if (_columnItems == null)
        {
            _columnItems = new ArrayList();
        }

        return _columnItems;
    }

    protected List getRowItems()
    {
        // Same lazy rule as the column list.
        if (_rowItems == null)
        {
            _rowItems = new ArrayList();
        }

        return _rowItems;
    }

    /**
     * Provides the measure axis id: 0 for columns, 1 for rows. Returns -1 if
     * a visible measure axis is not found. 
     * 
     * the method <code>buildViewElementMetadata()</code> should be called
     * before this method is called.
     *
     * @return the measure axis id. 
     */
    public int getMeasureAxisId()
    {
        return (_visibleMeasureAxisId);
    }

    /**
     * Called by rank and filter dialogs to determine if row and column tuples 
     * should be processed. If there is no measure axis (columns, rows) then
     * all row and column availability indicators in the UI are disabled,
     * including the ones for the intersection of both measures and categories.
     *
     * @return Whether row and column tuples should be processed.
     */
    public boolean isRowColumnFilteringAllowed()
    {
        // True only when an adapter exists and buildViewElementMetadata found a measure on a
        // visible axis. The axis qualifier entry depends on this.
        return ((getTableAdapter() != null) && (getMeasureAxisId() != -1));
    }

    /**
     * Looks locally for the measure whose unique name matches the given
     * crosstab unique name.
     *
     * @param measureUniqueName The crosstab unique name.
     *
     * @return the corresponding DataItem, or null if none matches.
     */
    protected DataItem getMeasureByUniqueName(String measureUniqueName)
    {
        int numMeasures = getMeasureCount();
        DataItem result = null;

        // The first measure whose unique name matches wins. A measure whose name cannot be
        // resolved is logged and skipped. measureUniqueName must not be null when any measures
        // exist.
        for (int i = 0; i < numMeasures; ++i)
        {
            DataItem pm = getMeasure(i);

            try
            {
                if (measureUniqueName.equals(FilterRankUtil.getUniqueName(pm)))
                {
                    result = pm;
                    break;
                }
            }
            catch (FilterRankException fre)
            {
                getLog().log(
                        Log.WARN, 
                        getResourceBundle().getString(
                                "error.filter.rank.unexpected.exc.unique.txt"), 
                        fre);
            }
        }

        return result;
    }

    /**
     * Capture the <code>invocationContext</code>, which must be of type 
     * <code>FilterRankInvocationContext_Crosstab</code>.
     * 
     * @param invocationContext the invocation context. Must be of type 
     * 		FilterRankInvocationContext_Crosstab
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.viewelement.RankFilterDialogModelInterface#setInvocationContext(com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext)
     */
    protected void setInvocationContext(
            FilterRankInvocationContext invocationContext)
    {
        // Rejecting other types here keeps the cast in processInvocationContext from failing. A
        // null context is let through.
        if ((invocationContext != null) && !(invocationContext instanceof FilterRankInvocationContext_Crosstab))
        {
            throw new IllegalArgumentException(
                    "Encountered invocationContext of illegal type " + 
                    invocationContext.getClass().getName() + ". Must be of type FilterRankInvocationContext_Crosstab.");
        }

        super.setInvocationContext(invocationContext);
    }

    //
    // Protected Methods
    //
    /**
     * As described by the contract of the superclass.
     */
    protected void processInvocationContext(
            FilterRankInvocationContext invocationContext)
    {
    	// setInvocationContext admits only this type or null. A null context would fail at the
    	// first getter below.
    	FilterRankInvocationContext_Crosstab ctb = ((FilterRankInvocationContext_Crosstab) invocationContext);
    	
    	// Capture the active tab id.
    	if (null !=  ctb.getActiveTabId())
        {
            // invocationContext and ctb are the same object.
            this.setActiveTabId(invocationContext.getActiveTabId());
        }
    	
    	// Capture the active measure condition type.
    	if (null != ctb.getActiveMeasureConditionType()) {
    		this.setMeasureBasedConditionType(ctb.getActiveMeasureConditionType());
    	}

        final String invocationSource = invocationContext.getInvocationSource();
        
        // Initialize row, column axis condition selections, per the specified
        // value. TODO: clean up this logic further.
        if ("INVOCATION_SOURCE_ROW_TUPLE".equals(invocationSource) || 
        	"INVOCATION_SOURCE_COLUMN_TUPLE".equals(invocationSource)) {
        	// This is the usual case, when a user right-clicks on a row/column tuple.
        	// First, get the measure condition type, based on the active tab.
        	final String measureConditionType = getMeasureBasedConditionType();
        	
        	// The axis selection is preset from the clicked tuple only when original settings
        	// exist and hold no row/column condition of this type. Otherwise this method leaves
        	// the axis info untouched.
        	if ("CONDITION_TYPE_FILTER".equals(measureConditionType)) {
                if ((getOriginalFilterSettings() != null) && 
                	(!hasRowColumnFilter(getOriginalFilterSettings()))) {
                	_presetRowColumnAxisSelections(getMeasureBasedFilterAbstraction().getAxisInfo(),((FilterRankInvocationContext_Crosstab) invocationContext).getTuple());
                }
            } 
        	else if ("CONDITION_TYPE_RANK".equals(measureConditionType)) {
                if ((getOriginalFilterSettings() != null) && (!hasRowColumnRank(getOriginalFilterSettings())))
                {
                	_presetRowColumnAxisSelections(getMeasureBasedRankAbstraction().getAxisInfo(),((FilterRankInvocationContext_Crosstab) invocationContext).getTuple());
                }
            }
        	
        }
    }

    /**
     * Returns true if either the rows or columns axis has filter settings.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if either the rows or columns axis has filter 
     * 		settings.
     */
    protected static boolean hasRowColumnCondition(
        QueryFilterSettings filterSettings)
    {
        // Checks only data-based filter steps, exactly like hasRowColumnFilter. Ranks are checked
        // by hasRowColumnRank.
        return (hasRowFilter(filterSettings) || hasColumnFilter(filterSettings));
    }
    
    /**
     * Returns true if either the rows or columns axis has filter settings.
     * TODO: Consolidate this method with hasRowColumnCondition(...) above.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if either the rows or columns axis has filter 
     * 		settings.
     */
    protected static boolean hasRowColumnFilter(
        QueryFilterSettings filterSettings)
    {
        return (hasRowFilter(filterSettings) || hasColumnFilter(filterSettings));
    }

    /**
     * Returns true if the rows axis has filter settings.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if the rows axis has filter settings.
     */
    protected static boolean hasRowFilter(QueryFilterSettings filterSettings)
    {
        // filterSettings must not be null. A null step list counts as having no filter.
        return _hasRowColumFilter(filterSettings.getQueryRowFilterSteps());
    }

    /**
     * Returns true if the columns axis has filter settings.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if the columns axis has filter settings.
     */
    protected static boolean hasColumnFilter(
        QueryFilterSettings filterSettings)
    {
        return _hasRowColumFilter(filterSettings.getQueryColumnFilterSteps());
    }

    /**
     * Returns true if a list of BusinessQueryStepMappings has a 
     * BusinessQueryDataBasedFilter step.
     * 
     * @param bqStepMappingsList List of BusinessQueryStepMappings to check
     * 
     * @return (boolean) True if the list has a BusinessQueryDataBasedFilter step.
     */
    private static boolean _hasRowColumFilter(List bqStepMappingsList)
    {
        boolean hasCondition = false;

        if (bqStepMappingsList != null)
        {
            for (Iterator it = bqStepMappingsList.iterator();
                    it.hasNext();)
            {
                BusinessQueryStepMapping steps = (BusinessQueryStepMapping) it.next();

                if (steps.getStep() instanceof BusinessQueryDataBasedFilter)
                {
                    hasCondition = true;

                    break;
                }
            }
        }

        return (hasCondition);
    }

    /**
     * Returns true if either the rows or columns axis has a rank.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if either the rows or columns axis has a rank.
     */
    protected static boolean hasRowColumnRank(
        QueryFilterSettings filterSettings)
    {
        return (hasRowRank(filterSettings) || hasColumnRank(filterSettings));
    }

    /**
     * Returns true if the rows axis has a rank.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if the rows axis has a rank.
     */
    protected static boolean hasRowRank(QueryFilterSettings filterSettings)
    {
        // filterSettings must not be null. A null step list counts as having no rank.
        return _hasRowColumRank(filterSettings.getQueryRowFilterSteps());
    }

    /**
     * Returns true if the columns axis has a rank.
     * 
     * @param filterSettings (QueryFilterSettings) The filter settings to 
     * 		consider.
     * 
     * @return (boolean) True if the columns axis has a rank.
     */
    protected static boolean hasColumnRank(
        QueryFilterSettings filterSettings)
    {
        return _hasRowColumRank(
            filterSettings.getQueryColumnFilterSteps());
    }

    /**
     * Returns true if a list of BusinessQueryStepMappings has a 
     * BusinessQueryRankFilter step
     * 
     * @param bqStepMappingsList List of BusinessQueryStepMappings to check
     * 
     * @return (boolean) True if the list has a BusinessQueryRankFilter step
     */
    private static boolean _hasRowColumRank(List bqStepMappingsList)
    {
        boolean hasCondition = false;

        if (bqStepMappingsList != null)
        {
            for (Iterator it = bqStepMappingsList.iterator();
                    it.hasNext();)
            {
                BusinessQueryStepMapping steps = (BusinessQueryStepMapping) it.next();

                if (steps.getStep() instanceof BusinessQueryRankFilter)
                {
                    hasCondition = true;

                    break;
                }
            }
        }

        return (hasCondition);
    }

    /**
     * As described by the contract of the superclass.
     * 
     */
    protected void buildViewElementMetadata()
        throws Exception
    {
    	// bq must not be null. resultItems may be null, which only leaves the measure list empty.
    	BusinessQuery bq = this.getQueryDefinition();
        List resultItems = bq.getResultItems();
        int currentAxisId;

        // All derived state is reset first, so a repeated call keeps nothing from an earlier
        // query.
        _visibleMeasureAxisId = -1;
        _outerMostColumnCategory = null;
        _outerMostRowCategory = null;
        this.getColumnItems().clear();

        try
        {
            // A failure is logged and leaves the column list empty, so columns then contribute no
            // measure axis and no category.
            this.getColumnItems().addAll(bq.getResultItems(Role.COLUMN));
        }
        catch (Exception e)
        {
            getLog().log(
                    Log.ERROR, 
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement." + 
                            "getColumnInfoError.txt"));
        }

        this.getRowItems().clear();

        try
        {
            // Same rule as for columns: a failure leaves the row list empty.
            this.getRowItems().addAll(bq.getResultItems(Role.ROW));
        }
        catch (Exception e)
        {
            getLog().log(
                    Log.ERROR, 
                    getResourceBundle().getString(
                            "wrs.view.beans.rankfilter.viewelement." + 
                            "getRowInfoError.txt"));
        }

        // Items are scanned in axis order, so the first category becomes the outermost one, and
        // any measure sets axis 0. The loop stops once both are known. Example: columns [Sales,
        // Region, Year] gives axis 0 after Sales and category Region, then stops before Year.
        for (Iterator columnIter = getColumnItems().iterator();
                columnIter.hasNext();)
        {
            if ((_visibleMeasureAxisId != -1) &&
                    (_outerMostColumnCategory != null))
            {
                break;
            }

            final DataItem pi = (DataItem) columnIter.next();
                
            if (DataItemBean.isMeasure(pi))
            {
                // measures on the columns axis
                _visibleMeasureAxisId = 0;
            }
            else
            {
                if (DataItemBean.isCategory(pi)&&
                        (_outerMostColumnCategory == null))
                {
                    _outerMostColumnCategory = pi;
                }
            }
        }

        // Runs after the columns loop and can overwrite its result: a measure found here sets axis
        // 1. If the columns already set axis 0, scanning stops at the first row category, so a row
        // measure after it is never seen. Example: columns [Sales], rows [Product, Cost] keeps
        // axis 0 and row category Product.
        for (Iterator rowIter = getRowItems().iterator();
                rowIter.hasNext();)
        {
            if ((_visibleMeasureAxisId != -1) &&
                    (_outerMostRowCategory != null))
            {
                break;
            }

            final DataItem pi = (DataItem) rowIter.next();

            if (DataItemBean.isMeasure(pi))
            {
                // measures on the rows axis
                _visibleMeasureAxisId = 1;
            }
            else
            {
                if (DataItemBean.isCategory(pi)&&
                        (_outerMostRowCategory == null))
                {
                    _outerMostRowCategory = pi;
                }
            }
        }

        // Measures come from all result items, not only from the two axes. The list returned by
        // getMeasureDataItems is cleared and refilled in place.
        List measureItems = this.getMeasureDataItems();

        measureItems.clear();

        if (resultItems != null)
        {
            for (Iterator iter = resultItems.iterator();
                iter.hasNext();)
            {
                DataItem pi = (DataItem) iter.next();

                if (DataItemBean.isMeasure(pi))
                {
                    measureItems.add(pi);
                }
            } // End of for each result item
        }

        // Holds at most three entries: the axis qualifier, the column category and the row
        // category.
        List valueQualifierOptionData = new ArrayList(3);
        List rankQualifierOptionData = new ArrayList(3);
        
        if (this.isRowColumnFilteringAllowed()) {
            currentAxisId = _visibleMeasureAxisId;

            String valueQualifierOptionLabel;
            String valueQualifierOptionValue;

            // Measures on rows (1) offer the columns qualifier. Any other id, in practice 0 since
            // -1 is excluded by the check above, offers the rows qualifier. The same bean goes
            // into both the filter list and the rank list.
            if (currentAxisId == 1)
            {
                valueQualifierOptionLabel = 
                    getResourceBundle().getString(
                        "rankAndFilter.crosstab.value.qualifier.entry" +
                        ".columns.txt");
                valueQualifierOptionValue = 
                    VALUE_QUALIFIER_COLUMNS;
            }
            else
            {
                valueQualifierOptionLabel = 
                    getResourceBundle().getString(
                        "rankAndFilter.crosstab.value.qualifier.entry" +
                        ".rows.txt");
                valueQualifierOptionValue = 
                    VALUE_QUALIFIER_ROWS;
            }
            final LabelValueBean entry = new LabelValueBean(
                valueQualifierOptionLabel, valueQualifierOptionValue);
            valueQualifierOptionData.add(entry);
            rankQualifierOptionData.add(entry);
        }
        
        final boolean synchronized_viewElement = this.isViewElementSynchronized();

        // Category qualifiers are offered only when the view element is not synchronized.
        if (!synchronized_viewElement)
        {
            String valueQualifierID ="";
            if (_outerMostColumnCategory != null)
            {
                // If the ID cannot be read, an empty ID is still passed to the strategy checks and
                // paired with the label.
                try
                {
                    valueQualifierID = _outerMostColumnCategory.getID();
                } catch (Exception ignore) {
                    valueQualifierID = "";
                }
                final LabelValueBean entry = new LabelValueBean(
                    _outerMostColumnCategory.getLabel(), valueQualifierID);

                // Filter and rank lists are gated separately, so a category can appear in one list
                // and not the other.
                if(getDialogStrategy().canCreateDataBasedFilter(valueQualifierID)){
                    
                    valueQualifierOptionData.add(entry);
                }
                
                if(getDialogStrategy().canCreateDataBasedRank(valueQualifierID)){
                    
                    rankQualifierOptionData.add(entry);
                }
            }

            if (_outerMostRowCategory != null)
            {
                try
                {
                    valueQualifierID = _outerMostRowCategory.getID();
                } catch (Exception ignore) {
                    valueQualifierID = "";
                }

                final LabelValueBean entry = new LabelValueBean(
                    _outerMostRowCategory.getLabel(), valueQualifierID);
                
                if(getDialogStrategy().canCreateDataBasedFilter(valueQualifierID)){
                    
                    valueQualifierOptionData.add(entry);
                }
                
                if(getDialogStrategy().canCreateDataBasedRank(valueQualifierID)){
                    
                    rankQualifierOptionData.add(entry);
                }                
            }
        }
        
        // Resulting order is the axis qualifier first, then the column category, then the row
        // category, each only where present.
        LabelValueBean[] valueQualifierOptionDataArray = this.convertToLabelValueArray(valueQualifierOptionData);
        
        this.getMeasureBasedConditionOptions().getFilterConditionAbstraction().setAvailableValueQualifiers(valueQualifierOptionDataArray);
        LabelValueBean[] rankQualifierOptionDataArray = this.convertToLabelValueArray(rankQualifierOptionData);
        
        this.getMeasureBasedConditionOptions().getRankConditionAbstraction().setAvailableValueQualifiers(rankQualifierOptionDataArray);
        
        
        // A failure while building axis levels is logged, not thrown, so the qualifier options set
        // above stay in place.
        try{
        	this._populateAxisSelectionInfo();
        } catch(Exception e){
        	getLog().log(Log.WARN,e);
        }

    }
    
    /**
     * This method initializes the FilterAxisInfo (in the measure-filter-
     * abstraction object) with the correct data, based on the measure axis id
     * (rows or columns). Called during initialization of the dialog model.
     *  
     * @throws  FilterRankException     if unable to build levels.
     */
    private void _populateAxisSelectionInfo()
    throws FilterRankException
    {
        FilterAxisInfo fai = this.getMeasureBasedFilterAbstraction().getAxisInfo();
        FilterAxisInfo rai = this.getMeasureBasedRankAbstraction().getAxisInfo();
        MDTableAdapter tba = this.getTableAdapter();
        // Without a table adapter, both axis infos keep the levels they already had.
        if(tba == null) return;
        try
        {
            // ResultSetMetadata provides tuples
            final ResultSetMetadataInterface rsm = 
                tba.getTableModelAdapter().getResultSetMetadata();    

            
            TupleInterface [] tuples = null;
            List bizItems = null;
            // Any axis id other than 1, including -1 when no measure was found, reads the columns
            // axis (0), while setAxisId below still records the raw id.
            final int axisId;
            // check for measure axis id 
            if(_visibleMeasureAxisId == 1){
                bizItems = getRowItems();
                axisId = 1;
            }
            else{
                bizItems = getColumnItems();
                axisId = 0;
            }
            
            tuples = rsm.getTuples(axisId,0,-1);
            
            TupleBasedAxisSelectionInfoBuilder tasib = 
                new CrosstabAxisSelectionInfoBuilder(this.getSessionScopeManager());
            // build level collection.
            List levels = tasib.buildAxisSelectionInfo(tuples, bizItems);
            
            FilterAxisInfo.AxisLevel [] lvlsarray = (FilterAxisInfo.AxisLevel[])levels.toArray(new FilterAxisInfo.AxisLevel[levels.size()]);
                       
            
            // maintain said levels in filter abstraction object.
            fai.setAxisId(_visibleMeasureAxisId);
            fai.setAxisLevels(lvlsarray);
        
            // Levels are built again from the same tuples for the rank abstraction, so it receives
            // its own list and array instead of the filter's.
            List rlevels = tasib.buildAxisSelectionInfo(tuples, bizItems);
            
            FilterAxisInfo.AxisLevel [] rlvlsarray = (FilterAxisInfo.AxisLevel[])rlevels.toArray(new FilterAxisInfo.AxisLevel[rlevels.size()]);
                       
            
            // maintain said levels in rank abstraction object.
            rai.setAxisId(_visibleMeasureAxisId);

            rai.setAxisLevels(rlvlsarray);
        
        }
        catch (FilterRankException fre){
            // FilterRankException must be caught before Exception so it is rethrown unchanged
            // rather than wrapped a second time.
            throw fre;
        }
        catch (OLAPException oe){
            throw new FilterRankException(FilterRankException.DATA_ACCESS,oe);
        }
        catch (Exception e){
            throw new FilterRankException(FilterRankException.DATA_ACCESS,e);
        }
    }

    private DataItem getDataItem(TupleElementInterface tei)throws Exception{
        return getMDFilterContext().getDataItem(tei);
    }
    
    private FilterAxisInfo.AxisLevel _findMeasureLevel(FilterAxisInfo fai){
        FilterAxisInfo.AxisLevel answer = null;

        FilterAxisInfo.AxisLevel [] levels = fai.getAxisLevels();
        // The first level carrying the measures unique name wins. getAxisLevels() must not return
        // null.
        for(int i=0;i < levels.length;i++){
            FilterAxisInfo.AxisLevel thisLevel = levels[i];
            if(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(thisLevel.getLevelUniqueName())){
                answer = thisLevel;
                break;
            }
        }
        return answer;
    }

    /**
     * Loads the levels in the given <code>FilterAxisInfo</code> that match the
     * members in the given <code>TupleInterface</code>.
     * 
     * @param fai (FilterAxisInfo) The info object to be affected.
     * @param ti (TupleInterface) The tuple to be considered.
     */
    private void _presetRowColumnAxisSelections(
        FilterAxisInfo fai, TupleInterface ti)
    {
        try
        {
        	// If the elements cannot be read, the failure is logged and fai is left as it was.
        	TupleElementInterface [] tupleElts = ti.getElements(0, -1);
        	for (int i = 0; i < tupleElts.length; i++) {
        		TupleElementInterface tei = tupleElts[i];
        		// Each element has its own try, so one failing lookup is logged and the remaining
        		// elements are still matched. Contextual elements are skipped. Measures are
        		// matched by their DataItem ID, other members by element name.
        		try {
        			if (!tei.isContextual())
        			{
        				final DataItem currDataItem = getDataItem(tei);
        				final String name = tei.getName();
        				if(currDataItem!=null && DataItemBean.isMeasure(currDataItem)){
        					final String measureInterModelID = currDataItem.getID();
        					AbstractFilterRankDialogModelStrategy.setMatchingLevelSelection(fai, measureInterModelID);
        				} else {
        					AbstractFilterRankDialogModelStrategy.setMatchingLevelSelection(fai, name);
        				}
        			}
        		} catch (Exception npe){
        			getLog().log(Log.WARN, npe);
        		}
        	}
        } catch (OLAPException oe){
        	getLog().log(Log.WARN, oe);
        }        
    }
    
    // The measure is found through the selected entry of the measures level
    // in the axis selection info; returns null if there is no such level.
    protected DataItem extractMeasure(FilterAxisInfo fai){
        DataItem answer = null;
        FilterAxisInfo.AxisLevel al = _findMeasureLevel(fai);
        if(al==null) return answer;

        // The selected entry of the measures level holds an inter-model ID, matching the ID set by
        // _presetRowColumnAxisSelections. It is looked up among the measures collected by
        // buildViewElementMetadata.
        final String intermodelId = al.getSelectedEntryValue();
        answer = (DataItem)DataUtils.findBusinessItemByInterModelId(intermodelId,this.getMeasureDataItems());
        return answer;
    }

    /**
     * Returns the help type.
     * 
     * @return (int) The help type.
     */
    public int getHelpType()
    {
        return 26;
    }
    
    public boolean isMeasureBasedFilterCreationEnabled() {
        
        boolean measureBasedConditionEnabled = super.isMeasureBasedFilterCreationEnabled();
        
        //if no view element is found creation is disabled
		if ( measureBasedConditionEnabled ) {
			// Creation also requires a view element adapter, so the superclass result alone is not
			// enough.
			measureBasedConditionEnabled = (getViewElementAdapter() != null );
		}
		
		return measureBasedConditionEnabled;
    }
    
    protected boolean isDataBasedCondition(MeasureBasedConditionAbstraction ma) {

        boolean result = ma.isDataBasedCondition();
        
        // A data-based condition counts only once a value qualifier has been chosen.
        if (result) {
            String qualifier = ma.getValueQualifier();
            result = null != qualifier;
        }
        
        return result;
    }

	//  Private Inner Classes
	//
	private class CrosstabAxisSelectionInfoBuilder extends TupleBasedAxisSelectionInfoBuilder
	{
	    
	    /**
	     * Creates a new BaseFilterRankDialogModel_Crosstab.CrosstabAxisSelectionInfoBuilder object.
	     * 
	     * @param sm
	     */
	    CrosstabAxisSelectionInfoBuilder(SessionScopeManager sm)
	        {
	            super(sm);
	        }
	
	    /**
	     * As described by the contract of the superclass.
	     * 
	     * @todo find out whether we can somehow reuse the calls and processing done
	     * in this implementation of the parent class
	     */
		protected DataItem findDataItem(final TupleElementInterface tei)throws Exception{
            // Lets the builder resolve tuple elements through the same lookup the model uses when
            // presetting selections.
            return BaseFilterRankDialogModel_Crosstab.this.getDataItem(tei);
		}
	
	}

    //
    // Instance Variables
    //
    // Retains the measure axis 
    private int _visibleMeasureAxisId = -1;
    
    // Retains everything on the Columns Axis
    private List _columnItems = null;
    
    // Retains everything on the Rows Axis
    private List _rowItems = null;

    // Retains the outermost column category item. May be null
    private DataItem _outerMostColumnCategory = null;
    
    // Retains the outermost row category item. May be null
    private DataItem _outerMostRowCategory = null;

    //  Private Constants
    //
    private static final String VALUE_QUALIFIER_COLUMNS = "VALUE_QUALIFIER_COLUMNS";

    private static final String VALUE_QUALIFIER_ROWS = "VALUE_QUALIFIER_ROWS";
}
