/*
 * Follows a report link from one cell of a crosstab table. Callers set the row and column index
 * before execute. execute hands the current request and response to a
 * FollowReportLinkCommandHelper that is built with this command as its argument. The four
 * FollowReportLinkCommandInterface methods all run _processLinkCore. That method finds the table
 * adapter in the current report, builds the link action for the chosen cell and passes it to the
 * helper's resolve method for the link's kind. The helper is created lazily and dropped after
 * every execution and on clone.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaCoordinates;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.TupleInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Command to process a report link on a base crosstab.
 */
public class BaseCrosstabLinkCommand
  extends BaseOLAPCommand
  implements FollowReportLinkCommandInterface
{
  /**
   * Built lazily by _getHelper and set back to null by execute and clone, so no helper outlives
   * one execution.
   */
  private FollowReportLinkCommandHelper _helper;
  /**
   * Link definition fixed at construction; it is what the helper is built from and what the
   * adapter turns into a concrete link.
   */
  private AbstractAction                _actionDefinition;
  /**
   * Cell coordinates read by _processLinkCore; they stay 0 unless a caller sets them before
   * execute.
   */
  private int                           _rowIndex;
  private int                           _columnIndex;
  /**
   * Tuples are only stored and returned here; no method in this class reads them.
   */
  private TupleInterface[]              _rowTuples;
  private TupleInterface[]              _columnTuples;

  protected BaseCrosstabLinkCommand(AbstractAction actionDefinition)
  {
    super("Follow Report Link");
    _actionDefinition = actionDefinition;
  }

  /**
   * The cached helper was constructed with the original command as its argument; nulling it makes
   * the copy build its own helper on first use.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    BaseCrosstabLinkCommand cmd = (BaseCrosstabLinkCommand) super.clone();
    cmd._helper = null;
    return cmd;
  }

  /**
   * Lazy creation with no synchronization; a null field always produces a fresh helper from the
   * current action definition.
   */
  private FollowReportLinkCommandHelper _getHelper()
  {
    if (_helper == null)
      _helper = new FollowReportLinkCommandHelper(_actionDefinition, this);

    return _helper;
  }

  public int getRowIndex()
  {
    return _rowIndex;
  }

  public void setRowIndex(int rowIndex)
  {
    _rowIndex = rowIndex;
  }

  public int getColumnIndex()
  {
    return _columnIndex;
  }

  public void setColumnIndex(int columnIndex)
  {
    _columnIndex = columnIndex;
  }

  public TupleInterface[] getRowTuples()
  {
    return _rowTuples;
  }

  public void setRowTuples(TupleInterface[] rowTuples)
  {
    _rowTuples = rowTuples;
  }

  public TupleInterface[] getColumnTuples()
  {
    return _columnTuples;
  }
  
  public void setColumnTuples(TupleInterface[] columnTuples)
  {
    _columnTuples = columnTuples;
  }

  // Implementation of FollowReportLinkCommandInterface:

  public void processExportToCustomerIntelDirectiveLink(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    _processLinkCore(request, response);
  }

  public void processInterApplicationDirectiveLink(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    _processLinkCore(request, response);
  }

  public void processOpenReportLink(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    _processLinkCore(request, response);
  }

  public void processURLLink(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    _processLinkCore(request, response);
  }

  /**
   * The link kinds are checked in this order, so the first match wins; a link that matches none is
   * left unresolved without any error.
   */
  private void _processLinkCore(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    FollowReportLinkCommandHelper helper = _getHelper();
    AbstractAction actionDefinition = _actionDefinition;
    MDTableAdapter adapter;
    MDTableAdapterHelper adapterHelper;
    HttpAction linkAction;
    int rowIndex;
    int columnIndex;

    // The adapter must be an MDTableAdapter; any other adapter type throws a ClassCastException,
    // which propagates out of the process method.
    adapter = (MDTableAdapter) ReportElementActionManager
    .findReportElementAdapterInCurrentReport(request);
    adapterHelper = new MDTableAdapterHelper(adapter);

    rowIndex = getRowIndex();
    columnIndex = getColumnIndex();
    // The link is built for the stored cell; for example, row 2 and column 3 produce the link
    // action for that single cell.
    linkAction = adapter.createReportLink(actionDefinition, rowIndex, columnIndex);

    if (helper.isExportToCustomerIntelDirectiveLink())
    {
      // Only the export variant also receives the starting cell, wrapped as AreaCoordinates built
      // from the same row and column.
      AreaCoordinates startElement = new AreaCoordinates(rowIndex, columnIndex);
      helper.resolveExportToCustomerIntelDirectiveLink(linkAction, adapter, adapterHelper
          .getTableView(), startElement, request);
    }
    else if (helper.isDirectiveLink())
    {
      helper.resolveDirectiveLink(linkAction, adapter, adapterHelper.getTableView(), request);
    }
    else if (helper.isURLLink())
    {
      helper.resolveURLLink(linkAction, adapter, adapterHelper.getTableView(), request);
    }
    else if (helper.isOpenReportLink())
    {
      helper.resolveOpenReportLink(linkAction, adapter, adapterHelper.getTableView(), request);
    }
  }

  /*
   * @see com.ralnoro.commands.Command#execute(java.lang.Object)
   */
  public final void execute(Object userData)
  {
    // Request and response are looked up before the try, so a failure here escapes execute
    // uncaught.
    HttpServletRequest request = FollowReportLinkCommandHelper.getCurrentHttpRequest(this);
    HttpServletResponse response = FollowReportLinkCommandHelper.getCurrentHttpResponse(this);
    FollowReportLinkCommandHelper helper = _getHelper();

    try
    {
      helper.execute(request, response);
    }
    catch (Exception e)
    {
      // Failures from the helper are logged at WARN and not rethrown.
      helper.getLogNonNull(request).log(Log.WARN, e);
    }
    finally
    {
      _helper = null; // A new helper is created for each execution.
    }
  }

  /*
   * @see com.ralnoro.actionprovider.CommandStatusInterface#isSupported(com.ralnoro.actionprovider.ActionSupportFilter)
   */
  public boolean isSupported(ActionSupportFilter filter)
  {
    // Supported for every filter, with no inspection of it.
    return true;
  }

  /*
   * @see com.ralnoro.actionprovider.CommandStatusInterface#getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter)
   */
  public int getCommandStatus(ActionSupportFilter filter)
  {
    // Always 0, whatever the filter holds.
    return 0;
  }
}
