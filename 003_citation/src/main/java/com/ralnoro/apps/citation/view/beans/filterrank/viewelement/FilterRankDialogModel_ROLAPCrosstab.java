/*
 * Dialog model for filter and rank on a crosstab backed by a ROLAP data set. It makes sure the
 * dialog strategy in use is one lazily built ROLAPFilterRankDialogModelStrategy, and hands out
 * that same object as the multidimensional filter context. Relational time condition forms come
 * from the currently selected category node, and percentage ranking is reported as allowed.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class FilterRankDialogModel_ROLAPCrosstab extends BaseFilterRankDialogModel_Crosstab implements RelationalTimeConditionFormProviderInterface
{
    /**
     * Created on first use by _getROLAPFilterStrategy and then reused, so the dialog strategy and
     * the filter context are one and the same object.
     */
    private ROLAPFilterRankDialogModelStrategy _rolapStrategy = null;
    
    public FilterRankDialogModel_ROLAPCrosstab()
    {
    }
    
    public FilterRankDialogModel_ROLAPCrosstab(Table crosstab, SessionScopeManager session) throws FilterRankException
    {
        this(crosstab, null, session);
    }
    
    public FilterRankDialogModel_ROLAPCrosstab(Table crosstab, MDTableAdapter adapter, SessionScopeManager session) 
                                      throws FilterRankException
    {
        super(crosstab, adapter, session);
    }
    
    /**
     * If the base class holds any other strategy object, or none, the cached ROLAP strategy is
     * installed in its place; the ROLAP strategy is returned either way.
     */
    protected FilterRankDialogModelStrategyInterface getDialogStrategy()
    {
        FilterRankDialogModelStrategyInterface stratInterface = super.getDialogStrategy();
        
        ROLAPFilterRankDialogModelStrategy rolapStrategy = _getROLAPFilterStrategy();
        
        if (stratInterface != rolapStrategy)
        {
            setDialogStrategy(rolapStrategy);
        }
        
        return rolapStrategy;
    }
    
    protected MDFilterRankDialogModelContextInterface getMDFilterContext()
    {
        return _getROLAPFilterStrategy();
    }
    
    /**
     * @return non-null.
     */
    private ROLAPFilterRankDialogModelStrategy _getROLAPFilterStrategy()
    {
        // The data set is read from the table adapter only here, on the first call. Without an
        // adapter the strategy is built with a null data set and kept as it is.
        if (_rolapStrategy == null)
        {
            OLAPDataSetInterface mdDataSet = null;
            
            MDTableAdapter adapter = this.getTableAdapter();
            
            if (adapter != null)
            {
                mdDataSet = adapter.getTableModelAdapter();  
            }
            
            _rolapStrategy = new ROLAPFilterRankDialogModelStrategy(this, mdDataSet, this.getSessionScopeManager()); 
        }
        
        return _rolapStrategy;
    }
    
    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm()
    {
        // Returns null when no category node is selected; otherwise the selected node supplies the
        // form.
        CategoryBasedConditionOptions selectedAxis = getSelectedCategoryNode();
        
        if (selectedAxis == null)
        {
            return null;
        }
        
        return selectedAxis.getRelationalTimeConditionForm();
    }
    
    public boolean isPercentageRankingAllowed()
    {
        return true;
    }
}
