package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.controller.action.report.ReportControllerAction;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
* This class generates the user interface display for the main menu bar
* (toolbar), and the main menu. It also contains methods for generating the
* parameters for the buttons on the toolbar.
* 
* @see com.ralnoro.apps.citation.view.contentgeneration.MainMenu
*/
public class MenuRibbonContentGenerator {

    /**
     * This is the id of the File menu button. createFileMenu and createWRViewerFileMenu pass the
     * same literal, so the two must stay equal.
     */
    public final static String FILE_BUTTON_NAME = "citationFileButton";

    /**
     * A report whose URL is an information map, stored process, cube or table counts as adapted. A
     * null URL counts as not adapted. Adapted reports are never saved in place.
     */
    private static boolean _isAdaptedReport(OpenReport report) {
        CitationUrl citationUrl = report.getUrl();
        if (citationUrl == null)
            return false;

        return citationUrl.isInformationMap() || citationUrl.isStoredProcess()
               || citationUrl.isCube() || citationUrl.isTable();
    }

    // Checks whether the save actions are enabled
    // assuming just that the user has the appropriate permission to save the
    // report.
    private static boolean _isSaveActionsEnabledAssumingUserCapability(HttpServletRequest request) {
        // This checks only the session state. The caller must check the save capability
        // separately, as createFileMenu and showSaveToolButton do.
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);

        OpenReport report = OpenReportManager.getCurrentOpenReport(ssm);
        if (report == null) { // not open report
            return false;
        }
        // Only modes 0 and 1 enable saving. Any other mode enables it only on a prompt page, and
        // no open report always returns false.
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        boolean isNewReport = (0 == sessionMode);

        boolean isEditMode = (1 == sessionMode);

        // Save actions are enabled in either session mode or on a prompt page.
        return isNewReport || isEditMode
                || ViewUtils.isPromptPageRequest(request);
    }

    /**
    * Create the "File" menu.
    * 
    * @param request
    *            the HTTP request
    * @param response
    *            the HTTP response
    * @return a main menu
    * @see #createOpenRecentCascade
    */
    public static MainMenu createFileMenu(HttpServletRequest request,
                                          HttpServletResponse response) {
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);

        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);
        boolean hasBeenSaved = false;
        boolean isAnAdaptedReport = false;
        boolean isStoredProcess = false;
        if (currentOpenReport != null) {
            hasBeenSaved = currentOpenReport.hasBeenSaved();
            isAnAdaptedReport = _isAdaptedReport(currentOpenReport);
            isStoredProcess = (currentOpenReport.getUrl() != null && currentOpenReport
                                                                                      .getUrl()
                                                                                      .isStoredProcess());
        }
        // Mode 1 is named edit and mode 0 view here. The other methods in this class call mode 0
        // builder and mode 1 viewer, and in every one of them the Presubmit handlers go with mode
        // 0.
        boolean isEditMode = (currentOpenReport != null && 1 == sessionMode);
        boolean isViewMode = (currentOpenReport != null && 0 == sessionMode);

        boolean isPromptPage = ViewUtils.isPromptPageRequest(request);
        // A prompt page counts as edit mode whatever the session mode is. This enables edit-only
        // items such as Print unless they also check isPromptPage.
        if (isPromptPage) {
            isEditMode = true;
            isViewMode = false;
        }
        boolean canViewReport = ViewUtils.isViewReportAllowed(request);

        boolean canCreateReport = ViewUtils.isCreateReportAllowed(request);
        boolean canChooseReport = ViewUtils.isChooseReportAllowed(request);
        // Manage Files is enabled only while the session is on page 1.
        boolean isFirstPage = ((ssm.getCurrentPage() == SessionScopeManager.VIEW_EDIT_PAGE));
        boolean canManagePasswords = ssm.getChallengeHandler()
                                        .shouldPresentPasswordMaintenance();

        // Add the menuitems for Schedule and Distribute.
        boolean isScheduleEnabled = ViewUtils.isScheduleReportAllowed(request)
                        && !isPromptPage
                        && (hasBeenSaved || isStoredProcess);

        // Add the Report Properties item for editing and viewing mode
        boolean isPropertiesEnabled = (isEditMode || isViewMode)
                        && (!isPromptPage);

        // Add the PageSetup menuitem if we are in editing or viewing mode
        boolean isPageSetupEnabled = canViewReport && (isEditMode || isViewMode);

        // Add the Print menuitem if we are in editing mode
        boolean isPrintEnabled = canViewReport && isEditMode && (!isPromptPage);

        // Add the close menuitem if we are in editing or viewing mode
        boolean isCloseEnabled = isEditMode || isViewMode;

        // Add the email menuitem if we are in editing mode
        boolean isEmailEnabled = canViewReport && isEditMode
                        && (!isPromptPage)
                        && (hasBeenSaved || isStoredProcess);

        // Add the comments menuitem on the File Menu if we are in editing or
        // viewing mode and the report has been saved
        boolean isCommentsRelevant = CommentManager.allowed(ssm);
        // Comments need a report saved before in either mode. They are never offered on a prompt
        // page.
        boolean isCommentsEnabled = isCommentsRelevant && (isEditMode || isViewMode)
                        && (!isPromptPage)
                        && hasBeenSaved;

        // Add the export menuitem if we are in editing mode
        boolean isExportEnabled = canViewReport && isEditMode && (!isPromptPage);

        // The three arguments after response are the style, the button id and the message key for
        // the File label.
        MainMenu mainMenu = new MainMenu(request, response, "Plain", "citationFileButton", "menubar.file.txt", null);

        ArrayList move_to_menu;
        String jsCall = null;

        if (canCreateReport) {
            move_to_menu = mainMenu.addCascade(mainMenu.addJavascriptMenuItem("menubar.file.new.txt", "", false));
            // With no report open the Confirmed handler is used, in mode 0 the Presubmit one, and
            // otherwise the plain one. The two items below follow the same rule.
            String onActionCall = null == currentOpenReport ? "cwNewReportConfirmed()"
                            : (isViewMode ? "cwNewReportPresubmit()" : "cwNewReport()");
            mainMenu.addJavascriptCascadeItem(move_to_menu, ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_New_Report"), "menubar.file.new.layout.txt", onActionCall, false);

            PopupMenuItem item = new PopupMenuItem();
            item.setSeparator(true);
            move_to_menu.add(item);

            onActionCall = null == currentOpenReport ? "cwNewWizardReportConfirmed()"
                            : (isViewMode ? "cwNewWizardReportPresubmit()" : "cwNewWizardReport()");
            mainMenu.addJavascriptCascadeItem(move_to_menu, "menubar.file.new.wizard.txt", onActionCall, false);

            onActionCall = null == currentOpenReport ? "openNewFromTemplateDialog()"
                            : (isViewMode ? "cwNewFromTemplatePresubmit()" : "cwNewFromTemplate()");
            mainMenu.addJavascriptCascadeItem(move_to_menu, "menubar.file.new.template.txt", onActionCall, false);

        }

        if (canChooseReport) {
            boolean disabled = !canChooseReport;
            String onActionJS = null == currentOpenReport ? "cwOpenExistingReportConfirmed()"
                            : (isViewMode ? "cwOpenExistingReportPresubmit()" : "cwOpenExistingReport()");
            mainMenu.addJavascriptMenuItem(
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Open"),
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_OpenDisabled"),
                                           "menubar.file.open.txt", onActionJS, disabled);

            // Create the Open Recent cascade and set it as the javascript for
            // the
            // Open Recent menu item.
            mainMenu.setMostRecentlyUsedReportJavascript(createOpenRecentCascade(request, response, mainMenu));

            // Close is shown only with the Open item, and is enabled only while a report is open
            // in mode 0 or 1, or on a prompt page.
            jsCall = isViewMode ? "cwMenuBarCloseReportPresubmit()"
                           : "cwMenuBarCloseReport()";

            mainMenu.addJavascriptMenuItem("menubar.file.close.txt",
                                           jsCall, !isCloseEnabled);
            mainMenu.addSeparatorMenuItem();
        }

        if (ViewUtils.canUserSaveReports(request)) {
            // Save in place only a previously saved report that is not adapted;
            // otherwise save as.

            boolean isSaveActionsEnabled = _isSaveActionsEnabledAssumingUserCapability(request);
            String onActionJS = null; // default value.
            // Save writes in place only for a report saved before that is not adapted. New or
            // adapted reports get the same handler as Save As.
            if (hasBeenSaved && !isAnAdaptedReport) {
                jsCall = isViewMode ? "cwSaveReportInPlacePresubmit()"
                               : "cwMenuBarSaveInPlace()";
                onActionJS = jsCall;
            } else {
                jsCall = isViewMode ? "WrsEdit.menu.saveReport()"
                               : "cwViewerMenuBarSaveReport()";
                onActionJS = jsCall;

            }
            mainMenu.addJavascriptMenuItem(
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Save"),
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_Save_Disabled"),
                                           "menubar.file.save.txt", onActionJS,
                                           !isSaveActionsEnabled);

            // Save As always uses the save-as handler and shares Save's enabled state.
            jsCall = isViewMode ? "WrsEdit.menu.saveReport()"
                           : "cwViewerMenuBarSaveReport()";
            mainMenu.addJavascriptMenuItem("menubar.file.saveas.txt",
                                           jsCall, !isSaveActionsEnabled);
            mainMenu.addSeparatorMenuItem();
        }

        if (ssm.getCapabilities().isExportReportAllowed()) {
            String imgName = ThemeUtils.getImageFileNameAndSubFolders(ssm, "Export_Table");
            String imgDisabledName = ThemeUtils.getImageFileNameAndSubFolders(ssm, "Export_Table_Disabled");
            mainMenu.addJavascriptMenuItem(imgName, imgDisabledName,
                                           "menubar.file.export.txt", "cwMenuBarExport()", !isExportEnabled);
            // Export appears whenever the capability allows it. It is enabled only in edit mode
            // off a prompt page with view permission.
            mainMenu.addSeparatorMenuItem();
        }

        // Add the email menuitem if the user has email capabilities.
        boolean addEmailSeparator = false;
        if (ssm.getCapabilities().isEMailAllowed()) {
            jsCall = "cwMenuBarEmail()";
            mainMenu.addJavascriptMenuItem("menubar.file.email.txt",
                                           jsCall, !isEmailEnabled);
            addEmailSeparator = true;

        }

        boolean addScheduleSeparator = false;
        if (ViewUtils.isScheduleReportAllowed(request)) {

            mainMenu.addJavascriptMenuItem("menubar.file.schedule.txt",
                                           (isStoredProcess ? "cwMenuBarScheduleStoredProcess()"
                                                           : "cwMenuBarScheduleReport()"),
                                           !isScheduleEnabled);
            addScheduleSeparator = true;

            // Add the Distribute Reports item; it is enabled like Schedule,
            // except for stored processes.
            if (ViewUtils.isBurstingAllowed(request)) {
                // Distribute is disabled whenever Schedule is, and also for stored processes even
                // when Schedule is enabled.
                mainMenu.addJavascriptMenuItem("menubar.file.distribute.txt",
                                               "cwMenuBarDistributeReport()",
                                               !isScheduleEnabled
                                                               || isStoredProcess);
                addScheduleSeparator = true;
            }
        }

        // We have either an schedule or an email
        if (addEmailSeparator | addScheduleSeparator) {
            mainMenu.addSeparatorMenuItem();
        }

        if (isCommentsRelevant) {
            mainMenu.addJavascriptMenuItem("menubar.file.make.comments.txt",
                                           "cwOpenCommentManagerDialog()",
                                           !isCommentsEnabled);
            mainMenu.addSeparatorMenuItem();
        }
        // Page setup and print share the print capability. Print is also disabled in view mode and
        // on a prompt page.
        if (ssm.getCapabilities().isPrintAllowed()) {
            mainMenu.addJavascriptMenuItem("menubar.file.pagesetup.txt",
                                           "cwMenuBarPageSetup()", !isPageSetupEnabled);
            mainMenu.addJavascriptMenuItem(
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "Print"),
                                           ThemeUtils.getImageFileNameAndSubFolders(ssm, "Print_Disabled"),
                                           "menubar.file.print.txt", "cwPrintReport(null)",
                                           !isPrintEnabled);
            mainMenu.addSeparatorMenuItem();
        }
        if (canChooseReport) {
            mainMenu.addJavascriptMenuItem("menubar.file.manage.files.txt",
                                           "checkStateAndGoToManage(null)", !isFirstPage);
        }
        if (canManagePasswords) {
            jsCall = "cwMenuBarManagePasswords()";
            mainMenu
                    .addJavascriptMenuItem("menubar.file.manage.passwords.txt",
                                           jsCall, false);
        }
        if (canChooseReport || canManagePasswords) {
            mainMenu.addSeparatorMenuItem();
        }

        // Properties opens the builder dialog in mode 0 and the viewer dialog otherwise. On a
        // prompt page, or with no report open, it is disabled.
        jsCall = isViewMode ? "cwOpenBuilderReportPropertiesDialog();"
                       : "cwOpenViewerReportPropertiesDialog();";
        mainMenu.addJavascriptMenuItem("menubar.file.properties.txt",
                                       jsCall, !isPropertiesEnabled);

        return mainMenu;

    }

    /**
    * Create the Open Recent cascading menu.
    * 
    * @param request
    *            the HTTP request
    * @param response
    *            the HTTP response
    * @param mainMenu
    *            the main menu
    * @return A JavaScript string to include in the HTML file, or null if the
    *         cascade is disabled
    * @see #createFileMenu
    */
    public static String createOpenRecentCascade(HttpServletRequest request,
                                                 HttpServletResponse response,
                                                 MainMenu mainMenu) {
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);

        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);
        boolean isEditMode = (currentOpenReport != null && 1 == sessionMode);
        boolean isViewMode = (currentOpenReport != null && 0 == sessionMode);

        if (ViewUtils.isPromptPageRequest(request)) {
            isEditMode = true;
            isViewMode = false;
        }
        boolean viewReportAllowed = ViewUtils.isViewReportAllowed(request);

        // Gather up the URLs and names of the recent reports.
        CitationUrl[] urlsReportRecentDataArray = null;
        String[] namesReportRecentDataArray = null;
        CitationUrl[] urlsReportRecentNDataArray = null;
        String[] namesReportRecentNDataArray = null;

        String cascade = null;

        // keep track of the number of recent entries.
        int rowNum = 0;

        if (viewReportAllowed) {

            ReportHistory reportHistory = ssm.getReportHistory();
            urlsReportRecentDataArray = reportHistory
                            .getReportHistory(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);

            namesReportRecentDataArray = ViewUtils
                            .getMostRecentlyOpenedReports(ssm);
            urlsReportRecentNDataArray = reportHistory
                            .getReportHistoryOtherTypes(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);
            namesReportRecentNDataArray = ViewUtils
                            .getMostRecentlyOpenedNonReports(ssm);

        }
        // When viewing is not allowed the arrays stay null. The short-circuit on
        // !viewReportAllowed keeps their lengths from being read.
        boolean disabled = !viewReportAllowed
                        || (urlsReportRecentDataArray.length <= 0 && namesReportRecentNDataArray.length <= 0);

        // The Open Recent item is always added. It is disabled when viewing is not allowed or both
        // history lists are empty.
        ArrayList move_to_menu = mainMenu.addCascade(mainMenu.addJavascriptMenuItem("menubar.file.open.recent.txt", "", disabled));

        if (!disabled) {
            // 1150 is only a starting capacity, and the buffer grows as needed.
            StringBuffer cascadeBuf = new StringBuffer(1150);
            cascadeBuf.append("\n<script type=\"text/javascript\">/*<![CDATA[*/\n");
            // The array is sized from the report count only. Entries for other items assigned past
            // that length still land, because JavaScript arrays grow on assignment.
            cascadeBuf.append("var cwRecentlyUsedLinks = new Array(").append(urlsReportRecentDataArray.length)
                            .append(");\n");

            String jsCall = null;
            String themeImageDir = ThemeUtils.getImageDir(request);
            String linkUrl = null;

            // Building the most recently opened reports first.
            if (urlsReportRecentDataArray != null
                            && urlsReportRecentDataArray.length > 0) {
                String userAction = null;

                for (int i = 0; i < urlsReportRecentDataArray.length; i++) {
                    // Entries whose URL string is empty or whitespace are skipped entirely, with
                    // no link, no menu item and no rowNum step.
                    if (!CommonUtils.isEmptyOrWhiteSpace(urlsReportRecentDataArray[i]
                                    .toUrlStr())) {
                        OpenReportRequest orr = new OpenReportRequest(urlsReportRecentDataArray[i]);
                        linkUrl = OpenReportTransactionAssembler
                                        .createLinkToOpenReportInViewer(orr, response);
                        // rowNum is shared by both loops and grows only when an entry is emitted,
                        // so the cwRecentlyUsedLinks indices stay dense and always match the
                        // number passed in the item's jsCall. With three reports followed by two
                        // other items, the rows run 0 to 4.
                        cascadeBuf.append("cwRecentlyUsedLinks[" + rowNum + "] = '");
                        cascadeBuf.append(linkUrl);
                        cascadeBuf.append("';\n");
                        // The names array is read at the same index as the URL array, so the two
                        // history lists must line up one to one.
                        String itemLabel = namesReportRecentDataArray[i];
                        // The label number comes from the array position i, not from rowNum. An
                        // entry skipped for a blank URL leaves a gap in the labels, while rowNum
                        // stays dense. If entry 1 is blank, the labels read "1" and "3" but use
                        // rows 0 and 1.
                        itemLabel = new StringBuffer(64).append(i + 1).append(" ").append(itemLabel).toString();
                        // The handler depends on the mode. Mode 0 uses the Presubmit variant, mode
                        // 1 or a prompt page uses the plain one, and no open report uses the
                        // Confirmed one.
                        userAction = isViewMode ? "cwOpenRecentlyUsedReportPresubmit("
                                       : (isEditMode ? "cwOpenRecentlyUsedReport("
                                                      : "cwRecentlySelectedLinkConfirmed(");
                        jsCall = new StringBuffer(128).append(userAction).append(rowNum).append(")").toString();

                        mainMenu.addRawJavascriptCascadeItem(move_to_menu,
                                                             "" + themeImageDir + ViewUtils.getRepositoryIcon(ssm, urlsReportRecentDataArray[i]),
                                                             itemLabel,
                                                             jsCall, false);
                        rowNum = rowNum + 1;
                    }
                }
                // Draw a line between recent reports and the other recent items.
                if (namesReportRecentNDataArray.length > 0) {
                    mainMenu.addCascadeSeparatorMenuItem(move_to_menu);
                }
            }
            // Then the other recently opened items, such as PDF documents.
            if (namesReportRecentNDataArray.length > 0) {
                String userAction;
                // This loop runs over the names array but reads the URL array at the same index j.
                // Both lists must therefore be at least as long as namesReportRecentNDataArray.
                for (int j = 0; j < namesReportRecentNDataArray.length; j++) {
                    if (!CommonUtils.isEmptyOrWhiteSpace(urlsReportRecentNDataArray[j]
                                    .toUrlStr())) {

                        linkUrl = "";

                        // PDF entries link to their raw URL string and open through cwOpenViewPDF.
                        // Every other item gets a viewer link, like a report does.
                        if (urlsReportRecentNDataArray[j].isPDF()) {

                            linkUrl = urlsReportRecentNDataArray[j].toUrlStr();

                            cascadeBuf.append("cwRecentlyUsedLinks[" + rowNum + "] = '");
                            cascadeBuf.append(linkUrl);
                            cascadeBuf.append("';\n");
                            userAction = "cwOpenViewPDF";
                            jsCall = new StringBuffer(128).append(userAction).append("(").append(rowNum).append(")").toString();
                            rowNum = rowNum + 1;
                        } else {
                            OpenReportRequest orr = new OpenReportRequest(urlsReportRecentNDataArray[j]);
                            linkUrl = OpenReportTransactionAssembler
                                            .createLinkToOpenReportInViewer(orr, response);

                            cascadeBuf.append("cwRecentlyUsedLinks[" + rowNum + "] = '");
                            cascadeBuf.append(linkUrl);
                            cascadeBuf.append("';\n");

                            userAction = isViewMode ? "cwOpenRecentlyUsedReportPresubmit("
                                           : (isEditMode ? "cwOpenRecentlyUsedReport("
                                                          : "cwRecentlySelectedLinkConfirmed(");
                            jsCall = new StringBuffer(128).append(userAction).append(rowNum).append(")").toString();
                            rowNum = rowNum + 1;
                        }
                        String itemLabel = namesReportRecentNDataArray[j];
                        // Labels here count from j + 1, so numbering starts again at 1 after the
                        // separator. The link row is still rowNum, which carries on from the
                        // report loop.
                        itemLabel = new StringBuffer(64).append(j + 1).append(" ").append(itemLabel).toString();
                        mainMenu.addRawJavascriptCascadeItem(move_to_menu,
                                                             "" + themeImageDir + ViewUtils.getRepositoryIcon(ssm, urlsReportRecentNDataArray[j]),
                                                             itemLabel, jsCall,
                                                             false);
                    }
                }
            }
            // Closes the CDATA wrapper opened with the script tag. The two must stay paired.
            cascadeBuf.append("\n/*]]>*/</script>\n");
            cascade = cascadeBuf.toString();
        }
        // Returns null when the cascade is disabled. Otherwise it returns a script block that
        // defines cwRecentlyUsedLinks for the handlers named in the items.
        return cascade;
    }

    /**
    * Create the "Edit" menu. Nothing is written when the report is open in the
    * viewer and copying sections is not enabled.
    * 
    * @param pageContext
    *            The jsp page context for processing dynamic attribute data
    * @param out
    *            The output stream to write the content definition to
    */
    public static void createEditMenu(PageContext pageContext, JspWriter out)
                    throws Exception {
        // Get the properties object from session
        HttpServletRequest httpReq = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpReq);
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);

        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);

        String jsCall;

        CitationSection currentCitationSection = null;
        boolean isBuilder = (currentOpenReport != null && 0 == sessionMode);
        boolean isViewer = (currentOpenReport != null && 1 == sessionMode);
        // Batch only matters in the viewer; a batch report there blocks Copy Section.
        boolean isBatch = isViewer && currentOpenReport != null
                        && currentOpenReport.isBatch();

        if (currentOpenReport != null) {
            if (currentOpenReport.canAccessReportModel())
                currentCitationSection = currentOpenReport
                                .getCurrentCitationSection();
        }

        // Copying a section is only offered for Web Report Studio sections.
        boolean isWebReportStudioRun = false;
        // Copy Section is offered only when the current section's application name is exactly
        // "WebReportStudio". A report whose model cannot be accessed has no section, so it fails
        // this check.
        isWebReportStudioRun = (currentCitationSection == null ? false
                        : "WebReportStudio"
                                        .equals(currentCitationSection
                                                        .getApplicationName()));

        // Need to disable the copy section item if running on a batch report.
        boolean isCopySectionEnabled = ViewUtils.isCopySectionAllowed(httpReq)
                        && !isBatch && isWebReportStudioRun;

        // In the viewer without Copy Section, nothing is written at all, so no Edit menu appears.
        // With no report open, an empty menu is still written below.
        if (isViewer && !isCopySectionEnabled) {
            // no menu items, no writing
            return;
        }

        // With no report open the section list is empty, so sectionCount is 0.
        String[] sections = currentOpenReport == null ? new String[0]
                        : currentOpenReport.getSectionLabels();
        int sectionCount = CommonUtils.isEmpty(sections) ? 0
                        : sections.length;

        MainMenu mainMenu = new MainMenu(pageContext, "Plain", "citationEditButton", "menubar.edit.txt", null);

        // Add the copy section item to the menu if we are in viewer mode
        if (isViewer && isCopySectionEnabled)
            mainMenu.addJavascriptMenuItem("menubar.edit.sections.cascade.copy.txt",
                                           "WrsEdit.dialog.copySection()",
                                           !isViewer);

        if (isBuilder) {
            ArrayList move_to_menu = mainMenu.addCascade(mainMenu.addJavascriptMenuItem("menubar.edit.sections.txt", "", false));
            // Deleting or reordering sections needs at least two of them; with one section both
            // items are disabled.
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.edit.sections.cascade.delete.txt",
                                              "cwBuilderDeleteCurrentSection()",
                                              !(sectionCount > 1) || !isBuilder);
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.edit.sections.cascade.rename.txt",
                                              "WrsEdit.renameSection()", !isBuilder);
            // Add the copy section item if we are in editing mode
            if (isCopySectionEnabled) {
                mainMenu.addJavascriptCascadeItem(move_to_menu, "menubar.edit.sections.cascade.copy.txt", "WrsEdit.copySection()", !isBuilder);
            }
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.edit.sections.cascade.reorder.txt",
                                              "WrsEdit.reorderSections()",
                                              !(sectionCount > 1) || !isBuilder);

            // In builder mode the session must hold reportBuilderForm. The form is read below
            // without a null check.
            ReportBuilderFormBean reportBuilderForm = getReportBuilderFormBean(httpReq);

            // Templates can't be applied to non-editable, stored process or
            // detail data sections.
            boolean disableTemplate = !reportBuilderForm.isSectionEditable()
                            || reportBuilderForm.isCurrentSectionStoredProcess()
                            || reportBuilderForm.isDetailData();
            mainMenu.addJavascriptMenuItem("menubar.edit.template.txt",
                                           "WrsEdit.applyTemplate()", !(!disableTemplate));
            mainMenu.addSeparatorMenuItem();

            // Add the Header menuitem if we are in editing mode
            mainMenu.addJavascriptMenuItem("menubar.edit.header.txt",
                                           "WrsEdit.header()", (!isBuilder || !reportBuilderForm
                                                           .isSectionEditable()));

            // Add the Footer menuitem if we are in editing mode
            mainMenu.addJavascriptMenuItem("menubar.edit.footer.txt",
                                           "WrsEdit.footer()", (!isBuilder || !reportBuilderForm
                                                           .isSectionEditable()));
            mainMenu.addSeparatorMenuItem();
            // Indicates whether the Layout page elements can be deleted.
            boolean disableEditDeleteSelection = !(reportBuilderForm.getLayoutSelectedElements()
                            .length() > 0);
            mainMenu.addJavascriptMenuItem("menubar.edit.delete.txt",
                                           "WrsEdit.layout.deleteSelection()",
                                           (!isBuilder || disableEditDeleteSelection)).setHandle("editDeleteSelection");

            // The Change Table To cascade.
            jsCall = "";
            // The Change Table To and Change Graph To items start disabled, with every radio
            // unchecked. Their handles give each item a fixed name.
            PopupMenuItem change_table_item = mainMenu.addJavascriptMenuItem("menubar.edit.change.table.txt", jsCall, true);
            change_table_item.setHandle("editChangeTableToMenuItem");

            // Changing a Table to a List
            ArrayList move_to_table_list_menu = mainMenu.addCascade(change_table_item);
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeTableToListMenuItem", move_to_table_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.table.cascade.list.txt"),
                                                      "cwMenuBarTableToListPresubmit()",
                                                      false).setHandle("editChangeTableToListMenuItem");
            // Changing a Table to a Crosstab
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeTableToCrosstabMenuItem", move_to_table_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.table.cascade.crosstab.txt"),
                                                      "cwMenuBarTableToCrosstabPresubmit()",
                                                      false).setHandle("editChangeTableToCrosstabMenuItem");

            // Changing the current graph to another graph type.
            jsCall = "";
            PopupMenuItem change_graph_item = mainMenu.addJavascriptMenuItem("menubar.edit.change.graph.txt", jsCall, true);

            // Changing a graph to a Bar Chart.
            ArrayList move_to_graph_list_menu = mainMenu.addCascade(change_graph_item);
            change_graph_item.setHandle("editChangeGraphToMenuItem");
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToBarMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.bar.txt"),
                                                      "cwMenuBarGraphToBarPresubmit()",
                                                      false).setHandle("editChangeGraphToBarMenuItem");
            // Changing a graph to a Pie Chart.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToPieMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.pie.txt"),
                                                      "cwMenuBarGraphToPiePresubmit()",
                                                      false).setHandle("editChangeGraphToPieMenuItem");
            // Changing a graph to a line graph.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToLineMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.line.txt"),
                                                      "cwMenuBarGraphToLinePresubmit()",
                                                      false).setHandle("editChangeGraphToLineMenuItem");
            // Changing a graph to a bar with line graph.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToBarLineMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.barline.txt"),
                                                      "cwMenuBarGraphToBarLinePresubmit()",
                                                      false).setHandle("editChangeGraphToBarLineMenuItem");
            // Changing a graph to a progressive bar graph.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToProgressiveBarMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.progressivebar.txt"),
                                                      "cwMenuBarGraphToProgressiveBarPresubmit()",
                                                      false).setHandle("editChangeGraphToProgressiveBarMenuItem");
            // Changing a graph to a scatter graph.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToScatterMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.scatter.txt"),
                                                      "cwMenuBarGraphToScatterPresubmit()",
                                                      false).setHandle("editChangeGraphToScatterMenuItem");
            // Changing a graph to a bubble graph.
            mainMenu.addRawJavascriptCascadeRadioItem("editChangeGraphToBubbleMenuItem", move_to_graph_list_menu,
                                                      false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.bubble.txt"),
                                                      "cwMenuBarGraphToBubblePresubmit()",
                                                      false).setHandle("editChangeGraphToBubbleMenuItem");

            mainMenu.addSeparatorMenuItem();
            // Indicates whether the Properties menubar item can be enabled.
            jsCall = "cwUnimplemented()";
            // The Properties item is drawn disabled, pointing at cwUnimplemented(); a click on an element
            // offers it, and Change Table To or Change Graph To, for that element (scripts/wrsEdit.js).
            mainMenu.addJavascriptMenuItem("element.context.properties.txt", jsCall, true).setHandle("editPropertiesMenuItem");

        }

        mainMenu.write(out);
    } // createEditMenu

    /**
    * Create the "View" menu.
    * 
    * @param pageContext
    *            The jsp page context for processing dynamic attribute data
    * @param out
    *            The output stream to write the content definition to
    */
    public static void createViewMenu(PageContext pageContext, JspWriter out)
                    throws IOException {
        HttpServletRequest httpReq = (HttpServletRequest) pageContext.getRequest();

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpReq);

        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);

        // This method expects an open report. currentOpenReport is used without a null check from
        // here on.
        int currentSection = currentOpenReport.getCurrentSection();

        boolean reportModelAvailable = currentOpenReport.canAccessReportModel();

        // Whether the styles of the report could be read.
        boolean isStyleAvailable = true;

        // get the list of the section names
        String[] sections = currentOpenReport.getSectionLabels();

        int sectionCount = CommonUtils.isEmpty(sections) ? 0 : sections.length;

        boolean isStyleFound = true;
        String styleID = "";
        String[] styleIDArray = null;

        // Any failure while reading the style scheme or the style list marks styles as
        // unavailable, and that disables the Theme item below.
        if (reportModelAvailable) {

            try {
                // get the style name (label)
                String styleName = currentOpenReport.getCitationReport().getStyleManager()
                        .getStyleSchemeIdentifier();
                String displayName = Scheme
                        .getEffectiveLabelFromSchemeName(styleName, ssm
                                        .getLocale());
                // The localized label replaces the scheme name only when one exists; otherwise the
                // raw scheme name is kept.
                if (displayName != null)
                    styleName = displayName;

                styleID = styleName;

                styleIDArray = ViewUtils.getStyleIDArray(ssm, currentOpenReport);

                // check if styleName exists
                if (styleIDArray != null && styleName != null)
                    for (int i = 0; i < styleIDArray.length; i++) {
                        // isStyleFound ends true only when the current style is not in the list.
                        // That case is treated as a custom theme, which checks the first entry and
                        // passes a third argument.
                        if (styleName.equalsIgnoreCase(styleIDArray[i])) {
                            isStyleFound = false;
                            break;
                        }
                    }
            } catch (Exception e) {
                isStyleAvailable = false;
            }
        }

        // Create a new main menu for the View menu.
        MainMenu mainMenu = new MainMenu(pageContext, "Plain", "citationViewButton", "menubar.view.txt", null);

        String jsCall = null;
        boolean isDisabled = false;

        // number of themes available.
        int styleCount = 0;

        // Set up for the Section cascade
        PopupMenuItem section_item = mainMenu.addJavascriptMenuItem("menubar.view.section.txt", "", false);
        section_item.setHandle("viewReportSection");
        ArrayList cascadeSectionMenuItems = mainMenu.addCascade(section_item);
        String unescaped_label;

        // the option handle is in the form viewSection_0, viewSection_1 ...
        String s_str = "viewSection_";

        // add the cascaded menu items for the Section cascade
        for (int row = 0; row < sectionCount; row++) {

            unescaped_label = sections[row];

            // pick the handle based on the row num
            String handle = s_str + String.valueOf(row);

            jsCall = "changeSectionFromViewMenu(" + row + ");";

            // the sections are only enabled when there is more than one
            isDisabled = sectionCount > 1 ? false : true;

            // The radio for the current section index is checked.
            mainMenu.addRawJavascriptCascadeRadioItem(handle,
                                                      cascadeSectionMenuItems, currentSection == row,
                                                      unescaped_label,
                                                      jsCall, isDisabled);

        }
        mainMenu.addSeparatorMenuItem();

        // Indicates whether the Filters item can be enabled.
        if (reportModelAvailable) {
            String handle = "viewAppliedFiltersMenuItem";
            boolean isApplied = false;
            try {
                isApplied = currentOpenReport
                                .getCitationReport().getStyleManager().isFilterInfoVisibleForViewElements();
            } catch (Exception e) {
                // A failure reading the filter flag leaves the box unchecked and clears
                // reportModelAvailable, which then disables the Theme item too.
                reportModelAvailable = false;
            }
            // The call passes the opposite of the current state, so clicking toggles it: a checked
            // box sends false.
            jsCall = "appliedFiltersFromViewMenu(" + !isApplied + ")";
            isDisabled = false;

            mainMenu.addJavascriptCheckboxItem(handle,
                                               isApplied, "menubar.view.filters.checkbox.txt",
                                               jsCall, isDisabled);
        }

        // Indicates whether the Left Panel Data panel item can be enabled.
        String handle = "viewDataPanelMenuItem";
        boolean isDataPanelOpen = ssm.getReportViewPrefs().isLeftPanelOpen();
        jsCall = "toggleSidePaneFromViewMenu();";
        isDisabled = false;

        mainMenu.addJavascriptCheckboxItem(handle,
                                           isDataPanelOpen, "menubar.view.leftpanel.checkbox.txt",
                                           jsCall, isDisabled);

        mainMenu.addSeparatorMenuItem();

        // Indicates whether Theme submenu can be enabled.
        section_item = mainMenu.addJavascriptMenuItem("menubar.view.theme.txt", "", false);
        section_item.setHandle("viewReportStyle");

        // style; Update Theme cascade
        if (reportModelAvailable && isStyleAvailable) {

            if (null != styleIDArray) {
                cascadeSectionMenuItems = mainMenu.addCascade(section_item);
                // the option handle is in a form viewReportStyle_0,
                // viewReportStyle_1 ...
                s_str = "viewReportStyle_";
                styleCount = styleIDArray.length;
                // pick up the styles
                for (int i = 0; i < styleCount; ++i) {

                    String stringHandle = s_str + String.valueOf(i);
                    unescaped_label = styleIDArray[i];

                    // add the cascaded menu items for the Update Style cascade
                    boolean checked = false;
                    // assume we're selected if style name matches of we have
                    // custom theme
                    if ((null != styleID && styleID
                                    .equalsIgnoreCase(styleIDArray[i]))
                                    || (isStyleFound && i == 0))
                        checked = true;
                    if (isStyleFound)
                        jsCall = "newReportStyleFromViewMenu(" + i + ", '" + URLEncoder.encode(styleIDArray[i], "UTF-8") + "', '" + isStyleFound + "')";
                    else
                        jsCall = "newReportStyleFromViewMenu(" + i + ", '" + URLEncoder.encode(styleIDArray[i], "UTF-8") + "')";
                    // The label goes in unencoded; only the script argument is encoded.
                    mainMenu.addRawJavascriptCascadeRadioItem(stringHandle,
                                                              cascadeSectionMenuItems,
                                                              checked, unescaped_label,
                                                              jsCall, false);
                } // end for all styles

            } // end if styleIDArray not null

        }

        else {
            // Indicate the themes is not available by disabling the menu
            // component.
            section_item.setDisabled(true);
        }

        mainMenu.write(out);
    } // createViewMenu

    /**
    * Create the "Insert" menu to be included into the main menu bar.
    * 
    * @param pageContext
    *            The jsp page context for processing dynamic attribute data
    * @param out
    *            The output stream to write the content definition to
    */
    public static void createInsertMenu(PageContext pageContext, JspWriter out)
                    throws IOException {
        // Get the properties object from session
        HttpServletRequest httpReq = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpReq);
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);

        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);

        boolean isBuilder = (currentOpenReport != null && 0 == sessionMode);

        CitationSection currentCitationSection = null;

        // default to false
        boolean isSectionOLAP = false;
        boolean synchronizedSection = false;
        boolean allowsGeomaps = false;
        boolean isCrossTabAnalysisAllowed = false;
        boolean graphDisabledElements = false;
        boolean sectionEditable = false;

        // Section details are read only for an open report in mode 0, the same condition as
        // isBuilder.
        if (currentOpenReport != null
                        && 0 == sessionMode) {

            try {
                currentCitationSection = currentOpenReport.getCurrentCitationSection();
                if (currentCitationSection != null) {
                    isSectionOLAP = currentCitationSection.isOLAP();
                    synchronizedSection = currentCitationSection
                                    .isSynchronized();
                }
                ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) httpReq.getSession()
                                .getAttribute("reportBuilderForm");
                if (null != reportBuilderForm) {
                    allowsGeomaps = reportBuilderForm.isSectionAllowsGeomaps();

                    isCrossTabAnalysisAllowed = reportBuilderForm
                                    .isCrossTabAllowed();

                    graphDisabledElements = reportBuilderForm.isDetailData();
                    sectionEditable = reportBuilderForm.isSectionEditable();
                }
            } catch (Exception e) { // needs to collapse.
                isSectionOLAP = false;
            }
        }

        // Outside builder mode nothing is written, so no Insert menu appears.
        if (isBuilder) {

            MainMenu mainMenu = new MainMenu(pageContext, "Plain", "citationInsertButton", "menubar.insert.txt", null);

            mainMenu.addJavascriptMenuItem("menubar.insert.section.txt",
                                           "WrsEdit.newSection()", (!isBuilder));
            mainMenu.addSeparatorMenuItem();

            // Indicates whether the Table and Crosstab menu items can be
            // enabled.
            mainMenu.addJavascriptMenuItem("menubar.insert.list.txt",
                                           "cwAddTable(); cwAbsorbEvent(event);", (!isBuilder || isSectionOLAP ||
                                                    !sectionEditable));

            mainMenu.addJavascriptMenuItem("menubar.insert.crosstab.txt",
                                           "cwAddCrossTab(); cwAbsorbEvent(event);",
                                           (!isBuilder || !isCrossTabAnalysisAllowed || !sectionEditable));

            // Indicates whether the Graph item can be enabled.
            ArrayList move_to_menu = mainMenu.addCascade(mainMenu.addJavascriptMenuItem("menubar.insert.graph.txt",
                                                                                        "",
                                                                                        (!isBuilder || !sectionEditable)));

            // Add the cascaded menu items: Bar Chart
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.bar.txt",
                                              "cwAddGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);

            // Add the cascaded menu items: Line Graph

            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.line.txt",
                                              "cwAddLineGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);

            // Add the cascaded menu items: Bar with line

            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.barline.txt",
                                              "cwAddBarLineGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);
            // Add the cascaded menu items: Progressive Bar
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.progressivebar.txt",
                                              "cwAddProgressiveGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);

            // Add the cascaded menu items: scatter
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.scatter.txt",
                                              "cwAddScatterGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || !sectionEditable));

            // Add the cascaded menu items: bubble
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.bubble.txt",
                                              "cwAddBubble(); cwAbsorbEvent(event);",
                                              (!isBuilder || !sectionEditable));

            // Add the cascaded menu items: Pie
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.pie.txt",
                                              "cwAddPieGraph(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);

            // Add the cascaded menu items: Tile
            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.tile.txt",
                                              "cwAddTile(); cwAbsorbEvent(event);",
                                              (!isBuilder || graphDisabledElements)
                                                              || !sectionEditable);

            mainMenu.addJavascriptCascadeItem(move_to_menu,
                                              "menubar.insert.graph.cascade.geomap.txt",
                                              "cwAddESRIMap(); cwAbsorbEvent(event);",
                                              (!isBuilder || !allowsGeomaps)
                                                              || !sectionEditable);

            mainMenu.addJavascriptMenuItem("menubar.insert.text.txt",
                                           "cwAddText(); cwAbsorbEvent(event);",
                                           (!isBuilder || !sectionEditable));

            // Indicates whether the Image item can be enabled.
            mainMenu.addJavascriptMenuItem("menubar.insert.image.txt",
                                           "cwAddImage(); cwAbsorbEvent(event);",
                                           (!isBuilder || !sectionEditable));

            // Indicates whether the Proc Step item can be enabled.
            mainMenu.addJavascriptMenuItem("menubar.insert.stored.process.txt",
                                           "cwAddProcessContainer(); cwAbsorbEvent(event);",
                                           (!isBuilder || synchronizedSection
                                                           || !sectionEditable));

            mainMenu.write(out);
        }
    }

    /**
    * Create the "Data" menu for the main menu bar.
    * 
    * @param pageContext
    *            The jsp page context for processing dynamic attribute data
    * @param out
    *            The output stream to write the content definition to
    */
    public static void createDataMenu(PageContext pageContext, JspWriter out)
                    throws Exception {
        // Get the properties object from session
        HttpServletRequest httpReq = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpReq);

        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);
        boolean isViewer = (currentOpenReport != null && 1 == sessionMode);
        boolean isBuilder = (currentOpenReport != null && 0 == sessionMode);

        String jsCall;

        int selectedDataItemCount = 0;

        CitationSection sec = null;

        boolean editFilters = isBuilder;

        // A section counts as editable when the form bean says so. Without a form, a readable
        // report whose current section is null or editable counts as editable. Any failure yields
        // false.
        boolean sectionEditable = isCurrentSectionEditable(httpReq,
                                                           currentOpenReport);

        // The Synchronized box is usable when the current section can be changed in either
        // direction.
        boolean synchronizableSection = null != currentOpenReport
                        && (currentOpenReport.canSectionBeSynchronized(currentOpenReport
                                        .getCurrentSection())
                                        || currentOpenReport
                                                        .canSectionBeUnsynchronized(currentOpenReport
                                                                        .getCurrentSection()));

        boolean isBatch = currentOpenReport != null
                        && currentOpenReport.isBatch();

        // need to do nothing if we are in the viewer and neither the refresh
        // action nor the select data action is permitted.
        if ((isViewer && !ssm.getCapabilities().isRefreshDataAllowed())
                        && !ssm.getCapabilities().isSelectDataInViewAllowed())
            return;

        ReportBuilderFormBean formBean = null;
        if (isBuilder) { // we're in builder
            formBean = getReportBuilderFormBean(httpReq);
            if (null != formBean) {

                selectedDataItemCount = formBean.getSelectedDataItemCount();

                sec = formBean.getCurrentSection();
            }
        }

        // Filters can be edited only in builder mode and when ViewUtils allows it for the current
        // section. That section is null if no form bean was found.
        if (editFilters)
            editFilters = ViewUtils.canEditFilters(sec);

        MainMenu mainMenu = new MainMenu(pageContext, "Plain", "citationDataButton", "menubar.data.txt", null);

        boolean showToolbarSeparator = false;

        // Add the Refresh Data menu item, if we are in the viewer
        if (isViewer && ssm.getCapabilities().isRefreshDataAllowed()) {

            // Refresh reloads the window using the link that ReportControllerAction builds.
            jsCall = new StringBuffer("g_reportControl.refreshWindow('").append(ReportControllerAction.createRefreshReportDataLink()).append("')").toString();

            mainMenu.addJavascriptMenuItem("menubar.data.refresh.txt", jsCall,
                                           false);
            showToolbarSeparator = true;
        }
        if (ViewUtils.isCreateReportAllowed(httpReq)
            || ViewUtils.isSelectDataInViewAllowed(httpReq)) {

            // A separator goes before Select Data only when Refresh was added above it.
            if (showToolbarSeparator) {
                mainMenu.addSeparatorMenuItem();
                showToolbarSeparator = false;
            }

            jsCall = (isBuilder) ? "WrsEdit.selectData()"
                            : "WrsEdit.dialog.selectData()";
            // Select Data is disabled with no report open, for a section that is not editable, and
            // for viewer batch reports. It is also disabled in the viewer when selecting data
            // there is not allowed.
            mainMenu
                    .addJavascriptMenuItem("menubar.data.select.txt", jsCall,
                                           (!isBuilder && !isViewer) || !sectionEditable
                                                           || (isViewer && !ssm
                                                                           .getCapabilities()
                                                                           .isSelectDataInViewAllowed())
                                                           || (isViewer && isBatch));
        }

        if (isBuilder) {
            if (ssm.getCapabilities().isAggregateOrDetailAllowed()) {
                boolean disabled = true;
                jsCall = "cwUnimplemented()";

                // OLAP data has no aggregate or detail
                if ((isBuilder) && (selectedDataItemCount > 0)
                    && (null != formBean) && (!formBean.isOLAP())) {
                    disabled = false;
                    jsCall = "WrsEdit.aggregationDetail();";
                }
                mainMenu.addJavascriptMenuItem("menubar.data.aggregate.txt",
                                               jsCall, disabled);
            }
            // Indicates whether the Format item can be enabled.

            jsCall = "cwUnimplemented()";
            // Format is always disabled here and points at cwUnimplemented().
            boolean disabled = true;
            mainMenu.addJavascriptMenuItem("menubar.edit.format.txt", jsCall,
                                           disabled).setHandle("dataFormatMenuItem");

            // Indicate whether the Preview Data item can be enabled.

            jsCall = "cwUnimplemented()";
            disabled = true;
            // Preview Data needs at least one selected data item.
            if ((isBuilder) && (selectedDataItemCount > 0)) {
                disabled = false;
                jsCall = "WrsEdit.previewData();";
            }
            mainMenu.addJavascriptMenuItem("menubar.data.preview.data.txt",
                                           jsCall, disabled);

            mainMenu.addSeparatorMenuItem();

            // Indicates whether the Filters item can be enabled.
            disabled = !editFilters;

            mainMenu.addJavascriptMenuItem("menubar.data.section.filters.txt",
                                           "WrsEdit.globalFilters()", disabled);
        }

        // Indicates whether toggle empty data can be enabled.

        if (ViewUtils.isSuppressEmptyOlapDataControlAllowed(httpReq)
                        && currentOpenReport != null
                        && currentOpenReport.canAccessReportModel()
                        && currentOpenReport.isOLAPSection(currentOpenReport
                                        .getCurrentSection())) {
            if (isViewer) {
                mainMenu.addSeparatorMenuItem();
                showToolbarSeparator = false;
            }

            // The empty-data box is disabled outside the builder and viewer or for a batch report.
            boolean disableOnEmptyData = (!isBuilder && !isViewer) || isBatch;
            String handle = "dataEmptyDataMenuItem";
            CitationSection currentCitationSection = null;
            try {
                currentCitationSection = currentOpenReport.getCurrentCitationSection();
            } catch (Exception e) {
                // without a section the item is shown unchecked
            }
            // The box is checked when empty data is shown, meaning not excluded. With no readable
            // section it is unchecked.
            boolean isEmptyData = currentCitationSection == null ? false
                            : !currentCitationSection.isEmptyDataExcluded();
            mainMenu.addJavascriptCheckboxItem(handle,
                                               isEmptyData, "menubar.data.empty.data.checkbox.txt",
                                               "showEmptyDataFromDataMenu("
                                                               + !isEmptyData + ")",
                                               disableOnEmptyData);
        }

        // Indicates whether the Synchronized item can be enabled.
        if (isBuilder) {

            boolean isSynchronized = currentOpenReport
                            .isSectionSynchronized(currentOpenReport
                                            .getCurrentSection());
            String handle = "dataSynchronizedMenuItem";

            // Synchronization also needs an editable section that can change state.
            boolean disable_menu_item = !isBuilder || !sectionEditable
                            || !synchronizableSection;
            mainMenu.addJavascriptCheckboxItem(handle,
                                               isSynchronized,
                                               "menubar.data.synchronized.checkbox.txt",
                                               "cwDataSynchronizeObjects("
                                                               + !isSynchronized + ")",
                                               disable_menu_item);

            mainMenu.addSeparatorMenuItem();

            // Indicates whether the Group Breaks item can be enabled.

            String onActionJS = "WrsEdit.groupBreaks();";
            // Group breaks follow DataUtils for the section taken from the form bean.
            boolean b_disabled = (!isBuilder || (!DataUtils
                                                                         .isGroupBreakEditingEnabled(sec)));
            mainMenu.addJavascriptMenuItem("menubar.data.groupbreaks.txt",
                                           onActionJS, b_disabled);

            mainMenu.addSeparatorMenuItem();

            // Indicates whether the Assign Labels and Data option can be
            // enabled.
            if (ViewUtils.isCreateReportAllowed(httpReq)) {
                // Assign, Totals, Filter Rank, Conditional Highlighting and Report Linking all
                // start disabled, each with its own handle.
                mainMenu
                        .addJavascriptMenuItem("menubar.data.assign.txt",
                                               "cwAssignData()", true).setHandle("dataAssignDataMenuItem");
            }

            // Indicates whether the Totals item can be enabled.
            mainMenu.addJavascriptMenuItem("menubar.data.totals.txt",
                                           "cwDataTotals()", true).setHandle("dataTotalsMenuItem");

            // Indicates whether the Filter Rank item can be enabled.
            mainMenu.addJavascriptMenuItem("menubar.data.filter.rank.txt",
                                           "cwFilterRank()", true).setHandle("dataFilterRankMenuItem");

            // Indicates whether the Conditional Highlighting item can be
            // enabled.
            mainMenu.addJavascriptMenuItem("menubar.data.conditional.highlighting.txt",
                                           "cwConditionalHighlighting()", true).setHandle("dataConditionalHighlightingMenuItem");

            // Indicates whether the Report Linking item can be enabled.
            if (ssm.getCapabilities().isReportLinkingAllowed()) {
                mainMenu.addJavascriptMenuItem("menubar.data.report.linking.txt",
                                               "cwReportLinking()", true).setHandle("dataReportLinkingMenuItem");
            }
        }

        mainMenu.write(out);

    } // createDataMenu

    /**
     * Builds the File menu for the viewer product. It holds only page setup, print and properties,
     * and is still built outside that product after the log entry.
     */
    public static void createWRViewerFileMenu(PageContext pageContext,
                                              JspWriter out) throws IOException {
        // Get the properties object from session
        HttpServletRequest httpReq = (HttpServletRequest) pageContext.getRequest();

        Log log = ViewUtils.getPageLogger(httpReq, null);
        boolean isPrompt = ViewUtils.isPromptPageRequest(httpReq);
        boolean isViewerProduct = ViewUtils.isInViewerProduct(httpReq);
        boolean isViewReportAllowed = ViewUtils.isViewReportAllowed(httpReq);
        boolean isPropertiesEnabled = isViewReportAllowed && (!isPrompt);

        boolean isPrintEnabled = isViewReportAllowed && (!isPrompt);
        boolean dataAccessible = isViewReportAllowed;

        String jsCall = null;

        // Use outside the viewer product is only logged, at level 40000; the menu is still
        // written.
        if (!isViewerProduct) {

            // Client error.
            log
                    .log(Log.ERROR,
                         "Unexpected use of WRV report menu when not in Viewer.\n");
        }

        MainMenu mainMenu = new MainMenu(pageContext, "Plain", "citationFileButton", "menubar.file.txt", null);

        // add the separator
        mainMenu.addSeparatorMenuItem();

        if (SessionScopeManager.getSessionScopeManager(httpReq)
                        .getCapabilities().isPrintAllowed()) {
            jsCall = "cwMenuBarPageSetup()";
            // Page setup depends only on view permission. Print and Properties are also disabled
            // on a prompt page.
            mainMenu.addJavascriptMenuItem("menubar.file.pagesetup.txt",
                                           jsCall,
                                           !dataAccessible);

            jsCall = "cwPrintReport(null)";

            mainMenu.addJavascriptMenuItem("menubar.file.print.txt", jsCall,
                                           !isPrintEnabled);

            mainMenu.addSeparatorMenuItem();
        }

        jsCall = "cwOpenViewerReportPropertiesDialog();";
        mainMenu.addJavascriptMenuItem("menubar.file.properties.txt", jsCall,
                                       !isPropertiesEnabled);

        mainMenu.write(out);
    }

    /**
    * Get the listener id for the new report tool button.
    * 
    * @param request
    *            the HTTP request
    * @return a string indicating a function, or null if nothing is to be added
    *         to the toolbar.
    */
    public static String showNewToolButton(HttpServletRequest request) {
        String newToolId = null;
        boolean isBuilder;

        SessionScopeManager ssm = SessionScopeManager
                        .getSessionScopeManager(request);
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        OpenReport currentOpenReport = OpenReportManager
                        .getCurrentOpenReport(ssm);

        isBuilder = (currentOpenReport != null && 0 == sessionMode);

        // A prompt page never counts as builder, so the plain handler is used instead of the
        // Presubmit one.
        if (ViewUtils.isPromptPageRequest(request))
            isBuilder = false;

        if (ViewUtils.isCreateReportAllowed(request)) {
            // The result is a function name. With no report open it is the Confirmed variant, and
            // in builder mode the Presubmit one.
            newToolId = (null == currentOpenReport) ? "cwNewReportConfirmed"
                            : (isBuilder ? "cwNewReportPresubmit" : "cwNewReport");
        }
        return newToolId;
    }

    /**
    * Get the listener id for the open report tool button.
    * 
    * @param request
    *            the HTTP request
    * @return a string indicating a function, or null if nothing is to be added
    *         to the toolbar.
    */
    public static String showOpenToolButton(HttpServletRequest request) {
        String openToolId = null;
        boolean isBuilder;

        if (ViewUtils.isChooseReportAllowed(request)) {
            SessionScopeManager ssm = SessionScopeManager
                            .getSessionScopeManager(request);
            int sessionMode = OpenReportManager.getReportSessionMode(ssm);
            OpenReport currentOpenReport = OpenReportManager
                            .getCurrentOpenReport(ssm);
            isBuilder = (currentOpenReport != null && 0 == sessionMode);

            if (ViewUtils.isPromptPageRequest(request))
                isBuilder = false;

            // This follows the same three-way choice as the New button. It returns null when
            // choosing reports is not allowed.
            openToolId = (null == currentOpenReport) ? "cwOpenExistingReportConfirmed"
                            : (isBuilder ? "cwOpenExistingReportPresubmit"
                                            : "cwOpenExistingReport");
        }
        return openToolId;
    }

    /**
    * Get the listener id for the save report tool button.
    * 
    * @param request
    *            the HTTP request
    * @return a string indicating a function, or null if nothing is to be added
    *         to the toolbar.
    */
    public static String showSaveToolButton(HttpServletRequest request) {
        String saveToolId = null;

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(ssm);

        if (currentOpenReport != null) {
            int sessionMode;
            boolean isBuilder;

            sessionMode = OpenReportManager.getReportSessionMode(ssm);
            isBuilder = (0 == sessionMode);

            // A prompt page is never treated as builder when picking the save handler.
            if (ViewUtils.isPromptPageRequest(request))
                isBuilder = false;

            if (ViewUtils.canUserSaveReports(request)
                && _isSaveActionsEnabledAssumingUserCapability(request)) {
                // The toolbar Save follows the same in-place versus save-as rule as the File
                // menu's Save item. The returned ids are function names without parentheses.
                if (currentOpenReport.hasBeenSaved()
                    && !_isAdaptedReport(currentOpenReport))
                    saveToolId = isBuilder ? "cwSaveReportInPlacePresubmit"
                                   : "cwMenuBarSaveInPlace";
                else
                    saveToolId = isBuilder ? "WrsEdit.menu.saveReport"
                                   : "cwViewerMenuBarSaveReport";
            }
        }

        return saveToolId;
    }

    /**
    * Get the listener id for the print report tool button.
    * 
    * @param request
    *            the HTTP request
    * @return a string indicating a function, or null if nothing is to be added
    *         to the toolbar.
    */
    public static String showPrintToolButton(HttpServletRequest request) {
        String printToolId = null;
        SessionScopeManager ssm = SessionScopeManager
                        .getSessionScopeManager(request);

        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        boolean isViewer;
        OpenReport currentOpenReport = OpenReportManager
                        .getCurrentOpenReport(ssm);

        isViewer = (currentOpenReport != null && 1 == sessionMode);

        boolean isPrompt = ViewUtils.isPromptPageRequest(request);

        // Add the Print button to the toolbar if a report is displayed and open
        // in viewer mode.
        boolean addPrintButton = ViewUtils.isViewReportAllowed(request)
                        && isViewer && (!isPrompt);
        if (addPrintButton) {
            // Unlike the New, Open and Save buttons, this returns a whole function expression
            // taking node and evt rather than a function name.
            printToolId = "function(node,evt){ cwPrintReport(null); }";
        }
        return printToolId;
    }

    /**
    * Get the listener id for the export report tool button.
    * 
    * @param request
    *            the HTTP request
    * @return a string indicating a function, or null if nothing is to be added
    *         to the toolbar.
    */
    public static String showExportToolButton(HttpServletRequest request) {

        String exportToolId = null;
        SessionScopeManager ssm = SessionScopeManager
                        .getSessionScopeManager(request);
        OpenReport currentOpenReport = OpenReportManager
                        .getCurrentOpenReport(ssm);
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        boolean isViewer = (currentOpenReport != null && 1 == sessionMode);

        boolean exportDisabled = !ssm.getCapabilities().isExportReportAllowed();
        // Add the Export Results button to the toolbar if we are in viewer mode.
        if (isViewer && !exportDisabled) {
            // This is also a function expression, taking only evt. It is returned only in mode 1
            // with export allowed.
            exportToolId = "function(evt){ cwMenuBarExport(); }";
        }
        return exportToolId;
    }

    // Returns the report builder form bean from the session, or null when not
    // in builder mode.
    private static ReportBuilderFormBean getReportBuilderFormBean(HttpServletRequest httpReq) {
        ReportBuilderFormBean result = null;

        SessionScopeManager ssm = SessionScopeManager
                        .getSessionScopeManager(httpReq);
        int sessionMode = OpenReportManager.getReportSessionMode(ssm);
        // The form is looked up in mode 0 even when no report is open. It is null in any other
        // mode or when the session lacks the attribute.
        boolean isBuilder = (0 == sessionMode);
        if (isBuilder) { // we're in builder
            result = (ReportBuilderFormBean) httpReq.getSession()
                            .getAttribute("reportBuilderForm");
        }

        return result;
    }

    /**
     * Decides whether the current section may be edited. It prefers the builder form bean and
     * otherwise falls back to the report model.
     */
    private static boolean isCurrentSectionEditable(HttpServletRequest httpReq,
                                                    OpenReport currentOpenReport) {
        ReportBuilderFormBean formBean = getReportBuilderFormBean(httpReq);
        boolean sectionEditable = false;
        Log log = ViewUtils.getPageLogger(httpReq, null);
        try {
            if (null != formBean) {

                sectionEditable = formBean.isSectionEditable();
            } else if (currentOpenReport.canAccessReportModel()) {
                CitationSection currentCitationSection = currentOpenReport
                                .getCurrentCitationSection();

                // A readable report with no current section counts as editable.
                sectionEditable = currentCitationSection == null
                                  || currentCitationSection.isEditable();
            }
        } catch (Exception e) {
            // Any failure, including reading a report that is null, gives false and a log entry at
            // level 40000.
            sectionEditable = false;
            log
                    .log(Log.ERROR,
                         "isCurrentSectionEditable: Unable to retrieve current section. Returning false.\n");
        }
        return sectionEditable;
    }

}
