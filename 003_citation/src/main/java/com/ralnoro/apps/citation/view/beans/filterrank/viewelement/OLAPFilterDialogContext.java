/*
 * Holds the dialog model, OLAP data set and metadata manager given at construction, and answers
 * lookups against them. It resolves a tuple element to a query data item and finds one of the
 * dialog's measures by its unique name.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * OLAPFilterDialogContext - context information needed by the filter dialog to 
 * support filtering conditions on OLAP-based view elements.
 */
class OLAPFilterDialogContext implements MDFilterRankDialogModelContextInterface
{
    /**
     * ViewElement associated with filter rank dialog model. reference needed
     * to retrieve query definition 
     */
    private BaseFilterRankDialogModel_ViewElement _dialogModel = null;
    
    /**
     * All three fields are set only by the constructor and have no setters.
     */
    private OLAPDataSetInterface _mdDataSet = null;
    
    private MetadataManagerInterface _metadataManager = null;
    
    OLAPFilterDialogContext(BaseFilterRankDialogModel_ViewElement viewElement, 
                            OLAPDataSetInterface mdDataSet,
                            MetadataManagerInterface metadataManager)
    {
        _dialogModel = viewElement;
        _mdDataSet = mdDataSet;
        _metadataManager = metadataManager;
    }
    
    public DataItem getDataItem(TupleElementInterface tupleInterface) throws Exception
    {
        // The query definition is read from the dialog model on every call, so it reflects the
        // model's current query.
        return BusinessQueryToOLAPDataSetAdapter.findDataItem(_dialogModel.getQueryDefinition(), getMDDataSet(), tupleInterface, 1);
    }
    
    public OLAPDataSetInterface getMDDataSet()
    {
        return _mdDataSet;
    }
    
    /**
     * Scans the dialog model's measures in order and returns the first whose unique name matches.
     * A measure whose name cannot be computed is logged as a warning and skipped. With no match,
     * or no measures, the result is null; a null uniqueName throws NullPointerException once a
     * measure's name has been computed.
     */
    public DataItem getMeasureByUniqueName(String uniqueName)
    {
        DataItem measure = null;
        int numMeasures = _dialogModel.getMeasureCount();
        
        for (int i = 0; i < numMeasures; i++)
        {
            measure = _dialogModel.getMeasure(i);
            
            try
            {
                if (uniqueName.equals(FilterRankUtil.getUniqueName(measure)))
                {
                    return measure;
                }
            }
            catch (FilterRankException ex)
            {
                L10N l10n = L10N.getThreadL10N();
                
                SessionScopeManager.getLogWOSession(this).log(Log.WARN, 
                        l10n.getString("error.filter.rank.unexpected.exc.unique.txt"),
                        ex);
            }
        }
        
        return null;
    }
    
    public MetadataManagerInterface getMetadataManager()
    {
        return _metadataManager;
    }
}
