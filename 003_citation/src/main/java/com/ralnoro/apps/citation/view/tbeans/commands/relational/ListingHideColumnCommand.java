package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.HideColumnCommand;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Hides the listing column at this command's column index by turning it into a data item on axis
 * 0.
 */
public class ListingHideColumnCommand extends HideColumnCommand
{

  /**
   * Constructor.
   */
  public ListingHideColumnCommand()
  {
  }

  /**
   * Hide the column pointed to by this command.
   * @param source Object The source from where this event occurred.
   */
  public void execute(Object source)
  {
    try
    {
      CitationTable table = null;
      TableAdapter tableAdapter =
         (TableAdapter)
         ReportElementActionManager.findReportElementAdapterInCurrentReport(
            getCurrentHttpRequest());
      
      table = (CitationTable)CitationAdapterUtils.getROM2Object(tableAdapter);
      if (table != null)
      {
        DataItemBean item = getDataItem(table);
        // The item is null when the column index is out of range.
        table.hide(item);
      }
    }
    catch (Exception e)
    {
      // Failures are logged and not rethrown, so a failed hide leaves the table as it was.
      _getLog().log(Log.WARN, "Unable to hide data item. ", e);
    }

  }

  private DataItemBean getDataItem(CitationTable table)
  {
    List items = table.getAxisItems(CitationTable.AXIS_COLUMN);
    int idx = getHideColumnIndex();
    // Negative or too large indexes give null instead of throwing.
    if (idx >= 0 && idx < items.size())
    {
      return (DataItemBean)items.get(idx);
    }
    return null;
  }

  /**
   * Get the column that is being hidden.
   * @return int
   */
  public int getHideColumnIndex()
  {
    // Same value as getColumn: a model column index.
    return getColumn();
  }

  /**
   * Determines the enable / disable status of the command.
   *
   * @param filter ActionSupportFilter
   * @return The command status of the supplied filter.
   */
  public int getCommandStatus(ActionSupportFilter filter)
  {
    // Unlike the other commands here, the status comes from HideColumnCommand.
    return super.getCommandStatus(filter);
  }

  /**
   * Should be enabled for all requests.
   *
   * @param filter ActionSupportFilter
   * @return boolean
   */
  public boolean isSupported(ActionSupportFilter filter)
  {
    return true;
  }

  private HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }

  /**
   * Get the log for this command.
   *
   * @return Log
   */
  private Log _getLog()
  {
    Log log = null;
    HttpServletRequest request = getCurrentHttpRequest();
    // Without a request there is no session, so a session-less log is used.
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
}
