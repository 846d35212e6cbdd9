/*
 * Follows a hyperlink that the user clicked on one item of a relational graph. `execute` takes the
 * current request and response and runs them through a `FollowReportLinkCommandHelper`, which is
 * created lazily and bound to this command. All four `process...` methods share one path,
 * `_processLinkCore`. That path builds the destination action from the current report's graph
 * adapter at the clicked row, then passes it to the helper's resolve method for the link kind.
 * `_row` must be set before execution. The helper is dropped after each `execute` and in every
 * clone.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaCoordinates;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The factory creates this command only for a `GraphAdapter` that is not an `OLAPGraphAdapter`,
 * because the factory tests the OLAP case first.
 */
public class RelationalGraphLinkCommand extends BaseCommand implements FollowReportLinkCommandInterface, CommandStatusInterface {
  private AbstractAction _actionDefinition;
  private FollowReportLinkCommandHelper _helper;

  // The row index of the graph item clicked on
  private int _row;

  RelationalGraphLinkCommand(final AbstractAction action) {
    super("Follow Report Link");
    _actionDefinition = action;
  }

  public Object clone()
      throws CloneNotSupportedException {
    RelationalGraphLinkCommand clone = (RelationalGraphLinkCommand)super.clone();

    // Nullify references to heavyweight instances
    clone._helper = null;

    return (clone);
  }

  private FollowReportLinkCommandHelper _getHelper() {
    // The helper is built on first use. Because `execute` nulls it afterwards, each execution gets
    // a fresh helper tied to this command's action definition.
    if (_helper == null) {
      _helper = new FollowReportLinkCommandHelper(_actionDefinition, this);
    }

    return (_helper);
  }

  public int getRow() {
    return (_row);
  }

  public void setRow(int rowIndex) {
    _row = rowIndex;
  }

  public void processExportToCustomerIntelDirectiveLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processInterApplicationDirectiveLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processOpenReportLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processURLLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  private void _processLinkCore(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    FollowReportLinkCommandHelper helper = _getHelper();
    AbstractAction actionDefinition = _actionDefinition;
    // The cast throws `ClassCastException` if the element adapter found for the current report is
    // not a graph adapter.
    GraphAdapter adapter = (GraphAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    int row = getRow();
    // The column is fixed at -1, so only the row chooses the item. For example, row 3 gives
    // `createReportLink(action, 3, -1)`.
    int column = -1;
    HttpAction destinationAction = adapter.createReportLink(actionDefinition, row, column);

    // Dispatch processing to the helper
    if (helper.isExportToCustomerIntelDirectiveLink()) {
      // Only the export path takes area coordinates, built from the same row and -1. If the helper
      // reports none of the four link kinds, nothing is resolved and no error is raised.
      AreaCoordinates areaCoordinates = new AreaCoordinates(row, column);

      helper.resolveExportToCustomerIntelDirectiveLink(destinationAction, adapter, adapter.getChartComponent(), areaCoordinates, request);
    }
    else if (helper.isDirectiveLink()) {
      helper.resolveDirectiveLink(destinationAction, adapter, adapter.getChartComponent(), request);
    }
    else if (helper.isURLLink()) {
      helper.resolveURLLink(destinationAction, adapter, adapter.getChartComponent(), request);
    }
    else if (helper.isOpenReportLink()) {
      helper.resolveOpenReportLink(destinationAction, adapter, adapter.getChartComponent(), request);
    }
  }

  public final void execute(final Object helper) {
    HttpServletRequest request = FollowReportLinkCommandHelper.getCurrentHttpRequest(this);
    HttpServletResponse response = FollowReportLinkCommandHelper.getCurrentHttpResponse(this);
    FollowReportLinkCommandHelper commandHelper = _getHelper();

    try {
      // Any exception from the helper is logged at WARN and is not rethrown, so the caller never
      // sees the failure.
      commandHelper.execute(request, response);
    }
    catch (Exception exception) {
      commandHelper.getLogNonNull(request).log(Log.WARN, exception);
    }
    finally {
      // Clear the helper to allow GC of potentially heavy-weight instance
      _helper = null;
    }
  }

  public int getCommandStatus(final ActionSupportFilter filter) {
    // Returns 0 whatever filter is passed.
    return (0);
  }
}
