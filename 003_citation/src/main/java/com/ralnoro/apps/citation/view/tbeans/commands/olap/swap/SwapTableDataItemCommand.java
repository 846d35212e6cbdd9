/*
 * Carries out a swap on the current report's table. It finds the outgoing item from the command's
 * data item and the incoming item from its result-set id, then swaps the two items' positions on
 * their axes. Both axis lists come from one present-value data request, which updateTable then
 * applies. If the table or either item cannot be found, the command ends without changes. execute
 * is synchronized and final, so calls on one instance run one at a time.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.SwapDataItemCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

class SwapTableDataItemCommand
    extends SwapDataItemCommand
{
  private static final String _DEFAULT_CMD_NAME = "Change data item command";

  SwapTableDataItemCommand()
  {
    super(_DEFAULT_CMD_NAME);
  }

  public synchronized final void execute(Object o)
  {

    CitationTable table = null;
    // check to make sure the adapter for this is still valid
    try
    {
      // The adapter is found through the request stored in the "request" attribute, not through an
      // action filter.
      MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.
         findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
     
      OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
      table = helper.getTable();
    }
    catch (Exception e)
    {
      _getLog().log(Log.WARN, "Unable to locate adapter for category to swap ");
    }
    // A lookup failure has already been logged, so this just stops.
    if (table == null)
    {
      return;
    }

    try
    {
      DataItemBean itemFrom = getDataItem1(table);
      DataItemBean itemTo = getDataItem2(table);

      TableDataRequest request = table.newPresentValueDataRequest();
      // Both lists are taken from the same request object, which is later passed to updateTable
      // after the lists are edited.
      List fromAxis = CitationTable.getAxisItems(table.getAxis(itemFrom),
                                                 request);
      int fromIndex = fromAxis.indexOf(itemFrom);

      List toAxis = CitationTable.getAxisItems(table.getAxis(itemTo), request);
      int toIndex = toAxis.indexOf(itemTo);
      // A null or absent item gives an index of -1, so no change is made. For example, itemFrom at
      // row index 1 and itemTo at hidden index 0 become rows[1] = itemTo and hidden[0] = itemFrom.
      if (fromIndex < 0 || toIndex < 0)
      {
        return;
      }
      fromAxis.set(fromIndex, itemTo);
      toAxis.set(toIndex, itemFrom);
      table.updateTable(request);
    }
    catch (CitationReportException ex)
    {
      _getLog().log(Log.ERROR, ex);
    }

  }

  private DataItemBean getDataItem1(CitationTable c)
  {
    DataItemBean[] items = c.getResultSetDataItems();
    return DataUtils.findDataItemBean(items, getDataItem());
  }

  private DataItemBean getDataItem2(CitationTable c)
  {
    String id = getIncomingDataItemId();
    // A null or empty incoming id gives a null incoming item, which the index check above then
    // rejects.
    if (CommonUtils.isEmpty(id))
    {
      return null;
    }
    DataItemBean[] items = c.getResultSetDataItems();
    return DataUtils.findDataItemBeanByResultSetId(id, items);
  }

  /**
   * Determines the enable / disable status of the command.
   * 
   * @return The command status of the supplied filter.
   */
  public int getCommandStatus(ActionSupportFilter filter)
  {
    // Always 0, so the command itself never reports a disabled status.
    return 0;
  }

  private Log _getLog()
  {
    Log log = null;
    HttpServletRequest request = getCurrentHttpRequest();
    if (request != null)
    {
      log = SessionScopeManager.getLog(request, this);
    }
    else
    {
      log = SessionScopeManager.getLogWOSession(this);
    }
    return log;
  }

  private HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }
}
