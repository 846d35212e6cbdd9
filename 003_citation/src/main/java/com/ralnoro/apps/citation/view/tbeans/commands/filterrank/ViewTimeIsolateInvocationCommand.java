/*
 * Isolates a clicked OLAP cross-tab member. execute finds the table adapter for the current
 * request and maps the command's tuple element to its data item. It then hands OlapFilterHelper an
 * isolate expression, built from the element's name and label, for the table. getCommandStatus
 * disables the command for elements that are not accessible citation report elements and for
 * tables that are not OLAP; otherwise it defers to IsolateMemberCommand. Both the adapter lookup
 * and the session-bound log depend on the request stored in the command's request attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.filterrank;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.IsolateMemberCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import javax.servlet.http.HttpServletRequest;

public class ViewTimeIsolateInvocationCommand extends IsolateMemberCommand
{
    /**
     * The default name
     */
    private static final String _DEFAULT_CMD_NAME = "Isolate data item";

	/**
	 * Default constructor
	 */
	public ViewTimeIsolateInvocationCommand()
	{
		super(_DEFAULT_CMD_NAME);
	}

	public void execute(Object on)
	{
        MDTableAdapter adapter = null;
		// Any exception in the lookup, the casts or the isolate step ends execute with no change
		// and a log entry.
		try
		{
			HttpServletRequest request = getCurrentHttpRequest();
			// The adapter must be an MDTableAdapter, and its table model adapter must be a
			// BusinessQueryProviderInterface.
			adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			TupleElementInterface tupleElement = getTupleElement();
			BusinessQueryProviderInterface businessQueryProvider = (BusinessQueryProviderInterface) adapter.getTableModelAdapter();
			DataItem dataItem = findDataItem(businessQueryProvider, tupleElement);
			String labelMember = tupleElement.getLabel();
			Table table = (Table)adapter.getViewElement();
			// The member expression takes the tuple element's name, its label and an empty string
			// array.
			OlapFilterHelper.isolate (dataItem, OlapFilterExpressionFactory.newMemberIdentifierExpression( tupleElement.getName(), labelMember, new String[0] ), table);
        }
        catch (Exception ex)
		{
			_getLog().log(Log.ERROR, "Unable to isolate data item: " + ex);
		}
		return;
    }
    
	public int getCommandStatus(ActionSupportFilter filter)
	{
		try
		{
			// Only the two checks below disable the command. A failed lookup or cast is logged and
			// falls through to the superclass status.
			MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapter(filter);
			OLAPTableCommandHelper commandHelper = new OLAPTableCommandHelper(adapter);
			if (! commandHelper.isCitationReportElementAccessible())
			{
				return 16;
			}
			if (! commandHelper.getTable().isOLAP())
			{
				return 16;
			}
		}
		catch (Exception exception)
		{
		    _getLog().log(Log.ERROR, "Unable to determine if action is supported for ISOLATE data item ");
        }
		return super.getCommandStatus(filter);
	}
    

	/**
	 * Returns the current HttpRequest held in the "request" attribute.
	 *
	 * @return HttpRequest
	 */
	private HttpServletRequest getCurrentHttpRequest()
	{
        // Returns null when no request attribute has been set; _getLog handles that case.
        return (HttpServletRequest) getAttribute("request");
    }


	/**
	 * Returns the log, session-bound when a request is available.
	 */
	protected Log _getLog()
	{
		// Uses the session-bound log when a request is stored, and falls back to the sessionless
		// log otherwise.
		HttpServletRequest httpRequest = getCurrentHttpRequest();
		if (httpRequest != null)
		{
			return SessionScopeManager.getLog(httpRequest, this);
		}
		return SessionScopeManager.getLogWOSession(this);
	}
}
