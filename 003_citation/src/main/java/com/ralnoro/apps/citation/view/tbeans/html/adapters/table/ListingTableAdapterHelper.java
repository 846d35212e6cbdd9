/*
 * Drives a listing table adapter's TableView, which it fetches from the adapter's
 * TableViewComposite under the key "TABLEVIEW_TABLEDATA". After styles are applied it sets row and
 * column page sizes and then column widths, and it applies widths again once data is prepared.
 * setupActions wires the interactive parts in a fixed order: row and column navigation, the
 * column-header popup menu, column resizing, the list table's main popup, data-cell link actions
 * and, when drag and drop is switched on, a TableDnDFeature. The drag-and-drop feature is kept in
 * a field so repeated setup reuses it instead of adding duplicates.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarColumnScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature;

import java.util.List;

public class ListingTableAdapterHelper extends TableAdapterHelper {
    /*
     * Internal
     */
    private TableDnDFeature _dNdFeature = null;


    public ListingTableAdapterHelper(TableAdapter parentAdapterIn) {
        super(parentAdapterIn);
    }

    /* --------------------------------------*/
    /* Property Getters                      */
    /* --------------------------------------*/
    protected TableAdapter getListingAdapter() {
        return (TableAdapter)(getAdapter());
    }

    private TableViewComposite getTableViewComposite() {
        // The adapter's transformation bean must be a TableViewComposite, or this cast throws
        // ClassCastException.
        return (TableViewComposite)(getAdapter().getTransformationBean());
    }

    public TableView getTableView() {
        // Every table-view lookup in this class uses this component key, so renaming it in the
        // composite breaks sizing, resizing and action registration together.
        return (TableView)getTableViewComposite().getComponent("TABLEVIEW_TABLEDATA");
    }

    /**
     * Indicate if the ListingTableAdapter is part of a By Group Section which has some level in the group
     * hierarchy where page breaking is off.
     */
    public boolean isInByGroupSectionWithPageBreaksTurnedOffAtAnyLevel() {
        return CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(this.getAdapter());
    }


    /* --------------------------------------*/
    /* AdapterHelper overrides               */
    /* --------------------------------------*/
    public void postCreateTransformationBean() {
    }

    public void postApplyStyles() {
        /*
         * SYNC ROW AND COLUMN PAGE SIZES
         *
         * Should have this before applying column sizing.
         */
        _syncRowColumnPageSizes();

        _applyColumnSizing();
    }

    public void postPrepareData() {
        // Apply column sizing again once the data has been prepared.
        _applyColumnSizing();
    }

    private void _syncRowColumnPageSizes() {
        Table tableROM = (Table)(getAdapter().getViewElement());
        TableViewComposite tableViewComposite = getTableViewComposite();
        TableView tableView = (TableView)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");

        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(getAdapter());
        // READ NUMBER OF COLUMNS AND ROWS TO DISPLAY
        int displayColumns = ReportUtil.calcVisibleCols(tableROM, ssm);
        // Both counts come from ReportUtil using the table's view element and the session, so the
        // page sizes follow per-session settings rather than fixed values.
        tableView.setColumnPageSize(displayColumns);
        int displayRows = ReportUtil.calcVisibleRows(tableROM, ssm);
        tableView.setRowPageSize(displayRows);
    }

    private void _applyColumnSizing() {
        // A RuntimeException from sizing is swallowed, so a sizing failure leaves the columns as
        // they were and later styling and data steps still run.
        try {
            ROMToTableResizingHelper.applySizingToListingViewer((Table)(getAdapter().getViewElement()), getTableView());
        }
        catch (RuntimeException rte) {
            // Do nothing, just catch the exception so that we don't stop all our processing.
        }
    }


    /**
     * Controls whether the table columns are resizable.
     */
    public void setColumnResizingEnabled(boolean b) {
        TableViewComposite tableViewComposite = getTableViewComposite();
        TableView tableView = (TableView)tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");

        tableView.setColumnsResizable(b);
    }


    public void setupActions() {
        TableAdapter tableAdapter = getListingAdapter();
        SessionScopeManager ssManager = CitationAdapterUtils.getSessionScopeManager(tableAdapter);
        // The adapter must have a session scope manager; a null one fails here before any action
        // is set up.
        Capabilities capabilities = ssManager.getCapabilities();

        ListingActionManager actionManager = CitationAdapterUtils.getReportActionManagers(tableAdapter).getListingActionManager();
        HttpActionProvider tbActionProvider = tableAdapter.getReportSession().getActionProvider();
        L10N l10n = L10N.getL10N(tableAdapter.getReportSession().getLocale());
        String imageLocation = ThemeUtils.getImageDir(ssManager);
        // The image directory comes from the session's theme and is set on the shared action
        // provider before any action below is configured.
        tbActionProvider.setImageLocation(imageLocation);

        // Row navigation
        TableRowNavigationBar rowNavigationBar = (TableRowNavigationBar)this.getTableViewComposite().getComponent("TABLEVIEW_ROW_NAVIGATIONBAR");
        NavigationBarRowScrollingElement navBarRowScrollingElement = (NavigationBarRowScrollingElement)rowNavigationBar.getComponent("NAVIGATIONBAR_ROW_ELEMENT");
        _configureRowNavigationBarActions(tableAdapter, navBarRowScrollingElement, tbActionProvider);

        // Column navigation
        TableColumnNavigationBar colNavigationBar = (TableColumnNavigationBar)this.getTableViewComposite().getComponent("TABLEVIEW_COLUMN_NAVIGATIONBAR");
        NavigationBarColumnScrollingElement navBarColumnScrollingElement = (NavigationBarColumnScrollingElement)colNavigationBar.getComponent("NAVIGATIONBAR_COLUMN_ELEMENT");
        _configureColumnNavigationBarActions(tableAdapter, navBarColumnScrollingElement, tbActionProvider);

        //////////////////////////////////////////////////////////////
        // TABLEVIEW POPUP MENU SETUP
        //////////////////////////////////////////////////////////////
        String defaultColumnHeaderOnClickActionDescription = l10n.getString("view.report.clickForOptions.txt");
        // The default column-header action gets a localized tooltip and is activated, so clicking
        // a header does something even when the popup list ends up empty.
        HttpAction aHeaderActTip = (HttpAction)tbActionProvider.getDefaultAction("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "COLUMN_HEADER_ACTION");
        aHeaderActTip.putValue("ShortDescription", defaultColumnHeaderOnClickActionDescription);
        aHeaderActTip.setActive(true);

        TableView tableView = this.getTableView();

        // PRIMARY TABLE COLUMN HEADER HANDLING
        ActionOrderList columnHeaderPopupAOL = _newColumnHeaderPopupAOL();
        // Starts the list empty so the size() checks below count only the actions added in this
        // method.
        columnHeaderPopupAOL.clear();

        // Column header popup actions require basic table edit capability
        if (capabilities.isTableAndGraphBasicEditAllowed()) {
            boolean alreadyAddedSortingActions = false;
            boolean alreadyAddedPositioningActions = false;
            boolean alreadyAddedAlignmentActions = false;

			// SORT ASCEND TABLE
			HttpAction sortHttpAscendAction = actionManager.getSortAscendingAction(tableAdapter);
			if (sortHttpAscendAction.isEnabled()) {
				actionManager.registerAction(tableAdapter, sortHttpAscendAction, "COLUMN_HEADER_AREA", tableView);
				columnHeaderPopupAOL.add(sortHttpAscendAction.getActionType());
			}

			// SORT DESCEND TABLE
			HttpAction sortHttpDescendAction = actionManager.getSortDescendingAction(tableAdapter);
			if (sortHttpDescendAction.isEnabled()) {
				actionManager.registerAction(tableAdapter, sortHttpDescendAction, "COLUMN_HEADER_AREA", tableView);
				columnHeaderPopupAOL.add(sortHttpDescendAction.getActionType());
			}

			// REMOVE ALL SORTING TABLE
			HttpAction removeAllSortingHttpAction = actionManager.getRemoveAllSortingAction(tableAdapter);
			if (removeAllSortingHttpAction.isEnabled()) {
			    actionManager.registerAction(tableAdapter, removeAllSortingHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(removeAllSortingHttpAction.getActionType());
			}

			// The list was empty before the sorting block, so this is true exactly when at least
			// one sort action was enabled.
			alreadyAddedSortingActions = columnHeaderPopupAOL.size() > 0;
            // NOTE:: END SORTING

			// MOVE LEFT
			HttpAction moveLeftHttpAction = actionManager.getShiftColumnAction(tableAdapter, "MOVE_COLUMN_LEFT_ACTION");
			if (moveLeftHttpAction.isEnabled()) {
			    // Passes whether the sorting group added anything and whether a positioning action
			    // is already present, and keeps the result as the positioning flag for the next
			    // move action.
			    alreadyAddedPositioningActions = ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedSortingActions, alreadyAddedPositioningActions);
			    actionManager.registerAction(tableAdapter, moveLeftHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(moveLeftHttpAction.getActionType());
			}

			// MOVE RIGHT
			HttpAction moveRightHttpAction = actionManager.getShiftColumnAction(tableAdapter, "MOVE_COLUMN_RIGHT_ACTION");
			if (moveRightHttpAction.isEnabled()) {
			    alreadyAddedPositioningActions = ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedSortingActions, alreadyAddedPositioningActions);
			    actionManager.registerAction(tableAdapter, moveRightHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(moveRightHttpAction.getActionType());
			}

			// Because size() counts sorting entries too, this is true whenever any earlier action
			// exists. For example, with only sort ascending enabled the size is 1, so the
			// alignment group is treated as following a previous group.
			alreadyAddedPositioningActions = columnHeaderPopupAOL.size() > 0;
            // NOTE:: END MOVE COLUMN

			// ALIGN LEFT
			HttpAction alignLeftHttpAction = actionManager.getAlignColumnAction(tableAdapter, "RS_ALIGN_MEMBER_LEFT_ACTION");
			if (alignLeftHttpAction.isEnabled()) {
			    // Same pattern as the move actions: the earlier flag decides whether a group
			    // boundary is needed, and the returned value is carried to the next alignment
			    // action.
			    alreadyAddedAlignmentActions = ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedPositioningActions, alreadyAddedAlignmentActions);
			    actionManager.registerAction(tableAdapter, alignLeftHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(alignLeftHttpAction.getActionType());
			}

			// ALIGN RIGHT
			HttpAction alignRightHttpAction = actionManager.getAlignColumnAction(tableAdapter, "RS_ALIGN_MEMBER_RIGHT_ACTION");
			if (alignRightHttpAction.isEnabled()) {
			    alreadyAddedAlignmentActions = ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedPositioningActions, alreadyAddedAlignmentActions);
			    actionManager.registerAction(tableAdapter, alignRightHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(alignRightHttpAction.getActionType());
			}

			// ALIGN CENTER
			HttpAction alignCenterHttpAction = actionManager.getAlignColumnAction(tableAdapter, "RS_ALIGN_MEMBER_CENTER_ACTION");
			if (alignCenterHttpAction.isEnabled()) {
			    alreadyAddedAlignmentActions = ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedPositioningActions, alreadyAddedAlignmentActions);
			    actionManager.registerAction(tableAdapter, alignCenterHttpAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(alignCenterHttpAction.getActionType());
			}

			// True when any sort, move or align action was added, which is all the hide entry
			// needs to decide whether it starts a new group.
			boolean alreadyAddedAnyActions = columnHeaderPopupAOL.size() > 0;
            // NOTE:: END ALIGN COLUMN

			// HIDE COLUMN
			HttpAction hideHTTPAction = actionManager.getHideAction(tableAdapter);
			if (hideHTTPAction.isEnabled()) {
			    // Hide is a one-entry group, so false is passed as its own flag and the returned
			    // value is not needed.
			    ActionUtil.addMenuSeparatorIfNeeded(columnHeaderPopupAOL, alreadyAddedAnyActions, false);
			    actionManager.registerAction(tableAdapter, hideHTTPAction, "COLUMN_HEADER_AREA", this.getTableView());
			    columnHeaderPopupAOL.add(hideHTTPAction.getActionType());
			}
        }

        // setup for column resizing action according to section preference
        if (capabilities.isTableAndGraphBasicEditAllowed()) {
            this._setupColumnResizingAction();
        }

        // NOW REGISTER THE TABLEVIEW MENU
        ActionOrderList rootAOL = new ActionOrderList("ROOT_NAME", 1);
        rootAOL.add(columnHeaderPopupAOL);
        tbActionProvider.setActionOrderList("TABLEVIEW_SUPPORT", rootAOL, tableView, "COLUMN_HEADER_AREA");

        ((ActionProviderMenuBar)getTableViewComposite().getComponent("TABLEVIEW_MENUBAR")).setVisible(false);

        // NOTE:: END TABLEVIEW POPUP MENU SETUP
        //////////////////////////////////////////////////////////////

        ActionProviderPopupMenuFeatureHelper.configureListTableMainPopupMenu(tableAdapter);
        // Data-cell actions are set up after the header and main popup menus; drag and drop comes
        // last and only when ReportUtil._VIEW_MODE_DND is set.
        _setupDataCellActions();

        if (ReportUtil._VIEW_MODE_DND) {
            _setupDnDFeature();
        }
    } // setupActions()

    private ActionOrderList _newColumnHeaderPopupAOL() {
        ActionOrderList list = new ActionOrderList("ColumnHeaderActions", 4);
        // Every header popup list carries the COLUMN_HEADER_ACTION type, the same type used to
        // fetch the default header action in setupActions.
        list.setActionType("COLUMN_HEADER_ACTION");

        return list;
    }

    private void _setupDataCellActions() {
        TableAdapter tableAdapter = getListingAdapter();
        TableView tableView = this.getTableView();
        ListingActionManager actionManager = CitationAdapterUtils.getReportActionManagers(tableAdapter).getListingActionManager();
        String dataCellActionArea = "DATA_CELL_AREA";

        ActionOrderList dataCellAOL = _newDataCellAOLNonNull();
        // Link actions are only prepared when the action manager says rendering can be attempted.
        // Otherwise the empty list created above is still registered, so the data-cell area always
        // has an order list.
        if (actionManager.canRenderingAttemptBeMade(tableAdapter)) {
            List linkActions = tableAdapter.prepareReportLinkActions();
            if (!CommonUtils.isEmpty(linkActions)) {
                actionManager.registerActions(tableAdapter, linkActions, dataCellActionArea, tableView);
                // Each action is registered with the table view first and its type is then added
                // to the order list, keeping the same pairing used for the header actions.
                dataCellAOL.addAll(ActionUtil.toActionTypes(linkActions));
            }
        }

        HttpActionProvider prov = CitationAdapterUtils.getActionProvider(tableAdapter);
        // Uses the table view's own action support type rather than the "TABLEVIEW_SUPPORT" name
        // used for the header menu.
        prov.setActionOrderList(tableView.getActionSupportType(), dataCellAOL, tableView, dataCellActionArea);
    }

    private ActionOrderList _newDataCellAOLNonNull() {
        return new ActionOrderList("CellValueActions", 1);
    }

    /**
     * Register column resizing action if the section allows column resizings.
     */
    private void _setupColumnResizingAction() {
        // The table view's resizable flag is always set from the section's permission, but the
        // resize action is registered only when resizing is allowed.
        boolean allowColumnResizing = this.isResizingAllowed(this.getListingAdapter());
        this.setColumnResizingEnabled(allowColumnResizing);

        // if column resizing is allowed, then register it to the column header area
        if (allowColumnResizing) {
            TableAdapter tableAdapter = getListingAdapter();
            ListingActionManager actionManager = CitationAdapterUtils.getReportActionManagers(tableAdapter).getListingActionManager();

            actionManager.registerAction(tableAdapter, actionManager.getResizeColumnAction(tableAdapter), "COLUMN_HEADER_AREA", this.getTableView());
        }
    }

    private void _configureRowNavigationBarActions(TableAdapter tableAdapter, NavigationBarRowScrollingElement navBarRowScrollingElement, HttpActionProvider tbActionProvider) {
        TableActionManager actionManager = CitationAdapterUtils.getReportActionManagers(tableAdapter).getTableActionManager(tableAdapter);

        // Step-forward and jump-to-last-row both register on the forward area, and step-back and
        // jump-to-first-row on the backward area, so each area holds two actions.
        actionManager.registerAction(tableAdapter, actionManager.getRowNavForwardAction(tableAdapter), "ROW_SCROLL_FORWARD_AREA", navBarRowScrollingElement);
        actionManager.registerAction(tableAdapter, actionManager.getRowNavForwardLastRowAction(tableAdapter), "ROW_SCROLL_FORWARD_AREA", navBarRowScrollingElement);

        actionManager.registerAction(tableAdapter, actionManager.getRowNavBackwardAction(tableAdapter), "ROW_SCROLL_BACKWARD_AREA", navBarRowScrollingElement);
        actionManager.registerAction(tableAdapter, actionManager.getRowNavBackwardFirstRowAction(tableAdapter), "ROW_SCROLL_BACKWARD_AREA", navBarRowScrollingElement);
    }

    private void _configureColumnNavigationBarActions(TableAdapter tableAdapter, NavigationBarColumnScrollingElement navBarColumnScrollingElement, HttpActionProvider tbActionProvider) {
        TableActionManager actionManager = CitationAdapterUtils.getReportActionManagers(tableAdapter).getTableActionManager(tableAdapter);

        // Mirrors the row bar: forward and last-column share one area, backward and first-column
        // the other.
        actionManager.registerAction(tableAdapter, actionManager.getColumnNavForwardAction(tableAdapter), "COLUMN_SCROLL_FORWARD_AREA", navBarColumnScrollingElement);
        actionManager.registerAction(tableAdapter, actionManager.getColumnNavForwardLastColumnAction(tableAdapter), "COLUMN_SCROLL_FORWARD_AREA", navBarColumnScrollingElement);

        actionManager.registerAction(tableAdapter, actionManager.getColumnNavBackwardAction(tableAdapter), "COLUMN_SCROLL_BACKWARD_AREA", navBarColumnScrollingElement);
        actionManager.registerAction(tableAdapter, actionManager.getColumnNavBackwardFirstColumnAction(tableAdapter), "COLUMN_SCROLL_BACKWARD_AREA", navBarColumnScrollingElement);
    }

    private void _setupDnDFeature() {
        TableView tableView = this.getTableView();
        CitationTable table = this.getCitationTable();

        FeatureList features = tableView.getFeatures();
        // Without a citation table there is nothing to drag, so any feature added on an earlier
        // call is removed and the field cleared.
        if (table == null) {
            // remove the feature if that's the case
            if (_dNdFeature != null) {
                features.remove(_dNdFeature);
                _dNdFeature = null;
            }
        }
        else {
            // On the first call a feature is created and added; later calls reuse it as long as
            // the view still lists it.
            if (_dNdFeature == null) {
                _dNdFeature = _newDnDFeature(tableView, table);
                features.add(_dNdFeature);
            }
            else if (!features.contains(_dNdFeature)) {
                // the feature is no longer in the table view's list, so create and add a fresh one
                _dNdFeature = _newDnDFeature(tableView, table);
                // The view no longer lists the stored feature, so a freshly built one replaces it
                // in both the field and the list.
                features.add(_dNdFeature);
            }
        }
    }

    private TableDnDFeature _newDnDFeature(TableView tableView, CitationTable table) {
        TableAdapter tableAdapter = getListingAdapter();

        // setup DnD feature here
        TableDnDFeature dNdFeature = new TableDnDFeature(tableView);
        // Both dragging and dropping are enabled, so this table can be a drag source and a drop
        // target.
        dNdFeature.setDragEnabled(true);
        dNdFeature.setDropEnabled(true);

        // setup handler for DnD events; the handler itself is on the client side,
        // which is why we just specify the name here
        String linkedContainerAdapterId = null;
        // Only the AJAX path sets a linked container adapter id, so only AJAX requests carry the
        // extra parameter added below.
        if (TableActionManager.isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) { // ajax-enabled action
            dNdFeature.setDropHandler("wrsAJAXRelationalViewDropHandler");
            linkedContainerAdapterId = TableActionManager.getLinkedContainerAdapterIdToRefresh(tableAdapter, "TYPE_DATA_ACTION");
        }
        else { // regular dnd action
            dNdFeature.setDropHandler("wrsRelationalViewDropHandler");
        }

        // add it to our DnD feature here...
        String name = table.getName();
        // The table's position among its section's visual elements identifies it in the request,
        // not its name.
        int tableIndex = table.getSection().getVisualElementIndex(table);
        // For example, table index 2 and adapter id a1 give
        // processOLAPViewDnD.do?CITATION_TABLE_INDEX=2&session=required&ADAPTER_ID_PARM=a1, and
        // the AJAX case then appends &LINKEDCONTAINER_ID_PARM= followed by the linked id.
        String actionURL = "processOLAPViewDnD.do?" + "CITATION_TABLE_INDEX" + "=" + tableIndex
        					+ "&" + "session" + "=" + "required"
        					+ "&" + "ADAPTER_ID_PARM" + "=" + tableAdapter.getAdapterId();
        if (linkedContainerAdapterId != null) {
        	actionURL += "&" + "LINKEDCONTAINER_ID_PARM" + "=" + linkedContainerAdapterId;
        }
        dNdFeature.setActionURL(actionURL);
        dNdFeature.setType(name);
        // The drag type is the table's name, and the accepted types add two data-pane types, so
        // drops come either from this table's own type or from data-pane measures and data items.
        dNdFeature.setAcceptedTypes(new String[] {name, "citation_viewModeDataPane_measure", 
                                                        "citation_viewModeDataPane_dataitem"});

        return dNdFeature;
    }

}
