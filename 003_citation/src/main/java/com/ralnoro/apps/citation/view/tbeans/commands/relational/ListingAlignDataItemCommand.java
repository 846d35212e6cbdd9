package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets the horizontal alignment of one listing column by turning its model column index into a
 * data item on axis 0.
 */
public class ListingAlignDataItemCommand
    extends BaseCommand
    implements ContentsChangedInterface, CommandSupportedInterface,
    CommandStatusInterface
{
  /**
   * One of the ALIGN_MEMBER_ values. Any other value is treated as center.
   */
  protected int _alignment;
  protected TableView _tableView; // Data model for the table
  protected int _column; // Column to horizontally align (model index).
  private boolean _contentsChanged;
  private HashMap _eventInfo;
  private Object _eventSource;

  public static final int ALIGN_MEMBER_LEFT = 0;
  public static final int ALIGN_MEMBER_RIGHT = 1;
  public static final int ALIGN_MEMBER_CENTER = 2;

  public void execute(Object source)
  {
    CitationTable table = null;
    try
    {
      // If the adapter or table cannot be found, the failure is logged and the table stays null.
      table = (CitationTable)CitationAdapterUtils.getROM2Object(
          ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest()));
    } catch (Exception e) {
      _getLog().log(Log.WARN, e);
    }
    if (table != null)
    {
      DataItemBean item = getDataItemBean(table);
      if (item != null)
      {
        // The alignment is stored as "left", "right" or "center". The last argument matches the
        // one used when reading it back in getCommandStatus, so the two compare alike.
        table.setAlignment(item, getROMAllignmentValue(),
                           CitationTable.VALUES);
        _contentsChanged = true;
      }
      else
      {
        _getLog().log(Log.WARN,
                      "Could not find data item to align " +
                      getROMAllignmentValue());
      }
    }
    else
    {
      _getLog().log(Log.WARN,
                    "Could not find table to process request.");
    }
  }

  private DataItemBean getDataItemBean(CitationTable table)
  {
    return getDataItemBean(table, getColumnIndex());
  }

  /**
   * A negative or too large index gives null instead of throwing.
   */
  private DataItemBean getDataItemBean(CitationTable table, int index)
  {
    List items = table.getAxisItems(CitationTable.AXIS_COLUMN);
    if (index >= 0 && index < items.size())
    {
      return (DataItemBean)items.get(index);
    }
    return null;
  }

  /**
   * Get the column that is being aligned.
   *
   * @return int
   */
  public int getColumnIndex()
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
    int status = 0;
    // This cast is outside the try, so a viewer of another type throws instead of being logged.
    HttpServletRequest request = ((TransformationInterface)filter.getViewer())
        .getRequest();
    try
    {

      BaseActionTransformation viewer = (BaseActionTransformation)filter.
          getViewer();
      // The table is found from the DRAW_ELEMENT_ID_PARM external request parameter, not from the
      // command's own request attribute.
      Object o = viewer.getActionProvider().getExternalRequestParameters(
          viewer).get("DRAW_ELEMENT_ID_PARM");
      TableAdapter tableAdapter = (TableAdapter)
          ReportElementActionManager.findReportElementAdapterInCurrentReport(
          (String)o, request);
      CitationTable table = (CitationTable)CitationAdapterUtils.getROM2Object(tableAdapter);
      // The column comes from the filter's "modelColumn" attribute, not from _column. If the
      // attribute is missing, the exception is logged and the action stays enabled.
      DataItemBean item = getDataItemBean(table, ((Integer)filter.getAttribute(
          "modelColumn")).intValue());
      if (item != null)
      {
        String currentAlignment = table.getAlignment(item,
            CitationTable.VALUES);
        // Only the alignment the column already has is disabled, so the other two stay available.
        if (getROMAllignmentValue().equals(currentAlignment))
        {
          // already aligned this way: disabled
          status |= 16;
        }
      }
    }
    catch (Exception e)
    {
      // Any failure leaves the status at 0, which means enabled.
      SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
    }
    return status;
  }

  public boolean isSupported(ActionSupportFilter filter)
  {
    return true;
  }

  /**
   * Set the alignment for the table to generate.
   *
   * @param alignment Set the cell alignment for the table cells on this column.
   */
  public void setAlignment(int alignment)
  {
    _alignment = alignment;
  }

  /**
   * Maps 0 to "left" and 1 to "right". Every other value, for example 5, maps to "center".
   */
  private String getROMAllignmentValue()
  {
    if (_alignment == ALIGN_MEMBER_LEFT)
    {
      return "left";
    }
    else if (_alignment == ALIGN_MEMBER_RIGHT)
    {
      return "right";
    }
    else
    {
      return "center";
    }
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

  /**
   * Returns whether or not the contents of this class have been changed.
   *
   * @return boolean
   */
  public boolean isContentsChanged()
  {
    return _contentsChanged;
  }

  /**
   * Returns the event info when the contents have changed.
   *
   * @return HashMap
   */
  public HashMap getEventInfo()
  {
    // Event info is returned only while the contents are marked changed, and null otherwise.
    if (_contentsChanged)
    {
      return _eventInfo;
    }
    else
    {
      return null;
    }
  }

  public Object getEventSource()
  {
    return _eventSource;
  }

  public void setEventSource(Object source)
  {
    _eventSource = source;
  }

  /**
   * Sets the table view for this command.
   * @param table the table view.
   */
  public void setTable(TableView table)
  {

    _tableView = table;

  }

  /**
   * Returns the table view for this command.
   * @return TableView
   */
  public TableView getTable()
  {

    return _tableView;

  }

  /**
   * Sets the column to align.
   *
   * @param column int
   */
  public void setColumn(int column)
  {
    _column = column;

  }

  /**
   * Returns the column to align.
   *
   * @return int
   */
  public int getColumn()
  {
    return _column;

  }

}
