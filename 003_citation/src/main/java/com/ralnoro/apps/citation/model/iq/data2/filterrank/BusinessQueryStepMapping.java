/*
 * Holds a business query, the role used as its step axis and a step, each set and read through
 * plain accessors. Only the step decides whether the mapping counts as measure-based, and a
 * mapping with no step never does.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;

public class BusinessQueryStepMapping
{
    private BusinessQuery _query     = null;
    private Role          _stepAxis  = null;
    private StepInterface _step      = null;

    
    public BusinessQuery getBusinessQuery ()
    {
        return _query;
    }


    public void setBusinessQuery (final BusinessQuery query)
    {
        _query = query;
    }


    public Role getStepAxis ()
    {
        return _stepAxis;
    }


    public void setStepAxis (final Role stepAxis)
    {
        _stepAxis = stepAxis;
    }


    public StepInterface getStep ()
    {
        return _step;
    }


    public void setStep (final StepInterface step)
    {
        _step = step;
    }

    
    public boolean isMeasureBased()
    {
        // If there is no step, just return false
        StepInterface step = getStep();
        if (step == null)
        {
            return false;
        }
        
        // Hands the test to FilterRankUtil, so the query and step axis play no part in the answer.
        return FilterRankUtil.isMeasureBased(step);
    }
}
