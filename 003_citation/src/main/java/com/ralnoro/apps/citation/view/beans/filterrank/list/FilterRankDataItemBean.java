/*
 * Wraps one data item for the list-based filter and rank dialog and tracks two references: the
 * effective filter or ranking, which is what the item had when it was initialized, and the
 * selected one, which is what the user now has chosen. initializeFilterRankInformation sets both
 * and then builds a FilterDefinitionForm from the selection, and getFilterDefinitionForm builds
 * that form on first use if it does not exist yet. commitFilterInformation writes the selection
 * back to the model. A filter goes into the business model of the category or measure query
 * definition, and a ranking is added as a step on the data item only when it is not the effective
 * object. The log and the session scope manager both come from the owning dialog model.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Measure;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This bean is used on the client side to store information
 * related to the filters and rankings associated with a 
 * data item.   In addition to basic information storage there
 * are utility method calls defined on this bean that are
 * used when interpreting state and/or commiting pending changes
 * to filters or rankings.   
 */
public class FilterRankDataItemBean extends DataItemBean
{
    /**
     * initializes instances of this new bean objects with a 
     * reference to the data items this bean represents.  Use
     * initializeFilterRankInformation to actually initialize filter
     * information stored in this bean.
     */
    FilterRankDataItemBean(DataItem dataItem, FilterRankDialogModel_List dialogModel)
        throws DataSelectionException
    {
        super(dataItem);
        // getLog, _getSessionScopeManager and commitFilterInformation all reach through this
        // reference, so it must be set before any of them runs.
        _filterModel = dialogModel;
    }

    public String getId()
    {
        return getDataItem().getIntraModelID();
    }

    @Override
    public String getLabel()
    {
        return getDataItem().getLabel();
    }

    /**
     * Each of these two checks asks the data item whether it supports the matching step action.
     */
    boolean isDataBasedFilterAllowed()
    {
        return getDataItem().isActionSupported(DataItemActionType.STEP_DATABASED_FILTER);
    }

    boolean isMemberFilterAllowed()
    {
        return getDataItem().isActionSupported(DataItemActionType.STEP_MEMBER_FILTER);
    }

    FilterRankDialogModel_List _getFilterModel()
    {
        return _filterModel;
    }

    public FilterDefinitionForm getFilterDefinitionForm() {
    	// The form is built once from the selection current at that moment. Calling
    	// setSelectedFilterRank later does not rebuild it; only initializeFilterRankInformation
    	// replaces it.
    	if (_filterForm == null) {
    		_initFilterInformation();
    		}
        return _filterForm;
    }
    
    public int getFilterType()
    {
        // The form may be built here as a side effect.
        return getFilterDefinitionForm().getFilterType();
    }

    Object getEffectiveFilterOrRank() {
    	return _effectiveFilterOrRank;
    	}

    Object getSelectedFilterOrRank()
    {
        return _selectedFilterOrRank;
    }

    /**
     * This holds a snapshot of the original state, which commitFilterInformation compares against
     * so it does not re-add an unchanged ranking.
     */
    protected void setEffectiveFilterRank(Object filter) {
    	_effectiveFilterOrRank = filter;
    }

    void setSelectedFilterRank(Object filter)
    {
        /// First check to see if the passed in obj is the same
        /// as what we currently have stored for a selected filter
        /// or rank.   If so then we don't do anything...
        if (filter == _selectedFilterOrRank)
          return;
        
        /// Narrow the allowed object types to filters and rankings.
        if (filter != null) {
            // Null is accepted and clears the selection. Any other type throws, and the previous
            // selection is kept.
            if (!isFilter(filter) && !isRanking(filter))
                throw new IllegalArgumentException("filterOrRank parameter is not of a valid type");
        }
        
        _selectedFilterOrRank = filter;
    }

    public boolean isFiltered()
    {
        // This is false when nothing is selected, because instanceof on null is false.
        return isFilter(getSelectedFilterOrRank());
    }

    public boolean isRanked()
    {
        return isRanking(getSelectedFilterOrRank());
    }
    
    static boolean isFilter(Object filter)
    {
        return (filter instanceof FilterItem);
    }

    /**
     * Two ranking classes count here: the imported OLAP DataItemRankFilter and the relational one.
     */
    static boolean isRanking(Object rank)
    {
        return (
            rank instanceof DataItemRankFilter ||
            rank instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter
            );
    }

    void clearSelectedFilterRankInformation()
    {
        setSelectedFilterRank(null);
    }

    /**
     * The method returns an empty string when the measure lookup throws MetadataException, which
     * is logged at INFO. It throws IllegalArgumentException when the expression is not a Measure.
     */
    public static String getMeasureUniqueName(FilterRankDataItemBean measureDataItemBean)
    {
        String uniqueName = "";
        ExpressionInterface measureExpr = measureDataItemBean.getDataItem().getExpression();
        if (measureExpr instanceof Measure)
        {
            try {
                uniqueName = ((Measure)measureExpr).getMeasureUniqueName();
                }
            catch (MetadataException exc)

            {
                measureDataItemBean.getLog().log(Log.INFO, exc);
                }
        }
        else
        {
            throw new IllegalArgumentException( "FilterRankDataItemBean::getMeasureUniqueName ===> \n"
                + "\t" + "measureDataItem parameter does not represent a measure.\n"
                + "\t" + "paramater of type := " + measureExpr.getClass().getName() 
                + "\n\t" + "Verify using isMeasure() b4 calling");
        }
        return uniqueName;
    }

    protected Log getLog()
    {
        return _getFilterModel().getLog();
    }

    private SessionScopeManager _getSessionScopeManager()
    {
        return _getFilterModel().getSessionScopeManager();
    }

    void commitFilterInformation() throws FilterRankException
    {
        try
        {
            // Category items commit to the category filter query definition; all other items
            // commit to the measure filter query definition.
            BusinessQuery queryDefinition = this.isCategory() 
                ?  _getFilterModel().getCategoryFilterQueryDefinition()
                : _getFilterModel().getMeasureFilterQueryDefinition();

            DataItem dataItem = getDataItem();
            // When neither a filter nor a ranking is selected, nothing is written.
            if (this.isFiltered())
            {
                FilterItem selectedFilter = (FilterItem)getSelectedFilterOrRank();
                getLog().log(Log.DEBUG, "commiting selected Filter");
                // A filter is added to the query's business model rather than as a step on the
                // data item.
                queryDefinition.getBusinessModel().addBusinessItem(selectedFilter);
            }
            else if (this.isRanked())
            {
                StepInterface selectedRankFilter = (StepInterface)getSelectedFilterOrRank();
                // Only add the ranking if it isn't already the effective one.
                if (selectedRankFilter != getEffectiveFilterOrRank())
                {
                    // The comparison above is by reference, so an equal but distinct ranking
                    // object is still added.
                    dataItem.addStep(selectedRankFilter);
                }
            }
         }
        catch (MetadataException inExc)
        {
            // The MetadataException is rethrown wrapped with the CREATE code.
            throw new FilterRankException(FilterRankException.CREATE, inExc);
        }
    }

    void clearSteps() {
        try {
            // All steps, rankings included, are replaced by an empty list. Any failure is logged
            // at ERROR and swallowed.
            getDataItem().setSteps(new ArrayList(0));
        } catch (Exception e) {
        	getLog().log(Log.ERROR, e);
        }
    }

    void initializeFilterRankInformation(Object filterOrRank)
    {
        // The effective value is set before the selected one, and both are set before the form is
        // built, because _initFilterInformation reads the selection.
        setEffectiveFilterRank(filterOrRank);
        setSelectedFilterRank(filterOrRank);
        _initFilterInformation();
    }

    private void _initFilterInformation()
    {
        // Each call creates a new form. This discards the old one, along with any value selectors
        // that FilterRankListUiAdapter cached on it.
        SessionScopeManager ssm = _getSessionScopeManager();
        _filterForm = new FilterDefinitionForm();
        _filterForm.setSessionScopeManager(ssm);
        _filterForm.setDataItem(this);
        if (this.isDateOrTime())
        {
            // For date and time items, the date fields are initialized relative to the current
            // time.
            _filterForm.initializeAllDateInfo(new Date(), ssm);
        }
        _filterForm.setFormattedComparison(false); // default to unformatted
        // FormatRules decides whether the user may switch to formatted comparison. The form itself
        // always starts unformatted.
        if (FormatRules.isNewFormattedComparisonAllowed(getDataItem()))
        {
            _filterForm.allowFormattedComparisons();
        }
        else
        {
            _filterForm.disallowFormattedComparisons();
        }

        if (isFiltered())
        {
            getLog().log(Log.DEBUG, "initializing filterForm based on selected filter...");
            // The isFiltered check guarantees that the selection is a FilterItem.
            _initFilterFormBasedOnFilter(_filterForm, (FilterItem)getSelectedFilterOrRank());
        }
        else if (isRanked())
        {
            getLog().log(Log.DEBUG, "initializing filterForm based on selected ranking...");
            _initFilterFormBasedOnRanking(_filterForm, (StepInterface)getSelectedFilterOrRank());
        }
        else
            _filterForm.setFilterType(FilterDefinitionForm.FILTER_NONE);
    }

   /**
     * Related methods for FilterRanking
     */
    private int _initFilterFormBasedOnFilter(FilterDefinitionForm filterForm, FilterItem filter)
    {
        try
        {
            // Any exception from the processor is logged at INFO and not propagated, and the form
            // falls back to FILTER_NONE.
            FilterDefinitionFormProcessor.initialize(filterForm, filter, filterForm.getSessionScopeManager());
        }
        catch (Exception exc)
        {
           getLog().log(Log.INFO, exc);
           filterForm.setFilterType(FilterDefinitionForm.FILTER_NONE);
        }
        return filterForm.getFilterType();
    }

    private int _initFilterFormBasedOnRanking(FilterDefinitionForm filterForm, StepInterface ranking)
    {
        // Only the relational rank filter is accepted. An OLAP DataItemRankFilter passes isRanking
        // but throws here. The initial value 1 is never returned, because the other branch throws.
        int filterType = 1;

        if (ranking instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)
        {
            filterType = 4;
            // The same object is already selected when this is called from _initFilterInformation,
            // so the identity check makes this a no-op in that case.
            setSelectedFilterRank(ranking);
            _initFilterForm((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)ranking, filterForm);
            filterForm.setFilterType(filterType);
        }
        else
        {
            throw new IllegalArgumentException(
                "Could not initialize form with ranking information. "
                + "Detected rank of invalid type.");
        }
        return filterType;
    }

    /**
     * The method scans the steps from the end and returns the last-added step of either ranking
     * class. It returns null when the list is null, empty, or has no ranking. For example, with
     * rankings at indexes 0 and 2 of three steps, the one at index 2 is returned.
     */
    static StepInterface getRankingCandidate(DataItem dataItem) 
    {
        StepInterface rankFilter = null;
        List steps = dataItem.getSteps();

        int i = 0;
        if ((steps != null) && (( i = steps.size()) > 0))
        {
            // Starting with i equal to the list size, the post-decrement visits indexes size-1
            // down to 0.
            while(i-- > 0) // search for last added ranking.
            {
                final StepInterface nextStep = (StepInterface)steps.get(i);
                if (nextStep instanceof DataItemRankFilter
                    || nextStep 
                        instanceof 
                            com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)
                {
                    rankFilter = nextStep;
                    break;
                }
            }
        }
        return rankFilter;
    }   

    private void _initFilterForm(com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter ranking, FilterDefinitionForm filterForm)
    {
        // For example, value 10, order 0, type 1 and ties included give RANKING_TYPE_TOP, top
        // percent true, top amount "10", top exclude-ties false, and the bottom fields set to
        // false or null.
        int rankVal = ranking.getValue();
        boolean rankingOrderIsHigh = 0 == ranking.getRankOrder(); // 0 == high, 1 == low
        boolean usePercent = 1 == ranking.getRankType(); // 0 == # rows, 1 == percent
        
        String rankOrder = "RANKING_TYPE_BOTTOM";
        if (rankingOrderIsHigh)
            rankOrder = "RANKING_TYPE_TOP";

        filterForm.setRankingOrder(rankOrder);
        
        // Only the side that matches the order gets values; the opposite side is cleared to false
        // or null.
        filterForm.setBottomPercentRanking(rankingOrderIsHigh ? false : usePercent);
        filterForm.setTopPercentRanking(rankingOrderIsHigh ? usePercent : false);

        filterForm.setBottomRankingAmount(rankingOrderIsHigh ? null : Integer.toString(rankVal));
        filterForm.setTopRankingAmount(rankingOrderIsHigh ? Integer.toString(rankVal) : null);

        boolean excludeTies = !ranking.isIncludeTies();
        filterForm.setTopExcludeTies(rankingOrderIsHigh ? excludeTies : false);
        filterForm.setBottomExcludeTies(rankingOrderIsHigh ? false : excludeTies);
        filterForm.setExpressionClassId("EXPR_CLASS_RANK");
    }	

    /**
     * This stays null until getFilterDefinitionForm or initializeFilterRankInformation builds it.
     */
    private FilterDefinitionForm _filterForm = null;

    private FilterRankDialogModel_List _filterModel = null;
    
    /**
     * The selection holds a FilterItem, one of the two ranking classes, or null.
     */
    private Object _selectedFilterOrRank = null;
    private Object _effectiveFilterOrRank = null;
}
