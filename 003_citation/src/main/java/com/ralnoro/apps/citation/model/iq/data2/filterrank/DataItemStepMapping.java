package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;

/**
 * Mutable pairing of a DataItem with a step. Both fields start null.
 */
public class DataItemStepMapping
{
    private DataItem      _dataItem = null;
    private StepInterface _step     = null;
  
    public DataItem getDataItem ()
    {
        return _dataItem;
    }


    public void setDataItem (final DataItem dataItem)
    {
        _dataItem = dataItem;
    }


    public StepInterface getStep ()
    {
        return _step;
    }


    public void setStep (final StepInterface step)
    {
        _step = step;
    }
    
    /**
     * Order matters here. A measure data item counts as measure-based even with no step, while a
     * missing data item gives false whatever the step is.
     */
    public boolean isMeasureBased()
    {
        // If there is no data item, just return false
        final DataItem dataItem = getDataItem();
        if (dataItem == null)
        {
            return false;
        }
        
        // If the data item is a measure, then we have measure-based step
        if (DataItemWrapper.isMeasure(dataItem))
        {
            return true;
        }
        
        // If there is no step, can't be measure-based
        final StepInterface step = getStep();
        if (step == null)
        {
            return false;
        }
        
        return FilterRankUtil.isMeasureBased(step);
    }
    
        
};
