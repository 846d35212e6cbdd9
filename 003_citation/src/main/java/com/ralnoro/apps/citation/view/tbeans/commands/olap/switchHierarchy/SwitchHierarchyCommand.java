/*
 * Switches a table's OLAP category to another hierarchy, driven by the HTTP request stored in the
 * command's "request" attribute. execute finds the table through that request's report element
 * adapter, matches the command's data item against the table's result set data items, and, if the
 * request names a target hierarchy, asks the table to switch that item's category. Failures are
 * logged as warnings rather than thrown, using a session log when a request is present.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.switchHierarchy;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import javax.servlet.http.HttpServletRequest;

class SwitchHierarchyCommand extends BaseTupleElementCommand
{
   private static final String _DEFAULT_CMD_NAME = "Switch hierarchy command";

   SwitchHierarchyCommand()
   {
      super(_DEFAULT_CMD_NAME);
   }

   /**
    * Switches the command's data item in the table to the hierarchy named by the request parameter
    * {@link #SWITCH_TO_HIERARCHY_PARAMETER}
    */
   public final synchronized void execute(Object arg)
   {
      CitationTable table = null;
      try
      {
         // Get the table via the current report element adapter.
         HttpServletRequest request = getCurrentHttpRequest();
         // The cast throws ClassCastException if the located adapter is not an MDTableAdapter; the
         // catch below turns that into a warning.
         MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);

         OLAPTableCommandHelper actionHelper = new OLAPTableCommandHelper(tableAdapter);
         table = actionHelper.getTable();
         DataItem originalDataItem = getDataItem();
         DataItemBean[] dataItemBeans = table.getResultSetDataItems();
         DataItemBean dataItemBean = DataUtils.findDataItemBean(dataItemBeans, originalDataItem);

         String switchToHierarchy = request.getParameter(SWITCH_TO_HIERARCHY_PARAMETER);
         // Without the parameter the table is left unchanged.
         if (switchToHierarchy != null)
         {
            table.switchOLAPCategory(dataItemBean,switchToHierarchy);
         }
      } catch (Exception e)
      {
         // Every exception is swallowed here, so callers cannot tell whether the switch happened.
         _getLog().log(Log.WARN, "Unable to switch hierarchy for category to swap: " + e);
      }
   }

   public int getCommandStatus(ActionSupportFilter filter)
   {
      // Reports the same status, 0, for every filter.
      return 0;
   }
   
   private Log _getLog()
   {
      HttpServletRequest request = getCurrentHttpRequest();
      // Falls back to a session-less log when no request was stored on the command.
      if (request != null)
      {
         return SessionScopeManager.getLog(request, this);
      } 
      else
      {
         return SessionScopeManager.getLogWOSession(this);
      }
   }

   /**
    * @return The current HttpServletRequest from the command attributes
    */
   private HttpServletRequest getCurrentHttpRequest()
   {
      // The request must be stored under the "request" attribute before execute runs.
      return (HttpServletRequest) this.getAttribute("request");
   }
   public boolean isSupported(ActionSupportFilter actionFilter)
   {
      // Supported for every filter.
      return true;
   }
   
   public static final String SWITCH_TO_HIERARCHY_PARAMETER = "switchToHierarchy";
   
}
