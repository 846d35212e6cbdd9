/*
 * Builds the sort actions for crosstab title areas, header areas and "sort across hierarchies"
 * entries, plus a header "Sort" menu item. Each built action is kept in its own field so later
 * requests reuse it. Every public getter resolves the action provider from the table adapter, then
 * picks one of three variants. It returns a disabled action when isRom2CompatibleAndRenderable
 * fails, an Ajax action when isAjaxAction reports TYPE_DATA_ACTION, and a plain action otherwise.
 * The cache-filling methods are synchronized on this manager, and a filled slot keeps the action
 * built with the provider of the first call that filled it.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSPreventLastTupleSortCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

/**
 * Creates and caches the sort actions of crosstab tables.
 */
public class CrosstabSortActionManager extends CrosstabActionManager {
    /**
     * Cache slots for the title-area level-label sorts, one per direction, row/column axis and
     * disabled/plain/Ajax variant. Each slot starts null, is filled on first request by the
     * matching synchronized getter, and is never reassigned afterwards in this class.
     */
    private HttpAction _titleRowSortAscendingActionNonAjax = null;
    private HttpAction _titleRowSortAscendingActionAjaxified = null;
    private HttpAction _titleRowSortAscendingActionDisabled = null;
    private HttpAction _titleColumnSortAscendingActionNonAjax = null;
    private HttpAction _titleColumnSortAscendingActionAjaxified = null;
    private HttpAction _titleColumnSortAscendingActionDisabled = null;
    private HttpAction _titleRowSortDescendingActionNonAjax = null;
    private HttpAction _titleRowSortDescendingActionAjaxified = null;
    private HttpAction _titleRowSortDescendingActionDisabled = null;
    private HttpAction _titleColumnSortDescendingActionNonAjax = null;
    private HttpAction _titleColumnSortDescendingActionAjaxified = null;
    private HttpAction _titleColumnSortDescendingActionDisabled = null;
    /**
     * Cache slots for the header "Sort" menu item. They are not split by axis, because both
     * variants are always built for COLUMN_HEADER_AREA.
     */
    private HttpAction _headerSortMenuItemAction = null;
    private HttpAction _headerSortMenuItemActionDisabled = null;
    /**
     * Cache slots for the header-area cell-value sorts, split by direction, row/column axis and
     * variant, filled lazily like the title slots.
     */
    private HttpAction _rowHeaderSortAscendingActionNonAjax = null;
    private HttpAction _rowHeaderSortAscendingActionAjaxified = null;
    private HttpAction _rowHeaderSortAscendingActionDisabled = null;
    private HttpAction _colHeaderSortAscendingActionNonAjax = null;
    private HttpAction _colHeaderSortAscendingActionAjaxified = null;
    private HttpAction _colHeaderSortAscendingActionDisabled = null;
    private HttpAction _rowHeaderSortDescendingActionNonAjax = null;
    private HttpAction _rowHeaderSortDescendingActionAjaxified = null;
    private HttpAction _rowHeaderSortDescendingActionDisabled = null;
    private HttpAction _colHeaderSortDescendingActionNonAjax = null;
    private HttpAction _colHeaderSortDescendingActionAjaxified = null;
    private HttpAction _colHeaderSortDescendingActionDisabled = null;
    /**
     * Cache slots for the sort-across-hierarchies actions, split the same way. These actions carry
     * a WRSPreventLastTupleSortCommand rather than a WRSSortCommand.
     */
    private HttpAction _rowSortAcrossHierarchyAscendingActionNonAjax = null;
    private HttpAction _rowSortAcrossHierarchyAscendingActionAjaxified = null;
    private HttpAction _rowSortAcrossHierarchyAscendingActionDisabled = null;
    private HttpAction _columnSortAcrossHierarchyAscendingActionNonAjax = null;
    private HttpAction _columnSortAcrossHierarchyAscendingActionAjaxified = null;
    private HttpAction _columnSortAcrossHierarchyAscendingActionDisabled = null;
    private HttpAction _rowSortAcrossHierarchyDescendingActionNonAjax = null;
    private HttpAction _rowSortAcrossHierarchyDescendingActionAjaxified = null;
    private HttpAction _rowSortAcrossHierarchyDescendingActionDisabled = null;
    private HttpAction _columnSortAcrossHierarchyDescendingActionNonAjax = null;
    private HttpAction _columnSortAcrossHierarchyDescendingActionAjaxified = null;
    private HttpAction _columnSortAcrossHierarchyDescendingActionDisabled = null;
	
    /**
     * The session scope manager is only handed to the superclass; every action slot here starts
     * empty.
     */
    public CrosstabSortActionManager(SessionScopeManager ssModelMgr) {
        super(ssModelMgr);
    }

    /**
     * Disposes resources
     */
    @Override
    public void close() {
        // Only the superclass cleanup runs. The cached actions in this class's fields are not
        // reset, so a later getter call on the same instance still returns them.
        super.close();
    }

    // ****
    // Create and access the sort ascending/descending actions on title areas
    // ****

    public HttpAction getTitleSortAscendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // The provider is looked up on every call, even when the chosen slot is already filled,
        // because the synchronized helpers take it as an argument. It is only used when a slot is
        // still empty.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        // The disabled check runs before the Ajax check, so a table that fails it gets the
        // disabled action even when Ajax data actions are in use.
        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getTitleSortAscendingActionDisabled(actionProvider, isRow);

        // This is the same string each created action stores as its constant AJAX_ACTION_TYPE
        // attribute.
        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedTitleSortAscendingAction(actionProvider, isRow);

        // For example, with isRow true, a renderable table and no Ajax, the first call builds
        // _titleRowSortAscendingActionNonAjax for ROW_TITLE_AREA, and every later call returns
        // that same object.
        return _getTitleSortAscendingActionNonAjax(actionProvider, isRow);
    }
	
    // Sort ascending on title rows/columns area actions:
	
    synchronized HttpAction _getTitleSortAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        // Synchronized on the manager, so two threads cannot both see the slot as null and each
        // build an action. isRow chooses between the row slot and the column slot.
        if (isRow) {
            if (_titleRowSortAscendingActionDisabled == null)
                _titleRowSortAscendingActionDisabled = _createTitleSortAscendingActionDisabled(actionProvider, isRow);

            return _titleRowSortAscendingActionDisabled;
        }

        if (_titleColumnSortAscendingActionDisabled == null)
            _titleColumnSortAscendingActionDisabled = _createTitleSortAscendingActionDisabled(actionProvider, isRow);

        return _titleColumnSortAscendingActionDisabled;
    }

    /**
     * Builds the disabled title ascending action by running the full ascending setup with sort
     * type 2 and category 200, and then applying the superclass disabled properties last, on top
     * of that setup.
     */
    private HttpAction _createTitleSortAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        // Title sorts pass category 200, while header cell-value sorts pass 100. Ascending always
        // passes sort type 2.
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 200);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Same lazy check-then-create as the disabled getter, filling the plain title ascending slots
     * instead.
     */
    synchronized HttpAction _getTitleSortAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_titleRowSortAscendingActionNonAjax == null)
                _titleRowSortAscendingActionNonAjax = _createTitleSortAscendingActionNonAjax(actionProvider, isRow);

            return _titleRowSortAscendingActionNonAjax;
        }

        if (_titleColumnSortAscendingActionNonAjax == null)
            _titleColumnSortAscendingActionNonAjax = _createTitleSortAscendingActionNonAjax(actionProvider, isRow);

        return _titleColumnSortAscendingActionNonAjax;
    }

    /**
     * The plain title action gets only the shared ascending setup. No URL template is set here,
     * unlike in the Ajax variant.
     */
    private HttpAction _createTitleSortAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 200);
        return action;
    }

    /**
     * Lazily fills the Ajax title ascending slots for the row or column axis under the manager's
     * lock.
     */
    synchronized HttpAction _getAjaxifiedTitleSortAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_titleRowSortAscendingActionAjaxified == null)
                _titleRowSortAscendingActionAjaxified = _createAjaxifiedTitleSortAscendingAction(actionProvider, isRow);                

            return _titleRowSortAscendingActionAjaxified;
        }

        if (_titleColumnSortAscendingActionAjaxified == null)
            _titleColumnSortAscendingActionAjaxified = _createAjaxifiedTitleSortAscendingAction(actionProvider, isRow);

        return _titleColumnSortAscendingActionAjaxified;
    }

    /**
     * The Ajax variant has the same action type, sort type and category as the plain one. It also
     * gets a visible DRAW_ELEMENT_ID_PARM attribute and the URL template from
     * newVisualAdapterAjaxActionTemplate.
     */
    private HttpAction _createAjaxifiedTitleSortAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 200);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        // A template is created only when this method runs, which happens once per slot, because
        // the getter calls it only while the slot is null.
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    // Sort descending on title rows/columns area actions:
	
    public HttpAction getTitleSortDescendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // Mirrors the ascending getter with the same branch order: disabled first, then Ajax, then
        // plain.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getTitleSortDescendingActionDisabled(actionProvider, isRow);

        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedTitleSortDescendingAction(actionProvider, isRow);

        return _getTitleSortDescendingActionNonAjax(actionProvider, isRow);
    }
	
    /**
     * Lazily fills the disabled title descending slots with the same synchronized
     * check-then-create used for ascending.
     */
    synchronized HttpAction _getTitleSortDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_titleRowSortDescendingActionDisabled == null)
                _titleRowSortDescendingActionDisabled = _createTitleSortDescendingActionDisabled(actionProvider, isRow);

            return _titleRowSortDescendingActionDisabled;
        }

        if (_titleColumnSortDescendingActionDisabled == null)
            _titleColumnSortDescendingActionDisabled = _createTitleSortDescendingActionDisabled(actionProvider, isRow);

        return _titleColumnSortDescendingActionDisabled;
    }

    /**
     * Descending title actions pass sort type 3 instead of 2 but keep category 200. The label and
     * images come from the descending setup.
     */
    private HttpAction _createTitleSortDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 200);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Fills the plain title descending slots on first use and returns the cached instance
     * afterwards.
     */
    synchronized HttpAction _getTitleSortDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_titleRowSortDescendingActionNonAjax == null)
                _titleRowSortDescendingActionNonAjax = _createTitleSortDescendingActionNonAjax(actionProvider, isRow);
		
            return _titleRowSortDescendingActionNonAjax;
        }

        if (_titleColumnSortDescendingActionNonAjax == null)
            _titleColumnSortDescendingActionNonAjax = _createTitleSortDescendingActionNonAjax(actionProvider, isRow);

        return _titleColumnSortDescendingActionNonAjax;
    }

    /**
     * Plain descending title action: shared descending setup only, with no URL template and no
     * disabled properties.
     */
    private HttpAction _createTitleSortDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 200);
        return action;
    }

    /**
     * Lazily fills the Ajax title descending slots, chosen by isRow.
     */
    synchronized HttpAction _getAjaxifiedTitleSortDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_titleRowSortDescendingActionAjaxified == null)
                _titleRowSortDescendingActionAjaxified = _createAjaxifiedTitleSortDescendingAction(actionProvider, isRow);
		
            return _titleRowSortDescendingActionAjaxified;
        }

        if (_titleColumnSortDescendingActionAjaxified == null)
            _titleColumnSortDescendingActionAjaxified = _createAjaxifiedTitleSortDescendingAction(actionProvider, isRow);

        return _titleColumnSortDescendingActionAjaxified;
    }

    /**
     * Same extra Ajax steps as the ascending title variant, applied after the descending setup.
     */
    private HttpAction _createAjaxifiedTitleSortDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "LEVEL_LABEL_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 200);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    // ****
    // Create and access the header sort asc/desc actions
    // ****

    //
    // MENU ITEM action labelled "Sort":
    //

    public synchronized HttpAction getHeaderSortMenuItemAction(MDTableAdapter mdTableAdapter) {
        // The whole method is synchronized because the two private helpers below check and fill
        // their slots without a lock of their own. There is no Ajax branch for the menu item; only
        // the disabled check picks the slot.
        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getHeaderSortMenuItemActionDisabled(mdTableAdapter);

        return _getHeaderSortMenuItemAction(mdTableAdapter);
    }

    private HttpAction _getHeaderSortMenuItemAction(MDTableAdapter mdTableAdapter) {
        // Unlike the sort getters, this looks up the provider only while the slot is empty.
        if (_headerSortMenuItemAction == null) {
            HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);
            final String ACTION_TYPE = "SORT_LABEL_ACTION";
            // Always built for COLUMN_HEADER_AREA with type SORT_LABEL_ACTION; there is no
            // row/column choice.
            HttpAction action = (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", ACTION_TYPE);
            // Uses prepareCommonProperties, not the prepareCustomActionCommonProperties used by
            // the sort actions, and attaches no sort command.
            prepareCommonProperties(action);
            _prepareCommonHeaderSortMenuItemActionProperties(action);
            // The slot is set only after setup finishes. If a step throws, the slot stays null and
            // the next call tries again.
            _headerSortMenuItemAction = action;
        }
        return _headerSortMenuItemAction;
    }

    private void _prepareCommonHeaderSortMenuItemActionProperties(HttpAction action) {
        // ShortDescription is cleared, and Name is taken from the bundle key view.report.sort.txt
        // for both the enabled and the disabled menu item.
        action.putValue("ShortDescription", null);
        action.putValue("Name", getResourceBundle().getString("view.report.sort.txt"));
    }
	
    /**
     * For the disabled menu item, the superclass disabled properties go on first and the menu
     * label second. prepareCommonProperties is not called for this variant.
     */
    private HttpAction _getHeaderSortMenuItemActionDisabled(MDTableAdapter mdTableAdapter) {
        if (_headerSortMenuItemActionDisabled == null) {
            HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);
            final String ACTION_TYPE = "SORT_LABEL_ACTION";
            HttpAction action = (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", ACTION_TYPE);
            prepareCommonDisabledActionProperties(action);
            _prepareCommonHeaderSortMenuItemActionProperties(action);
            _headerSortMenuItemActionDisabled = action;
        }
        return _headerSortMenuItemActionDisabled;
    }
	
    // Sort ascending on header rows/columns area actions:
	
    public HttpAction getHeaderSortAscendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // Header cell-value ascending sort, chosen with the same disabled, then Ajax, then plain
        // order as the title getters.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getHeaderSortAscendingActionDisabled(actionProvider, isRow);

        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedHeaderSortAscendingAction(actionProvider, isRow);

        return _getHeaderSortAscendingActionNonAjax(actionProvider, isRow);
    }
	
    /**
     * Lazily fills the disabled header ascending slots for ROW_HEADER_AREA or COLUMN_HEADER_AREA.
     */
    synchronized HttpAction _getHeaderSortAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortAscendingActionDisabled == null)
                _rowHeaderSortAscendingActionDisabled = _createHeaderSortAscendingActionDisabled(actionProvider, isRow);

            return _rowHeaderSortAscendingActionDisabled;
        }
		
        if (_colHeaderSortAscendingActionDisabled == null)
            _colHeaderSortAscendingActionDisabled = _createHeaderSortAscendingActionDisabled(actionProvider, isRow);

        return _colHeaderSortAscendingActionDisabled;
    }

    /**
     * Header ascending sorts on cell values use sort type 2, as the title case does, but category
     * 100 instead of 200. The disabled properties are applied last.
     */
    private HttpAction _createHeaderSortAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 100);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Fills the plain header ascending slots on first use under the manager's lock.
     */
    synchronized HttpAction _getHeaderSortAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortAscendingActionNonAjax == null)
                _rowHeaderSortAscendingActionNonAjax = _createHeaderSortAscendingActionNonAjax(actionProvider, isRow);

            return _rowHeaderSortAscendingActionNonAjax;
        }

        if (_colHeaderSortAscendingActionNonAjax == null)
            _colHeaderSortAscendingActionNonAjax = _createHeaderSortAscendingActionNonAjax(actionProvider, isRow);
        
        return _colHeaderSortAscendingActionNonAjax;
    }

    /**
     * Plain header ascending action: shared ascending setup with 2 and 100, and nothing else.
     */
    private HttpAction _createHeaderSortAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 100);
        return action;
    }

    /**
     * Lazily fills the Ajax header ascending slots for the chosen axis.
     */
    synchronized HttpAction _getAjaxifiedHeaderSortAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortAscendingActionAjaxified == null)
                _rowHeaderSortAscendingActionAjaxified = _createAjaxifiedHeaderSortAscendingAction(actionProvider, isRow);

            return _rowHeaderSortAscendingActionAjaxified;
        }

        if (_colHeaderSortAscendingActionAjaxified == null)
            _colHeaderSortAscendingActionAjaxified = _createAjaxifiedHeaderSortAscendingAction(actionProvider, isRow);

        return _colHeaderSortAscendingActionAjaxified;
    }

    /**
     * Adds the visible DRAW_ELEMENT_ID_PARM attribute and the Ajax URL template after the shared
     * setup, as the title Ajax variants do.
     */
    private HttpAction _createAjaxifiedHeaderSortAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAscendingActionProperties(action, ACTION_TYPE, 2, 100);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    /**
     * Shared ascending setup for every title and header ascending variant. It applies the common
     * custom-action properties, the action type, a hidden constant AJAX_ACTION_TYPE attribute, a
     * new WRSSortCommand with the given sort type and category, and then the label and images.
     */
    private void _prepareCommonSortAscendingActionProperties(HttpAction action, String actionType, int sortType, int sortCategory) {
        prepareCustomActionCommonProperties(action);
        action.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
        // A new command is created for each action, so cached actions never share a
        // WRSSortCommand.
        WRSSortCommand command = new WRSSortCommand();
        command.setSortType(sortType);
        command.setSortCategory(sortCategory);
        action.setCommand(command);
        // The label comes from the bundle key view.report.sortAscending.txt.
        setDisplayLabel(action, getResourceBundle().getString("view.report.sortAscending.txt"));
        setImage(action, "wrs_SortAscending");
        // The disabled image is set on every variant, including the enabled ones, not only on the
        // disabled actions.
        setDisabledImage(action, "wrs_SortAscending_disabled");
    }

    // Sort descending on header rows/columns area actions:

    public HttpAction getHeaderSortDescendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // Header cell-value descending sort, with the same branch order and provider lookup as the
        // ascending getter.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getHeaderSortDescendingActionDisabled(actionProvider, isRow);

        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedHeaderSortDescendingAction(actionProvider, isRow);

        return _getHeaderSortDescendingActionNonAjax(actionProvider, isRow);
    }
	
    /**
     * Lazily fills the disabled header descending slots, chosen by isRow.
     */
    synchronized HttpAction _getHeaderSortDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortDescendingActionDisabled == null)
                _rowHeaderSortDescendingActionDisabled = _createHeaderSortDescendingActionDisabled(actionProvider, isRow);

            return _rowHeaderSortDescendingActionDisabled;
        }
		
        if (_colHeaderSortDescendingActionDisabled == null)
            _colHeaderSortDescendingActionDisabled = _createHeaderSortDescendingActionDisabled(actionProvider, isRow);

        return _colHeaderSortDescendingActionDisabled;
    }

    /**
     * Descending header sort passes sort type 3 and category 100, and then the disabled
     * properties.
     */
    private HttpAction _createHeaderSortDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 100);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Fills the plain header descending slots on first use and returns the cached instance
     * afterwards.
     */
    synchronized HttpAction _getHeaderSortDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortDescendingActionNonAjax == null)
                _rowHeaderSortDescendingActionNonAjax = _createHeaderSortDescendingActionNonAjax(actionProvider, isRow);

            return _rowHeaderSortDescendingActionNonAjax;
        }

        if (_colHeaderSortDescendingActionNonAjax == null)
            _colHeaderSortDescendingActionNonAjax = _createHeaderSortDescendingActionNonAjax(actionProvider, isRow);
        
        return _colHeaderSortDescendingActionNonAjax;
    }

    /**
     * Plain header descending action: shared descending setup with 3 and 100 only.
     */
    private HttpAction _createHeaderSortDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 100);
        return action;
    }

    /**
     * Lazily fills the Ajax header descending slots under the manager's lock.
     */
    synchronized HttpAction _getAjaxifiedHeaderSortDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowHeaderSortDescendingActionAjaxified == null)
                _rowHeaderSortDescendingActionAjaxified = _createAjaxifiedHeaderSortDescendingAction(actionProvider, isRow);

            return _rowHeaderSortDescendingActionAjaxified;
        }

        if (_colHeaderSortDescendingActionAjaxified == null)
            _colHeaderSortDescendingActionAjaxified = _createAjaxifiedHeaderSortDescendingAction(actionProvider, isRow);

        return _colHeaderSortDescendingActionAjaxified;
    }

    /**
     * The Ajax extras are applied after the descending setup, matching the other Ajax variants.
     */
    private HttpAction _createAjaxifiedHeaderSortDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortDescendingActionProperties(action, ACTION_TYPE, 3, 100);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    /**
     * This is the descending twin of the ascending setup, with identical steps. Only the label key
     * and image names differ, and the caller still supplies sort type and category.
     */
    private void _prepareCommonSortDescendingActionProperties(HttpAction action, String actionType, int sortType, int sortCategory) {
        prepareCustomActionCommonProperties(action);
        action.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
        WRSSortCommand command = new WRSSortCommand();
        command.setSortType(sortType);
        command.setSortCategory(sortCategory);
        action.setCommand(command);
        setDisplayLabel(action, getResourceBundle().getString("view.report.sortDescending.txt"));
        setImage(action, "wrs_SortDescending");
        setDisabledImage(action, "wrs_SortDescending_disabled");
    }

    // ****
    // Create and access the rows/columns "Sort across hierarchies..." actions
    // ****

    // Rows/columns sort across hierarchies ascending actions:

    public HttpAction getSortAcrossHierarchyAscendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // Sort-across-hierarchies ascending action, chosen with the same disabled, Ajax, plain
        // order. Its actions are always built for header areas.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getSortAcrossHierarchyAscendingActionDisabled(actionProvider, isRow);

        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedSortAcrossHierarchyAscendingAction(actionProvider, isRow);

        return _getSortAcrossHierarchyAscendingActionNonAjax(actionProvider, isRow);
    }

    /**
     * Lazily fills the disabled across-hierarchy ascending slots for the row or column header
     * area.
     */
    synchronized HttpAction _getSortAcrossHierarchyAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowSortAcrossHierarchyAscendingActionDisabled == null)
                _rowSortAcrossHierarchyAscendingActionDisabled = _createSortAcrossHierarchyAscendingActionDisabled(actionProvider, isRow);

            return _rowSortAcrossHierarchyAscendingActionDisabled;
        }

        if (_columnSortAcrossHierarchyAscendingActionDisabled == null)
            _columnSortAcrossHierarchyAscendingActionDisabled = _createSortAcrossHierarchyAscendingActionDisabled(actionProvider, isRow);
        
        return _columnSortAcrossHierarchyAscendingActionDisabled;
    }

    /**
     * Ascending across hierarchies passes sort type 0. Category is fixed at 100 inside the shared
     * setup, so it takes no category argument.
     */
    private HttpAction _createSortAcrossHierarchyAscendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {        
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 0);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Fills the plain across-hierarchy ascending slots on first use.
     */
    synchronized HttpAction _getSortAcrossHierarchyAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowSortAcrossHierarchyAscendingActionNonAjax == null)
                _rowSortAcrossHierarchyAscendingActionNonAjax = _createSortAcrossHierarchyAscendingActionNonAjax(actionProvider, isRow);

            return _rowSortAcrossHierarchyAscendingActionNonAjax;
        }

        if (_columnSortAcrossHierarchyAscendingActionNonAjax == null)
            _columnSortAcrossHierarchyAscendingActionNonAjax = _createSortAcrossHierarchyAscendingActionNonAjax(actionProvider, isRow);

        return _columnSortAcrossHierarchyAscendingActionNonAjax;
    }

    /**
     * Plain variant: shared across-hierarchy setup with sort type 0 and nothing more.
     */
    private HttpAction _createSortAcrossHierarchyAscendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 0);
        return action;
    }

    /**
     * Lazily fills the Ajax across-hierarchy ascending slots.
     */
    synchronized HttpAction _getAjaxifiedSortAcrossHierarchyAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowSortAcrossHierarchyAscendingActionAjaxified == null)
                _rowSortAcrossHierarchyAscendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyAscendingAction(actionProvider, isRow);

            return _rowSortAcrossHierarchyAscendingActionAjaxified;
        }

        if (_columnSortAcrossHierarchyAscendingActionAjaxified == null)
            _columnSortAcrossHierarchyAscendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyAscendingAction(actionProvider, isRow);

        return _columnSortAcrossHierarchyAscendingActionAjaxified;
    }

    /**
     * Adds DRAW_ELEMENT_ID_PARM and the Ajax URL template after the across-hierarchy setup.
     */
    private HttpAction _createAjaxifiedSortAcrossHierarchyAscendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_ASCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 0);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    // Rows/columns sort across hierarchies descending actions:

    public HttpAction getSortAcrossHierarchyDescendingAction(MDTableAdapter mdTableAdapter, boolean isRow) {
        // Descending counterpart of the across-hierarchy getter, with the same branch order.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(mdTableAdapter);

        if (!isRom2CompatibleAndRenderable(mdTableAdapter))
            return _getSortAcrossHierarchyDescendingActionDisabled(actionProvider, isRow);

        if (isAjaxAction(mdTableAdapter, "TYPE_DATA_ACTION"))
            return _getAjaxifiedSortAcrossHierarchyDescendingAction(actionProvider, isRow);

        return _getSortAcrossHierarchyDescendingActionNonAjax(actionProvider, isRow);
    }
	
	/**
	 * Lazily fills the disabled across-hierarchy descending slots under the manager's lock.
	 */
	synchronized HttpAction _getSortAcrossHierarchyDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
		if (isRow) {
			if (_rowSortAcrossHierarchyDescendingActionDisabled == null)
				_rowSortAcrossHierarchyDescendingActionDisabled = _createSortAcrossHierarchyDescendingActionDisabled(actionProvider, isRow);
			
			return _rowSortAcrossHierarchyDescendingActionDisabled;
		}
		
		if (_columnSortAcrossHierarchyDescendingActionDisabled == null)
			_columnSortAcrossHierarchyDescendingActionDisabled = _createSortAcrossHierarchyDescendingActionDisabled(actionProvider, isRow);
		
		return _columnSortAcrossHierarchyDescendingActionDisabled;
	}

    /**
     * Descending across hierarchies passes sort type 1, and then the disabled properties are
     * applied.
     */
    private HttpAction _createSortAcrossHierarchyDescendingActionDisabled(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 1);
        prepareCommonDisabledActionProperties(action);
        return action;
	}

    /**
     * Fills the plain across-hierarchy descending slots on first use.
     */
    synchronized HttpAction _getSortAcrossHierarchyDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowSortAcrossHierarchyDescendingActionNonAjax == null)
                _rowSortAcrossHierarchyDescendingActionNonAjax = _createSortAcrossHierarchyDescendingActionNonAjax(actionProvider, isRow);

            return _rowSortAcrossHierarchyDescendingActionNonAjax;
        }

        if (_columnSortAcrossHierarchyDescendingActionNonAjax == null)
            _columnSortAcrossHierarchyDescendingActionNonAjax = _createSortAcrossHierarchyDescendingActionNonAjax(actionProvider, isRow);

        return _columnSortAcrossHierarchyDescendingActionNonAjax;
    }

    /**
     * Plain variant: shared across-hierarchy setup with sort type 1 only.
     */
    private HttpAction _createSortAcrossHierarchyDescendingActionNonAjax(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 1);
        return action;
	}

    /**
     * Lazily fills the Ajax across-hierarchy descending slots, chosen by isRow.
     */
    synchronized HttpAction _getAjaxifiedSortAcrossHierarchyDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        if (isRow) {
            if (_rowSortAcrossHierarchyDescendingActionAjaxified == null)
                _rowSortAcrossHierarchyDescendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyDescendingAction(actionProvider, isRow);

            return _rowSortAcrossHierarchyDescendingActionAjaxified;
        }

        if (_columnSortAcrossHierarchyDescendingActionAjaxified == null)
            _columnSortAcrossHierarchyDescendingActionAjaxified = _createAjaxifiedSortAcrossHierarchyDescendingAction(actionProvider, isRow);

        return _columnSortAcrossHierarchyDescendingActionAjaxified;
    }

    /**
     * Same Ajax extras as the ascending across-hierarchy variant, applied after the setup.
     */
    private HttpAction _createAjaxifiedSortAcrossHierarchyDescendingAction(HttpActionProvider actionProvider, boolean isRow) {
        final String ACTION_TYPE = "CELL_VALUE_DESCENDING_SORT_ACROSS_HIERARCHIES_ACTION";
        HttpAction action = (HttpAction) actionProvider.newActionInstance(
            "OLAP_TABLEVIEW_SUPPORT", isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA", ACTION_TYPE);
        _prepareCommonSortAcrossHierarchyActionProperties(action, ACTION_TYPE, 1);
        ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
        action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return action;
    }

    /**
     * Shared setup for the across-hierarchy sorts. Unlike the title and header setups, it sets no
     * display label and no images. Category is always 100, the same value the header cell-value
     * sorts pass.
     */
    private void _prepareCommonSortAcrossHierarchyActionProperties(HttpAction action, String actionType, int sortType) {
        prepareCustomActionCommonProperties(action);
        action.setActionType(actionType);
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
        // WRSPreventLastTupleSortCommand takes the place of WRSSortCommand here, and a new command
        // is created for each action.
        WRSPreventLastTupleSortCommand command = new WRSPreventLastTupleSortCommand();
        command.setSortType(sortType);
        command.setSortCategory(100);
        action.setCommand(command);
    }

}
