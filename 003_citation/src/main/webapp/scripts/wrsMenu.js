// The scripts of the menus MenuRibbonContentGenerator builds (WEB-INF/jspf/menuBar.jsp draws them on the
// welcome page, the viewer and the builder): the menu buttons (WrsMenuButton, which MenuButton writes),
// the File menu's items and the viewer's View and Data items. Each item opens its path, as wrsEditOpen
// does in scripts/wrsEdit.js; the open report's address comes from the page (g_wrs_props.reportUrl).
// An item's plain, Confirmed (no report open) and Presubmit (from the builder) forms open the same path.

var g_wrs_props = g_wrs_props || {};

// a script that opens the path
function wrsMenuOpen(path) {
  return function () {
    window.location.href = path;
  };
}

// a menu button: a click shows or hides its menu (the list named <id>_popup)
var WrsMenuButton = {
  createPlainButton: function (id, styleClass) {
    var button = document.getElementById(id);
    button.onclick = function () {
      var menu = document.getElementById(id + '_popup');
      menu.style.display = (menu.style.display == 'block') ? 'none' : 'block';
    };
    return button;
  }
};
WrsMenuButton.createDropdownButton = WrsMenuButton.createPlainButton;

// File: New
var cwNewReport = wrsMenuOpen('openRBNew.do');
var cwNewReportConfirmed = cwNewReport;
var cwNewReportPresubmit = cwNewReport;
var cwNewWizardReport = wrsMenuOpen('openRW.do');
var cwNewWizardReportConfirmed = cwNewWizardReport;
var cwNewWizardReportPresubmit = cwNewWizardReport;
var cwNewFromTemplate = wrsMenuOpen('newFromTemplate.do');
var cwNewFromTemplatePresubmit = cwNewFromTemplate;
var openNewFromTemplateDialog = cwNewFromTemplate;

// File: Open, Open recent (the links the menu wrote in cwRecentlyUsedLinks), Close
var cwOpenExistingReport = wrsMenuOpen('selectReportToOpen.do?dialogCommand=openDialog');
var cwOpenExistingReportConfirmed = cwOpenExistingReport;
var cwOpenExistingReportPresubmit = cwOpenExistingReport;
function cwOpenRecentlyUsedReport(row) {
  window.location.href = cwRecentlyUsedLinks[row];
}
var cwOpenRecentlyUsedReportPresubmit = cwOpenRecentlyUsedReport;
var cwRecentlySelectedLinkConfirmed = cwOpenRecentlyUsedReport;
function cwOpenViewPDF(row) {
  window.location.href = 'viewPDF.do?TARGET_URL=' + encodeURIComponent(cwRecentlyUsedLinks[row]);
}
var cwMenuBarCloseReport = wrsMenuOpen('closeReportInPlace.do');
var cwMenuBarCloseReportPresubmit = cwMenuBarCloseReport;

// File: Save (in place), Save as
function cwMenuBarSaveInPlace() {
  window.location.href = 'saveReportInPlace.do?RETURN_TO_PAGE=' + (g_wrs_props.inBuilder ? 'builder' : 'viewReport');
}
var cwSaveReportInPlacePresubmit = cwMenuBarSaveInPlace;
var cwViewerMenuBarSaveReport = wrsMenuOpen('saveReport.do?dialogCommand=openDialog');

// File: Export, E-mail (the open report), Schedule, Distribute (the open report's address)
var cwMenuBarExport = wrsMenuOpen('exportReport.do');
var cwMenuBarEmail = wrsMenuOpen('emailReport.do?dialogCommand=openDialog');
function cwMenuBarScheduleReport() {
  window.location.href = 'startScheduleWizard.do?REPORT_ID=' + encodeURIComponent(g_wrs_props.reportUrl);
}
function cwMenuBarDistributeReport() {
  window.location.href = 'startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=' + encodeURIComponent(g_wrs_props.reportUrl);
}
// a stored process is scheduled through the report of its name
function cwMenuBarScheduleStoredProcess() {
  window.location.href = 'startScheduleWizard.do?SP_ID=' + encodeURIComponent(g_wrs_props.reportUrl)
      + '&REPORT_ID=' + encodeURIComponent(g_wrs_props.storedProcessReportUrl);
}

// File: Comments, Page setup, Print, Manage files, Manage passwords, Properties
var cwOpenCommentManagerDialog = wrsMenuOpen('commentManager.do');
var cwMenuBarPageSetup = wrsMenuOpen('openPageSetup.do');
var cwPrintReport = wrsMenuOpen('openPrintOptions.do');
var checkStateAndGoToManage = wrsMenuOpen('reportManager.do');
var cwMenuBarManagePasswords = wrsMenuOpen('openManagePasswords.do');
var cwOpenViewerReportPropertiesDialog = wrsMenuOpen('openReportProperties.do');
var cwOpenBuilderReportPropertiesDialog = cwOpenViewerReportPropertiesDialog;

// an item the menu offers disabled, with nothing to run
function cwUnimplemented() {}

// View: a section (the viewer's or the builder's path), the applied filters beneath the elements,
// the side pane (then the builder or the report drawn again, not the last change repeated), a theme
// (its name as the menu encoded it)
function changeSectionFromViewMenu(section) {
  window.location.href = g_wrs_props.changeSectionUrl + section;
}
function appliedFiltersFromViewMenu(on) {
  window.location.href = (g_wrs_props.inBuilder ? 'rbToggleAppliedFilterDisplay.do' : 'rvToggleAppliedFilterDisplay.do')
      + (on ? '?APPLIED_FILTERS=true' : '');
}
function toggleSidePaneFromViewMenu() {
  var request = new XMLHttpRequest();
  request.open('GET', 'toggleSidePanelOpen.do');
  request.onload = function () {
    window.location.href = g_wrs_props.inBuilder ? 'reportBuilder.do' : 'redrawReport.do';
  };
  request.send();
}
function newReportStyleFromViewMenu(index, styleId, custom) {
  window.location.href = 'processStyleChange.do?STYLE_ID=' + styleId;
}

// Data: empty rows and columns of a cube's section, refresh (the link the menu gives)
function showEmptyDataFromDataMenu(show) {
  window.location.href = 'processShowEmptyData.do' + (show ? '?SHOW_EMPTY_DATA=true' : '');
}
var g_reportControl = {
  refreshWindow: function (link) {
    window.location.href = link;
  }
};
