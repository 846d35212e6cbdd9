/*
 * Dialog model for filter and rank on a relational graph. getDialogStrategy swaps in a
 * RelationalFilterRankDialogModelStrategy whenever the base class holds another kind.
 * buildViewElementMetadata rebuilds the measure list from the query's result items and clears the
 * value qualifiers on both measure-based abstractions. It then fills the filter and rank axis info
 * with one measures level each. Time condition forms come from the selected category node, and
 * percentage ranking is reported as not allowed.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

public class FilterRankDialogModel_RelationalGraph extends BaseFilterRankDialogModel_Graph implements RelationalTimeConditionFormProviderInterface
{
    public FilterRankDialogModel_RelationalGraph(Graph graph, SessionScopeManager sessionScopeManager) 
                                          throws FilterRankException
    {
        this(graph, null, sessionScopeManager);
    }
    
    public FilterRankDialogModel_RelationalGraph(Graph graph, GraphAdapter graphAdapter, SessionScopeManager sessionScopeManager) 
                                          throws FilterRankException
    {
        super(graph, graphAdapter, sessionScopeManager);
    }
    
    GraphAdapter getRelationalGraphAdapter()
    {
        // Casts the base adapter and throws ClassCastException if an adapter of another type was
        // supplied.
        return (GraphAdapter)this.getGraphAdapter();
    }
    
    protected FilterRankDialogModelStrategyInterface getDialogStrategy()
    {
        FilterRankDialogModelStrategyInterface stratInterface = super.getDialogStrategy();
        
        // A null or non-relational strategy is replaced by a new relational one, installed through
        // setDialogStrategy; an existing relational strategy is returned unchanged.
        if (stratInterface == null || 
            !(stratInterface instanceof RelationalFilterRankDialogModelStrategy))
        {
            RelationalFilterRankDialogModelStrategy relationalStrategy = 
                new RelationalFilterRankDialogModelStrategy(this, this.getSessionScopeManager());
            
            // overwrite the strategy object with runtime relational variety
            setDialogStrategy(relationalStrategy);
            
            stratInterface = relationalStrategy;
        } 
        
        return stratInterface;
    }
    
    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm()
    {
        // Null when no category node is selected.
        CategoryBasedConditionOptions condOptions = getSelectedCategoryNode();
        
        if (condOptions == null)
        {
            return null;
        }
        
        return condOptions.getRelationalTimeConditionForm();
    }
    
    public boolean isPercentageRankingAllowed()
    {
        // Unlike the ROLAP crosstab model, graphs report percentage ranking as not allowed.
        return false;
    }
    
    protected void buildViewElementMetadata() throws Exception
    {
        final List resultItems = this.getQueryDefinition().getResultItems();
        final List measureDataItems = this.getMeasureDataItems();
        
        // The measure list is cleared and refilled in place, so anything holding that list sees
        // only the measures found in the current result items. With no result items it stays
        // empty.
        measureDataItems.clear();
        
        if (resultItems != null)
        {
            for (Iterator iter = resultItems.iterator(); iter.hasNext(); )
            {
                DataItem item = (DataItem)iter.next();
                
                // ensure data item is a measure
                if (DataItemWrapper.isMeasure(item))
                {
                    measureDataItems.add(item);
                }
            }
        }
        
        // 'value' qualifiers do not apply.
        final List qualifiers = new ArrayList(0);
        // An empty qualifier array goes to both the filter and the rank abstraction, so each
        // reports zero available value qualifiers and neither offers a row or column choice.
        LabelValueBean[] valueQualifiers = convertToLabelValueArray(qualifiers);
        this.getMeasureBasedConditionOptions().getFilterConditionAbstraction().setAvailableValueQualifiers(valueQualifiers); 
        this.getMeasureBasedConditionOptions().getRankConditionAbstraction().setAvailableValueQualifiers(valueQualifiers); 
        
        // Axis info is built only after the measure list has been rebuilt. A failure there is
        // logged as a warning and not rethrown, so building the metadata still completes.
        try
        {
            _populateAxisSelectionInfo();
        }
        catch (Exception ex)
        {
            this.getLog().log(Log.WARN, ex);
        }
    }
    
    /**
     * Builds one measures level for the filter axis and one for the rank axis. Percent-of-total
     * measures are skipped. The remaining measures go into the filter entries, and those that
     * allow ranking also go into the rank entries, sharing the same LabelValueBean. Example:
     * measures A (ranking allowed), B (percent of total) and C (ranking not allowed) give filter
     * entries A, C and rank entries A.
     */
    private void _populateAxisSelectionInfo()
    {
        FilterAxisInfo filterAxisInfo = getMeasureBasedFilterAbstraction().getAxisInfo();
        FilterAxisInfo rankAxisInfo = getMeasureBasedRankAbstraction().getAxisInfo();
        
        AxisLevelHelper filterAxisLevelHelper = new AxisLevelHelper();
        AxisLevelHelper rankAxisLevelHelper = new AxisLevelHelper();
        
        int measureCount = this.getMeasureCount();
        
        for (int i = 0; i < measureCount; i++)
        {
            DataItem measure = this.getMeasure(i);
            
            // percent of total measures are not offered for graph filter/rank
            if (!DataItemWrapper.isPercentOfTotal(measure))
            {
                LabelValueBean axisEntryLabelValue = null;
                {
                    // Stays an empty string when getID throws, so the measure is still listed
                    // under its label.
                    String uniqueName = "";
                    
                    try
                    {
                        uniqueName = measure.getID();
                    }
                    catch (Exception ex)
                    {
                    }
                    
                    axisEntryLabelValue = new LabelValueBean(measure.getLabel(), uniqueName);
                }
                
                filterAxisLevelHelper.getLevelEntries().add(axisEntryLabelValue);
                
                if (DataItemWrapper.isRankingAllowed(measure))
                {
                    rankAxisLevelHelper.getLevelEntries().add(axisEntryLabelValue);
                }
                
            }
        }
        
        // Both levels share this label and the measures level unique name; only their entries
        // differ.
        final String axisSelecionLabel = getResourceBundle().getString("rankAndFilter.measure.based.condition.measure.selection.label.txt");
        
        FilterAxisInfo.AxisLevel filterAxisLevel = new FilterAxisInfo.AxisLevel();
        
        filterAxisLevel.setLabel(axisSelecionLabel);
        filterAxisLevel.setLevelUniqueName(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
        LabelValueBean[] filterLevelItems = convertToLabelValueArray(filterAxisLevelHelper.getLevelEntries());
        filterAxisLevel.setEntries(filterLevelItems);
        
        FilterAxisInfo.AxisLevel rankAxisLevel = new FilterAxisInfo.AxisLevel();
        
        rankAxisLevel.setLabel(axisSelecionLabel);
        rankAxisLevel.setLevelUniqueName(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
        LabelValueBean[] rankLevelItems = convertToLabelValueArray(rankAxisLevelHelper.getLevelEntries());
        rankAxisLevel.setEntries(rankLevelItems);
        
        // Each axis info is given a one-element level array.
        filterAxisInfo.setAxisLevels(new FilterAxisInfo.AxisLevel[] {filterAxisLevel});
        rankAxisInfo.setAxisLevels(new FilterAxisInfo.AxisLevel[] {rankAxisLevel});
    }
}
