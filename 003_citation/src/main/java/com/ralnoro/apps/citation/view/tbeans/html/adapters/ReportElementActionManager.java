/*
 * Attaches report-element actions to the action provider of their adapter and sets how those
 * actions render and route back. Registering an action stores the adapter id as an external
 * request parameter under ACTION_SOURCE_ADAPTER_ID_KEY for the linked viewer. The static find
 * methods later read that same key, from the request or from the viewer's provider, to look the
 * adapter up in the session's current open report. Instance helpers rely on the
 * SessionScopeManager given at construction for the log, locale, theme images and localized
 * strings, and close() drops it, so those helpers must not be called afterwards. Static helpers
 * decide whether an action runs through Ajax, pick the linked container to refresh, and set
 * report-linking labels.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.SimpleTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * The constructor is protected, so instances come from subclasses or from classes in this package,
 * and each instance is bound to one session manager.
 */
public class ReportElementActionManager {
    /**
     * Created lazily by getLog() and cleared again by close().
     */
    private Log _log = null;
    private SessionScopeManager _sessionManager;

    protected ReportElementActionManager(SessionScopeManager ssm) {
        _sessionManager = ssm;
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _sessionManager;
    }

    /**
     * Fetches the log from the session manager once and caches it, so it needs the session manager
     * that close() nulls out.
     */
    protected Log getLog() {
        if (_log == null) {
            _log = _sessionManager.getLog(this);
        }
        return _log;
    }

    protected Locale getLocale() {
        return _sessionManager.getLocale();
    }

    /**
     * The bundle is looked up on every call for the session's current locale, so a locale change
     * shows up on the next call.
     */
    protected L10N getResourceBundle() {
        return L10N.getL10N(getLocale());
    }

    protected static void setDisplayLabel(HttpAction action, String label) {
        ActionUtil.assignConstantAttribute(action, "Label", label);
    }

    /**
     * A null filename leaves fullPath null, so the SmallIconName attribute is assigned null rather
     * than skipped. Otherwise the name is resolved through the session's theme to its path in the
     * image subfolders.
     */
    protected void setImage(HttpAction action, String filename) {
        String fullPath = null;
        if (filename != null) {
            fullPath = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager,
                    filename);
        }
        ActionUtil.assignConstantAttribute(action, "SmallIconName",
                fullPath);
    }

    /**
     * Resolves the file the same way as setImage, but for the icon shown when the action is
     * disabled.
     */
    protected void setDisabledImage(HttpAction action, String filename) {
        String fullPath = null;
        if (filename != null) {
            fullPath = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager,
                    filename);
        }
        ActionUtil.assignConstantAttribute(action,
                "SmallDisabledIconName", fullPath);
    }

    /**
     * Resolves the file the same way as setImage, for the icon shown on rollover.
     */
    protected void setRolloverImage(HttpAction action, String filename) {
        String fullPath = null;
        if (filename != null) {
            fullPath = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager,
                    filename);
        }
        ActionUtil.assignConstantAttribute(action, "RolloverIconName",
                fullPath);
    }

    /**
     * Reads the adapter id that registration put under ACTION_SOURCE_ADAPTER_ID_KEY from the
     * request, then resolves it against the web report of the session's current open report.
     */
    public static final VisualAdapterInterface findReportElementAdapterInCurrentReport(
            HttpServletRequest request) throws Exception {

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);

        String elementId = request.getParameter(ACTION_SOURCE_ADAPTER_ID_KEY);
        return openReport.getWebReport().getAdapterById(elementId);
    }

    /**
     * Variant for callers that already hold the element id; the request serves only to reach the
     * session and its current open report.
     */
    public static final VisualAdapterInterface findReportElementAdapterInCurrentReport(
            String elementId, HttpServletRequest request) throws Exception {
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);

        return openReport.getWebReport().getAdapterById(elementId);
    }

    /**
     * Returns null when the filter's viewer has no request. Otherwise the id comes from the
     * external request parameters that registerAction stored for this viewer on its provider. The
     * viewer must implement both TransformationInterface and HttpActionProviderViewInterface, or a
     * cast fails.
     */
    public static VisualAdapterInterface findReportElementAdapter(
            ActionSupportFilter filter) throws Exception {
        HttpServletRequest request = ((TransformationInterface) filter.getViewer())
                .getRequest();
        if (request == null) {
            return null;
        }
        HttpActionProviderViewInterface linkedViewer = (HttpActionProviderViewInterface) filter
                .getViewer();
        String elementId = (String) linkedViewer
                .getActionProvider()
                .getExternalRequestParameters(linkedViewer)
                .get(ACTION_SOURCE_ADAPTER_ID_KEY);
        return findReportElementAdapterInCurrentReport(elementId, request);
    }

    public void registerActions(VisualAdapterInterface reportElementAdapter,
            Collection<HttpAction> actions, String areaValue,
            HttpActionProviderViewInterface linkedViewer) {
        // A null or empty collection registers nothing.
        if (!CommonUtils.isEmpty(actions)) {
            for (HttpAction action : actions) {
                registerAction(reportElementAdapter, action, areaValue, linkedViewer);
            }
        }
    }

    /**
     * Stamps the adapter id onto the action itself as a custom constant attribute, where
     * registerAction instead puts it on the provider for each viewer.
     */
    public static void markForAdapter(HttpAction action,
            VisualAdapterInterface adapter) {
        // make sure the runtime knows about the attribute, but is not told that
        // it belongs on parent map.
        ActionUtil.declareAttribute(action, ACTION_SOURCE_ADAPTER_ID_KEY);
        // mark the command for the appropriate element
        ActionUtil.assignConstantCustomAttribute(action,
                ACTION_SOURCE_ADAPTER_ID_KEY, adapter.getAdapterId());
    }

    /**
     * Makes two links on the adapter's provider. The adapter id becomes an external request
     * parameter for the viewer, so requests from it carry the id back, and the action is bound to
     * that one viewer within the named area.
     */
    public void registerAction(VisualAdapterInterface reportElementAdapter,
            HttpAction action, String areaValue,
            HttpActionProviderViewInterface linkedViewer) {
        // get the provider
        HttpActionProvider provider = CitationAdapterUtils
                .getActionProvider(reportElementAdapter);
        // associate the anchor with the action
        provider.addExternalRequestParameter(linkedViewer,
                ACTION_SOURCE_ADAPTER_ID_KEY, reportElementAdapter.getAdapterId());
        // Capacity 1 because each call binds exactly one viewer.
        Collection<HttpActionProviderViewInterface> linkedViewers = new ArrayList<HttpActionProviderViewInterface>(
                1);
        linkedViewers.add(linkedViewer);
        // associate the action with the anchor
        provider.setAction(action, linkedViewers, new Area(areaValue));
    }

    /**
     * Each call returns a new template, so callers fill its placeholders without sharing state.
     */
    protected static SimpleTemplate newVisualAdapterAjaxActionTemplate() {
        return new SimpleTemplate(VISUAL_ADAPTER_AJAX_ACTION_TEMPLATE, '%', '{', '}');
    }

    public static final String ACTION_SOURCE_ADAPTER_ID_KEY = "DRAW_ELEMENT_ID_PARM";
    public static final String AJAX_ACTION_TYPE = "AJAX_ACTION_TYPE";
    public static final String TYPE_DATA_ACTION = "TYPE_DATA_ACTION";
    public static final String TYPE_OTHER_ACTION = "TYPE_OTHER_ACTION";
    public static final String TYPE_NO_AJAX_ACTION = "TYPE_NO_AJAX_ACTION";

    /**
     * Builds a javascript URL that calls cwVisualAdapterAjaxAction with processViewAction.do. The
     * %-prefixed names (the adapter id key, QUERYSTRING and AJAX_ACTION_TYPE) are placeholders,
     * and session=required is fixed text.
     */
    private static final String VISUAL_ADAPTER_AJAX_ACTION_TEMPLATE = "javascript:void("
            + "cwVisualAdapterAjaxAction('%"
            + ACTION_SOURCE_ADAPTER_ID_KEY
            + "', 'processViewAction.do','%"
            + "QUERYSTRING"
            + "', '"
            + "session"
            + "="
            + "required"
            + "'" + ", '%" + AJAX_ACTION_TYPE + "'))";

    /**
     * Returns false when any of four checks hits: no citation report for the adapter, Ajax
     * disabled globally, type TYPE_NO_AJAX_ACTION, or a by-group section with page breaks off at
     * some level. The || chain short-circuits, so later checks run only if earlier ones pass.
     * Otherwise a synchronized section still gives false unless linked-container redraw is on; a
     * TYPE_DATA_ACTION in a synchronized section with redraw off returns false.
     */
    public static boolean isAjaxAction(VisualAdapterInterface reportElementAdapter,
            String ajaxActionType) {
        boolean executeAjaxAction = true;

        // the ajax type may have been explicitly marked as not Ajax
        // note the if check ordering: least busy checks should go first.

        if (// 1. must have report for object id.
        null == CitationAdapterUtils.getCitationReportFromAdapter(
                reportElementAdapter)
                || // 2. ajax enabled
                !ReportUtil.isAjaxEnabled()
                || // 3. explicitly marked not ajax
                TYPE_NO_AJAX_ACTION.equals(ajaxActionType)
                || // 4. byGroup non automatic page breaks
                CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(
                        reportElementAdapter)) {
            executeAjaxAction = false;
        } else {
            if (!ReportUtil._VIEW_MODE_LINKED_CONTAINER_REDRAW
                    && CitationAdapterUtils
                            .isInSynchronizedSection(reportElementAdapter)) {
                executeAjaxAction = false;
            }
        }

        return executeAjaxAction;
    }

    /**
     * Only TYPE_DATA_ACTION can trigger a refresh; any other type, null included, returns null at
     * once. For a data action the result is the id of the linked container that embeds the
     * adapter, or null when none does.
     */
    public static String getLinkedContainerAdapterIdToRefresh(
            VisualAdapterInterface selectableAdapter, String ajaxActionType) {
        String linkedContainerAdapterId = null;
        boolean linkedContainerNeedsRefresh = TYPE_DATA_ACTION
                .equals(ajaxActionType);
        if (!linkedContainerNeedsRefresh) {
            return linkedContainerAdapterId;
        }
        // find if the adapter is enclosed by an adapter container.
        VisualAdapterInterface containerAdapter = CitationAdapterUtils
                .getEmbeddingLinkedContainerAdapter(selectableAdapter);
        if (containerAdapter != null) {
            linkedContainerAdapterId = containerAdapter.getAdapterId();
        }

        return linkedContainerAdapterId;
    }

    /**
     * After this, getSessionScopeManager returns null, and the log, locale and image helpers can
     * no longer reach a session.
     */
    public void close() {
        _sessionManager = null;
        _log = null;
    }

    // ================================================================================
    // CONSTANT ACTION PROPERTIES
    // ================================================================================

    /** Sets all the ajax specific common action properties. */
    protected static void prepareCommonProperties(HttpAction action) {
        action.setReturnStatus(24);

        // Target is assigned as a constant null, so the action carries no window target.
        ActionUtil.assignConstantAttribute(action, "Target", null);

        action.getAttributeDescriptor("enabled");
    }

    /** Sets action properties that force it to be disabled and not even show up. */
    protected void prepareCommonDisabledActionProperties(HttpAction action) {
        // Both flags are cleared, because clearing the enabled flag alone would leave the action
        // active.
        action.setEnabled(false);
        action.setActive(false);
    }

    /* ================================================================================ */
    // REPORT LINKING LABELS
    /* ================================================================================ */
    public static void adjustReportLinkingActions(
            Collection<HttpAction> collectionOfActions, boolean isInReportLinkingMode,
            SessionScopeManager ssm) {
        // Each action is adjusted through CrosstabActionManager's adjustReportLinkingAction. A
        // null or empty collection is skipped.
        if (!CommonUtils.isEmpty(collectionOfActions)) {
            for (HttpAction action : collectionOfActions) {
                CrosstabActionManager.adjustReportLinkingAction(action, isInReportLinkingMode, ssm);
            }
        }
    }

    /**
     * In linking mode the label comes from the backing ROM action, with a localized default
     * tooltip when that label is blank; with no ROM action the Label is set to null. Outside
     * linking mode the label is derived from the action's area value.
     */
    public static void adjustReportLinkingAction(HttpAction action,
            boolean isInReportLinkingMode, SessionScopeManager ssm) {
        if (isInReportLinkingMode) {
            AbstractAction romAction = ReportLinkingHelper.getROMAction(action);
            String label = null;
            if (romAction != null) {
                label = romAction.getLabel();
                if (CommonUtils.isEmptyOrWhiteSpace(label)) {
                    label = ssm.getL10N().getString(
                            "reportLinking.dialog.default.tooltip.txt");
                }
            }
            action.putValue("Label", label);
        } else {
            ActionUtil.deriveLabelFromAreaValue(action);
        }
    }

}
