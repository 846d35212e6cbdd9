/*
 * Follows a link from one cell of a listing table. execute reads the request and response from the
 * command's own attributes and hands them to a helper. Every helper callback leads to
 * _processLinkCore, which finds the table adapter of the current report element, builds the
 * HttpAction for the stored model row and column, and resolves it with the table view as viewer.
 * The helper is made lazily, bound to this instance, and dropped after each run and in each clone.
 * Exceptions are logged at WARN and not rethrown.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaCoordinates;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingTableAdapterHelper;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListingLinkCommand extends BaseCommand
        implements FollowReportLinkCommandInterface, CommandStatusInterface {

    private AbstractAction _actionDefinition;
    private FollowReportLinkCommandHelper _helper;
    /**
     * Model cell coordinates; they must be set before execute, because the link and the export
     * area coordinates are built from them.
     */
    private int _modelRow;
    private int _modelColumn;

    ListingLinkCommand(AbstractAction actionDefinition) {
        super("Follow Report Link");

        _actionDefinition = actionDefinition;
    }

    /**
     * The copied helper would still call back into the original command, so the clone drops it and
     * makes its own on first use.
     */
    public Object clone()
            throws CloneNotSupportedException {

        ListingLinkCommand clone =
                (ListingLinkCommand) super.clone();
        clone._helper = null;
        return clone;
    }

    /**
     * Made on demand with this command as its callback target; execute clears it afterwards, so
     * each run gets a new one.
     */
    private FollowReportLinkCommandHelper _getHelper() {
        if (_helper == null) {
            _helper =
                    new FollowReportLinkCommandHelper(_actionDefinition,
                            this);
        }

        return _helper;
    }

    public int getModelRow() {
        return _modelRow;
    }

    public void setModelRow(int modelRow) {
        _modelRow = modelRow;
    }

    public int getModelColumn() {
        return _modelColumn;
    }

    public void setModelColumn(int modelColumn) {
        _modelColumn = modelColumn;
    }

    /**
     * Alias for the model row: setRow(3) followed by getModelRow() returns 3; setColumn does the
     * same for the column.
     */
    public void setRow(int row) {
        setModelRow(row);
    }

    public int getRow() {
        return getModelRow();
    }

    public void setColumn(int column) {
        setModelColumn(column);
    }

    public int getColumn() {
        return getModelColumn();
    }

    /**
     * All four callbacks share one path; _processLinkCore checks the link kind again itself.
     */
    public void processExportToCustomerIntelDirectiveLink(
            final HttpServletRequest request, final HttpServletResponse response)
            throws
            Exception {
        _processLinkCore(request, response);
    }

    public void processInterApplicationDirectiveLink
            (final HttpServletRequest request, final HttpServletResponse
                    response) throws Exception {
        _processLinkCore(request, response);
    }

    public void processOpenReportLink(final HttpServletRequest request,
            final HttpServletResponse response)
            throws Exception {
        _processLinkCore(request, response);
    }

    public void processURLLink(final HttpServletRequest request,
            final HttpServletResponse response)
            throws Exception {

        _processLinkCore(request, response);
    }

    private void _processLinkCore(final HttpServletRequest request,
            final HttpServletResponse response)
            throws Exception {

        FollowReportLinkCommandHelper helper = _getHelper();
        AbstractAction actionDefinition = _actionDefinition;
        // Assumes the report element found for this request is a TableAdapter; any other adapter
        // causes a ClassCastException.
        TableAdapter linkedTableAdapter =
                (TableAdapter) ReportElementActionManager
                        .findReportElementAdapterInCurrentReport(request);

        int modelRow = getModelRow();
        int modelColumn = getModelColumn();
        HttpAction linkedHttpAction = linkedTableAdapter
                .createReportLink(actionDefinition,
                        modelRow,
                        modelColumn);

        ListingTableAdapterHelper tableHelper =
                new ListingTableAdapterHelper(linkedTableAdapter);

        // Same test order as helper.execute; area coordinates are built only for export links,
        // from the same row and column as the link.
        if (helper.isExportToCustomerIntelDirectiveLink()) {
            //generate area coordinates
            AreaCoordinates areaCoordinates =
                    new AreaCoordinates(modelRow, modelColumn);
            helper.resolveExportToCustomerIntelDirectiveLink(linkedHttpAction,
                    linkedTableAdapter,
                    tableHelper.getTableView(),
                    areaCoordinates,
                    request);
        } else if (helper.isDirectiveLink()) {
            helper.resolveDirectiveLink(linkedHttpAction, linkedTableAdapter,
                    tableHelper
                            .getTableView(),
                    request);
        } else if (helper.isURLLink()) {
            helper.resolveURLLink(linkedHttpAction, linkedTableAdapter,
                    tableHelper
                            .getTableView(),
                    request);
        } else if (helper.isOpenReportLink()) {
            helper.resolveOpenReportLink(linkedHttpAction, linkedTableAdapter,
                    tableHelper
                            .getTableView(),
                    request);
        }
    }

    /**
     * The target argument is not used; everything comes from the command's "request" and
     * "response" attributes.
     */
    public final void execute(Object attentedTarget) {
        HttpServletRequest request =
                FollowReportLinkCommandHelper.getCurrentHttpRequest(this);
        HttpServletResponse response =
                FollowReportLinkCommandHelper.getCurrentHttpResponse(this);

        final FollowReportLinkCommandHelper helper = _getHelper();

        try {
            helper.execute(request, response);
        } catch (Exception exception) {
            helper.getLogNonNull(request).log(Log.WARN, exception);
        } finally {
            // Cleared even after a failure, so a reused command never keeps a helper from an
            // earlier run.
            _helper = null;
        }
    }

    /**
     * Returns 0 for every filter.
     */
    public int getCommandStatus(ActionSupportFilter asf) {
        return 0;
    }
}
