package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.TimeZoneShortAndLongNameComparator;
import com.ralnoro.apps.citation.view.beans.PreferencesFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The Action class for the preferences dialog. This Action class supports Ajaxian processing of dialog
 * button presses (OK/APPLY/CANCEL) and also the handling of node expansions in the tree views on the
 * preferences dialog.
 */
public final class PreferencesAction extends CitationDialogAction {
    /**
     * Constant for the APPLY command type request parameter. The value for this request parameter will
     * usually be one of the defined APPLY_CMD_FOO constants (see below), but in the case of the command being the
     * value APPLY_CMD_TREEVIEW (treeview-specific requests), then the actual specific treeview ID will be passed
     * in another parameter specified by APPLY_CMD_TREEVIEW_ID.
     */
    public static final String  APPLY_CMD_TYPE             = "APPLY_CMD_TYPE";

    /** Constant that designates the APPLY command request as 'do nothing' type request. */
    public static final String  APPLY_CMD_DO_NOTHING       = "DO_NOTHING";

    /** Designates the APPLY command request to be a request for all recognized time zones. */
    public static final String  APPLY_CMD_SHOW_ALL         = "SHOW_ALL";

    /** Designates the APPLY command request to be a request to change the time zone. */
    public static final String  APPLY_CMD_CHANGE_TIMEZONE  = "CHANGE_TIMEZONE";

    /** Constant for the APPLY command that is treeview-related. */
    public static final String  APPLY_CMD_TREEVIEW         = "APPLY_CMD_TREEVIEW";

    /**
     * Constant for the request parameter that holds the ID of the treeview for which the APPLY command
     * was invoked, for treeview-related APPLY commands.
     */
    public static final String  APPLY_CMD_TREEVIEW_ID      = "APPLY_CMD_TREEVIEW_ID";

    /**
     * Overridden method.
     * 
     * @param mapping
     *             the Struts action mapping
     * @param form
     *             the form object
     * @param errors
     *             the errors object for the request
     * @param citationLog
     *             the log
     * @param request
     *             the servlet request
     * @param response
     *             the servlet response
     * @param dialogType
     *             the dialog type
     * 
     * @return the ActionForward object to use
     */
    @Override
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log citationLog,
            HttpServletRequest request, HttpServletResponse response, int dialogType) throws IOException,
            ServletException {
        // Turns off HTTP caching so the browser fetches a freshly built dialog each time it opens,
        // rather than a stale copy.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        PreferencesFormBean formBean;
        SessionScopeManager sessionScopeManager;
        UserHistory userHistory;
        UserPreferences userPreferences;

        sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        userHistory = sessionScopeManager.getUserHistory();
        userPreferences = sessionScopeManager.getUserPreferences();

        formBean = new PreferencesFormBean();
        formBean.setSessionScopeManager(sessionScopeManager); // inject session manager into form so it knows how to obtain

        // the validator when needed

        // Report locations tab. First the location of last Open and Save.
        Object lastOpenDir = userHistory.getPreferredDirCode(UserHistory.OPERATION_CHOOSE_REPORT);
        // Only the codes "personal" and "shared" count as an explicit folder. Any other code,
        // including null or "lastDir", shows as last-used. Because closeDialog always saves an
        // explicit choice as "shared", a "personal" code becomes "shared" after the next OK.
        if ("personal".equals(lastOpenDir) || "shared".equals(lastOpenDir)) {
            formBean.setDefaultLocationType(PreferencesFormBean.CHOOSE_REPORT_PREFS, "LOCATION_TYPE_EXPLICIT");
            formBean.setReportsOpenFolder(userHistory.getPreferredDir(UserHistory.OPERATION_CHOOSE_REPORT));
        } else {
            formBean.setDefaultLocationType(PreferencesFormBean.CHOOSE_REPORT_PREFS,
                    "LOCATION_TYPE_LAST_USED");
        }

        // Code 101 is the save location, as 100 is the open location. Form index 1 is save, index
        // 0 is open.
        Object lastSaveDir = userHistory.getPreferredDirCode(UserHistory.OPERATION_SAVE_REPORT);
        if ("personal".equals(lastSaveDir) || "shared".equals(lastSaveDir)) {
            formBean.setDefaultLocationType(PreferencesFormBean.SAVE_REPORT_PREFS, "LOCATION_TYPE_EXPLICIT");
            formBean.setReportsSaveFolder(userHistory.getPreferredDir(UserHistory.OPERATION_SAVE_REPORT));
        } else {
            formBean.setDefaultLocationType(PreferencesFormBean.SAVE_REPORT_PREFS,
                    "LOCATION_TYPE_LAST_USED");
        }

        // Now look at the treeviews for open, save and info map folders. First the Open folders tree view.
        try {
            // One try covers all three treeviews. If one fails, the ones after it are skipped, a
            // single global error is added, and the rest of the dialog is still filled and shown.
            TreeView openFolderTreeView = formBean.getOpenFolderTreeView();
            if (openFolderTreeView == null) {
                // createFolderTreeView logs and swallows its own failures, so a failed build adds
                // no dialog error here and simply leaves that treeview unset.
                createFolderTreeView(sessionScopeManager, citationLog, formBean, PreferencesFormBean.CHOOSE_REPORT_PREFS);
            } else {
                // pre-existing treeviews are re-synced with the currently selected folder
                expandToSelectedFolder(openFolderTreeView, formBean.getSelectedFolderCitationUrl(PreferencesFormBean.CHOOSE_REPORT_PREFS));
            }

            // Now the Save folders tree view.
            TreeView saveFolderTreeView = formBean.getSaveFolderTreeView();
            if (saveFolderTreeView == null) {
                createFolderTreeView(sessionScopeManager, citationLog, formBean, PreferencesFormBean.SAVE_REPORT_PREFS);
            } else {
                expandToSelectedFolder(saveFolderTreeView, formBean.getSelectedFolderCitationUrl(PreferencesFormBean.SAVE_REPORT_PREFS));
            }

            // Now the info map folders tree view.
            TreeView infoMapFolderTreeView = formBean.getInfoMapFolderTreeView();
            if (infoMapFolderTreeView == null) {
                createInfoMapTreeView(sessionScopeManager, citationLog, userPreferences, formBean);
            } else {
                // The data source tree expands to the form's data source, or to the default maps
                // folder when none is set.
                String ds = formBean.getDataSource();
                if (CommonUtils.isEmpty(ds)) {
                    // no data source yet, use the default maps folder as the selected folder
                    ds = getDefaultMapsFolder(sessionScopeManager);
                }
                CitationUrl dsUrl = new CitationUrl(ds);
                expandToSelectedFolder(infoMapFolderTreeView, new CitationUrl(dsUrl));
            }
        } catch (Exception e) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.save.folderAccessFailure.txt"));
            citationLog.log(Log.ERROR, "Failed to populate all preferences treeviews\n", e);

        }

        // General preferences tab processing.
        formBean.setStartUpInViewer(userPreferences.isOpenLastReportViewedAtLogon());

        // Get the report style name from the user's preferences, falling back to
        // WRSReportUtil.DEFAULT_STYLE when none is set.

        String reportStyleFromPrefs = userPreferences.getStyleName();

        // Have to trim it in case UserPreferences.getStyleName() returned a blank string.
        if (reportStyleFromPrefs.trim().length() == 0) {
            // A blank or whitespace-only style name falls back to the default style.
            reportStyleFromPrefs = WRSReportUtil.DEFAULT_STYLE; // last ditch backstop for a default report style
        }
        formBean.setStyleList(ReportStyleManager.getDefaultStyleSchemeIdentifiers(sessionScopeManager.getLocale()));
        formBean.setReportStyle(reportStyleFromPrefs);

        // Data source / maps folder designations.
        if (CommonUtils.isEmpty(userPreferences.getDataSourcePreferred())) {
            // The choice depends only on the explicitly preferred data source. The data source
            // shown on the next line may still come from another source when no preference exists.
            formBean.setDataSourceChoice("LOCATION_TYPE_LAST_USED");
        } else { // default exists in the preferences
            formBean.setDataSourceChoice("LOCATION_TYPE_EXPLICIT");
        }
        formBean.setDataSource(userPreferences.getDataSourceForCreateReport());

        // PDF and RTF file processing tab.
        formBean.setHeaderBanner(userPreferences.getHeaderBanner());
        formBean.setHeaderText(userPreferences.getHeaderText());

        formBean.setIncludeHeaderDate(userPreferences.isHeaderDataLastRefreshedDate());

        formBean.setFooterBanner(userPreferences.getFooterBanner());
        formBean.setFooterText(userPreferences.getFooterText());

        formBean.setIncludeFooterDate(userPreferences.isFooterDataLastRefreshedDate());
        // Stored in the form as a string. closeDialog parses it back with Integer.parseInt, so it
        // must stay a decimal integer.
        formBean.setSaveReportType(Integer.toString(userPreferences.getSaveTypePreferred()));

        // Must be set before getTimeZoneInfo, which reads the zone ID from the form bean.
        formBean.setTimeZoneID(sessionScopeManager.getUserPreferences().getTimeZoneID());

        getTimeZoneInfo(sessionScopeManager, formBean);

        // Print settings tab processing.
        formBean.setOrientation(userPreferences.getPageOrientation());
        formBean.setPaperSize(userPreferences.getPaperSize());
        formBean.setPrintArea(userPreferences.getTablePrintVisible());
        formBean.setPrintOrder(userPreferences.getTablePrintDirection());
        formBean.setStartTableOnSeparatePage(userPreferences.isStartTableOnNewPage());
        formBean.setShrinkGraphsToFitPage(userPreferences.isGraphShrinkToFit());
        formBean.setStartGraphsOnNewPage(userPreferences.isStartGraphOnNewPage());

        formBean.setActiveTab("reportLocationsTab"); // start with Report Locations as the active tab

        citationLog.log(Log.INFO, formBean.toString());

        // Stores the bean in the session under the mapping's name. Later apply and close requests
        // then receive this same bean, including its treeviews. closeDialog removes it.
        request.getSession().setAttribute(mapping.getName(), formBean);
        return mapping.getInputForward(); // just redisplay the form
    }

    /**
     * Overridden method.
     * 
     * @param mapping
     *             the Struts action mapping
     * @param form
     *             the form object
     * @param errors
     *             the errors object for the request
     * @param citationLog
     *             the log
     * @param request
     *             the servlet request
     * @param response
     *             the servlet response
     * 
     * @return the ActionForward object to use
     */
    @Override
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log citationLog,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        citationLog.log(Log.DEBUG, "ENTERING applyDialog()....");

        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        PreferencesFormBean formBean = (PreferencesFormBean) form;
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        String applyCommand = request.getParameter(APPLY_CMD_TYPE);

        // Treeview requests come from the Ajax parameters added in createFolderTreeView and
        // createInfoMapTreeView.
        if (APPLY_CMD_TREEVIEW.equals(applyCommand)) {
            // This branch handles the common Ajax processing (expand node, etc) on the treeviews in
            // the preferences dialog. A forward is not set back after processing this particular request.

            synchronized (formBean) {
                // treeview processing instructions can come from more than one treeview
                String treeViewId = request.getParameter(APPLY_CMD_TREEVIEW_ID);
                if (treeViewId != null) {
                    // The treeview is looked up by the ID that was registered as
                    // APPLY_CMD_TREEVIEW_ID when it was created. Several Ajax calls for the same
                    // session bean can arrive at once, so the bean is locked.
                    TreeView treeView = (TreeView) formBean.getTreeViewMap().get(treeViewId);
                    TreeView.servletInvocationMethod(request, response, treeView);
                }
            }

            // The treeview writes the response itself, so Struts must not forward. With no
            // treeview ID, nothing is written.
            return null; // no forward necessary
        } else if (APPLY_CMD_SHOW_ALL.equals(applyCommand)) {
            if (citationLog.willLog(Log.INFO)) {
                citationLog.log(Log.INFO, "processing CMD -->", applyCommand);
            }

            // Returns an HTML select fragment as plain UTF-8 text, which the page inserts in place
            // of the current list.
            response.setContentType("text/plain;charset=UTF-8");
            PrintWriter out = response.getWriter();

            try {
                out.flush();
                // Recomputes the choices and the selected long name. The list covers all zones
                // when the bean's show-all flag is set, and otherwise only zones at the preferred
                // zone's offset.
                getTimeZoneInfo(sessionScopeManager, formBean);
                TimeZoneHelper.ShortAndLong[] choices = formBean.getUniqueChoicesForUser();
                StringBuffer zoneListBuf = new StringBuffer();
                zoneListBuf
                        .append("<select name=\"userTimeZoneLongName\" id=\"userTimeZoneLongName\" style=\"width:425px;\" class=\"dropdown\" onChange='javascript:onTimeZoneChange()'>");

                String selected = formBean.getUserTimeZoneLongName();
                if (choices != null && choices.length > 0) {
                    String traitStr = "";
                    for (int i = 0; i < choices.length; i++) {
                        String value = choices[i].getLongName();
                        String display = choices[i].getGmtAndLongName();
                        // The option whose long name equals the bean's current long name is
                        // preselected. Values and labels are HTML-encoded because they are written
                        // into markup.
                        traitStr = (value.equals(selected)) ? "selected" : "";
                        zoneListBuf.append("<option " + traitStr + " value=\"" + CommonUtils.htmlEncodeForDisplay(value)
                                + "\" class=\"dropdown\">" + CommonUtils.htmlEncodeForDisplay(display) + "</option>");
                    }
                }
                zoneListBuf.append("</select>");
                out.write(zoneListBuf.toString());
                out.flush();
            } finally {
                // The writer is closed even if building the list throws.
                if (out != null) {
                    out.close();
                }
            }

        } else if (APPLY_CMD_CHANGE_TIMEZONE.equals(applyCommand)) {

            if (citationLog.willLog(Log.INFO)) {
                citationLog.log(Log.INFO, "processing CMD -->", applyCommand);
            }

            // The helper is built for the session locale and the current instant.
            TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());

            // Candidates are every zone whose long name matches the one the user picked. They are
            // stored on the bean so the second list and the later close use the same set.
            TimeZone[] zoneCandidates = tzHelper.getAllTimeZonesMatchingName(TimeZone.LONG,
                    formBean.getUserTimeZoneLongName(), true);

            formBean.setCandidateZones(zoneCandidates);

            response.setContentType("text/plain;charset=UTF-8");

            PrintWriter out = response.getWriter();
            try {
                out.flush();
                StringBuilder zoneListBuf = new StringBuilder();
                zoneListBuf
                        .append("<select name=\"timeZoneID\" id=\"timeZoneID\" style=\"width:425px;\" class=\"dropdown\">");
                // Only the candidate whose zone ID equals the bean's current time zone ID is
                // preselected. If none matches, the browser shows the first option.
                String selected = formBean.getTimeZoneID();
                if (zoneCandidates != null && zoneCandidates.length > 0) {
                    String traitStr = "";
                    for (int i = 0; i < zoneCandidates.length; i++) {
                        TimeZone tz = zoneCandidates[i];
                        String value = tz.getID();
                        String display = tzHelper.tzToGMTHoursAndIDName(tz);
                        traitStr = (value.equals(selected)) ? "selected" : "";
                        zoneListBuf.append("<option " + traitStr + " value=\"" + CommonUtils.htmlEncodeForDisplay(value)
                                + "\" class=\"dropdown\">" + CommonUtils.htmlEncodeForDisplay(display) + "</option>");
                    }
                }
                zoneListBuf.append("</select>");
                out.write(zoneListBuf.toString());
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }

        // Set the active tab to the time zone tab since we appear to be working on the time zone.
        formBean.setActiveTab("timeZoneTab");

        citationLog.log(Log.DEBUG, "EXITING applyDialog()....");
        // Every command other than the treeview one reaches here, including DO_NOTHING and a
        // missing command, and each leaves the time zone tab active.
        if (APPLY_CMD_SHOW_ALL.equals(applyCommand) || APPLY_CMD_CHANGE_TIMEZONE.equals(applyCommand)) {
            return null; // the response was already written above, so no forward
        }
        return new ActionForward(mapping.findForward("refreshTimeZone"));
    }

    /**
     * Overridden method.
     * 
     * @param mapping
     *             the Struts action mapping
     * @param form
     *             the form object
     * @param errors
     *             the errors object for the request
     * @param citationLog
     *             the log
     * @param request
     *             the servlet request
     * @param response
     *             the servlet response
     * @param dialogType
     *             the dialog type
     * 
     * @return the ActionForward object to use
     */
    @Override
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log citationLog,
            HttpServletRequest request, HttpServletResponse response, int dialogType) throws IOException,
            ServletException {
        PreferencesFormBean formBean;
        HttpSession session;
        SessionScopeManager sessionScopeManager;
        UserHistory userHistory;
        UserPreferences userPreferences;

        formBean = (PreferencesFormBean) form;
        session = request.getSession();
        sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        userHistory = sessionScopeManager.getUserHistory();
        userPreferences = sessionScopeManager.getUserPreferences();

        // General tab processing.
        if ("LOCATION_TYPE_EXPLICIT".equals(formBean.getDefaultLocationType(PreferencesFormBean.CHOOSE_REPORT_PREFS))) {
            // An explicit choice is always saved under the code "shared" with the selected folder.
            // Otherwise "lastDir" with a null folder is saved, which openDialog reads as
            // last-used.
            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_CHOOSE_REPORT, "shared",
                    formBean.getSelectedFolderCitationUrl(PreferencesFormBean.CHOOSE_REPORT_PREFS));
        } else {
            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_CHOOSE_REPORT, "lastDir", null);
        }
        if ("LOCATION_TYPE_EXPLICIT".equals(formBean.getDefaultLocationType(PreferencesFormBean.SAVE_REPORT_PREFS))) {
            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_SAVE_REPORT, "shared",
                    formBean.getSelectedFolderCitationUrl(PreferencesFormBean.SAVE_REPORT_PREFS));
        } else {
            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_SAVE_REPORT, "lastDir", null);
        }

        userPreferences.setOpenLastReportViewedAtLogon(formBean.isStartUpInViewer());

        userPreferences.setStyleName(formBean.getReportStyle());

        if ("LOCATION_TYPE_EXPLICIT".equals(formBean.getDataSourceChoice())) {
            // A null preference makes openDialog show LOCATION_TYPE_LAST_USED the next time.
            userPreferences.setDataSourcePreferred(formBean.getDataSource());
        } else {
            // no explicit data source preference
            userPreferences.setDataSourcePreferred(null);
        }

        // PDF and RTF file processing tab.
        userPreferences.setHeaderBanner(formBean.getHeaderBanner());
        userPreferences.setHeaderText(formBean.getHeaderText());

        userPreferences.setHeaderDataLastRefreshedDate(formBean.isIncludeHeaderDate());

        userPreferences.setFooterBanner(formBean.getFooterBanner());
        userPreferences.setFooterText(formBean.getFooterText());

        userPreferences.setFooterDataLastRefreshedDate(formBean.isIncludeFooterDate());

        // Throws NumberFormatException if the save type is not a decimal integer.
        userPreferences.setSaveTypePreferred(Integer.parseInt(formBean.getSaveReportType()));

        // Print settings tab processing.
        userPreferences.setPageOrientation(formBean.getOrientation());
        userPreferences.setPaperSize(formBean.getPaperSize());
        userPreferences.setTablePrintVisible(formBean.getPrintArea());
        userPreferences.setTablePrintDirection(formBean.getPrintOrder());
        userPreferences.setStartTableOnNewPage(formBean.getStartTableOnSeparatePage());
        userPreferences.setGraphShrinkToFit(formBean.getShrinkGraphsToFitPage());
        userPreferences.setStartGraphOnNewPage(formBean.getStartGraphsOnNewPage());

        userPreferences.setTimeZoneID(formBean.getTimeZoneID());

        // Applies the new zone to the current session right away. TimeZone.getTimeZone returns GMT
        // for an ID it does not recognise.
        sessionScopeManager.setTimeZone(TimeZone.getTimeZone(userPreferences.getTimeZoneID()));

        // Persist the changed preferences.
        userPreferences.saveAnyChanges();

        // -- default to Report Locations as the active tab for next time around
        formBean.setActiveTab("reportLocationsTab");
        citationLog.log(Log.INFO, formBean.toString());

        // Dropping the bean from the session makes the next openDialog build new treeviews.
        session.removeAttribute(mapping.getName()); // remove from session scope
        return mapping.getInputForward(); // just redisplay the form
    }

    /**
     * Creates the initial contents of the open or save folder treeview.
     * 
     * @param sessionScopeManager
     */
    private void createFolderTreeView(SessionScopeManager sessionScopeManager, Log citationLog,
            PreferencesFormBean formBean, int openOrSaveIndex) {
        // Index 0 builds the open-folder tree and any other index builds the save-folder tree.
        // Failures are only logged, and the bean then gets no treeview for that index.
        TreeView folderTreeView = null;
        TreeModel treeModel;

        try {
            String defaultUrlPath = formBean.getSelectedFolderUrl(openOrSaveIndex);
            // Falls back to the repository's current or default folder when the form has no
            // selected folder.
            if (CommonUtils.isEmpty(defaultUrlPath)) {
                defaultUrlPath = getDefaultFolder(sessionScopeManager);
            }
            CitationUrl defaultUrl = new CitationUrl(defaultUrlPath);

            treeModel = createRootedTreeModel(sessionScopeManager, citationLog,
                    ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
            String treeViewName;

            if (openOrSaveIndex == PreferencesFormBean.CHOOSE_REPORT_PREFS) {
                treeViewName = "preferencesOpenFoldersTreeView";
            } else {
                treeViewName = "preferencesSaveFoldersTreeView";
            }

            folderTreeView = new TreeView(treeViewName);

            // fill remote script form inputs for use with Ajax calls
            TreeViewFull.RemoteScriptForm form = (TreeViewFull.RemoteScriptForm) folderTreeView.getRemoteScriptForm();
            // These parameters send the tree's Ajax requests to applyDialog's treeview branch,
            // which finds this tree by its ID.
            form.addParm("dialogCommand", "applyDialog"); // Ajax call gets routed a bit differently...
            form.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW); // ...from this point, we drop down into 'applyDialog()' processing

            form.addParm(APPLY_CMD_TREEVIEW_ID, folderTreeView.getId());

            folderTreeView.setNodeLoading(2);
            folderTreeView.setModel(treeModel);
            // Expansion runs before the tree is stored on the bean, so if expansion throws, the
            // bean keeps no treeview for this index.
            expandToSelectedFolder(folderTreeView, defaultUrl);

            folderTreeView.setStyleClassPrefix("preferences_");
            folderTreeView.setImageLocation(ThemeUtils.getImageDir(sessionScopeManager));
            folderTreeView.setUsingURLLinks(false);

            folderTreeView.setSelectionMode(2);

            folderTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
            folderTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");
            folderTreeView.setRenderUsingDivs(true);

            if (openOrSaveIndex == PreferencesFormBean.CHOOSE_REPORT_PREFS) {
                formBean.setOpenFolderTreeView(folderTreeView);
            } else {
                formBean.setSaveFolderTreeView(folderTreeView);
            }

        } catch (Exception e) {
            citationLog.log(Log.ERROR,
                    "Failed to create the open/save folder treeview on the preferences dialog.\n",
                    e);
        }
    }

    /**
     * Given a treeview and a citationUrl below the root of the treeview, populates the nodes along the path
     * to the folder denoted by the CitationUrl, selects that folder's node and marks the nodes along the path
     * to it as expanded.
     * 
     * @param treeView
     * @param citationUrl
     * @throws Exception
     */
    private static void expandToSelectedFolder(TreeView treeView, CitationUrl citationUrl) throws Exception {
        // A null treeview or URL does nothing. The model root must be a BrowseMetadataFolderNode,
        // as createRootedTreeModel builds it.
        if (treeView != null && citationUrl != null) {
            BrowseMetadataFolderNode rootFnode = (BrowseMetadataFolderNode) treeView.getModel().getRoot();
            AbstractFileNode node;
            String selectedUrl = citationUrl.toUrlStr();
            // Nodes load lazily, so the path must be populated before findNodeByUrl can reach the
            // target. If the target is not found, the selection is left unchanged.
            ensureNodePopulatedToPath(rootFnode, selectedUrl);
            node = rootFnode.findNodeByUrl(citationUrl);
            if (node != null) {
                treeView.setSelectedNode(node);
                if (node != null) {
                    TreeUtil.markNodesInPathAsExpanded(node);
                }
            }
        }
    }

    /**
     * Creates a treeview which allows the user to pick a data source.
     * 
     * @param sessionScopeManager
     */
    private static void createInfoMapTreeView(SessionScopeManager sessionScopeManager, Log citationLog,
            UserPreferences userPreferences, PreferencesFormBean formBean) {
        TreeView folderTreeView = null;
        TreeModel treeModel;
        try {
            // Order of preference: the explicitly preferred data source, then the one used for the
            // last report creation, then the default maps folder.
            String defaultUrlPath = userPreferences.getDataSourcePreferred();
            if (CommonUtils.isEmpty(defaultUrlPath)) {
                // may have one from 'recently opened'
                defaultUrlPath = userPreferences.getDataSourceForCreateReport();
                if (CommonUtils.isEmpty(defaultUrlPath)) {
                    defaultUrlPath = getDefaultMapsFolder(sessionScopeManager);
                }
            }
            CitationUrl defaultUrl = new CitationUrl(defaultUrlPath);

            // Same setup as the folder trees, but filtered to info map content.
            treeModel = createRootedTreeModel(sessionScopeManager, citationLog, ReposRootsManager.REPOS_TYPE_INFO_MAP);

            String treeViewName = "preferencesInfoMapFoldersTreeView";
            folderTreeView = new TreeView(treeViewName);

            // fill remote script form inputs for use with Ajax calls
            TreeViewFull.RemoteScriptForm form = (TreeViewFull.RemoteScriptForm) folderTreeView.getRemoteScriptForm();
            form.addParm("dialogCommand", "applyDialog"); // Ajax call gets routed a bit differently...
            form.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW); // ...from this point, we drop down into 'applyDialog' processing...

            // ...and then off to the 'servletInvocationMethod' call there
            form.addParm(APPLY_CMD_TREEVIEW_ID, folderTreeView.getId());

            folderTreeView.setNodeLoading(2);
            folderTreeView.setModel(treeModel);
            expandToSelectedFolder(folderTreeView, defaultUrl);

            folderTreeView.setStyleClassPrefix("preferences_");
            folderTreeView.setImageLocation(ThemeUtils.getImageDir(sessionScopeManager));
            folderTreeView.setUsingURLLinks(false);

            folderTreeView.setSelectionMode(2);

            // Only the data source tree has a pre-select hook.
            folderTreeView.setPreSelectNodeFunctionName("preferencesDataSourceTreeViewPreSelectNode");
            folderTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
            folderTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");
            folderTreeView.setRenderUsingDivs(true);
            formBean.setInfoMapFolderTreeView(folderTreeView);

        } catch (Exception e) {
            citationLog.log(Log.ERROR,
                    "Failed to create the data source treeview on the preferences dialog.\n",
                    e);
        }
    }

    /**
     * Creates a tree model rooted at a BrowseMetadataFolderNode for the repository root folder.
     * 
     * @param sessionScopeManager
     * @param typeOfFolder
     *             One of the available repository types from ReposRootsManager.
     * @return TreeModel
     * @throws CitationRepositoryException
     */
    private static TreeModel createRootedTreeModel(SessionScopeManager sessionScopeManager, Log citationLog,
            ReposRootsManager.ReposTypes typeOfFolder) throws CitationRepositoryException {

        Server server = Server.getServer(sessionScopeManager);
        CitationUrl rootUrl = server.getRootFolderUrl();
        ReposRootsManager reposRootsManager;

        reposRootsManager = ReposRootsManager.getReposRootsManager(sessionScopeManager);
        // The filter for the requested repository type decides which children the tree nodes list.
        BrowseMetadataFilterInterface filter = reposRootsManager.getReposRootsInfo(typeOfFolder).getMidtierFilter();

        BrowseMetadataFolderNode rootFnode = new BrowseMetadataFolderNode(rootUrl, sessionScopeManager, true, filter);

        return (new DefaultTreeModel(rootFnode));
    }

    /**
     * Makes sure the nodes below the given root node are populated down to the destination path.
     * 
     * @param rootNode
     *             the node to populate from
     * @param dstPath
     *             the URL of the destination folder
     * 
     * @throws Exception
     */
    public static void ensureNodePopulatedToPath(BrowseMetadataFolderNode rootNode, String dstPath) throws Exception {
        CitationUrl rootUrl = rootNode.getFileUrl();
        CitationUrl dstUrl = new CitationUrl(dstPath); // the destination node
        // A destination outside the root populates nothing.
        if (dstUrl.isDescendentOf(rootUrl)) {
            String[] rootUrlPathInfo = rootUrl.getPathElements();
            String[] dstUrlPathInfo = dstUrl.getPathElements();
            int startIndx = rootUrlPathInfo.length;
            // Worked example: root elements [a], destination [a, b, c]. Then startIndx is 1,
            // descentDepth is 2, and [b, c] is populated below the root. Equal depths populate
            // nothing.
            int descentDepth = dstUrlPathInfo.length - startIndx;
            if (descentDepth > 0) {
                String[] descentPathWithNoRootElements = new String[descentDepth];
                System.arraycopy(dstUrlPathInfo, startIndx, descentPathWithNoRootElements, 0, descentDepth);
                rootNode.ensureNodePathPopulated(descentPathWithNoRootElements);
            }
        }
    }

    /**
     * Gets the URL for the current or default maps folder location.
     * 
     * @param sessionScopeManager
     * @return String
     * @throws CitationRepositoryException
     */
    private static String getDefaultMapsFolder(SessionScopeManager sessionScopeManager)
            throws CitationRepositoryException {
        // Get the maps folder location....
        ReposRootsManager mgr = ReposRootsManager.getReposRootsManager(sessionScopeManager);
        CitationUrl defaultUrl = mgr.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP).getCurrentOrDefaultUrl();
        return (defaultUrl.toUrlStr());
    }

    /**
     * Gets the default folder from the repository.
     * 
     * @param sessionScopeManager
     * @return String
     * @throws CitationRepositoryException
     */
    private static String getDefaultFolder(SessionScopeManager sessionScopeManager) throws CitationRepositoryException {
        // Get the folder location....
        ReposRootsManager mgr = ReposRootsManager.getReposRootsManager(sessionScopeManager);
        CitationUrl defaultUrl = mgr.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY).getCurrentOrDefaultUrl();
        return (defaultUrl.toUrlStr());
    }

    /**
     * Fills the form bean with the time zone choices, candidate zones and long name for the preferred time zone.
     * 
     * @param sessionScopeManager
     *             the session scope manager
     * @param formBean
     *             the preferences form bean
     */
    private void getTimeZoneInfo(SessionScopeManager sessionScopeManager, PreferencesFormBean formBean) {
        TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());
        TimeZone preferredTZ = null;
        TimeZone[] timeZonesToShow = null;
        TimeZone[] zoneCandidates = null;

        String preferredZoneId = formBean.getTimeZoneID();
        // A non-empty zone ID on the bean takes precedence. Otherwise the session's current zone
        // is used.
        if (preferredZoneId != null && preferredZoneId.length() != 0) {
            preferredTZ = tzHelper.getTimeZone(preferredZoneId);
            timeZonesToShow = tzHelper.allTimeZonesAtOffset(preferredTZ.getID());
        } else {
            preferredTZ = sessionScopeManager.getTimeZone();
            timeZonesToShow = tzHelper.allTimeZonesAtOffset(preferredTZ);
        }

        // Show-all replaces the same-offset list with every known zone.
        if (formBean.getShowAll()) {
            timeZonesToShow = tzHelper.getAllTimeZones();
        }

        String friendlyName = tzHelper.toLongName(preferredTZ);

        // Make sure each display name is listed only once.
        TimeZoneHelper.ShortAndLong[] timeZoneChoices = tzHelper.toUniqueShortAndLongName(timeZonesToShow, true);

        // Candidates are the zones sharing the preferred zone's long name, which are the IDs
        // offered for that name.
        zoneCandidates = tzHelper.getAllTimeZonesMatchingName(TimeZone.LONG, friendlyName, true);

        // Sorted according to the session locale, so the list order follows the user's language.
        Arrays.sort(timeZoneChoices, new TimeZoneShortAndLongNameComparator(sessionScopeManager.getLocale()));

        formBean.setUniqueChoicesForUser(timeZoneChoices);
        formBean.setCandidateZones(zoneCandidates);
        formBean.setUserTimeZoneLongName(friendlyName);
    }
}
