/*
 * Runs a report link for a command and turns its action definition into a forward for after the
 * command finishes. execute tests the link kinds in a fixed order and calls back into the command:
 * export-to-customer-intel directive first, then any other directive, then open-report, then URL.
 * The command then calls the matching resolve method. Each resolve method finishes an HttpAction,
 * and the last step, doLinkResolutionEnd, turns it into a URL and an ActionForward stored on the
 * request. Directive links also build a single sign-on transfer carrying a return URL and a
 * payload. Export links instead leave a receipt on the request.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaCoordinates;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.DataItemValuePair;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationSingleSignonTransfer;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelOpenReceipt;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.DirectiveAction;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

class FollowReportLinkCommandHelper {
    /**
     * Payload key that resolveDirectiveLink fills with the URL of the report open in the session,
     * or null when that report has no URL.
     */
    public static final String REPORT_PATH_URL = "reportPathUrl";
    /**
     * Payload key that resolveDirectiveLink fills with the path URL of the adapter's brief
     * information map, or null when that lookup throws.
     */
    public static final String INFOMAP_PATH_URL = "infomapPathUrl";

    private AbstractAction _romActionDefinition;
    /**
     * Makes the R= values in return URLs; it is used only inside the synchronized addRandomValue,
     * so one helper serializes its callers.
     */
    private Random _random = new Random();

    /**
     * The command whose process methods execute calls; the commands in this package pass
     * themselves and make a new helper per run.
     */
    private FollowReportLinkCommandInterface _command;

    FollowReportLinkCommandHelper(final AbstractAction romDefinition,
            final FollowReportLinkCommandInterface command) {

        _romActionDefinition = romDefinition;
        _command = command;
    }

    public AbstractAction getRomActionDefinition() {
        return _romActionDefinition;
    }

    public boolean isOpenReportLink() {
        return ReportLinkingHelper
                .isOpenReportLink(getRomActionDefinition());
    }

    public boolean isURLLink() {
        return ReportLinkingHelper.isURLLink(getRomActionDefinition());
    }

    public boolean isExportToCustomerIntelDirectiveLink() {
        return ReportLinkingHelper.isExportToCustomerIntelDirectiveLink(
                getRomActionDefinition());
    }

    public boolean isDirectiveLink() {
        return ReportLinkingHelper.isDirectiveLink(getRomActionDefinition());
    }

    /**
     * Order matters: the export test comes before the general directive test, so a definition that
     * passes both is handled as an export link.
     */
    public final void execute(final HttpServletRequest request,
            final HttpServletResponse response)
            throws Exception {

        if (isExportToCustomerIntelDirectiveLink()) {
            _command.processExportToCustomerIntelDirectiveLink(request, response);
        } else if (isDirectiveLink()) {
            _command.processInterApplicationDirectiveLink(request, response);
        } else if (isOpenReportLink()) {
            _command.processOpenReportLink(request, response);
        } else if (isURLLink()) {
            _command.processURLLink(request, response);
        } else { // ignore the action
            Log logNonNull = getLogNonNull(request);
            if (logNonNull.willLog(Log.WARN)) {
                AbstractAction romActionDefinition = getRomActionDefinition();
                String actionDef = romActionDefinition == null ? "NULL"
                        : romActionDefinition.getClass().getName();
                logNonNull.log(Log.WARN, "Unsupported link type encountered. "
                        + "No action taken.",
                        "Type encountered >> ", actionDef);
            }

        }
    }

    public void resolveOpenReportLink(final HttpAction action,
            final VisualAdapterInterface adapter,
            final HttpActionProviderViewInterface viewer,
            HttpServletRequest request)
            throws Exception {
        // Throws ClassCastException unless the definition is a ReportLinkAction; the commands here
        // call this only after isOpenReportLink returns true.
        ReportLinkAction reportLinkDef = (ReportLinkAction) getRomActionDefinition();

        ReportLinkingHelper.prepareDirectlyFollowedHttpAction(action,
                reportLinkDef, adapter, viewer);

        // Must come after prepareDirectlyFollowedHttpAction, because the forward is built from the
        // URL the action produces at this point.
        doLinkResolutionEnd(action, reportLinkDef, request);
    }

    public void resolveURLLink(final HttpAction action,
            final VisualAdapterInterface adapter,
            final HttpActionProviderViewInterface viewer,
            HttpServletRequest request)
            throws Exception {
        URLAction urlActionDef = (URLAction) getRomActionDefinition();

        ReportLinkingHelper.prepareDirectlyFollowedHttpAction(action,
                urlActionDef, adapter, viewer);

        doLinkResolutionEnd(action, urlActionDef, request);
    }

    public void resolveExportToCustomerIntelDirectiveLink(
            final HttpAction action,
            final VisualAdapterInterface adapter,
            final HttpActionProviderViewInterface viewer,
            final AreaCoordinates coordinates,
            HttpServletRequest request)
            throws Exception {

        // The receipt is made before the try so the finally block always has something to store.
        ExportToCustomerIntelOpenReceipt receipt = new ExportToCustomerIntelOpenReceipt();

        try {
            AreaDescriptor areaDescriptor = new AreaDescriptor();
            areaDescriptor.setCoordinates(coordinates);

            //we add the values of the visible data items
            if (action
                    .containsAttributeNamed("DirectiveActionPayload")) {
                Map<String, String> payload =
                        (Map<String, String>) action
                                .getAttribute(
                                        "DirectiveActionPayload");

                List<DataItemValuePair> rsIDAndValuePairs = _toVisibleDataItemValuePairs(
                        payload, adapter);
                // The array is sized to the list so toArray fills it in place rather than
                // allocating another.
                DataItemValuePair[] rsIDAndValueArray =
                        new DataItemValuePair[rsIDAndValuePairs
                                .size()];

                areaDescriptor.setVisibleDataItemValues(rsIDAndValuePairs
                        .toArray(rsIDAndValueArray));
            }

            receipt.setLinkDefinition(getRomActionDefinition());
            receipt.setLinkedVisualAdapter(adapter);
            receipt.setActivatedAreaDescriptor(areaDescriptor);
        } finally {
            // Runs even when building the descriptor throws, so the request still gets a receipt
            // (possibly with no definition, adapter or descriptor set) while the exception
            // propagates.
            request.setAttribute(
                    "com.ralnoro.apps.citation.controller.action.reportlinking.runtime.EXPORT_TO_CI_OPEN_RECEIPT",
                    receipt);
        }
    }

    /**
     * Returns an empty list when the adapter's view element is not a DataViewElement or the
     * payload is null or empty. Otherwise it walks the business query's selected items in order,
     * keeps only COLUMN and ROW roles, and pairs each item whose result-set ID is a payload key
     * with that key's value. Example: payload {a=1, z=9} with a column item "a", a row item "b"
     * and an item "z" in another role gives [(a, 1)].
     */
    List<DataItemValuePair> _toVisibleDataItemValuePairs(
            final Map<String, String> payload,
            final VisualAdapterInterface adapter) {

        ViewElement viewElement = adapter.getViewElement();

        if (!(viewElement instanceof DataViewElement) ||
                payload == null || payload.isEmpty()) {

            return new ArrayList<DataItemValuePair>(0);
        }

        DataViewElement dataViewElement = (DataViewElement) viewElement;
        List<DataItemValuePair> rsIDAndValuePairs =
                new ArrayList<DataItemValuePair>(payload.size());

        List biqSelectedItems = CitationReport.getBusinessQuery(dataViewElement).getSelectedItems();

        if (CommonUtils.isNotEmpty(biqSelectedItems)) {
            for (SelectedItem selectedItem : (List<SelectedItem>) biqSelectedItems) {
                if (!Role.COLUMN.equals(selectedItem.getRole()) &&
                        !Role.ROW.equals(selectedItem.getRole())) {
                    continue;
                }
                DataItem dataItem = selectedItem.getItem();
                // containsKey rather than a null check, so a key mapped to null still yields a
                // pair with a null value.
                if (payload.containsKey(dataItem.getResultSetID())) {
                    String dataItemValue = payload.get(dataItem.getResultSetID());
                    DataItemValuePair rsIDAndValuePair =
                            new DataItemValuePair(dataItem, dataItemValue);
                    rsIDAndValuePairs.add(rsIDAndValuePair);
                }
            }
        }

        return rsIDAndValuePairs;
    }

    public void resolveDirectiveLink(final HttpAction action,
            final VisualAdapterInterface adapter,
            final HttpActionProviderViewInterface viewer,
            HttpServletRequest request)
            throws Exception {
        // Directive links leave this application, which matters later because
        // prepareReportLinkingDestinationForward turns DirectiveAction into a redirect.
        action.setExternal(true);

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        ApplicationSingleSignonTransfer.TransferInputs transferInputs =
                new ApplicationSingleSignonTransfer.TransferInputs();

        // Set the application name:
        DirectiveAction directiveAction =
                (DirectiveAction) _romActionDefinition;
        transferInputs.setApplicationName(
                directiveAction.getApplicationName());
        // Set the directive name and type:
        transferInputs.setDirectiveName(
                directiveAction.getDirectiveName());
        transferInputs.setDirectiveType(
                directiveAction.getDirectiveType());

        // The return URL reopens the current report and carries a random R parameter; the product
        // name is the label shown for it.
        String returnUrl2WRS = buildReturn2WRSHttpUrl(request);
        transferInputs.addReturnUrl(returnUrl2WRS);
        transferInputs.addReturnUrlLabel(
                BuildDataFactory.getBuildDataProvider().getProductName());

        transferInputs.setCurrentReportUrl(OpenReportManager
                .getCurrentOpenReport(sessionScopeManager).getUrl());

        // Set the payload:
        Map<String, Object> payloadMap =
                (Map<String, Object>) action
                        .getAttribute("DirectiveActionPayload");

        // Any exception in this lookup chain is swallowed and the key is stored as null, so the
        // payload always holds INFOMAP_PATH_URL.
        try {
            String infomapUrl = CitationAdapterUtils.getROM2Object(adapter)
                    .getDataModel().getDataSourceInformationMap()
                    .getBriefMap().getPathUrl().toString();
            payloadMap.put(INFOMAP_PATH_URL, infomapUrl);
        } catch (Exception e) {
            payloadMap.put(INFOMAP_PATH_URL, null);
        }
        CitationUrl reportPathUrl =
                OpenReportManager.getCurrentOpenReport(sessionScopeManager)
                        .getUrl();
        payloadMap.put(REPORT_PATH_URL,
                reportPathUrl == null ? null : reportPathUrl.toUrlStr());
        transferInputs.setPayload(payloadMap);

        // Logs the whole payload map, including both URL entries, at INFO.
        getLogNonNull(request).log(Log.INFO, "\n" +
                "========================================\n" +
                "payload map: \n" + payloadMap);

        // Set the address to use for the destination frame, ready for
        // forward to destination:
        action.setURLBase(
                ApplicationSingleSignonTransfer.
                        getApplicationSingleSignonTransfer(sessionScopeManager)
                        .prepareRemoteSessionForTransfer(transferInputs));

        // Runs last so the generated URL includes the URL base set just above.
        doLinkResolutionEnd(action, directiveAction, request);
    }

    /**
     * Util.generateURL is called here, so every change to the action must be made before this; the
     * forward is stored under POST_COMMAND_EXECUTION_FORWARD_PATH.
     */
    private void doLinkResolutionEnd(final HttpAction action,
            final AbstractAction romDefinition,
            HttpServletRequest request) {
        // post command execution
        request.setAttribute("POST_COMMAND_EXECUTION_FORWARD_PATH",
                prepareReportLinkingDestinationForward(
                        romDefinition,
                        Util.generateURL(action)));
    }

    /**
     * Forwards <tt>url</tt> to a destination defined by
     * <tt>romDefinition</tt>. An appropriately configured
     * <tt>ActionForward</tt> is returned depending on the type of the link: A URL
     * link or a Directive link is a redirect while other links are forwards.
     *
     * @param romDefinition ROM definition
     * @param url           the <tt>url</tt> to forward to
     * @return constructed according to <tt>romDefinition</tt>
     */
    static ActionForward prepareReportLinkingDestinationForward
            (final AbstractAction romDefinition, final String url) {

        ActionForward toReturn = null;

        if((romDefinition instanceof URLAction) ||
                (romDefinition instanceof DirectiveAction)){

            ActionForward redirectForward = new ActionForward(url);
            redirectForward.setRedirect(true);
            toReturn = redirectForward;

        } else {

            // Every definition that is neither a URLAction nor a DirectiveAction, including an
            // open-report link or null, goes through ServletUtils.makeActionForward.
            toReturn = ServletUtils.makeActionForward(url);
        }

        return toReturn;
    }

    /**
     * With no request (for example when the command lacks a "request" attribute) it falls back to
     * the session-less log, so callers can log without a null check.
     */
    public Log getLogNonNull(final HttpServletRequest request) {
        if (request != null) {
            return _getLog(request);
        }

        return SessionScopeManager.getLogWOSession(this);
    }

    private Log _getLog(final HttpServletRequest request) {
        return SessionScopeManager.getLog(request, this);
    }

    /**
     * Reads the request that was stored on the command under the attribute name "request"; the
     * cast fails if something else is stored there.
     */
    public static HttpServletRequest getCurrentHttpRequest(
            DynamicAttributeCommandInterface navigatorBean) {
        return (HttpServletRequest) navigatorBean
                .getAttribute("request");
    }

    public static HttpServletResponse getCurrentHttpResponse(
            DynamicAttributeCommandInterface navigatorBean) {
        return (HttpServletResponse) navigatorBean
                .getAttribute("response");
    }

    private String buildReturn2WRSHttpUrl(final HttpServletRequest request) {
        String link = null;
        try {
            link = OpenReportTransactionAssembler
                    .createLinkToOpenCurrentReportInCurrentMode(request);
        } catch (IllegalStateException ise) {
            link = ""; // could not create an open link. Ignoring
        }
        String linkWithRandom = addRandomValue(link);
        StringBuilder buf = new StringBuilder(100);

        // The length test keeps substring(0, 4) from going out of bounds on a short string.
        if (linkWithRandom.length() <= 3 || !"http".equalsIgnoreCase
                (linkWithRandom.substring(0, 4))) {
            buf.append(request.getScheme()).append("://"); // http(s)://
            buf.append(request.getServerName()).append(':').append(
                    request.getServerPort());
            buf.append(request.getContextPath());
            buf.append('/');
        }
        buf.append(linkWithRandom);

        return buf.toString();
    }

    /**
     * Appends R=<random int> using "?" when the link has no query yet and "&" otherwise. Example:
     * "open.do" becomes "open.do?R=-17" and "open.do?a=1" becomes "open.do?a=1&R=-17". The extra 3
     * in the capacity is for the "?R=" or "&R=".
     */
    private synchronized String addRandomValue(final String link) {
        String randomValue = Integer.toString(_random.nextInt());

        StringBuilder linkBuffer =
                new StringBuilder(link.length() + randomValue.length() + 3);
        linkBuffer.append(link);

        if (link.indexOf('?') == -1) {
            linkBuffer.append("?R=");
        } else {
            // link already contains "?"
            linkBuffer.append("&R=");
        }

        linkBuffer.append(randomValue);

        return linkBuffer.toString();
    }
}
