/*
 * Turns prompt value changes into a query-refresh hint on a report element. On construction it
 * registers itself as a listener on the element's prompt values, when the underlying report
 * element is prompted, and on the delegates gathered from them. Any change then calls noteChange
 * with QUERY_REFRESH_NEEDED. The objects it registered with are kept in _lastKnownValueOwners, so
 * rebinding and close can unregister exactly those. close also drops the element reference, which
 * makes later events do nothing.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PromptChangeToHintAdapter 
                               implements PromptValueChangeListener
{
  private CitationReportElement _citationReportElement;
  /**
   * Null before binding, when the element had no prompt values, and after close.
   */
  private Collection /*<PromptValues>*/ _lastKnownValueOwners = null;

  public PromptChangeToHintAdapter(CitationReportElement citationReportElement)
  {
    _citationReportElement = citationReportElement;
    _updateValueOwnerBinding();
    
    _establishDataModelSynchronization();
  }

  // Accessor methods ..........................................................................
  protected CitationReportElement getCitationReportElement()
  {
    return _citationReportElement;
  }

  PromptValuesInterface _getPromptValues()
  {
    // Read once into a local so the null check and the use see the same reference even if close
    // runs meanwhile.
    CitationReportElement citationReportElement = _citationReportElement;
    PromptValuesInterface retVal = null;
    // Returns null after close, or when the report element does not implement
    // PromptedElementInterface.
    if (citationReportElement != null) 
    {
        ReportElement romElement = citationReportElement.getROMElement();
        if (romElement instanceof PromptedElementInterface) 
        {
            retVal = ((PromptedElementInterface) romElement).getPromptValues();
        }
    }
    return retVal;
  }

	// Implementation of PromptValueChangeListener interface ........................................
	public void promptValueChanged(PromptValueChangeEventInterface event)
	{
	    // Null after close, so events that arrive late are ignored.
	    CitationReportElement cre = getCitationReportElement();
	    if (cre != null)
	    {
	        cre.noteChange(CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
	    }
	}

	// Setup Delegate Synchronization ........................................................................
	/**
	 * Update the listening bindings
	 */
	private synchronized void _updateValueOwnerBinding()
	{
	    // Earlier registrations are removed first, so rebinding does not leave this listener on
	    // stale owners or registered twice.
	    if (!CommonUtils.isEmpty(_lastKnownValueOwners)) 
	    {
	        for (Iterator it = _lastKnownValueOwners.iterator(); it.hasNext();) 
	        {
	        	PromptValuesInterface valueOwner = (PromptValuesInterface) it.next();
	            valueOwner.removePromptValueChangeListener(this);
	        }
	    }
	    
	    /*
	     * Find new Prompt Values and their delegates
	     */
	    List /*<Prompt Values>*/ newlyUpdatedValueOwners = null;
	 
	    PromptValuesInterface delegatePV = _getPromptValues();

	    if (delegatePV != null)
	    {
	        // The list starts with the element's own prompt values. The recursive helper receives
	        // it, and whatever the list holds afterwards gets this listener.
	        newlyUpdatedValueOwners = ListFactory.newList(2);
	        newlyUpdatedValueOwners.add(delegatePV);
            
            SASPromptUtil.getDelegatesRecursive(delegatePV, newlyUpdatedValueOwners);

            for (Iterator iter = newlyUpdatedValueOwners.iterator(); iter.hasNext();) 
            {
                PromptValuesInterface pvi = (PromptValuesInterface) iter.next();
                pvi.addPromptValueChangeListener(this);
            }
	        
	    }
	    // Stored even when null, so the next rebinding or close has nothing left over to remove.
	    _lastKnownValueOwners = newlyUpdatedValueOwners;
	}
	
    private void _establishDataModelSynchronization()
    {
    }

    /**
     * Dispose of this instance, by unhooking the delegate
     */
    void close()
    {
        try 
        {
            // The current prompt values are unregistered in addition to the recorded owners,
            // because the element may now return a different object from the one bound earlier.
            PromptValuesInterface pvi = _getPromptValues(); 
            if (pvi != null)
            {
                pvi.removePromptValueChangeListener(this);
            }
            if (_lastKnownValueOwners != null)
            {
                for (Iterator it = _lastKnownValueOwners.iterator(); it.hasNext();)
                {
                    PromptValuesInterface valueOwner = (PromptValuesInterface) it.next();
                    valueOwner.removePromptValueChangeListener(this);
                }
            }
        }
        catch(Exception e) 
        {
            // A failure while unregistering is only logged at INFO. The finally block still clears
            // state, so the adapter is always left inert.
            SessionScopeManager.getLogWOSession(com.ralnoro.apps.citation.model.rom2.PromptChangeToHintAdapter.class).log(Log.INFO, e);
        }
        finally
        {
            if (_lastKnownValueOwners != null) {
                _lastKnownValueOwners.clear();
            }
            _lastKnownValueOwners = null;
            _citationReportElement = null;
        }
    }

}
