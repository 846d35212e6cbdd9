/*
 * Hides one data item from a graph. The command's column is mapped, through the graph's table
 * model, to a unique column id, and then to the matching result-set data item, which the graph
 * element hides. Only a BusinessQueryToTableModelAdapter model is handled; any other model makes
 * execute do nothing. Every exception in execute is caught and logged as an error.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.HideColumnCommand;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class GraphHideDataItemCommand extends HideColumnCommand
{
  public GraphHideDataItemCommand()
  {
  }

  public void execute(Object source)
  {
    try
    {
      // The adapter comes from the current report through the stored request, and a non-graph
      // adapter fails the cast into the catch below.
      GraphAdapter adapter = (GraphAdapter)
          ReportElementActionManager.findReportElementAdapterInCurrentReport(
          getCurrentHttpRequest());
      CitationGraphElement graph = (CitationGraphElement)
          CitationAdapterUtils.getROM2Object(adapter);
      TableModel gdm = adapter.getGraphModelAdapter();
      if (gdm instanceof BusinessQueryToTableModelAdapter)
      {
        BusinessQueryToTableModelAdapter biModel = (BusinessQueryToTableModelAdapter)gdm;
        // The model's unique id for the column is treated as a String result-set id when matching.
        String id = (String)biModel.getColumnUniqueID(getColumn());
        DataItemBean dib = DataUtils.findDataItemBeanByResultSetId(id,
            graph.getResultSetDataItems());
        graph.hideItem(dib);
      }
    }
    catch (Exception e)
    {
      getLog().log(Log.ERROR, e);
    }
  }

  /**
   * Determines the enable / disable status of the command.
   *
   * @param filter ActionSupportFilter
   * @return The command status of the supplied filter.
   */
  public int getCommandStatus(ActionSupportFilter filter)
  {
    // Together with isSupported returning true, this keeps the command offered and enabled for
    // every filter.
    return 0;
  }

  public boolean isSupported(ActionSupportFilter filter)
  {
    return true;
  }

  private HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }

  private Log getLog()
  {
    HttpServletRequest request = getCurrentHttpRequest();
    // Without a request the log has no session; otherwise it comes from the request's session
    // scope manager.
    if (request == null)
    {
      return SessionScopeManager.getLogWOSession(this);
    }
    else
    {
      SessionScopeManager smg = SessionScopeManager.getSessionScopeManager(
          request);
      return smg.getLog(this);
    }
  }
}
