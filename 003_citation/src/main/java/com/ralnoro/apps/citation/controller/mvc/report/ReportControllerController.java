/*
 * Exposes report-viewer operations as Spring MVC ".rest" endpoints and runs them against the
 * session's current open report. Each endpoint looks up an action mapping by path and hands it,
 * with an optional request or session form bean, to the inherited processRest. doPerform
 * dispatches on the mapping's parameter string to a private handler, mostly while holding the open
 * report's monitor. Handlers either stream text or HTML to the response or return a forward, where
 * null means the default from getActionForward. Prompt handling parks a PromptProcessor in the
 * session as "activePromptProcessor", with a post-commit forward that resumes a refresh or a
 * section switch.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.controller.mvc.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.RequestMemento;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlInterface;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlRequestHandler;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Final controller whose only instance state is the batch-refresh exception handler declared near
 * the end. Everything else is static: command names matched against the mapping parameter, request
 * parameter and attribute names, and a request handler shared by every request. Because of that,
 * concurrent requests in one session coordinate only through the open report's monitor that
 * doPerform takes.
 */
@Controller
public final class ReportControllerController extends CitationController {

    // command parms
    public static final String              COMMAND_CONTROLLER_DELEGATE            = "COMMAND_CONTROLLER_DELEGATE";

    /**
     * Special action controller command targeted for all AJAX report controller
     * commands.
     */
    public static final String              COMMAND_CONTROLLER_AJAX_DELEGATE       = "COMMAND_CONTROLLER_AJAX_DELEGATE";

    /**
     * Special action controller command to used if no command specified in
     * http request.
     */
    public static final String              COMMAND_CONTROLLER_NULL                = "COMMAND_CONTROLLER_NULL";

    /**
     * The draw-element command and the request parameter that carries the element id. That id is
     * run through BeanValidator.validateGeneralStringContent before any handler uses it, so values
     * the validator flags never reach rendering or adapter lookup.
     */
    public static final String              COMMAND_DRAW_ELEMENT                   = "COMMAND_DRAW_ELEMENT";
    public static final String              DRAW_ELEMENT_ID_PARM                   = "DRAW_ELEMENT_ID_PARM";
    /**
     * Only the presence of this parameter matters. When it is absent, _processDrawElementCommand
     * disables JavaScript includes for the request. Any value, including an empty one, leaves the
     * include handler untouched.
     */
    public static final String              ALLOW_ELEMENT_INCLUDES                 = "allow_element_includes";
    public static final String				ADAPTER_ID_PARM						   = "ADAPTER_ID_PARM";
    /**
     * These three constants serve both as request attribute names and as their own value sets.
     * _processDrawElementCommand sets one of them from a RendererException reason code before it
     * forwards to the element failure page.
     */
    public static final String MISSING_CREDENTIAL="MISSING_CREDENTIAL";
    public static final String MAX_TUPLES_EXCEEDED="MAX_TUPLES_EXCEEDED";
    /**
     * The request parameter actually read is "WRS_ACTION_TYPE", the value and not the constant's
     * name. It is passed unvalidated to ReportElementActionManager to choose a linked container
     * adapter.
     */
    public static final String WRS_AJAX_ACTION_TYPE = "WRS_ACTION_TYPE";
    public static final String OLAP_EXECUTION_ERROR="OLAP_EXECUTION_ERROR";

    /**
     * Command strings from here down are compared with equals against mapping.getParameter() in
     * doPerform. A mapping must therefore carry the exact value, which for several constants
     * differs from the constant's name.
     */
    public static final String              COMMAND_REDRAW_REPORT                  = "COMMAND_REDRAW_REPORT";
    public static final String              COMMAND_REFRESH_REPORT_DATA            = "COMMAND_REFRESH_REPORT_DATA";
    /**
     * Same handler as COMMAND_REFRESH_REPORT_DATA, except that displayPromptsIfPrompted becomes
     * false, so the prompt processor is neither reset nor shown before the data refresh.
     */
    public static final String              COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS =
            "COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS";
    public static final String              COMMAND_TOC_NAVIGATION                 = "COMMAND_TOC_NAVIGATION";
    public static final String              COMMAND_GOTO_SECTION                   = "COMMAND_GOTO_SECTION";
    public static final String              COMMAND_PROCESS_PROMPT_PAGE_ACTION     = "COMMAND_PROCESS_PROMPT_PAGE_ACTION";
    public static final String              COMMAND_RESET_PROMPT_RESPONSES         = "COMMAND_RESET_PROMPT_RESPONSES";
    public static final String              COMMAND_COMMIT_PROMPT_RESPONSES        = "COMMAND_COMMIT_PROMPT_RESPONSES";
    /**
     * The mapping parameter must be "REPORT_STYLE_UPDATE". Together with COMMAND_DRAW_ELEMENT, it
     * is the only command whose locking depends on the synchronize property.
     */
    public static final String              AJAX_GET_REPORT_STYLE_BLOCK            = "REPORT_STYLE_UPDATE";
    /**
     * Checks for sibling elements of the same type with changes, registers pending writes, and
     * writes a bracketed list of element ids for the browser.
     */
    public static final String              CHECK_AND_REGISTER_ELEMENT_UPDATES     = "CHECK_AND_REGISTER_ELEMENT_UPDATES";
    /**
     * Only registers pending view element writes for the given id. Nothing is written to the
     * response, and the handler's success forward is returned.
     */
    public static final String              REGISTER_VIEW_ELEMENT_PENDING_WRITES   = "REGISTER_VIEW_ELEMENT_PENDING_WRITES";
	/**
	 * Resolves which adapter id the browser should redraw, possibly a linked container, registers
	 * pending writes for that id, and writes it bracketed.
	 */
	public static final String              GET_ELEMENT_REGISTER_PENDING_WRITES    = "GET_ELEMENT_REGISTER_PENDING_WRITES";
    /**
     * Both warning checks write a small object literal telling the client whether to show a
     * warning before switching the current section's mode.
     */
    public static final String              COMMAND_CHECK_WARN_SYNCHRONIZE_CURRENT_SECTION
            = "CHECK_WARN_SYNC_CURRENT_SECTION";
    public static final String              COMMAND_CHECK_WARN_INDEPENDANT_CURRENT_SECTION
            = "CHECK_WARN_INDEP_CURRENT_SECTION";
    /**
     * Tells the session's MultiRequestPageTracker that the client finished rendering; errors in
     * doing so are swallowed.
     */
    public static final String              RENDERING_FINISHED                     = "RENDERING_FINISHED";

    /**
     * STYLE_ID names the request parameter holding the new style scheme identifier; when absent,
     * the style manager is left unchanged.
     */
    public static final String              COMMAND_STYLE_CHANGE                   = "COMMAND_STYLE_CHANGE";
    public static final String              STYLE_ID                               = "STYLE_ID";

    /**
     * GRAPH_SKIN_ID must parse as an int. For example, "abc" raises NumberFormatException, which
     * _processGraphSkinChange turns into an error page.
     */
    public static final String              COMMAND_GRAPH_SKIN_CHANGE              = "COMMAND_GRAPH_SKIN_CHANGE";
    public static final String              GRAPH_SKIN_ID                          = "GRAPH_SKIN_ID";

    /**
     * APPLIED_FILTERS is read by presence only: present turns filter info on for view elements,
     * absent turns it off.
     */
    public static final String              COMMAND_APPLIED_FILTERS                = "COMMAND_APPLIED_FILTERS";;
    public static final String              APPLIED_FILTERS                        = "APPLIED_FILTERS";
    /**
     * SHOW_EMPTY_DATA is read by presence only; absent means the current section excludes empty
     * data.
     */
    public static final String              COMMAND_SHOW_EMPTY_DATA                = "COMMAND_SHOW_EMPTY_DATA";;
    public static final String              SHOW_EMPTY_DATA                        = "SHOW_EMPTY_DATA";

    /**
     * doPerform starts every command at success and drops to failure only in its exception
     * handlers or when no report is open.
     */
    protected static final int              CMD_STATUS_FAILURE                     = 0;
    protected static final int              CMD_STATUS_SUCCESS                     = 1;

    /**
     * Request attribute under which doPerform stores the exception a command threw.
     * getActionForward reads it back to route a failure to the error page. The fully qualified
     * name keeps it apart from other request attributes.
     */
    private static final String             CMD_EXCEPTION_KEY                      =
            "com.ralnoro.apps.citation.controller.mvc.report.ReportControllerController.CMD_EXCEPTION_KEY";

    /**
     * A single handler shared by every request and session, used for the delegate and AJAX
     * delegate commands. Calls on it run inside doPerform's lock on the open report, not on the
     * handler.
     */
    private static ReportControlRequestHandler _RC_REQUEST_HANDLER            = new ReportControlRequestHandler();

    /**
     * Request parameter marking a refresh of a batch report as repair-authorized.
     */
    public static final String _REFRESH_DATA_PARM_BATCH_REPAIR_OK = "batRepOK";

    /**
     * "Rest-friendly" version of 'refresh data' link builder.
     * 
     * @return Link string
     */
    public static String createRefreshReportDataLink() {
        // Defaults to showing prompts, that is "refreshReportData.rest".
        return createRefreshReportDataLink(true);
    }

    /**
     * Returns a relative path with no leading slash. Passing false gives the bypass link that
     * _dispatchToRefreshDataPromptProcessor uses as the post-commit forward.
     */
    public static String createRefreshReportDataLink(boolean displayPromptsIfPrompted) {
        if (displayPromptsIfPrompted)
            return _LINK_REFRESH_DATA;
        else
            return _LINK_REFRESH_DATA_BYPASS_PROMPTS;
    }

    /**
     * For example, sectionIndex 3 gives "gotoReportSection.rest?sectionNumber=3". The index is
     * appended unchecked, so negative values appear as they are.
     */
    public static String createGotoViewerSectionLink(int sectionIndex) {
        StringBuffer link =
                new StringBuffer("gotoReportSection.rest?")
                        .append("sectionNumber=")
                        .append(sectionIndex);
        return link.toString();
    }

    /**
     * Each endpoint below follows one pattern: look up the mapping by its path without ".rest",
     * then delegate to processRest. Overloads with a trailing Boolean pass true, except
     * rvPromptControl, which by its own comment turns request method validation on. Overloads
     * without it use whatever processRest defaults to.
     */
    @RequestMapping("/processReportCommand.rest")
    public ModelAndView processReportCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processReportCommand");
        return super.processRest(mapping, null, request, response);
    }

    /**
     * The mapping name suggests an empty response, but this method only differs from
     * processReportCommand in passing the trailing Boolean flag.
     */
    @RequestMapping("/processReportCommandEmptyResponse.rest")
    public ModelAndView processReportCommandEmptyResponse(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processReportCommandEmptyResponse");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processViewAction.rest")
    public ModelAndView processViewAction(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processViewAction");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processReportNullCommand.rest")
    public ModelAndView processReportNullCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processReportNullCommand");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/processReportDrawElementCommand.rest")
    public ModelAndView processReportDrawElementCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processReportDrawElementCommand");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processDrawReportContentCommand.rest")
    public ModelAndView processDrawReportContentCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processDrawReportContentCommand");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/processReportDrawStyle.rest")
    public ModelAndView processReportDrawStyle(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processReportDrawStyle");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processRegisterElementsToDrawCommand.rest")
    public ModelAndView processRegisterElementsToDrawCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processRegisterElementsToDrawCommand");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/processCheckAndRegisterElementsToDrawCommand.rest")
    public ModelAndView processCheckAndRegisterElementsToDrawCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processCheckAndRegisterElementsToDrawCommand");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processRegisterAndGetElementsToRedrawCommand.rest")
    public ModelAndView processRegisterAndGetElementsToRedrawCommand(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processRegisterAndGetElementsToRedrawCommand");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/processStyleChange.rest")
    public ModelAndView processStyleChange(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processStyleChange");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/processGraphSkinChange.rest")
    public ModelAndView processGraphSkinChange(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processGraphSkinChange");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/checkWarnSyncSection.rest")
    public ModelAndView checkWarnSyncSection(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/checkWarnSyncSection");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/checkWarnIndepSection.rest")
    public ModelAndView checkWarnIndepSection(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/checkWarnIndepSection");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/renderingFinished.rest")
    public ModelAndView renderingFinished(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/renderingFinished");
        return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
    }

    @RequestMapping("/rvToggleAppliedFilterDisplay.rest")
    public ModelAndView rvToggleAppliedFilterDisplay(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/rvToggleAppliedFilterDisplay");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/rbToggleAppliedFilterDisplay.rest")
    public ModelAndView rbToggleAppliedFilterDisplay(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/rbToggleAppliedFilterDisplay");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/processShowEmptyData.rest")
    public ModelAndView processShowEmptyData(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/processShowEmptyData");
        return super.processRest(mapping, null, request, response);
    }

    /**
     * The DisplayPageFormBean comes from a request attribute and may be null. The section and page
     * handlers read numbers from it, and a null form makes them fail inside their own catch
     * blocks, which route to the error page.
     */
    @RequestMapping("/gotoReportSection.rest")
    public ModelAndView gotoReportSection(
            @RequestAttribute(required = false, name = "displayPageForm") final DisplayPageFormBean displayPageForm,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/gotoReportSection");
        return super.processRest(mapping, displayPageForm, request, response);
    }

    @RequestMapping("/gotoReportPage.rest")
    public ModelAndView gotoReportPage(
            @RequestAttribute(required = false, name = "displayPageForm") final DisplayPageFormBean displayPageForm,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/gotoReportPage");
        return super.processRest(mapping, displayPageForm, request, response);
    }

    @RequestMapping("/refreshReportData.rest")
    public ModelAndView refreshReportData(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/refreshReportData");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/refreshReportDataByPassPrompts.rest")
    public ModelAndView refreshReportDataByPassPrompts(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/refreshReportDataByPassPrompts");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/redrawReport.rest")
    public ModelAndView redrawReport(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/redrawReport");
        return super.processRest(mapping, null, request, response);

    }

    @RequestMapping("/openViewModeFilterRankDialog.rest")
    public ModelAndView openViewModeFilterRankDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeFilterRankDialog");
        return super.processRest(mapping, null, request, response);
    }

    /**
     * Dialog form beans for these endpoints come from session attributes and may be null when the
     * session holds none.
     */
    @RequestMapping("/openViewModeSortDialog.rest")
    public ModelAndView openViewModeSortDialog(
            @SessionAttribute(required = false, name = "builderSortDialogForm") final BuilderSortDialogFormBean builderSortDialogForm,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeSortDialog");
        return super.processRest(mapping, builderSortDialogForm, request, response);
    }

    @RequestMapping("/openViewModeExceptionHighlightingDialog.rest")
    public ModelAndView openViewModeExceptionHighlightingDialog(
            @SessionAttribute(required = false, name = "builderExceptionHighlightingDialogForm") final BuilderExceptionHighlightingDialogFormBean builderExceptionHighlightingDialogForm,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeExceptionHighlightingDialog");
        return super.processRest(mapping, builderExceptionHighlightingDialogForm, request,
                response);
    }

    @RequestMapping("/openViewModeExceptionHighlightingChartDialog.rest")
    public ModelAndView openViewModeExceptionHighlightingChartDialog(
            @SessionAttribute(required = false, name = "builderExceptionHighlightingChartDialogForm") final BuilderExceptionHighlightingChartDialogFormBean builderExceptionHighlightingChartDialogForm,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeExceptionHighlightingChartDialog");
        return super.processRest(mapping, builderExceptionHighlightingChartDialogForm, request,
                response);
    }

    /**
     * Only a METHOD value equal to "invokeSearch", ignoring case, turns validation off. A missing
     * or different METHOD keeps it on.
     */
    @RequestMapping("/rvPromptControl.rest")
    public ModelAndView rvPromptControl(
            @SessionAttribute(required = false, name = "activePromptProcessor") final PromptProcessor activePromptProcessor,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/rvPromptControl");

        // request method validation is skipped for "invokeSearch" requests.
        boolean validateRequestMethod = true;
        // A null parameter is checked first because equalsIgnoreCase is called on the parameter
        // value itself.
        final String param = request.getParameter("METHOD");
        if (param != null && param.equalsIgnoreCase("invokeSearch")) {
            validateRequestMethod = false;
        }
        return super.processRest(mapping, activePromptProcessor, request, response,
                Boolean.valueOf(validateRequestMethod));
    }

    /**
     * The PromptProcessor received here is the one dispatchToPromptProcessor and
     * _dispatchToRefreshDataPromptProcessor stored under "activePromptProcessor".
     * "/rvPromptsCommit.rest" is also the on-commit path those dispatches configure.
     */
    @RequestMapping("/rvPromptsCommit.rest")
    public ModelAndView rvPromptsCommit(
            @SessionAttribute(required = false, name = "activePromptProcessor") final PromptProcessor activePromptProcessor,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/rvPromptsCommit");
        return super.processRest(mapping, activePromptProcessor, request, response,
                Boolean.valueOf(true));
    }

    /**
     * Reached through the reset-to-defaults path that preparePromptProcessorActionPaths
     * configures, and uses the same session PromptProcessor.
     */
    @RequestMapping("/rvPromptsResetDefaults.rest")
    public ModelAndView rvPromptsResetDefaults(
            @SessionAttribute(required = false, name = "activePromptProcessor") final PromptProcessor activePromptProcessor,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/rvPromptsResetDefaults");
        return super.processRest(mapping, activePromptProcessor, request, response,
                Boolean.valueOf(true));
    }

    /**
     * This and the following dialog endpoints pass no form; whatever the mapping parameter names
     * decides how doPerform treats them.
     */
    @RequestMapping("/openFilterInfoFromToolbar.rest")
    public ModelAndView openFilterInfoFromToolbar(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openFilterInfoFromToolbar");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openESRIIdentifyDialog.rest")
    public ModelAndView openESRIIdentifyDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openESRIIdentifyDialog");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openViewModeGeomapDataDialog.rest")
    public ModelAndView openViewModeGeomapDataDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeGeomapDataDialog");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openViewModeMapDataDialog.rest")
    public ModelAndView openViewModeMapDataDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeMapDataDialog");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openViewModelGeomapDataDialog.rest")
    public ModelAndView openViewModelGeomapDataDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModelGeomapDataDialog");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openViewModeMemberPropertiesDialog.rest")
    public ModelAndView openViewModeMemberPropertiesDialog(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModeMemberPropertiesDialog");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/openXportToCIBridge.rest")
    public ModelAndView openXportToCIBridge(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openXportToCIBridge");
        return super.processRest(mapping, null, request, response);
    }

    /**
     * The percentage item dialog form comes from the session attribute "percentageItemDialogForm"
     * and is passed through unchanged.
     */
    @RequestMapping("/openViewModePercentageItemDialog.rest")
    public ModelAndView openViewModePercentageItemDialog(
            @SessionAttribute(required = false, name = "percentageItemDialogForm") final PercentageItemDialogFormBean percentageItemDialogFormBean,
            final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig
                .getActionMappingEntity("/openViewModePercentageItemDialog");
        return super.processRest(mapping, percentageItemDialogFormBean, request, response);
    }


    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return a <code>ModelAndView</code> describing where control should be
     * forwarded, or <code>null</code> if the response has already been
     * completed.
     * 
     * @param mapping
     *            <code>ActionMappingEntity</code> representing this action
     * @param form
     *            JavaBean optionally associated with this action
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @param errors
     *            Object representing any errors that occurred while calling
     *            this action.
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     */
    @Override
    public ModelAndView doPerform(final ActionMappingEntity mapping, final ActionFormObject form,
            final ActionErrorObjects errors, final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        // The session scope manager supplies both the logger and the open-report lookup used
        // throughout the command.
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final Log logger = smgr.getLog(this);
        int cmdStatus = CMD_STATUS_SUCCESS;
        ModelAndView outForward = null;

        // Every command needs an open report. Without one, the welcome forward is returned at
        // once, so postCommandExecution never runs and no error message is added.
        final OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        logger.log(Log.DEBUG, "Enter Report Controller Action.");
        // no open report we have nothing to operate on.
        if (openReport == null) {
            cmdStatus = CMD_STATUS_FAILURE;
            logger.log(Log.INFO, "Could not locate open report. Forwarding to Welcome page.");
            return new ModelAndView(mapping.forward("welcome"));
        }

        // The mapping's parameter chooses the command. A value matching no branch leaves
        // outForward null and yields the default forward from getActionForward.
        final String command = mapping.getParameter();

        try {
            /*
             * Draw element and style update commands are serialized on the
             * open report when the corresponding property is set.
             */
            if (COMMAND_DRAW_ELEMENT.equals(command)) {
                // The flag is read once when the class loads, from a property that defaults to
                // true. When it is false, these two commands render without the lock and may
                // overlap with other commands on the same report.
                if (_SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS) {
                    synchronized (openReport) {
                        outForward = _processDrawElementCommand(openReport, request, response, mapping);
                    }
                } else {
                    outForward = _processDrawElementCommand(openReport, request, response, mapping);
                }
            } else if (AJAX_GET_REPORT_STYLE_BLOCK.equals(command)) {
                if (_SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS) {
                    synchronized (openReport) {
                        outForward = _processStyleUpdate(openReport, request, response, mapping);
                    }
                } else {
                    outForward = _processStyleUpdate(openReport, request, response, mapping);
                }
            }

            /*
             * All other report commands are serialized on the open report.
             */
            synchronized (openReport) {
                // Draw-element and style-update requests also reach this block after their
                // handlers and match no branch here. The null command returns directly with
                // success, skipping the abort check and postCommandExecution.
                if (COMMAND_CONTROLLER_NULL.equals(command)) {
                    return getActionForward(cmdStatus, openReport, mapping,
                            request, response);
                } else if (_isControllerDelegateCommand(command)
                        || COMMAND_CONTROLLER_AJAX_DELEGATE.equals(command)) {
                    // The handler's result is not kept, so the forward comes from
                    // getActionForward. That uses POST_COMMAND_EXECUTION_FORWARD_PATH if the
                    // request carries it, and otherwise the success forward.
                    _RC_REQUEST_HANDLER.executeReportCommand(openReport, request,
                            response);
                } else if (REGISTER_VIEW_ELEMENT_PENDING_WRITES.equals(command)) {
                    // The id is validated before it is used. A validator XSS exception leaves the
                    // try and is rethrown by the outer catch as an IOException.
                    final String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
                    BeanValidator.validateGeneralStringContent(elementID);
                    outForward = _processRegisterPendingElementWrites(elementID, request, response, mapping);
                } else if (GET_ELEMENT_REGISTER_PENDING_WRITES.equals(command)) {
                	final String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
                    BeanValidator.validateGeneralStringContent(elementID);
                    final String ajaxActionType = request.getParameter(WRS_AJAX_ACTION_TYPE);
					outForward = _processGetAdapterIdToRedrawAndRegisterViewElementUpdates(elementID, ajaxActionType, request, response, mapping);
                } else if (CHECK_AND_REGISTER_ELEMENT_UPDATES.equals(command)) {
                    final String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);
                    BeanValidator.validateGeneralStringContent(elementID);
                    outForward = _processCheckAndRegisterViewElementUpdates(elementID, request, response, mapping);
                } else if (COMMAND_REFRESH_REPORT_DATA.equals(command)
                        || COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS.equals(command)) {
                    // COMMAND_REFRESH_REPORT_DATA gives true and the bypass command gives false.
                    // Only those two commands enter this branch.
                    final boolean displayPromptsIfPrompted = !COMMAND_REFRESH_REPORT_DATA_BYPASS_PROMPTS
                            .equals(command);
                    outForward = _processRefreshReportDataCommand(openReport, request,
                            displayPromptsIfPrompted, mapping, errors);
                } else if (COMMAND_TOC_NAVIGATION.equals(command)) {
                    // The form is cast without a check. A bean of another type throws
                    // ClassCastException, which the generic catch below turns into failure status.
                    outForward = _processTOCReportCommand(openReport, (DisplayPageFormBean) form, request, mapping);
                } else if (COMMAND_GOTO_SECTION.equals(command)) {
                    outForward = _processGotoSectionCommand(openReport, (DisplayPageFormBean) form, request, mapping);
                } else if (COMMAND_REDRAW_REPORT.equals(command)) {
                    outForward = _processRedrawReportCommand(openReport, request, mapping);
                } else if (COMMAND_STYLE_CHANGE.equals(command)) {
                    outForward = _processStyleChange(openReport, request, mapping);
                } else if (COMMAND_GRAPH_SKIN_CHANGE.equals(command)) {
                    outForward = _processGraphSkinChange(openReport, request, mapping);
                } else if (COMMAND_APPLIED_FILTERS.equals(command)) {
                    outForward = _processToggleAppliedFiltersDisplay(openReport, request, mapping);
                } else if (COMMAND_SHOW_EMPTY_DATA.equals(command)) {
                    outForward = _processShowEmptyDataCommand(openReport, request, mapping);
                } else if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
                    outForward = _processPromptProcessorAction(openReport, mapping,
                            errors, request, response);
                    return outForward;
                } else if (COMMAND_CHECK_WARN_SYNCHRONIZE_CURRENT_SECTION.equals(command)) {
                    outForward = _processCheckForSynchronizeWarningCommand(openReport,
                            response, mapping);
                } else if (COMMAND_CHECK_WARN_INDEPENDANT_CURRENT_SECTION.equals(command)) {
                    outForward = _processCheckForIndependantWarningCommand(openReport,
                            response, mapping);
                } else if (RENDERING_FINISHED.equals(command)) {
                    outForward = _setRenderingFinished(openReport, request, mapping);
                }

            } // end synchronized (open report)

        } catch (BeanValidator.BeanValidatorXSSException bvExc) {
            // route security violations to stream error handler
            throw new IOException(
                    "SECURITY VIOLATION: potential cross-site scripting detected");
        } catch (ReportControlException rcExc) {
            // Both catch branches do the same thing. The stored exception lets getActionForward
            // send to the error page when no forward was chosen.
            cmdStatus = CMD_STATUS_FAILURE;
            request.setAttribute(CMD_EXCEPTION_KEY, rcExc);
            logger.log(Log.ERROR, "ERROR encountered while performing report command ==> ", rcExc);
        } catch (Exception exc) {
            cmdStatus = CMD_STATUS_FAILURE;
            request.setAttribute(CMD_EXCEPTION_KEY, exc);
            logger.log(Log.ERROR, "ERROR encountered while performing report command ==> ", exc);
        }

        // The abort sentinel is compared by identity, so only the shared instance triggers the
        // null return. Null signals that the response needs no forward.
        if (null != _ABORT_RESPONSE_FORWARD && _ABORT_RESPONSE_FORWARD == outForward) {
            return null;
        }

        // Runs for handled failures as well as successes, but adds the global error message only
        // when cmdStatus is failure.
        postCommandExecution(cmdStatus, errors, request);

        // A handler's own forward takes precedence over the default chosen from the command
        // status.
        return (null != outForward) ? outForward
                : getActionForward(cmdStatus, openReport, mapping, request, response);
    }

    private ModelAndView _processPromptProcessorAction(final OpenReport openReport,
            final ActionMappingEntity mapping, final ActionErrorObjects errors,
            final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // Uses the open report's current PromptProcessor, not the session attribute that the
        // prompt endpoints receive as a parameter.
        return PromptProcessorActionHandler.processAction(openReport.getPromptProcessor(),
                mapping, errors, request, response);

    }

    /*
     * Returns a command for the client browser to consume and take action on.
     */
    private ModelAndView _processCheckAndRegisterViewElementUpdates(final String adapterId,
            final HttpServletRequest request, final HttpServletResponse response,
            final ActionMappingEntity mapping) throws RendererException {

        // Remains null if writing fails, so doPerform falls back to getActionForward.
        ModelAndView outForward = null;

        // Pending writes are registered before the writer is obtained, and the returned forward is
        // discarded. A RendererException from it leaves this method and reaches doPerform's
        // generic catch.
        _processRegisterPendingElementWrites(adapterId, request, response, mapping);

        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Writer out = null;
        try {
            // The content type and charset must be set before getWriter, because the servlet API
            // fixes the writer's encoding when the writer is obtained.
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
        } catch (final IOException e) {
            smgr.getLog(this).log(Log.ERROR, "Cannot obtain writer from response.");
            return new ModelAndView(mapping.forward("failure"));
        }
        // The report is looked up again through the session rather than taken from doPerform's
        // openReport. It is the same current report only if nothing switched it in between.
        final WebReportInterface wrInterface = OpenReportManager
                .getCurrentOpenReport(smgr).getWebReport();
        final VisualAdapterInterface adapter = wrInterface.getAdapterById(adapterId);

        // Check if there are any other elements of the same exact type in the
        // section.
        final boolean elementOfTypeChangesFound = CitationAdapterUtils
                .areElementsInSectionOfSameTypeWithChanges(adapter);
        // When the adapter sits in a by-group section with page breaks turned off and no same-type
        // changes were found, the output stays "[]".
        final boolean flattenedBygroupFound = CitationAdapterUtils
                .isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(adapter);

        try {
            // For example, with same-type changes on adapters e1 and e2 the output is
            // "[DRAW_ELEMENT_ID_PARM=e1,e2]". Without them and outside a flattened by-group, it is
            // "[DRAW_ELEMENT_ID_PARM=e7]" for adapter e7.
            final StringBuilder output = new StringBuilder("[");
            if (elementOfTypeChangesFound) {
                final List elementsOfType = CitationAdapterUtils
                        .getVisibleAdaptersInSectionOfSameType(adapter, wrInterface);
                output.append(ReportControllerController.DRAW_ELEMENT_ID_PARM).append("=");
                for (final Iterator iterator = elementsOfType.iterator(); iterator
                        .hasNext();) {
                    final VisualAdapterInterface adapterOfType =
                            (VisualAdapterInterface) iterator.next();
                    output.append(adapterOfType.getAdapterId());
                    // Adds a comma only while more ids follow, so no comma trails the list.
                    if (iterator.hasNext()) {
                        output.append(",");
                    }
                }
            } else if (!flattenedBygroupFound) {
                output.append(ReportControllerController.DRAW_ELEMENT_ID_PARM).append("=")
                        .append(adapterId);
            }
            output.append("]");
            out.write(output.toString());
            out.flush();
            // Success is recorded only after the write and flush complete. An IOException below
            // logs and returns null.
            outForward = new ModelAndView(mapping.forward("success"));
        } catch (final IOException e) {
            smgr.getLog(this).log(Log.ERROR,
                    "Unable to write refresh element information to writer.");
        } finally {
            // Closing the writer also ends the response body, so nothing may be written after this
            // handler returns.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException ioe) {
                smgr.getLog(this).log(Log.ERROR, "Unable to close writer");
            }
        }
        return outForward;
    }

    /*
     * Returns the adapter ID that should be refreshed in the client browser:
     * the linked container adapter id if there is one, otherwise the given
     * adapter id.
     */
    private ModelAndView _processGetAdapterIdToRedrawAndRegisterViewElementUpdates(final String adapterId, String ajaxActionType,
            final HttpServletRequest request, final HttpServletResponse response, final ActionMappingEntity mapping)
                    throws RendererException {

        // Stays null on the success path only if an exception other than IOException escapes, and
        // in that case it is never returned.
        ModelAndView outForward = null;

        // Starts as the requested id and is replaced only when a linked container adapter is
        // found.
        String updatedUpdaterId = adapterId;

        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Writer out = null;
        try {
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
        } catch (final IOException e) {
            smgr.getLog(this).log(Log.ERROR, "Cannot obtain writer from response.");
            return new ModelAndView(mapping.forward("failure"));
        }

        try {
            final StringBuilder output = new StringBuilder("[");
            final WebReportInterface wrInterface =
                    OpenReportManager.getCurrentOpenReport(smgr).getWebReport();
            final VisualAdapterInterface adapter = wrInterface.getAdapterById(adapterId);

            // Check if there is a linked container adapter that needs to be
            // refreshed
            // in the client instead of the current adapter.
            final String linkedContainerAdapterId =
                    ReportElementActionManager.getLinkedContainerAdapterIdToRefresh(adapter, ajaxActionType);

            // A null linked id keeps the original adapter id. For example, adapter a4 inside
            // container c2 becomes c2 if the action manager names it.
            if (linkedContainerAdapterId != null) {
                updatedUpdaterId = linkedContainerAdapterId;
            }

            // register pending writes for the element that will be redrawn.
            _processRegisterPendingElementWrites(updatedUpdaterId, request, response, mapping);

            // Unlike the check-and-register handler, the output has no parameter prefix: for
            // example "[c2]".
            output.append(updatedUpdaterId);
            output.append("]");
            out.write(output.toString());
            out.flush();
            outForward = new ModelAndView(mapping.forward("success"));
        } catch (final IOException e) {
            smgr.getLog(this).log(Log.ERROR,
                    "Unable to write refresh element information to writer.");
            // The failure forward is returned from the catch block, and the finally block still
            // closes the writer before the method exits.
            return new ModelAndView(mapping.forward("failure"));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException ioe) {
                smgr.getLog(this).log(Log.ERROR, "Unable to close writer");
            }
        }
        return outForward;
    }

    /**
     * Resolves the adapter through the session's current web report and registers its pending view
     * element writes. The forward is always success, and the two other handlers that call this
     * discard it.
     */
    private ModelAndView _processRegisterPendingElementWrites(final String adapterId,
            final HttpServletRequest request, final HttpServletResponse response, final ActionMappingEntity mapping)
                    throws RendererException {

        ModelAndView outForward = null;

        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final WebReportInterface wrInterface =
                OpenReportManager.getCurrentOpenReport(smgr).getWebReport();
        final VisualAdapterInterface adapter = wrInterface.getAdapterById(adapterId);

        CitationAdapterUtils.registerPendingViewElementWrites(adapter, wrInterface);
        outForward = new ModelAndView(mapping.forward("success"));

        return outForward;
    }

    /**
     * Whether command specified for delegation to
     * ReportControllController/ReportController.
     * 
     * @param command
     * @return
     */
    private boolean _isControllerDelegateCommand(final String command) {
        // Matches only the exact COMMAND_CONTROLLER_DELEGATE string. doPerform checks the AJAX
        // delegate command separately.
        return COMMAND_CONTROLLER_DELEGATE.equals(command);
    }

    /**
     * Gives us chance to process the command outcome. Adds a global error
     * message when the command failed.
     * 
     * @param cmdStatus
     *            CMD_STATUS_SUCCESS/CMD_STATUS_FAILURE
     * @param errors
     *            Object that holds errors encountered during execution of
     *            command.
     * @param request
     *            HttpServletRequest if required for further processing related
     *            to command.
     */
    protected void postCommandExecution(final int cmdStatus, final ActionErrorObjects errors,
            final HttpServletRequest request) {
        // Looks up the logger through the request rather than a passed session manager.
        final Log logger = SessionScopeManager.getLog(request, this);
        logger.log(Log.DEBUG, "Executing postCommandExecution() method.");
        // The message is added under the "action.GLOBAL_MESSAGE" key with the
        // "error.reportNavigation.txt" resource, whatever exception caused the failure.
        if (CMD_STATUS_FAILURE == cmdStatus) {
            errors.add("action.GLOBAL_MESSAGE",
                    new ActionMessageObject("error.reportNavigation.txt"));
        }
    }

    /**
     * Executes that core (common) functionality required by modules for
     * preparing the dispatch to the prompt processor for normal processing
     * (ie. get prompt data, process prompt data and continue with normal
     * execution). Performs the minimum to setup and execution the dispatch.
     * 
     * @param promptProcessor
     */
    private static void _dispatchToPromptProcessorCore(final PromptProcessor promptProcessor,
            final ActionMappingEntity mapping) throws Exception {
        // The paths, including a default post-commit forward to "drawReport", are set first, so
        // any post-commit forward set by a caller after this call replaces that default.
        preparePromptProcessorActionPaths(promptProcessor, mapping);

        promptProcessor.preparePromptValuesForDisplay();
        promptProcessor.resetRenderingAgent();
    }

    /**
     * Executes dispatch processing as required by the refresh date operation.
     * Ensures that prompt processing will be followed by the refresh data
     * command.
     * 
     * @param promptProcessor
     * @param mapping
     * @param request
     * @return
     */
    private static ModelAndView _dispatchToRefreshDataPromptProcessor(
            final PromptProcessor promptProcessor, final ActionMappingEntity mapping,
            final HttpServletRequest request) throws Exception {

        // execute the core
        _dispatchToPromptProcessorCore(promptProcessor, mapping);

        // we need to refresh report data after we've processed prompts.
        final String path = createRefreshReportDataLink(false);
        // After the prompts are committed, the refresh runs with prompts bypassed. A refresh that
        // showed prompts would reset the processor and could display the same prompts again.
        final ModelAndView postCommitForward = ServletUtils
                .makeRestForward(path);
        // Must follow the core call, because preparePromptProcessorActionPaths sets the drawReport
        // post-commit forward that this replaces.
        promptProcessor.setPostCommitRest(postCommitForward);

        // Stored so that the prompt endpoints, which take "activePromptProcessor" as a session
        // attribute, act on this same processor.
        request.getSession().setAttribute("activePromptProcessor",
                promptProcessor);

        // return rest
        return promptProcessor.getDrawPromptsRest();
    }

    /**
     * Executes dispatch processing as required by the goto section
     * operation. Prepares goto section as post processing after prompts are
     * processed.
     * 
     * @param promptProcessor
     * @param sectionNumber
     * @param mapping
     * @param request
     * @return
     */
    private static ModelAndView _dispatchToSwitchSectionPromptProcessor(
            final PromptProcessor promptProcessor, final int sectionNumber,
            final ActionMappingEntity mapping, final HttpServletRequest request) throws Exception {
        // Stores the processor in the session and returns its draw-prompts forward; the
        // post-commit forward is set afterwards, replacing drawReport.
        final ModelAndView promptDispatchForward = dispatchToPromptProcessor(promptProcessor,
                mapping, request);

        // For example, sectionNumber 2 gives "gotoReportSection.rest?sectionNumber=2", rendered as
        // a forward after the commit.
        final String path = createGotoViewerSectionLink(sectionNumber);
        final ModelAndView postCommitForward = ServletUtils
                .makeRestForward(path);
        promptProcessor.setPostCommitRest(postCommitForward);

        return promptDispatchForward;
    }

    /**
     * Used in the event that we need to Dispatch to the active prompt processor
     * for normal prompt processing.
     * 
     * @param promptProcessor
     * @param mapping
     * @param request
     * @return
     * @throws Exception
     */
    /* package */static ModelAndView dispatchToPromptProcessor(
            final PromptProcessor promptProcessor, final ActionMappingEntity mapping,
            final HttpServletRequest request) throws Exception {
        // Uses the default post-commit forward to "drawReport" set by the core, unlike the refresh
        // and section-switch variants.
        _dispatchToPromptProcessorCore(promptProcessor, mapping);

        request.getSession().setAttribute("activePromptProcessor",
                promptProcessor);

        return promptProcessor.getDrawPromptsRest();
    }

    /**
     * We need to configure the path info within the prompt processor. This
     * includes supported actions required for processing prompt forms.
     * 
     * @param promptProcessor
     * @param mapping
     */
    private static void preparePromptProcessorActionPaths(
            final PromptProcessor promptProcessor, final ActionMappingEntity mapping) {

        // The default prompt page and reset paths point to this controller's own rvPromptControl
        // and rvPromptsResetDefaults endpoints, and the on-commit path points to rvPromptsCommit.
        // The draw-prompts and post-commit forwards come from the mapping's named forwards.
        promptProcessor.setDefaultPromptPageRest(
                new ModelAndView("/rvPromptControl.rest"));
        promptProcessor
                .setDrawPromptsRest(new ModelAndView(mapping.forward("displayReportPrompts")));
        promptProcessor.setOnCommitRest("/rvPromptsCommit.rest");
        promptProcessor.setPostCommitRest(new ModelAndView(mapping.forward("drawReport")));
        promptProcessor.setOnResetToDefaultsRest(
                new ModelAndView("/rvPromptsResetDefaults.rest"));
    }

    private ModelAndView _processDrawElementCommand(final OpenReport openReport,
            final HttpServletRequest request, final HttpServletResponse response,
            final ActionMappingEntity mapping) {
        // Becomes success after streaming, or the element failure page if rendering fails. Writer
        // failures return the failure forward directly.
        ModelAndView outForward = null;
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final Log log = smgr.getLog(this);
        final String elementID = request.getParameter(DRAW_ELEMENT_ID_PARM);

        Writer out = null;
        try {
            // This validation lies outside the try blocks. Its IllegalArgumentException propagates
            // to doPerform's generic catch and becomes failure status rather than the element
            // failure page.
            BeanValidator.validateGeneralStringContent(elementID);
        } catch (final BeanValidator.BeanValidatorXSSException e1) {
            throw new IllegalArgumentException(
                    "SECURITY VIOLATION: potential cross-site scripting detected");
        }

        try {
            // The encoding and content type are set before getWriter so that the HTML is written
            // as UTF-8.
            response.setCharacterEncoding("UTF-8");
            response.setContentType("text/html; charset=UTF-8");
            out = response.getWriter();
        } catch (final IOException e) {
            log.log(Log.ERROR, "Cannot obtain writer from response.");
            return new ModelAndView(mapping.forward("failure"));
        }
        log.log(Log.INFO, "Begin rendering single element:" + elementID);

        try {
            final WebReportInterface webReport = openReport.getWebReport();
            final WRSReportHintsInterface hints = webReport.getReportHints();
            // The hints get the current request before rendering, and the report is synchronized
            // with the editor first so the element reflects pending edits.
            hints.setRequest(request);

            openReport.synchronizeWithEditor();
            final String allowIncludes = request.getParameter(ALLOW_ELEMENT_INCLUDES);
            // A null parameter, not an empty value, is what disables JavaScript includes for this
            // request.
            if (null == allowIncludes) {
                JavaScriptIncludeHandler.setEnabled(false, request);
            }

            // The id is also stored as a request attribute under the same name for code that reads
            // it later in the request.
            request.setAttribute(DRAW_ELEMENT_ID_PARM, elementID);

            try {
                // This check is inside the try, so if it throws, its IllegalArgumentException is
                // caught below and sent to the element failure page.
                BeanValidator.validateGeneralStringContent(elementID);
            } catch (final BeanValidator.BeanValidatorXSSException e1) {
                throw new IllegalArgumentException(
                        "SECURITY VIOLATION: potential cross-site scripting detected");
            }

            // Renders one element into a caching stream, then copies its reader into the response
            // writer.
            final CachingIOStream streamedElement =
                    webReport.renderViewElement(elementID);

            CommonUtils.copy(streamedElement.getReader(), out);
            out.flush();

            log.log(Log.INFO, "Success in render of single element:" + elementID);
            outForward = new ModelAndView(mapping.forward("success"));
        } catch (final Exception e) {
            log.log(Log.ERROR, "Failure to render single element:" + elementID);
            // Only RendererException reason codes 15, 16 and 18 set an attribute, respectively
            // MISSING_CREDENTIAL, MAX_TUPLES_EXCEEDED or OLAP_EXECUTION_ERROR. Other codes and
            // other exceptions set none before the failure page.
            if (e instanceof RendererException) {
                final RendererException re = (RendererException) e;
                if (re.getReasonCode() == 15) {
                    request.setAttribute(MISSING_CREDENTIAL, "missing_credential");
                } else if (re.getReasonCode() == 16) {
                	request.setAttribute(MAX_TUPLES_EXCEEDED, "MaxTuplesExceeded");
                } else if (re.getReasonCode() == 18) {
                	request.setAttribute(OLAP_EXECUTION_ERROR, "OlapExecutionError");
                }
            }
            // The failure page receives the exception and the element id, so the message can name
            // the element that failed.
            outForward = sendToElementRenderFailurePage(e, mapping, request,
                    elementID);
        }
        return outForward;
    }

    private ModelAndView _processStyleUpdate(final OpenReport openReport,
            final HttpServletRequest request, final HttpServletResponse response,
            final ActionMappingEntity mapping) {
        // Success after the style block is written, otherwise the error page with the servlet
        // context. It is never null.
        ModelAndView outForward = null;
        try {
            response.setCharacterEncoding("UTF-8");
            final PrintWriter responseWriter = response.getWriter();
            // The report is synchronized with the editor before the style for the current page is
            // written, as draw-element does before rendering.
            openReport.synchronizeWithEditor();
            openReport.writeStyleForCurrentPage(responseWriter);

            responseWriter.flush();
            SessionScopeManager.getLog(request, this).log(Log.INFO, "Success in render of style block");
            outForward = new ModelAndView(mapping.forward("success"));
        } catch (final Exception e) {
            SessionScopeManager.getLog(request, this).log(Log.ERROR, "Failure to render of style block");
            outForward = sendToErrorPage(e, request.getSession().getServletContext(), mapping, request);
        }
        return outForward;
    }

    private ModelAndView _processStyleChange(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        // Defaults to success, which is returned when the session is not in build mode.
        ModelAndView outForward =
                new ModelAndView(mapping.forward("success"));
        try {
            final SessionScopeManager smgr = SessionScopeManager
                    .getSessionScopeManager(request);
            // The session mode is read before the style changes, and decides between success and
            // "backToBuilder".
            final int reportSessionMode = OpenReportManager
                    .getReportSessionMode(smgr);
            // session mode 0 is build mode
            boolean inBuildMode = (null != openReport)
                    && (reportSessionMode == 0);
            // doPerform already returns early without a report, so within this controller
            // openReport is non-null here.
            if (openReport != null) {
                final CitationReport citationReport = openReport.getCitationReport();
                final ReportStyleManager styleManager = citationReport.getStyleManager();
                final String newStyleID = request.getParameter(STYLE_ID);
                // A missing STYLE_ID leaves the scheme unchanged but still returns the mode-based
                // forward.
                if (newStyleID != null) {
                    styleManager.setStyleSchemeIdentifier(newStyleID);
                }
            }

            SessionScopeManager.getLog(request, this).log(Log.INFO, "Success in render of style block");
            if (!inBuildMode) {
                return outForward;
            }
            return new ModelAndView(mapping.forward("backToBuilder"));
        } catch (final Exception e) {
            SessionScopeManager.getLog(request, this).log(Log.ERROR, "Failure to render of style block");
            outForward = sendToErrorPage(e, request.getSession().getServletContext(), mapping, request);
            return outForward;
        }

    }

    /**
     * Follows the same forward rule as _processStyleChange: success outside build mode,
     * "backToBuilder" in build mode, the error page on any exception.
     */
    private ModelAndView _processGraphSkinChange(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        ModelAndView outForward =
                new ModelAndView(mapping.forward("success"));
        try {

            final SessionScopeManager smgr = SessionScopeManager
                    .getSessionScopeManager(request);
            final int reportSessionMode = OpenReportManager
                    .getReportSessionMode(smgr);
            // session mode 0 is build mode
            boolean inBuildMode = (null != openReport)
                    && (reportSessionMode == 0);
            if (openReport != null) {
                final CitationReport citationReport = openReport.getCitationReport();
                final String newSkinID = request.getParameter(GRAPH_SKIN_ID);
                if (newSkinID != null) {
                    // setSkin reports whether graph properties must be redone. That flag is passed
                    // along when the style-change hints go to every graph in the report.
                    final boolean needToRedoProperties = citationReport.setSkin(Integer.parseInt(newSkinID));
                    CitationReport.sendStyleChangeHintsToAllGraphs(citationReport, needToRedoProperties);
                }
            }

            if (!inBuildMode) {
                return outForward;
            }
            return new ModelAndView(mapping.forward("backToBuilder"));
        } catch (final Exception e) {
            outForward = sendToErrorPage(e, request.getSession().getServletContext(), mapping, request);
            return outForward;
        }

    }

    /**
     * A null openReport or missing style manager leads to a NullPointerException caught below,
     * which routes to the error page.
     */
    private ModelAndView _processToggleAppliedFiltersDisplay(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        try {
            final CitationReport citationReport = openReport.getCitationReport();
            final ReportStyleManager styleManager = citationReport.getStyleManager();
            // For example, "?APPLIED_FILTERS=" turns filter info on, and a request without the
            // parameter turns it off.
            final boolean appliedFiltersOn = (null != request
                    .getParameter(APPLIED_FILTERS));

            styleManager.setFilterInfoVisibleForViewElements(appliedFiltersOn);
            SessionScopeManager.getLog(request, this).log(Log.INFO, "Success in applied filter request");
            return new ModelAndView(mapping.forward("success"));
        } catch (final Exception e) {
            SessionScopeManager.getLog(request, this).log(Log.ERROR, "Failure in applied filter request");
            return sendToErrorPage(e, request.getSession().getServletContext(), mapping, request);
        }
    }

    private ModelAndView _processRefreshReportDataCommand(final OpenReport openReport,
            final HttpServletRequest request, final boolean displayPromptsIfPrompted,
            final ActionMappingEntity mapping, final ActionErrorObjects errors) {
        // Stays null on success, so doPerform uses the default forward.
        ModelAndView outForward = null;

        try {
            // if this is a batch report, we have to go live with it.
            if (openReport.isBatch()) {
                try {
                    // Any value of "batRepOK", even an empty string, authorizes repair, because
                    // only non-null is checked.
                    final String repairParmValue = request
                            .getParameter(_REFRESH_DATA_PARM_BATCH_REPAIR_OK);
                    final boolean isBatchRepairAuthorized = (null != repairParmValue);
                    final SessionScopeManager smgr = SessionScopeManager
                            .getSessionScopeManager(request);

                    final OpenReportManager openReportMgr = OpenReportManager
                            .getOpenReportManager(smgr);
                    // A batch report must go live before its data can be refreshed. Any
                    // ORMException is handed to the batch exception handler, whose forward is
                    // returned.
                    openReportMgr.takeBatchReportLive(openReport, isBatchRepairAuthorized);
                } catch (final ORMException exc) {
                    // The handler is this class's BatchReportRefreshExceptionHandler, which
                    // returns to the report or the welcome page and marks the deferred repair
                    // request.
                    return _batchReportRefreshExceptionHandler.processOpenException(exc,
                            openReport.getUrl(), openReport, request, mapping, errors);
                }
            }

            // Prompt display happens before the refresh. Resetting the processor first makes
            // hasDisplayablePrompt answer for a fresh prompt state.
            if (displayPromptsIfPrompted) {
                openReport.resetPromptProcessor();
                final PromptProcessor promptProcessor = openReport.getPromptProcessor();
                // With displayable prompts, the refresh is deferred: the prompt page is shown, and
                // the bypass-prompts refresh runs after the commit.
                if (promptProcessor.hasDisplayablePrompt()) {
                    final ModelAndView promptDispatchForward =
                            _dispatchToRefreshDataPromptProcessor(promptProcessor, mapping, request);
                    return promptDispatchForward;
                }
            }

            // Data is refreshed before the page contents are regenerated; generation uses the
            // request.
            openReport.refreshData();
            openReport.generatePageContents(request);

            // A cancelled page returns the abort sentinel, so doPerform returns null and skips
            // postCommandExecution.
            if (isPageCancelled(openReport)) {
                return _ABORT_RESPONSE_FORWARD;
            }
        } catch (final RendererException rExc) {
            // Both catches send to the error page without a servlet context. RendererException is
            // caught separately, yet it is handled the same way as other exceptions.
            outForward = sendToErrorPage(rExc, null, mapping, request);
            return outForward;
        } catch (final Exception exc) {
            outForward = sendToErrorPage(exc, null, mapping, request);
            return outForward;
        }
        return outForward;
    }

    private ModelAndView _processTOCReportCommand(final OpenReport openReport,
            final DisplayPageFormBean tocNavForm, final HttpServletRequest request,
            final ActionMappingEntity mapping) {
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final WebReportInterface webReportInterface = openReport.getWebReport();
        ModelAndView outForward = null;
        // A negative page number returns null, so nothing changes and the default forward is used.
        int pageNumber = 0;
        try {
            // A non-numeric page number raises NumberFormatException, which is logged as a warning
            // and also gives the default forward.
            pageNumber = Integer.parseInt(tocNavForm.getPageNumber());
            if (pageNumber < 0) {
                return outForward;
            }
            // The page is changed before the contents are generated. The group-break change is
            // flagged even when generation ends cancelled.
            webReportInterface.goToPage(pageNumber);
            openReport.generatePageContents(request);
            openReport.getCitationReport().setGroupBreakChange();
            if (isPageCancelled(openReport)) {
                return _ABORT_RESPONSE_FORWARD;
            }
        } catch (final NumberFormatException nfe) {
            smgr.getLog(this).log(Log.WARN, nfe);
            return outForward;
        } catch (final IndexOutOfBoundsException iobExc) {
            smgr.getLog(this).log(Log.WARN, iobExc);
            return outForward;
        } catch (final Exception rExc) {
            outForward = sendToErrorPage(rExc, null, mapping, request);
            return outForward;
        }
        return outForward;
    }

    private ModelAndView _processGotoSectionCommand(final OpenReport openReport,
            final DisplayPageFormBean tocNavForm, final HttpServletRequest request,
            final ActionMappingEntity mapping) {
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final WebReportInterface webReportInterface = openReport.getWebReport();
        ModelAndView outForward = null;
        int sectionNumber = 0;
        try {
            // Parsing and negative-number handling match _processTOCReportCommand: a bad or
            // negative section number results in the default forward.
            sectionNumber = Integer.parseInt(tocNavForm.getSectionNumber());
            if (sectionNumber < 0) {
                return outForward;
            }
            // if prompts have not been processed on this section, go process
            // prompts
            if (!webReportInterface.promptsHaveBeenProcessedOnSection(sectionNumber)) {
                openReport.resetPromptProcessor(sectionNumber);
                final PromptProcessor promptProcessor = openReport.getPromptProcessor();
                if (promptProcessor.hasDisplayablePrompt()) {
                    // The current section is set before dispatching, so the prompt page belongs to
                    // the target section. The post-commit forward then re-enters gotoReportSection
                    // with the same number.
                    openReport.setCurrentSection(sectionNumber);
                    return _dispatchToSwitchSectionPromptProcessor(promptProcessor, sectionNumber,
                            mapping, request);
                }
            }
            // Without displayable prompts, navigation goes to the current page of the section and
            // regenerates the contents.
            webReportInterface.goToCurrentPageOfSection(sectionNumber);
            openReport.generatePageContents(request);
            if (isPageCancelled(openReport)) {
                return _ABORT_RESPONSE_FORWARD;
            }
        } catch (final NumberFormatException nfe) {
            smgr.getLog(this).log(Log.WARN, nfe);
            return outForward;
        } catch (final IndexOutOfBoundsException iobExc) {
            smgr.getLog(this).log(Log.WARN, iobExc);
            return outForward;
        } catch (final Exception rExc) {
            outForward = sendToErrorPage(rExc, request.getSession().getServletContext( 
            ), mapping, request);
            return outForward;
        }
        return outForward;
    }

    /**
     * Whether the specified report has been cancelled.
     *
     * @param report
     * @return
     */
    /* package */static boolean isPageCancelled(final OpenReport report) {
        // Reports without page contents count as not cancelled.
        final PageContentsInterface pageContents = report.getPageContents();
        if (pageContents == null) {
            return false;
        }
        final int pageExecutionStatus = pageContents.getPageExecutionStatus();
        // 3 is the cancelled page execution status
        return 3 == pageExecutionStatus;
    }

    private ModelAndView _processRedrawReportCommand(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ModelAndView outForward = null;
        try {
            // Regeneration comes first. The session switches to viewer mode only when the page was
            // not cancelled and generation did not throw.
            openReport.generatePageContents(request);
            if (isPageCancelled(openReport)) {
                return _ABORT_RESPONSE_FORWARD;
            }
            OpenReportManager.getOpenReportManager(smgr).setReportSessionModeToViewer();

        } catch (final Exception exc) {
            outForward = sendToErrorPage(exc, request.getSession().getServletContext(), mapping, request);
        }
        return outForward;
    }

    private ModelAndView _processShowEmptyDataCommand(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // Defaults to "backToBuilder". After the change, it is replaced by success when the
        // session is not in build mode.
        ModelAndView outForward =
                new ModelAndView(mapping.forward("backToBuilder"));
        try {
            // For example, a request with SHOW_EMPTY_DATA calls excludeEmptyData(false), and one
            // without it calls excludeEmptyData(true).
            final boolean showEmptyData = (null != request.getParameter(SHOW_EMPTY_DATA));

            final CitationSection section = openReport.getCurrentCitationSection();
            section.excludeEmptyData(!showEmptyData);
        } catch (final Exception exc) {
            return sendToErrorPage(exc, request.getSession().getServletContext(), mapping, request);
        }

        // The mode is read only after a successful change. An exception in the change goes to the
        // error page before this point.
        final int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        // session mode 0 is build mode
        final boolean bIsEditReport = (null != openReport)
                && (reportSessionMode == 0);
        if (!bIsEditReport) {
            outForward = new ModelAndView(mapping.forward("success"));
        }
        return outForward;
    }

    private ModelAndView _processCheckForSynchronizeWarningCommand(
            final OpenReport openReport, final HttpServletResponse response,
            final ActionMappingEntity mapping) {
        // The response body is the real answer. The forward only reports success to doPerform.
        ModelAndView outForward =
                new ModelAndView(mapping.forward("success"));
        try {
            final CitationSection section = openReport.getCurrentCitationSection();
            // The flag selects between two fixed literals: "({wrsWarnUser: \"wrsShowWarn\"})" when
            // true, and the DoNotShow variant when false.
            final boolean warnUser = section.needSwitchToSyncedWarning();

            response.setContentType("text/plain;charset=UTF-8");
            final PrintWriter responseWriter = response.getWriter();
            try {
                if (warnUser) {
                    responseWriter
                            .write("({wrsWarnUser: \"wrsShowWarn\"})");
                } else {
                    responseWriter
                            .write("({wrsWarnUser: \"wrsDoNotShowWarn\"})");
                }
                responseWriter.flush();
            } finally {
                if (responseWriter != null) {
                    responseWriter.close();
                }
            }
        } catch (final Exception e) {
            // Any failure, including getting the writer, is rethrown unchecked, so doPerform's
            // generic catch records failure status.
            throw new IllegalStateException(e);
        }

        return outForward;
    }

    private ModelAndView _processCheckForIndependantWarningCommand(
            final OpenReport openReport, final HttpServletResponse response,
            final ActionMappingEntity mapping) {
        // Same output as the synchronize check, but based on needSwitchToIndependentWarning. Here
        // errors are swallowed and success is still returned.
        ModelAndView outForward = new ModelAndView(mapping.forward("success"));
        try {
            final CitationSection section = openReport.getCurrentCitationSection();
            final boolean warnUser = section.needSwitchToIndependentWarning();

            response.setContentType("text/plain;charset=UTF-8");
            final PrintWriter responseWriter = response.getWriter();
            try {
                if (warnUser) {
                    responseWriter
                            .write("({wrsWarnUser: \"wrsShowWarn\"})");
                } else {
                    responseWriter
                            .write("({wrsWarnUser: \"wrsDoNotShowWarn\"})");
                }
                responseWriter.flush();
            } finally {
                if (responseWriter != null) {
                    responseWriter.close();
                }
            }
        } catch (final Exception e) {
            // failures while checking for the warning are ignored
        }

        return outForward;
    }

    private ModelAndView _setRenderingFinished(final OpenReport openReport,
            final HttpServletRequest request, final ActionMappingEntity mapping) {
        // Always success, whether or not the tracker was found and notified.
        ModelAndView outForward =
                new ModelAndView(mapping.forward("success"));
        try {
            final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            final MultiRequestPageTracker tracker = MultiRequestPageTracker
                    .findMultiRequestPageTracker(smgr);
            tracker.clientFinished();
        } catch (final Exception e) {
            // failures while notifying the page tracker are ignored
        }

        return outForward;
    }

    /**
     * Used to get default action forwarding for report controller actions.
     * On success, uses the post command execution forward if one is set on
     * the request, otherwise the mapping's success forward; on failure, the
     * mapping's failure forward.
     * 
     * @param cmdStatus
     * @param mapping
     * @param request
     * @return
     */
    protected ModelAndView getActionForward(final int cmdStatus, final ReportControlInterface rc,
            final ActionMappingEntity mapping, final HttpServletRequest request,
            final HttpServletResponse response) {
        // Only the command status and request attributes decide the result; the rc argument is not
        // read.
        final boolean cmdSuccess = (CMD_STATUS_SUCCESS == cmdStatus);
        ModelAndView outFwd = null;

        if (cmdSuccess) {
            // The forward may be set as a ModelAndView or as a rest path String. Any other type,
            // or none, falls back to the success forward.
            final Object pcFwd =
                    request.getAttribute(POST_COMMAND_EXECUTION_FORWARD_PATH);

            if (pcFwd instanceof ModelAndView) {
                outFwd = (ModelAndView) pcFwd;
            } else if (pcFwd instanceof String) {

                final String fwdPath = (String) pcFwd;

                // A String path is wrapped into a forward. For example "refreshReportData.rest"
                // becomes a rest forward to that endpoint.
                outFwd = ServletUtils.makeRestForward(fwdPath);

            } else // default forward
            {
                outFwd = new ModelAndView(mapping.forward("success"));
            }
        } else {
            // return the default failure page
            outFwd = new ModelAndView(mapping.forward("failure"));
        }
        // When no forward was chosen, a failure with a Throwable stored under CMD_EXCEPTION_KEY
        // goes to the error page. Otherwise the mapping's input path is used if it is not empty or
        // whitespace.
        if (outFwd == null) {
            if (!cmdSuccess) {
                final Object cmdExc = request.getAttribute(CMD_EXCEPTION_KEY);
                if (cmdExc instanceof Throwable) {
                    return sendToErrorPage((Throwable) cmdExc, null, mapping, request);
                }
            }
            final String inputPath = mapping.getInput();
            if (!CommonUtils.isEmptyOrWhiteSpace(inputPath)) {
                return ServletUtils
                        .makeRestForward(inputPath);
            }
        }
        return outFwd;
    }

    /**
     * Batch refresh exception handling which returns to the report (or the
     * welcome page if the report is closed), and marks the deferred repair
     * request with '_REFRESH_DATA_PARM_BATCH_REPAIR_OK'.
     */
    private static class BatchReportRefreshExceptionHandler
            extends DefaultOpenReportExceptionHandler {
        /**
         * Base location after a batch refresh exception: welcome when the report is missing or
         * closed, otherwise the report's "drawReport" forward.
         */
        @Override
        protected ModelAndView getBaseLocation(final OpenReport report,
                final HttpServletRequest request, final ActionMappingEntity mapping,
                final ActionErrorObjects errors) {
            if (report == null || report.isClosed()) {
                return new ModelAndView(mapping.forward("welcome"));
            }
            return new ModelAndView(mapping.forward("drawReport"));
        }

        @Override
        protected RequestMemento prepareRepairConfirmedLocation(final HttpServletRequest request) {
            // Starts from the parent's memento and only adds to its parameter map.
            final RequestMemento rval = super.prepareRepairConfirmedLocation(request);

            Map deferredParms = rval.getParameterMap();

            // A memento without parameters gets a new map, set on it before the put so the entry
            // is not lost.
            if (deferredParms == null) {
                deferredParms = new HashMap();
                rval.setParameterMap(deferredParms);
            }

            // After this, the deferred parameters carry batRepOK=true.
            // _processRefreshReportDataCommand reads that name, by presence alone, as repair
            // authorization.
            deferredParms.put(_REFRESH_DATA_PARM_BATCH_REPAIR_OK, "true");

            return rval;
        }
    }

    /**
     * Relative links returned by createRefreshReportDataLink; each names one of this controller's
     * refresh endpoints.
     */
    private static final String _LINK_REFRESH_DATA                    = "refreshReportData.rest";
    private static final String _LINK_REFRESH_DATA_BYPASS_PROMPTS =
        "refreshReportDataByPassPrompts.rest";

    /**
     * Per-instance handler used only by _processRefreshReportDataCommand when taking a batch
     * report live fails.
     */
    private OpenReportExceptionHandlerInterface _batchReportRefreshExceptionHandler       =
            new BatchReportRefreshExceptionHandler();

    /**
     * Sentinel that handlers return for a cancelled page, compared by identity in doPerform. It is
     * never used as a real view, because doPerform returns null in its place.
     */
    private static final ModelAndView     _ABORT_RESPONSE_FORWARD                = new ModelAndView("CANCEL");

    /**
     * When set, draw element and style update commands are serialized on the
     * open report.
     */
    private static final boolean          _SYNCHRONIZE_DRAW_ELEMENT_AND_STYLE_UPDATE_COMMANDS = PropertyHelper
            .getPropertyAsBool(
                    "wrs.synchronize.draw.element.and.style.update.commands",
                    true);

    /**
     * Key used to hold (rest) href to go to at the end of command execution. If
     * specified, href (rest) is used instead of the default associated with the
     * mapping.
     * <p>
     *
     * Value should be a ModelAndView or String object.
     */
    public static final String POST_COMMAND_EXECUTION_FORWARD_PATH =
            "POST_COMMAND_EXECUTION_FORWARD_PATH";

}
