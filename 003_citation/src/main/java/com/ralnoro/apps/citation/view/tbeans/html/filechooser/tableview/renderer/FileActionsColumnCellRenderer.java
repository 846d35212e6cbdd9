/*
 * Renders the Actions cell of a remote-file table as a popup menu that opens on click. The menu's
 * items depend on the kind of repository object in the row and on the current session's
 * capabilities. write casts the row value, builds a list for that object kind and passes it to the
 * inherited rendering; each list holds a single entry, a nested ActionList that forms the menu.
 * Menu items are HttpAction fields created on first use and reused for every row. Each build
 * rewrites their javascript: URL with the row's escaped URL, and their localized label is
 * refreshed only when the locale stored on the action changes. Report, scheduling, comment and
 * similar entries also need the form type, set through setAssociatedFormType, to be exactly 2.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is the cell renderer for the "Actions" column of a table of remote files.
 */
public class FileActionsColumnCellRenderer extends FileMetadataRenderer {

    /**
     * Sets the associated form type. Report related actions are only
     * offered for form type 2.
     */
    public void setAssociatedFormType(int formType) {
        // The value is stored with no range check. Every test in this class compares it with
        // exactly 2, so any other value, including the default 0, hides the schedule, distribute,
        // repair, print, export, comment and transfer-test entries.
        _associatedFormType = formType;
    }

    /**
     * Builds a new list for this row and ignores the actionList argument. The view must be a
     * FileInformationTable and the cell value a RemoteFileMetadataInterface, or the casts throw
     * ClassCastException. The menu items are shared fields, so the list is built and written in
     * this one call, before the next call rewrites them.
     */
    public void write(PrintWriter out, AbstractBaseTableView tbeanView, Object cellValue, String columnId, ActionList actionList) throws IOException {
        FileInformationTable ft = ((FileInformationTable) tbeanView);
        RemoteFileMetadataInterface rfmi = (RemoteFileMetadataInterface) cellValue;
        // The builder reads the session and the file chooser context through ft, so the table must
        // hold a current request when this runs.
        ActionList menuActionList = _createFileTypeBasedActionsList(rfmi, ft);
        // Passes the metadata object and the newly built list to the inherited write, in place of
        // the list this method received.
        super.write(out, tbeanView, rfmi, columnId, menuActionList);
    }
    
    /**
     * Neither the cell value nor the column id is used. Null is passed as the value, so the
     * contents renderer component gets only the action list, and it writes itself straight to out.
     */
    protected void writeCellContents(PrintWriter out, AbstractBaseTableView tbeanView, Object cellValue, String columnId, ActionList actionList) throws IOException {
            getTableCellContentsRenderer().getCellContentsRendererComponent(tbeanView, null, actionList).write(out);
    }

    /**
     * Chooses a builder by testing the object kind in a fixed order: folders first, then
     * repository files, then information maps, cubes, tables and stored processes. Anything else
     * falls through to the generic list. Repository files are further split into WRS reports and
     * all other files. The first test that matches wins, so an object that passes two tests gets
     * only the earlier branch's menu.
     */
    private ActionList _createFileTypeBasedActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        ActionList al = null;
        
        // if a folder
        if (isFolder(rfmi)) {
            al = _createFolderActionsList(rfmi, ft);
        } else // a file?
        if (isRepositoryFile(rfmi)) {
            // if wrs report
            if (isWRSReportFile(rfmi)) {
                al = _createWRSReportActionsList(rfmi, ft);
            } else {
                // Non-WRS repository files get an empty item list, which _setupEditMenuActionList
                // turns into the disabled menu with the empty-actions icon.
                al = _createNonWRSItemActionsList(rfmi, ft); // no WRS related
                                                             // actions
            }

        } else if (isInformationMap(rfmi)) {
            al = _createInformationMapActionsList(rfmi, ft);
        } else if (isCube(rfmi)) {
            al = _createCubeActionsList(rfmi, ft);
        } else if (isTable(rfmi)) {
            al = _createTableActionsList(rfmi, ft);
        } else if (isStoredProcess(rfmi)) {
            al = _createStoredProcessActionsList(rfmi, ft);
        } else {
             // handle file types which Citation does not understand
            al = _createNonWRSReportFileActionsList(rfmi, ft);
        }

        // al is non-null here: every branch assigns the result of a builder, and each builder
        // returns a new list or delegates to one that does.
        return al;
    }//_createFileTypeBasedActionsList()


    /**
     * Creates a list of actions for an object in the repository
     * that is none of the recognized types.
     * 
     */
    private ActionList _createNonWRSReportFileActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // Generic repository objects get Move, Copy, Delete and Rename, in that order, and only
        // when the session allows repository changes. Otherwise the list stays empty and the menu
        // is rendered disabled.
        List actions = new ArrayList(4);
        HttpAction httpAction = null;

        // The session manager comes from the table's current request, so the capability checks
        // below apply to the user whose request is being rendered.
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
       
        if (ssm.getCapabilities().isReposChangeAllowed()) {
            // 0. Move
            httpAction = _getMoveAction();
            // Each _setup call rewrites the shared action for this row before it is added. The
            // same object may also sit in lists built for earlier rows, which is why those lists
            // are written as soon as they are built.
            _setupMoveAction(httpAction, rfmi, ft);
            actions.add(httpAction);

            // 1. Copy
            httpAction = _getCopyAction();
            _setupCopyAction(httpAction, rfmi, ft);
            actions.add(httpAction);

            // 2. Delete
            httpAction = _getDeleteAction();
            _setupDeleteAction(httpAction, rfmi, ft);
            actions.add(httpAction);

            // 3. Rename
            httpAction = _getRenameAction();
            _setupRenameAction(httpAction, rfmi, ft);
            actions.add(httpAction);
        }

        // The collected items go into a separate menu list. The returned list then wraps that menu
        // as its only entry.
        ActionList editMenuActionList = new ActionList();
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }//_createNonWRSReportFileActionsList()


    /**
     * Builds the menu for repository files that are not WRS reports. The item list here is always
     * empty, so the result is the inactive, disabled menu with the empty-actions icon.
     */
    private ActionList _createNonWRSItemActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // List is empty
        List actions = new ArrayList(0);
        // 1. Edit (=Actions) menu ActionList  setup
        ActionList editMenuActionList = new ActionList();
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }


    /**
     * Creates a list of actions for an object in the repository
     * that is a folder.
     * 
     */
    private ActionList _createFolderActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // Folders can be deleted and renamed here but are not offered Move or Copy, and the two
        // items appear only if repository changes are allowed.
        List actions = new ArrayList(4);
        HttpAction httpAction = null;

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
       
        if (ssm.getCapabilities().isReposChangeAllowed()) {
            // -- Delete
            httpAction = _getDeleteAction();
            _setupDeleteAction(httpAction, rfmi, ft);
            actions.add(httpAction);

            // -- Rename
            httpAction = _getRenameAction();
            _setupRenameAction(httpAction, rfmi, ft);
            actions.add(httpAction);
        }

        // Scheduling a folder needs both form type 2 and the folder-scheduling capability. The
        // separator is added whenever this branch runs, whether or not Delete and Rename were
        // added above it.
        if (_associatedFormType == 2 &&
            (ssm.getCapabilities().isSchedulingFolderAllowed()))
        {
            actions.add(ActionList.SEPARATOR);

            // -- Schedule Folder
            httpAction = _getScheduleReportAction();
            // The shared schedule action gets the folder label because _setupScheduleReportAction
            // checks isFolder on this same object.
            _setupScheduleReportAction(httpAction, rfmi, ssm);
            actions.add(httpAction);
        }

        // checking if the user has permission for comments
        if (CommentManager.allowed(ssm) && (_associatedFormType == 2)) {
            // -- Make Comments
            httpAction = _getMakeCommentsAction();
            // A folder gets the comments item only when CommentManager allows it and the form type
            // is 2. Unlike the WRS report menu, no separator is placed before it here.
            _setupMakeCommentsAction(httpAction, rfmi);
            actions.add(httpAction);
        }

        // 1. Edit (=Actions) menu ActionList  setup
        ActionList editMenuActionList = new ActionList();
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }//_createFolderActionsList()



    /**
     * Creates a list of actions for an object in the repository
     * that is a WRS Report.
     * 
     */
    private ActionList _createWRSReportActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // WRS reports get the longest menu. The capacity 7 is only the initial ArrayList size, and
        // the list grows as more items pass their checks.
        List actions = new ArrayList(7);
        HttpAction httpAction = null;

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
        //Get current open report if it is saved.
        boolean isCurrentOpenReport = false; // assume false
        // The open report is looked up so that Move, Delete, Rename and Repair can be greyed out
        // on the row for the report the user has open.
        OpenReport openRept = OpenReportManager.getCurrentOpenReport(ssm);
        
        // A report that has never been saved, or one with no URL, is not compared, so the flag
        // stays false and nothing is disabled. Example: a saved open report whose URL text equals
        // this row's getUrl result sets the flag to true, and those four items are disabled while
        // Copy stays enabled.
        if (openRept != null && openRept.hasBeenSaved()) {
            CitationUrl openReportUrl = openRept.getUrl();
            if (openReportUrl != null) {
                // This is plain String equality, so the two URL texts must match character for
                // character for the row to count as the open report.
                isCurrentOpenReport = openReportUrl.toString().equals(getUrl(rfmi));
            }
        }

        // Archived reports
        if (rfmi instanceof FileDescriptionInterface &&
            ((FileDescriptionInterface) rfmi).isFileWithArchivedVersions()) {
            // The archived-reports item appears only when the metadata also implements
            // FileDescriptionInterface and reports archived versions. It comes first in the menu,
            // followed by a separator.
            httpAction = _getArchivedReportAction();
            _setupArchivedReportAction(httpAction, rfmi);
            actions.add(httpAction);
            actions.add(ActionList.SEPARATOR);
        }

        if (ssm.getCapabilities().isCreateReportAllowed()) {
            // 1. Edit report
            httpAction = _getEditReportAction();
            // Edit depends on the create-report capability, not on repository changes, and is
            // followed by its own separator.
            _setupEditReportAction(httpAction, rfmi);
            actions.add(httpAction);
            actions.add(ActionList.SEPARATOR);
        }

        if (ssm.getCapabilities().isReposChangeAllowed()) {
            // 2. Move
            httpAction = _getMoveAction();
            _setupMoveAction(httpAction, rfmi, ft);
            // setEnabled runs after setup on purpose. _setupMoveAction, _setupDeleteAction and
            // _setupRenameAction first force enabled to true, so a row that disabled a shared
            // action does not leave it disabled for the next row. Reversing the order would lose
            // the open-report check.
            httpAction.setEnabled(!isCurrentOpenReport); // disable if open report
            actions.add(httpAction);

            // 3. Copy
            httpAction = _getCopyAction();
            _setupCopyAction(httpAction, rfmi, ft);
            // Copy is not disabled for the open report; its setup never changes the enabled state.
            actions.add(httpAction);

            // 4. Delete
            httpAction = _getDeleteAction();
            _setupDeleteAction(httpAction, rfmi, ft);
            httpAction.setEnabled(!isCurrentOpenReport); // disable if open report
            actions.add(httpAction);

            // 5. Rename
            httpAction = _getRenameAction();
            _setupRenameAction(httpAction, rfmi, ft);
            httpAction.setEnabled(!isCurrentOpenReport); // disable if open report
            actions.add(httpAction);

            // 6. Repair
            if (_associatedFormType == 2 &&
                ssm.getCapabilities().isRepairReportAllowed()) {
                    // Repair is nested in the repository-change block, so it needs that capability
                    // plus form type 2 and the repair capability. Its setup does not touch the
                    // enabled state, so the call below sets it on every row that reaches here.
                    httpAction = _getRepairReportAction();
                    _setupRepairReportAction(httpAction, rfmi);
                    httpAction.setEnabled(!isCurrentOpenReport); // disable if open report
                    actions.add(httpAction);
            }
        } //if isReposChangeAllowed

        // print and export report
        if (_associatedFormType == 2) {
            // One separator serves both Print and Export, and it is added only if at least one of
            // them will follow.
            if (ssm.getCapabilities().isPrintAllowed() ||
                ssm.getCapabilities().isExportReportAllowed()) {
                actions.add(ActionList.SEPARATOR);
            }

            if (ssm.getCapabilities().isPrintAllowed()) {
                // 7. Print report...
                httpAction = _getPrintReportAction();
                _setupPrintReportAction(httpAction, rfmi);
                actions.add(httpAction);
            }

            if (ssm.getCapabilities().isExportReportAllowed()) {
                // 8. Export report...
                httpAction = _getExportReportAction();
                _setupExportReportAction(httpAction, rfmi);
                actions.add(httpAction);
            }
        }

        // 9. E-mail report...
        if (ssm.getCapabilities().isEMailAllowed()) {
            // Unlike Print and Export, E-mail is offered whatever the form type, as long as the
            // e-mail capability is present.
            httpAction = _getEmailReportAction();
            _setupEmailReportAction(httpAction, rfmi);
            actions.add(httpAction);
        }

        if (_associatedFormType == 2 &&
            (ssm.getCapabilities().isSchedulingGenerallyAllowed())) {
            // 10. Schedule Report
            httpAction = _getScheduleReportAction();
            // Distribute is nested under scheduling, so it needs form type 2, general scheduling
            // and the bursting capability together.
            _setupScheduleReportAction(httpAction, rfmi, ssm);
            actions.add(httpAction);

            if (ssm.getCapabilities().isBurstingAllowed()) {
                //11. Distribute Report
                httpAction = _getDistributeReportAction();
                _setupDistributeReportAction(httpAction, rfmi, ssm);
                actions.add(httpAction);
            }
        }

        // checking if the user has permission for comments.
        if (CommentManager.allowed(ssm) && (_associatedFormType == 2)) {
            // In this menu, comments get a separator of their own, which the folder menu does not
            // add.
            actions.add(ActionList.SEPARATOR);

            // -- Make Comments
            httpAction = _getMakeCommentsAction();
            _setupMakeCommentsAction(httpAction, rfmi);
            actions.add(httpAction);
        }

        // 12. Special Transfer...(testing)
        if (ssm.getCapabilities().isXferTestAllowed() &&
            _associatedFormType == 2) {
            actions.add(ActionList.SEPARATOR);

            // The transfer-test item needs its own capability and form type 2. It always comes
            // last, after a separator.
            httpAction = _getXferTestAction();
            _setupXferTestAction(httpAction, rfmi);
            actions.add(httpAction);
        }

        // 1. Edit (=Actions) menu ActionList  setup
        ActionList editMenuActionList = new ActionList();
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }//_createWRSReportActionsList()




    /**
     * Creates a list of actions for an object in the repository
     * that is a Stored Process.
     * 
     * @return The "Actions" menu (actually a list with one Action) for the given row.
     */
    private ActionList _createStoredProcessActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // Stored processes get Edit with its separator, E-mail and a schedule item. The schedule
        // item reuses the shared schedule action but is configured by
        // _setupScheduleStoredProcessAction, which writes a different script and label.
        List actions = new ArrayList(3);
        HttpAction httpAction = null;

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
       
        if (ssm.getCapabilities().isCreateReportAllowed()) {
            // 1. Edit report
            httpAction = _getEditReportAction();
            _setupEditReportAction(httpAction, rfmi);
            actions.add(httpAction);
            actions.add(ActionList.SEPARATOR);
        }

        // 2. E-mail report...
        if (ssm.getCapabilities().isEMailAllowed()) {
            httpAction = _getEmailReportAction();
            _setupEmailReportAction(httpAction, rfmi);
            actions.add(httpAction);
        }

        //3. Schedule Stored Process
        if ((_associatedFormType == 2) &&
            (ssm.getCapabilities().isSchedulingGenerallyAllowed())) {
            httpAction = _getScheduleReportAction();
            // This setup assigns the label on every call. Rows alternating between stored
            // processes, reports and folders therefore never show another row's schedule label.
            _setupScheduleStoredProcessAction(httpAction, rfmi, ssm);
            actions.add(httpAction);
        }

        // 1. Edit (=Actions) menu ActionList  setup
        ActionList editMenuActionList = new ActionList();
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }//_createStoredProcessActionsList()


    /**
     * Creates a list of actions for an object in the repository
     * that is a Information Map.
     * 
     * @return The "Actions" menu (actually a list with one Action) for the given row.
     */
    private ActionList _createInformationMapActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // Information maps, and through delegation cubes and tables, offer only Edit. Without the
        // create-report capability the list is empty and the menu is disabled; with it, the list
        // holds Edit and a separator.
        List actions = new ArrayList(2);
        HttpAction httpAction = null;

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(ft.getRequest());
       
        if (ssm.getCapabilities().isCreateReportAllowed()) {
            // 1. Edit report
            httpAction = _getEditReportAction();
            _setupEditReportAction(httpAction, rfmi);
            actions.add(httpAction);
            actions.add(ActionList.SEPARATOR);
        }


        // 1. Edit (=Actions) menu ActionList  setup
        ActionList editMenuActionList = new ActionList();
        _setupEditMenuActionList(editMenuActionList, rfmi, actions, ft.getActionProvider(), ssm);

        ActionList al = new ActionList();
        al.getActions().add(editMenuActionList);

        return al;
    }//_createInformationMapActionsList()


    /**
     * Creates a list of actions for an object in the repository
     * that is a Cube.
     * 
     * @return The "Actions" menu (actually a list with one Action) for the given row.
     */
    private ActionList _createCubeActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // currrently identical to Information Map
        return  _createInformationMapActionsList(rfmi, ft);
    }

    /**
     * Creates a list of actions for an object in the repository
     * that is a rawdata Table.
     * 
     * @return The "Actions" menu (actually a list with one Action) for the given row.
     */
    private ActionList _createTableActionsList(RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // currrently identical to Information Map
        return  _createInformationMapActionsList(rfmi, ft);
    }


    /**
     * Sets up the Edit (=Actions) menu details using a list of actions.
     * Making this a separate method keeps down the duplicate code.
     * 
     */
    private void _setupEditMenuActionList(ActionList editMenuActionList, RemoteFileMetadataInterface rfmi,
            List actions, HttpActionProvider actionProvider, SessionScopeManager ssm) {
        // The action provider is attached so the icon paths below and the rendered menu resolve
        // against the same provider as the table.
        editMenuActionList.setActionProvider(actionProvider);
        // The menu opens on click and has no dropdown indicator.
        editMenuActionList.putValue("POPUPMENU_LAUNCH_EVENT", "onclick");
        editMenuActionList.putValue("DISPLAY_POPUPMENU_INDICATOR", Boolean.FALSE);
        // Name and Label are set to null on every call, which clears any text on this new list.
        editMenuActionList.putValue("Name", null);
        editMenuActionList.putValue("Label", null);
        // addAll adds the caller's references, so the shared HttpAction objects and separators
        // become menu entries. Separators count toward the size test below.
        editMenuActionList.getActions().addAll(actions);
        // Example: a folder row without repository-change, folder-scheduling or comment rights has
        // 0 items and takes the else branch, giving an inactive, disabled empty icon with no
        // tooltip. A single item, even a lone separator, is enough for the active Actions icon
        // with rollover and tooltip.
        if (actions.size()>0) {
            editMenuActionList.setActive(true);
            editMenuActionList.setEnabled(true);
            // Icon names are resolved for the session's theme by ThemeUtils, then turned into
            // paths by getImagePath using the action provider.
            editMenuActionList.putValue("RolloverIconName", getImagePath(ThemeUtils.getImageFileNameAndSubFolders(ssm, "Actions_Rollover"), actionProvider));
            editMenuActionList.putValue("SmallIconName", getImagePath(ThemeUtils.getImageFileNameAndSubFolders(ssm, "Actions"), actionProvider));
            editMenuActionList.putValue("ShortDescription", getMessage("choose.report.column.header.fileActions.tooltip.txt", null));
        } else {
            // "Empty" menu
            editMenuActionList.setActive(false);
            editMenuActionList.setEnabled(false);
            editMenuActionList.putValue("SmallIconName", getImagePath(ThemeUtils.getImageFileNameAndSubFolders(ssm, "wrs_actions_empty"), actionProvider));
        }
    }//_setupEditMenuActionList(ActionList editMenuActionList, RemoteFileMetadataInterface rfmi, List actions)




    /*****************************************************************
     *
     * Action constructors and creation utilities.
     *
     *****************************************************************
     */


    /** Creates member "Copy..." action if necessary and returns it.
     */
    private HttpAction _getCopyAction() {
        // The action is created on first use and kept on this renderer, so every row's menu reuses
        // the same HttpAction, reconfigured by _setupCopyAction each time.
        if (_copyAction == null) {
            _copyAction = new HttpAction();
        }
        return _copyAction;
    }

    /** Updates specified action as "Copy" action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupCopyAction(HttpAction action, RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // The URL is escaped for JavaScript because it is placed inside a single-quoted string
        // literal in the generated script.
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));
        String isFolder = isFolder(rfmi) ? "true" : "false";
        // The handle comes from the file chooser context and becomes the object on which copyFiles
        // is called.
        String fchs = getFileActionContextJavascriptHandle(ft);

        // This is only the builder's initial capacity; StringBuilder grows if the text is longer.
        // Example: handle fc, URL /a/b, isFolder false yields javascript:fc.copyFiles( new Array(
        // '/a/b'), false);
        int arrayUpperBounds = 41 + fchs.length() + escapedUrl.length() + isFolder.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript:").append(fchs).append(".copyFiles( ").
                append("new Array( '").append(escapedUrl).append("'), ").
                append(isFolder).append(");");
        // The URL is a javascript: pseudo-URL, so choosing the item runs the script in the page
        // instead of loading a page.
        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        // The label lookup happens only when the locale stored on the action is missing or differs
        // from getLocale(). Later rows in the same locale keep the existing label, and a locale
        // change refreshes it.
        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.copy.txt", null));
        }
    }//_setupCopyAction()


    /** Creates member "Delete" action if necessary and returns it.
     */
    private HttpAction _getDeleteAction() {
        if (_deleteAction == null) {
            _deleteAction = new HttpAction();
        }
        return _deleteAction;
    }

    /** Updates specified action as "Delete" action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupDeleteAction(HttpAction action, RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        // The URL is escaped so it can sit inside the single-quoted array element of the
        // deleteFiles call.
        String escapedUrl = Strings.escapeForJavaScript(getUrl(rfmi));
        String isFolder = isFolder(rfmi) ? "true" : "false";

        // Folders get a fixed confirmation text. Other objects get a formatted message whose only
        // argument is getFileNameWOExtension of the row.
        String escapedQuestion = "";
        if (isFolder.equals("true")) {
            escapedQuestion = getMessage("choose.report.fileActionPopup.oneFolderDeletionConfirmation.txt", null);
        } else {
            escapedQuestion = getMessage("choose.report.fileActionPopup.oneReportDeletionConfirmation.fmt.txt",
                new Object[] {getFileNameWOExtension(rfmi)});
        }
        // The question is escaped after formatting, so quotes that come from the file name are
        // escaped along with the rest of the text.
        escapedQuestion = Strings.escapeForJavaScript(escapedQuestion);

        String fchs = getFileActionContextJavascriptHandle(ft);

        // Sizes the builder for the script, which passes the escaped URL array, the folder flag
        // and the quoted confirmation question to deleteFiles.
        int arrayUpperBounds = 47 + fchs.length() + escapedUrl.length() + isFolder.length() + escapedQuestion.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript:").append(fchs).append(".deleteFiles( ").
                append("new Array( '").append(escapedUrl).append("'), ").
                append(isFolder).append(", '").append(escapedQuestion).append("');");
        action.putValue("URL", sb.toString());
        // Delete is re-enabled on every setup because the WRS menu may have disabled this shared
        // action for the open report on an earlier row.
        action.setEnabled(true);
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.delete.txt", null));
        }
    }//_setupDeleteAction()


    /** Creates member "Edit Report..." action if necessary and returns it.
     */
    private HttpAction _getEditReportAction() {
        // This one Edit action is shared by the WRS report, stored process and information map
        // menus.
        if (_editReportAction == null) {
            _editReportAction = new HttpAction();
        }
        return _editReportAction;
    }

    /** Creates member "XferTest" Action.
     */
    private HttpAction _getXferTestAction() {
        // Created on first use and reused; it appears only in WRS report menus that pass the
        // transfer-test checks.
        if (_xferTestAction == null) {
            _xferTestAction = new HttpAction();
        }
        return _xferTestAction;
    }

    /** Updates specified action as "Archived reports..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupArchivedReportAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        // Unlike Move, Copy, Delete and Rename, this script calls a page-level function with only
        // the URL and needs no file chooser handle.
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the result has the form javascript: cwArchivedReports( 'URL'); with
        // the escaped URL inside the quotes.
        int arrayUpperBounds = 36 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwArchivedReports(")
            .append(" '")
            .append(escapedUrl)
            .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.archivedReport.txt", null));
        }
    }//_setupArchivedReportAction()


    /** Updates specified action as "Edit Report..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupEditReportAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        // Passes the row's escaped URL to openReportOkTargetBuilder. Callers add the same action
        // for reports, stored processes and information maps.
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        int arrayUpperBounds = 44 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: openReportOkTargetBuilder(")
            .append(" '")
            .append(escapedUrl)
            .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.editReport.txt", null));
        }
    }//_setupEditReportAction()


    /** Updates specified action as "XferTest" Action.
     *
     */
    private void _setupXferTestAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the builder grows if the script is longer.
        int arrayUpperBounds = 44 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwXferTest(")
        .append(" '")
        .append(escapedUrl)
        .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            // This label is fixed English text, not a message lookup, but it is still written only
            // when the stored locale changes.
            action.putValue("Label", "Special Transfer ...");
        }
    }//_setupXferTestAction()


    /** Creates member "Schedule Report..." action if necessary and returns it.
     */
    private HttpAction _getScheduleReportAction() {
        // This one action serves folder, report and stored process rows. Each of its setup methods
        // therefore assigns the label on every call instead of only on a locale change.
        if (_scheduleReportAction == null) {
            _scheduleReportAction = new HttpAction();
        }
        return _scheduleReportAction;
    }

    /** Updates "Schedule Report" Action.
     *
     */
    private void _setupScheduleReportAction(HttpAction action, RemoteFileMetadataInterface rfmi, SessionScopeManager sessionScopeManager) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));
        // packageFlag is true for folders. It only selects the label; the script is the same
        // cwScheduleReport call either way.
        boolean packageFlag = isFolder(rfmi);

        final int length =
            33 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(length);
        // Example: URL /a/b produces javascript:cwScheduleReport('/a/b');
        sb.append("javascript:")
            .append("cwScheduleReport(")
            .append("'")
            .append(escapedUrl)
            .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        // Only the locale is recorded inside this check. The label is assigned below on every
        // call, because another setup may have just given this shared action a different label.
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
        }

        String labelKey;
        if (packageFlag == false) {
            labelKey = "choose.report.fileActionPopup.scheduleReport.txt";
        } else {
            labelKey = "choose.report.fileActionPopup.scheduleFolder.txt";
        }

        action.putValue("Label", getMessage(labelKey, null));
    }

    /** Creates member "Distribute Report..." action if necessary and returns it.
     */
    private HttpAction _getDistributeReportAction() {
        if (_distributeReportAction == null) {
            _distributeReportAction = new HttpAction();
        }
        return _distributeReportAction;
    }

    /** Updates "Distribute Report" Action.
     *
     */
    private void _setupDistributeReportAction(HttpAction action, RemoteFileMetadataInterface rfmi, SessionScopeManager sessionScopeManager) {
        // The URL is escaped for the cwDistributeReport call; the alert branch escapes its own
        // message separately.
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        WRSBurstHelper _helper = null;
        String _rc=null;

        // let's call burst helper here to see if it can go forward
        try {
            // A new WRSBurstHelper checks bursting readiness each time a row is built. A non-null
            // result is treated as a message to show instead of the distribute script.
            _helper=new WRSBurstHelper(sessionScopeManager);
            _rc=_helper.checkSanity();
            if (_rc!=null) {
                // just to make sure, replace all occurences of double quotes
                _rc = _rc.replaceAll("\"","");
            }
        } catch (BurstException e){
            // null will be returned
        }

        // Only a capacity estimate for whichever of the two scripts will be written; the builder
        // grows if needed.
        final int length = (_rc==null)?     // we are all set
            (35+ escapedUrl.length()):
            (21+_rc.length());                 // an error message is shown instead

        StringBuilder sb = new StringBuilder(length);
        if (_rc==null) {
            sb.append("javascript:cwDistributeReport('").append(escapedUrl).append("'); ");
        } else {
            // Example: a message He said "wait" becomes He said wait, and the item runs
            // javascript:alert('He said wait'); when chosen.
            sb.append("javascript:alert('").append(ViewUtils.escapeForJavaScript(_rc)).append("');");
        }

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.distributeReport.txt", null));
        }
    }

    /** Updates "Schedule Stored Process" Action.
     *
     */
    private void _setupScheduleStoredProcessAction(HttpAction action, RemoteFileMetadataInterface rfmi, SessionScopeManager sessionScopeManager) {
        // The raw URL is kept because it is escaped for the script and is also parsed into a
        // CitationUrl for conversion.
        String urlStr = getUrl(rfmi);
        String escapedMessage = ViewUtils.escapeForJavaScript(getMessage("schedule.sp.message.willCreate.txt", null));

        // urlStr is counted twice because the script holds both the escaped stored-process URL and
        // the converted report URL; the figure is an estimate only.
        final int length = 47 +  urlStr.length()*2 + escapedMessage.length(); // approximation
        StringBuilder sb = new StringBuilder(length);

        try {
            // reportUrl is computed before anything is appended, so a CitationRepositoryException
            // leaves the builder empty and the catch block writes only the alert script.
            String reportUrl = ViewUtils.escapeForJavaScript(StoredProcessHelper.convertToReportUrl(new CitationUrl(urlStr)).toUrlStr());

            // The script receives three single-quoted arguments: the stored-process URL, the
            // converted report URL and the localized will-create message.
            sb.append("javascript:")
            .append("cwScheduleStoredProcess( ")
            .append("'").append(ViewUtils.escapeForJavaScript(urlStr)).append("'").append(", ").
               append("'").append(reportUrl).append("'").append(",").
               append("'").append(escapedMessage).append("'")
               .append(");");
        } catch (CitationRepositoryException cre) {
            // On a repository error the item only shows the localized error text in an alert;
            // escapedMessage is reused to hold that text, which is escaped as it is appended.
            escapedMessage = getMessage("schedule.sp.message.repositoryError.txt", null);
            sb.append("javascript:alert(")
            .append("'").append(ViewUtils.escapeForJavaScript(escapedMessage)).append("'").append(");");
        }

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
        }

        String labelKey = "choose.report.fileActionPopup.scheduleSP.txt";
        // The stored-process label is assigned on every call because the action is shared with
        // report and folder scheduling.
        action.putValue("Label", getMessage(labelKey, null));
    }


    /** Creates member "Export Report..." action if necessary and returns it.
     */
    private HttpAction _getExportReportAction() {
        if (_exportReportAction == null) {
            _exportReportAction = new HttpAction();
        }
        return _exportReportAction;
    }

    /** Updates specified action as "Export Report..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupExportReportAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the result has the form javascript: cwExportReport( 'URL'); with the
        // escaped URL inside the quotes.
        int arrayUpperBounds = 33 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwExportReport(")
            .append(" '")
            .append(escapedUrl)
            .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.exportReport.txt", null));
        }
    }//_setupExportReportAction()


    /** Creates member "E-mail Report..." action if necessary and returns it.
     */
    private HttpAction _getEmailReportAction() {
        if (_emailReportAction == null) {
            _emailReportAction = new HttpAction();
        }
        return _emailReportAction;
    }



    /** Updates specified action as "E-mail report" action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupEmailReportAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));
        int arrayUpperBounds = 32 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwEmailReport(")
            .append(" '")
            .append(escapedUrl)
            .append("'); ");

        // This method writes to the _emailReportAction field. Every caller passes that same field
        // as action, so both name one object.
        _emailReportAction.putValue("URL", sb.toString());
        _emailReportAction.setCustom(false);
        _emailReportAction.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) _emailReportAction.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            _emailReportAction.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            _emailReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.emailReport.txt", null));
        }
    }//_setupEmailReportAction()


    /** Creates member "Make comments..." action if necessary and returns it.
     */
    private HttpAction _getMakeCommentsAction() {
        if (_makeCommentsAction == null) {
            _makeCommentsAction = new HttpAction();
        }
        return _makeCommentsAction;
    }

    /**
     * Updates specified action as "Comment" action with appropriate parameters
     * for specified rfmi.
     */
    private void _setupMakeCommentsAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the builder grows for longer URLs.
        int arrayUpperBounds = 32 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        // Opens the comment dialog for the row's escaped URL. The same method is used for folders
        // and WRS reports.
        sb.append("javascript: cwOpenCommentManagerDialog('")
            .append(escapedUrl)
            .append("'); ");

        // Like the e-mail setup, this writes to the _makeCommentsAction field, which is the object
        // every caller passes in.
        _makeCommentsAction.putValue("URL", sb.toString());
        _makeCommentsAction.setCustom(false);
        _makeCommentsAction.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) _makeCommentsAction.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            _makeCommentsAction.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);

            String label = getMessage("choose.report.fileActionPopup.makeComments.txt", null);
            _makeCommentsAction.putValue("Label", label);
        }
    }

    /** Creates member "Print Report..." action if necessary and returns it.
     */
    private HttpAction _getPrintReportAction() {
        if (_printReportAction == null) {
            _printReportAction = new HttpAction();
        }
        return _printReportAction;
    }

    /** Updates specified action as "Print Report..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupPrintReportAction(HttpAction action,
                                                        RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the result has the form javascript: cwPrintReport('URL'); with the
        // escaped URL inside the quotes.
        int arrayUpperBounds = 31 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwPrintReport(")
            .append("'")
            .append(escapedUrl)
            .append("'); ");

        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.printReport.txt", null));
        }
    }//_setupPrintReportAction()


    /** Creates member "Move..." action if necessary and returns it.
     */
    private HttpAction _getMoveAction() {
        if (_moveAction == null) {
            _moveAction = new HttpAction();
        }
        return _moveAction;
    }

    /** Updates specified action as "Move..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupMoveAction(HttpAction action, RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));
        String isFolder = isFolder(rfmi) ? "true" : "false";

        String fchs = getFileActionContextJavascriptHandle(ft);

        // Capacity hint only. Example: handle fc, URL /a/b, a folder yields
        // javascript:fc.moveFiles( new Array( '/a/b'), true);
        int arrayUpperBounds = 41 + fchs.length() + escapedUrl.length() + isFolder.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript:")
        .append(fchs)
        .append(".moveFiles( ")
                .append("new Array( '").append(escapedUrl).append("'), ").
                        append(isFolder).append(");");
        action.putValue("URL", sb.toString());
        // Move is re-enabled on every setup because the WRS menu may have disabled this shared
        // action for the open report on an earlier row.
        action.setEnabled(true);
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.move.txt", null));
        }
    }//_setupMoveAction()


    /** Creates member "Rename..." action if necessary and returns it.
     */
    private HttpAction _getRenameAction() {
        if (_renameAction == null) {
            _renameAction = new HttpAction();
        }
        return _renameAction;
    }

    /** Updates specified action as "Rename..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupRenameAction(HttpAction action, RemoteFileMetadataInterface rfmi, FileInformationTable ft) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));
        String isFolder = isFolder(rfmi) ? "true" : "false";

        String fchs = getFileActionContextJavascriptHandle(ft);

        // Capacity hint only. renameFile also receives a one-element array, even though a single
        // object is renamed.
        int arrayUpperBounds = 41 + escapedUrl.length() + isFolder.length() + fchs.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript:").append(fchs).append(".renameFile( ")
                .append("new Array('").append(escapedUrl).append("'), ").
                        append(isFolder).append(");");
        action.putValue("URL", sb.toString());
        // Rename is re-enabled on every setup because the WRS menu may have disabled this shared
        // action for the open report on an earlier row.
        action.setEnabled(true);
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.rename.txt", null));
        }
    }//_setupRenameAction()



    /**
     * Created on first use and reused; configured by _setupArchivedReportAction only for rows that
     * report archived versions.
     */
    private HttpAction _getArchivedReportAction() {
        if (_archivedReportAction == null) {
            _archivedReportAction = new HttpAction();
        }
        return _archivedReportAction;
    }

    /*****************************************************************
     *
     * Action member variables.
     *
     *****************************************************************
     */
    private HttpAction _copyAction;
    /**
     * Each field starts null, is created by its _get method on first use and is then kept for the
     * renderer's life. One instance can therefore appear in the lists built for many rows.
     */
    private HttpAction _deleteAction;
    private HttpAction _moveAction;
    private HttpAction _renameAction;
    private HttpAction _archivedReportAction;
    private HttpAction _editReportAction;
    /**
     * This one field backs report, folder and stored-process scheduling items alike.
     */
    private HttpAction _scheduleReportAction;
    private HttpAction _distributeReportAction;
    private HttpAction _exportReportAction;
    private HttpAction _emailReportAction;
    private HttpAction _printReportAction;
    private HttpAction _makeCommentsAction;
    /**
     * Used only in the WRS report menu, where the enabled state is set after every setup.
     */
    private HttpAction _repairReportAction;
    private HttpAction _xferTestAction;

    // form type of the associated form; report related actions need type 2
    private int _associatedFormType = 0;



    /* Javascript handle provided by the file chooser context.
     *
     */
    private static String getFileActionContextJavascriptHandle(FileInformationTable fileInformationTable) {
        // The returned text is written directly before .copyFiles, .moveFiles, .deleteFiles or
        // .renameFile in the scripts. It is read from the file chooser context on each setup call.
        return fileInformationTable.getFileChooserContext().getFileActionContextJavascriptHandle();
    }


    /** Creates member "Repair Report..." action if necessary and returns it.
     */
    private HttpAction _getRepairReportAction() {
        // Created on first use and reused for every WRS report row that passes the repair checks.
        if (_repairReportAction == null) {
            _repairReportAction = new HttpAction();
        }
        return _repairReportAction;
    }



    /** Updates specified action as "Repair Report..." action with appropriate
     * parameters for specified rfmi.
     *
     */
    private void _setupRepairReportAction(HttpAction action, RemoteFileMetadataInterface rfmi) {
        String escapedUrl = ViewUtils.escapeForJavaScript(getUrl(rfmi));

        // Capacity hint only; the result has the form javascript: cwRepairReport('URL'); with the
        // escaped URL inside the quotes.
        int arrayUpperBounds = 32 + escapedUrl.length();
        StringBuilder sb = new StringBuilder(arrayUpperBounds);
        sb.append("javascript: cwRepairReport('")
            .append(escapedUrl)
            .append("'); ");

        // Repair's enabled state is not set here; the WRS builder sets it right after this call
        // from the open-report check.
        action.putValue("URL", sb.toString());
        action.setCustom(false);
        action.setExternal(true);

        final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
        final Locale CURRENT_LOCALE = getLocale();
        Locale l = (Locale) action.getValue(ACTION_LOCALE_KEY);
        if (l == null || !l.equals(CURRENT_LOCALE)) {
            action.putValue(ACTION_LOCALE_KEY, CURRENT_LOCALE);
            action.putValue("Label", getMessage("choose.report.fileActionPopup.repairReport.txt", null));
        }


    }

}
