/*
 * Follows a link from one row of an OLAP graph. execute reads the request and response from the
 * command's attributes and hands them to a helper. Every helper callback leads to
 * _processLinkCore, which finds the graph adapter of the current report element and builds the
 * HttpAction for the stored row. It then resolves the link with the adapter's chart component as
 * viewer. Export-to-customer-intel links are refused with an exception, which execute logs at WARN
 * like any other failure. The helper is made lazily, dropped after each run, and cleared in
 * clones.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OLAPGraphLinkCommand extends BaseOLAPCommand
        implements FollowReportLinkCommandInterface {

    private AbstractAction _actionDefinition;
    private FollowReportLinkCommandHelper _helper;

    /**
     * Row passed to createReportLink; it must be set before execute.
     */
    private int _row;

    OLAPGraphLinkCommand(final AbstractAction actionDefinition) {
        super("Follow Report Link");

        _actionDefinition = actionDefinition;
    }

    /**
     * The copied helper would still call back into the original command, so the clone drops it and
     * makes its own on first use.
     */
    public Object clone()
            throws CloneNotSupportedException {

        OLAPGraphLinkCommand clone =
                (OLAPGraphLinkCommand) super.clone();
        clone._helper = null;
        return clone;
    }

    /**
     * Made on demand with this command as its callback target; execute clears it afterwards.
     */
    private FollowReportLinkCommandHelper _getHelper() {
        if (_helper == null) {
            _helper =
                    new FollowReportLinkCommandHelper(_actionDefinition,
                            this);
        }

        return _helper;
    }

    public int getRow() {
        return _row;
    }

    public void setRow(int row) {
        _row = row;
    }

    public void processExportToCustomerIntelDirectiveLink(
            final HttpServletRequest request,
            final HttpServletResponse response)
            throws
            Exception {

        _processLinkCore(request, response);
    }

    public void processInterApplicationDirectiveLink(
            final HttpServletRequest request, final HttpServletResponse
            response)
            throws Exception {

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
        // Assumes the report element found for this request is an OLAPGraphAdapter; any other
        // adapter causes a ClassCastException.
        OLAPGraphAdapter linkedAdapter =
                (OLAPGraphAdapter) ReportElementActionManager
                        .findReportElementAdapterInCurrentReport(request);

        HttpAction linkedHttpAction = linkedAdapter
                .createReportLink(actionDefinition, getRow());

        // Export links throw here; execute catches the exception and logs it at WARN, so no
        // forward is stored and the caller sees no error.
        if (helper.isExportToCustomerIntelDirectiveLink()) {
            throw new UnsupportedOperationException("Exporting to Customer "
                    + "Intelligence is not supported for OLAP graphs.");
        } else if (helper.isDirectiveLink()) {
            // The chart component serves as the viewer for each resolution path that is supported.
            helper.resolveDirectiveLink(linkedHttpAction, linkedAdapter,
                    linkedAdapter.getChartComponent(),
                    request);
        } else if (helper.isURLLink()) {
            helper.resolveURLLink(linkedHttpAction, linkedAdapter,
                    linkedAdapter.getChartComponent(),
                    request);
        } else if (helper.isOpenReportLink()) {
            helper.resolveOpenReportLink(linkedHttpAction, linkedAdapter,
                    linkedAdapter.getChartComponent(),
                    request);
        }
    }

    /**
     * The target argument is not used; the request and response come from the command's
     * attributes.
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
            // Cleared even after a failure, so the next run builds a new helper.
            _helper = null;
        }
    }

    /**
     * Returns 0 for every filter, and isSupported below returns true for every filter.
     */
    public int getCommandStatus(ActionSupportFilter asf) {
        return 0;
    }

    public boolean isSupported(final ActionSupportFilter asf) {
        return true;
    }
}
