package com.ralnoro.apps.citation.view.tbeans.commands.filterrank;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.BaseActionStrategy;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * ViewTimeFilterRankViewElementStrategy:  this strategy is for enabling/disabling the 
 * action menu items depending the view element on which the menu item is raised has a backing biz query
 *
 */
public class ViewTimeFilterRankViewElementStrategy extends BaseActionStrategy
{
	
	

	/**
	 * No util object is passed, and this class adds no dynamic values.
	 */
	public ViewTimeFilterRankViewElementStrategy()
	{
		super(false, null);
		
	}

    /**
     * Returns 0 when the action is enabled, 16 otherwise.
     */
    public int getActionStatus(BaseAction action, ActionSupportFilter filter)
    {
        // The action is enabled only when the adapter is found, its view element is a
        // DataViewElement, and that element's business query is a DataSelection.
        int status = 16;

        VisualAdapterInterface vai = null;
        try
        {
            vai = ReportElementActionManager.findReportElementAdapter(filter);
        }
        catch(Exception ex)
        {
            // A lookup exception is logged and handled as "not a report element".
            _getLog().log(Log.ERROR, ex);
        }


        // no vai means it is not a report element
        if (vai == null)
        {
            return status;
        }


        // Unlike the row/column strategy, having a DataSelection is enough here. No tuple or
        // measure is checked.
        ViewElement myViewElement = vai.getViewElement();
        DataSelection ds  = null;

        // Attempt to retrieve the Data Selection from the ViewElement, and ensure that
        // the ViewElement is a DataViewElement.

        if (myViewElement instanceof  DataViewElement )
        {
            DataViewElement dataViewElement = (DataViewElement)myViewElement;
            BusinessQuery bq = CitationReport.getBusinessQuery(dataViewElement);

            if ( bq instanceof DataSelection )
                ds = (DataSelection)bq;
            else
                return status;
        }


        // Exit if we can't retrieve the Data Selection...
        //
        if (ds == null)
            return status;
        else
            return 0;
    }

    /**
     * Returns the log.
     */
    protected Log _getLog()
    {
        return SessionScopeManager.getLogWOSession(this);
    }
}
