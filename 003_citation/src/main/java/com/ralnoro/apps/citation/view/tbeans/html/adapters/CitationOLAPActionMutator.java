/*
 * Wires the clickable actions and context menus of an OLAP crosstab view: the drill-state
 * breadcrumb, the row and column navigation bars, the row and column headers and titles, and the
 * data cells. Each setup method gets an action manager through CitationAdapterUtils and asks it
 * for HttpActions. It registers the enabled ones against a view component and an area name, and
 * lists their action types in an ActionOrderList. Header, title and data-cell lists then go to the
 * action provider under the OLAP_TABLEVIEW_SUPPORT type for their area, and a nested list carries
 * the action type of the menu item that opens it. Session capabilities and the isOLAP test decide
 * which entries appear, and ActionUtil places menu separators between groups.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabMoveActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabSortActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarColumnScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps nothing between calls: its one field is a static constant, so one instance can serve any
 * number of adapters.
 */
public class CitationOLAPActionMutator
{
  /**
   * Support type under which the header, title and data-cell lists are stored with the action
   * provider; _setContextMenuTooltip spells the same value out as a literal, so the two must be
   * changed together.
   */
  private static final String _ACTION_SUPPORT_TYPE =
    "OLAP_TABLEVIEW_SUPPORT";
  
  /**
   * Casts the adapter's transformation bean, so a bean of any other type throws
   * ClassCastException, while a null bean comes back as null.
   */
  private static OLAPTableViewComposite _getOlapTableViewComposite(
    AbstractMDTableAdapter adapter)
  {
    return (OLAPTableViewComposite)adapter.getTransformationBean();
  }
  
  /**
   * Returns the composite's table-data child, or null when the adapter has no composite; callers
   * pass the result straight on as the registration target without a null check.
   */
  private static OLAPTableView _getOlapTableView(
    AbstractMDTableAdapter adapter)
  {
    OLAPTableViewComposite olapComposite = 
      _getOlapTableViewComposite(adapter);

    if(olapComposite != null)
      return (OLAPTableView)olapComposite.getComponent(
          "OLAPTABLEVIEW_TABLEDATA");

    return null;
  }
  
  
  /**
   * Unlike _getOlapTableView this dereferences the composite without a null check, so a null bean
   * throws NullPointerException; a drill-state child of any other type yields null instead of
   * failing.
   */
  private static OLAPDrillState _getBreadCrumbComponent(
    AbstractMDTableAdapter adapter)
  {
    TransformationInterface c = 
      _getOlapTableViewComposite(adapter).getComponent(
      "OLAPTABLEVIEW_DRILLSTATE");
    
    if (c instanceof OLAPDrillState)
    {
      return (OLAPDrillState)c;
    }
    return null;
  }
  
  /**
   * Used by the title and tooltip paths; the header and data-cell paths fetch the provider through
   * CitationAdapterUtils.getActionProvider instead.
   */
  private static HttpActionProvider _getActionProvider(
    AbstractMDTableAdapter adapter)
  {
    return adapter.getReportSession().getActionProvider();
  }
  /**
   * These area names must match the ones the action provider and the view use;
   * _newMeasureAlignmentAol writes the header names out inline.
   */
  private static String _getHeaderArea(boolean row)
  {
    return row? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
  }
  private static String _getTitleArea(boolean row)
  {
    return row? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
  }
  
  /**
   * Every helper below fetches the manager again through here rather than caching it, since the
   * class keeps nothing between calls.
   */
  private static CrosstabActionManager _getCrosstabActionManager(
    MDTableAdapter adapter)
  {
    return CitationAdapterUtils.getReportActionManagers(adapter).getCrosstabActionManager();
  }
  
  
  
  /**
   * Returns at once for a non-OLAP adapter. Both breadcrumb drill actions go to the same
   * drill-state area with the drill-state child as target; if that child is missing or of another
   * type, the target passed is null.
   */
  public void setupBreadcrumbComponentActions(MDTableAdapter adapter)
  {
    if(!CitationAdapterUtils.isOLAP(adapter)) return;
    
    CrosstabActionManager manager = _getCrosstabActionManager(adapter);
    OLAPDrillState olapDrillState = _getBreadCrumbComponent(adapter);    
    
    manager.registerAction(adapter, manager.getBreadcrumbDrillToLevelAction(
      adapter), "DRILL_STATE_AREA", olapDrillState);    
    manager.registerAction(adapter,manager.getBreadcrumbDrillToMemberAction(
      adapter), "DRILL_STATE_AREA", olapDrillState);    
  }
  /**
   * The two casts throw ClassCastException if the composite's children have other types, and a
   * null navigation bar throws NullPointerException before any action is registered. Unlike the
   * breadcrumb, this runs without an OLAP check.
   */
  public void configureRowNavigationBarActions(MDTableAdapter adapter)
  {

    NavigationBarRowScrollingElement element =
      (NavigationBarRowScrollingElement)
  ((TableRowNavigationBar)_getOlapTableViewComposite(adapter).
      getComponent("OLAPTABLEVIEW_ROW_NAVIGATIONBAR"))
      .getComponent("NAVIGATIONBAR_ROW_ELEMENT");
    
    TableActionManager tableActionManager = CitationAdapterUtils.getReportActionManagers(adapter).
                    getTableActionManager(adapter);
      
    // Two actions share each scroll area: step forward and jump to the last row on the forward
    // area, step back and jump to the first row on the backward area. No ActionOrderList is built
    // here; the actions are only registered on the scrolling element.
    tableActionManager.registerAction(adapter,
        tableActionManager.getRowNavForwardAction(adapter),
        "ROW_SCROLL_FORWARD_AREA",element);
    tableActionManager.registerAction(adapter,
        tableActionManager.getRowNavForwardLastRowAction(adapter),
        "ROW_SCROLL_FORWARD_AREA",element);
    tableActionManager.registerAction(adapter,
        tableActionManager.getRowNavBackwardAction(adapter),
        "ROW_SCROLL_BACKWARD_AREA",element);
    tableActionManager.registerAction(adapter,
        tableActionManager.getRowNavBackwardFirstRowAction(adapter),
        "ROW_SCROLL_BACKWARD_AREA",element);    
      
  }

  /**
   * Column counterpart of configureRowNavigationBarActions, with the same casts and the same
   * failure on a missing or mistyped navigation bar.
   */
  public void configureColumnNavigationBarActions(MDTableAdapter adapter)
  {

    NavigationBarColumnScrollingElement element =
      (NavigationBarColumnScrollingElement)
    ((TableColumnNavigationBar)_getOlapTableViewComposite(adapter).getComponent
      ("OLAPTABLEVIEW_COLUMN_NAVIGATIONBAR")).
        getComponent("NAVIGATIONBAR_COLUMN_ELEMENT");
    
    TableActionManager tableActionManager = CitationAdapterUtils.getReportActionManagers(adapter).
                getTableActionManager(adapter);
  
    tableActionManager.registerAction(adapter,
    tableActionManager.getColumnNavForwardAction(adapter),
    "COLUMN_SCROLL_FORWARD_AREA",element);
    tableActionManager.registerAction(adapter,
    tableActionManager.getColumnNavForwardLastColumnAction(adapter),
    "COLUMN_SCROLL_FORWARD_AREA",element);
    tableActionManager.registerAction(adapter,
    tableActionManager.getColumnNavBackwardAction(adapter),
    "COLUMN_SCROLL_BACKWARD_AREA",element);
    tableActionManager.registerAction(adapter,
    tableActionManager.getColumnNavBackwardFirstColumnAction(adapter),
    "COLUMN_SCROLL_BACKWARD_AREA",element);    
  
  }
  
  
  /**
   * Each call installs one list per area, in the order row header, column header, row title,
   * column title, then data cells. Column resizing is registered on the column header area and the
   * row title area, through the header and title helpers respectively.
   */
  public void setupTableBodyActions(MDTableAdapter adapter)
  {
    _setupHeaderAreaActions(adapter, true);
    _setupHeaderAreaActions(adapter, false);
    _setupTitleAreaActions(adapter, true);
    _setupTitleAreaActions(adapter, false);
    _setupDataCellAreaActions(adapter);
  }
  
  /**
   * Root list for a header area. Turning enabledIfEmpty off keeps a header with no entries from
   * taking a click, for the reason the file gives for its submenus.
   */
  private ActionOrderList _newHeaderAOL()
  {
    ActionOrderList regAOL = 
      new ActionOrderList("ROOT_NAME", 4);
    
    regAOL.setEnabledIfEmpty(false); 
    
    return regAOL;
  }  
  
  /**
   * Builds the data-cell list and stores it for DATA_CELL_AREA with the table view as target.
   */
  private static void _setupDataCellAreaActions(MDTableAdapter adapter)
  {
    ActionOrderList dataValueAOL = _prepareDataCellAOL(adapter); 
        
    CitationAdapterUtils.getActionProvider(adapter).setActionOrderList(
      _ACTION_SUPPORT_TYPE, dataValueAOL, 
      _getOlapTableView(adapter), "DATA_CELL_AREA");

  }
  
  /**
   * Builds the list for a data-cell click: report links plus drill to detail, attached to the cell
   * directly or wrapped in a popup submenu.
   */
  private static ActionOrderList _prepareDataCellAOL(MDTableAdapter adapter)
  {
    final SessionScopeManager sessionScopeManager = 
      CitationAdapterUtils.getSessionScopeManager(adapter);
    
    CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    
    // When the manager says no rendering attempt can be made, an empty list is returned before any
    // action is registered, so the cell offers nothing.
    if (!crosstabActionManager.canRenderingAttemptBeMade(adapter))
    {
      final String aolName = "dataValueAOL"; 
      ActionOrderList dataValueAOL = new ActionOrderList(aolName,1);
      return dataValueAOL;
    }
   
    OLAPTableView target = _getOlapTableView(adapter);
    final String area = "DATA_CELL_AREA";
    String area_data_cell="DATA_CELL_AREA";
    
    // Never null: a null from the adapter becomes an empty list.
    Collection drillToExcelActions = _getDataCellReportLinkingActions(adapter);
    boolean drillToDetailApplicable = CrosstabActionManager.isDrillToDetailApplicable(adapter);
    HttpAction primaryAction = crosstabActionManager.getDrillToDetailDataCellAction(adapter, true);
    HttpAction secondaryAction = crosstabActionManager.getDrillToDetailDataCellAction(adapter, false);
    
    // Count the entries a data cell would offer: every report-linking action, plus one for drill
    // to detail when it applies and the variant it will use is enabled. For example, 2 links plus drill to
    // detail give 3, so the entries go into a popup. Exactly 1 entry is attached to the cell
    // directly, and 0 leaves the list empty.
    int actionCount = drillToExcelActions.size();
    if(drillToDetailApplicable && (drillToExcelActions.isEmpty() ? primaryAction.isEnabled() : secondaryAction.isEnabled()))
      actionCount++;
    
    boolean actionPresentWithinPopup = actionCount > 1;
    

    List actionList = ListFactory.newList();

    // adjustReportLinkingActions receives the popup flag and the session scope manager before the
    // links are registered and listed, so whatever it sets is in place at registration. With no
    // links this step is skipped.
    if(!CommonUtils.isEmpty(drillToExcelActions))
    {
      CrosstabActionManager.adjustReportLinkingActions(
        drillToExcelActions, actionPresentWithinPopup, sessionScopeManager);
      crosstabActionManager.registerActions(adapter, drillToExcelActions, area, target);
      actionList.addAll(ActionUtil.toActionTypes(drillToExcelActions));
    }
    
    if(drillToDetailApplicable)
    {
      // The variant follows the popup decision: the false variant inside the popup, the true
      // variant when it is the cell's only action. The count used the same choice, and the chosen
      // one is checked again here.
      HttpAction action = drillToExcelActions.isEmpty() ? primaryAction : secondaryAction;
      if(action.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, action, area, target);
        actionList.add(action.getActionType());
      }
    }
    
    // Both return paths name the root list "dataValueAOL".
    final String aolName = "dataValueAOL"; 
    
    ActionOrderList dataValueAOL = new ActionOrderList(aolName,1);
    
    // Example: 2 links and an enabled drill to detail give 3 entries, so the popup action is
    // registered on the data-cell area and the root holds one nested list of those 3 types, typed
    // with the popup's action type. With a single entry the else branch puts its type straight
    // into the root.
    if(actionPresentWithinPopup)
    {
      HttpAction popupAction = crosstabActionManager.getDataValuePopupAction(adapter);
      crosstabActionManager.registerAction(adapter, popupAction, area_data_cell, target);   
      
      final String popupAolName = "dataValuePopupAOL";
      
      
      ActionOrderList aolList = 
        new ActionOrderList(popupAolName, actionList.size());
      aolList.setActionType(popupAction.getActionType());
      aolList.addAll(actionList);

      dataValueAOL.add(aolList);
    }
    else
    {
      dataValueAOL.addAll(actionList);
    }
    
    return dataValueAOL;
  }
  
  /**
   * Swaps a null from prepareReportLinkActions for Collections.EMPTY_LIST, which is immutable, so
   * callers can call size and isEmpty without a null check but must not add to the result.
   */
  private static Collection _getDataCellReportLinkingActions(MDTableAdapter adapter)
  {
    List actions = adapter.prepareReportLinkActions();
    if ( actions == null)
    {
      actions = Collections.EMPTY_LIST;
    }
    
    return actions;
  }
  
/**
 * Sets up the actions for measure and category title
 * cells. 
 * 
 * @param isRow if true  the row header is being
 *    set up.
 */
  private static void _setupTitleAreaActions(MDTableAdapter adapter, boolean isRow)
  {
    // The title menu is built in three groups appended to aol in order: editing entries when basic
    // edit is allowed, OLAP interactive entries, then rotate. aol is placed inside topAol, after
    // an "EMPTY_LABEL_ACTION" entry, only in the edit branch, and only topAol is stored with the
    // provider.
    final ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(adapter);
    final CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    final String area = _getTitleArea(isRow);    
    final Capabilities capabilities = 
      CitationAdapterUtils.getSessionScopeManager(adapter).getCapabilities();
    
    final boolean tableAndGraphBasicEditAllowed = capabilities.isTableAndGraphBasicEditAllowed();
    
    boolean olap = CitationAdapterUtils.isOLAP(adapter);
    
    HttpActionProvider actionProvider = _getActionProvider(adapter);
    OLAPTableView target = _getOlapTableView(adapter);
    
    // Only the row title gets resizing here; the column side gets it from the column header area.
    if(isRow) 
      _setupResizingAction(adapter, area);
    
    ActionOrderList topAol = 
      new ActionOrderList("ROOT_NAME", 1);
    
    ActionOrderList aol = new ActionOrderList("ROOT_NAME", 12);
    
    int contextActionCount = 0, contextNullCount = 0;
    
    // The context-menu tooltip for the title label is switched on only in this branch; without
    // basic edit it is left as the provider holds it.
    if(tableAndGraphBasicEditAllowed)
    {
      //
      // Edit(E)
      //
      
      topAol.add("EMPTY_LABEL_ACTION");
      topAol.add(aol);
      _setContextMenuTooltip(adapter, area,"TITLE_LABEL_ACTION", tableAndGraphBasicEditAllowed);
      // Typing aol as TITLE_LABEL_ACTION ties the whole editing menu to the title label click.
      aol.setActionType("TITLE_LABEL_ACTION");
  
      //
      // Sort Ascending Descending
      //
      
      CrosstabSortActionManager sortActionManager = actionManagers.getCrosstabSortActionManager();
      // Title sorting goes straight into aol as plain entries, while header sorting is grouped in
      // a submenu by _prepareRowColSortActionEntries.
      HttpAction sortAscending = sortActionManager.getTitleSortAscendingAction(adapter, isRow);
  
      if(sortAscending.isEnabled())
      {
        sortActionManager.registerAction(adapter, sortAscending, area, target);   
        aol.add(sortAscending.getActionType());    
      }
   
  
      HttpAction sortDescending = sortActionManager.getTitleSortDescendingAction(adapter, isRow);
      
      if(sortDescending.isEnabled())
      {
        sortActionManager.registerAction(adapter, sortDescending, area, target);     
        aol.add(sortDescending.getActionType());    
      }
      
  
      
      HttpAction removeAllSortingAction = crosstabActionManager.getRemoveAllSortingAction(adapter);
      
      if(removeAllSortingAction.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, removeAllSortingAction, area, target);
        aol.add(removeAllSortingAction.getActionType());    
      }
  
      
      
      //
      // Move Category
      //
      boolean separatorEnabled = aol.size() > 0; 
      // separatorEnabled is fixed by whether any sort entry was added. The flag each separator
      // call returns is fed into the next call of the same group, so the move and align calls see
      // each other's result; hide and swap never call the helper.
      boolean separatorAdded = false;
      
      {
        // The move menu item is registered even when none of its sub-entries is enabled; an empty
        // categoryAol is still added but kept from taking a click.
        CrosstabMoveActionManager moveActionManager = actionManagers.getCrosstabMoveActionManager();
        HttpAction moveCategoryMenuItem = moveActionManager.getMoveCategoryMenuItemAction(adapter);
        
        if(moveCategoryMenuItem.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
          
          moveActionManager.registerAction(adapter, moveCategoryMenuItem, area, target);    
  
          ActionOrderList categoryAol =
              new ActionOrderList("moveTitleDataItems", 3);
    
          categoryAol.setActionType(moveCategoryMenuItem.getActionType());    
          // We don't want this empty parcel to absorb a mouse click
          // if it is the only action here.
          categoryAol.setEnabledIfEmpty(false);
          
          HttpAction moveCategoryIn = moveActionManager.getShiftCategoryAction(adapter, true, isRow);
          if(moveCategoryIn.isEnabled())
          {
            moveActionManager.registerAction(adapter, moveCategoryIn, area, target); 
            categoryAol.add(moveCategoryIn.getActionType());
          }
            
          HttpAction moveCategoryOut = moveActionManager.getShiftCategoryAction(adapter, false, isRow);
          if(moveCategoryOut.isEnabled())
          {
            moveActionManager.registerAction(adapter, moveCategoryOut, area, target); 
            categoryAol.add(moveCategoryOut.getActionType());
          }
            
          HttpAction moveCategoryAxis = moveActionManager.getMoveCategoriesToRowOrColumnAction(adapter, isRow);
          if(moveCategoryAxis.isEnabled())
          {
            moveActionManager.registerAction(adapter, moveCategoryAxis, area, target); 
            categoryAol.add(moveCategoryAxis.getActionType());
          }
            
          aol.add(categoryAol);
        }
      }    
      
      //
      // Align
      //
  
      {
        HttpAction alignMenuAction = crosstabActionManager.getAlignMenuAction(adapter);
        
        if(alignMenuAction.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
  
          crosstabActionManager.registerAction(adapter, alignMenuAction, area, target);      
  
          ActionOrderList alignAol =
            new ActionOrderList("alignTitleDataItems", 3);
          
          alignAol.setActionType(alignMenuAction.getActionType());    
          // We don't want this empty parcel to absorb a mouse click
          // if it is the only action.
          alignAol.setEnabledIfEmpty(false); 
    
          // The three alignment actions differ only in the type string passed in; each is
          // registered and listed only when enabled, in the order left, right, center.
          HttpAction alignLeft = crosstabActionManager.getAlignCategoryAction(adapter, "RS_ALIGN_CATEGORY_LEFT_ACTION");  
          if(alignLeft.isEnabled())
          {
            crosstabActionManager.registerAction(adapter, alignLeft, area, target);   
            alignAol.add(alignLeft.getActionType());
          }
  
          HttpAction alignRight = crosstabActionManager.getAlignCategoryAction(adapter, "RS_ALIGN_CATEGORY_RIGHT_ACTION");    
          if(alignRight.isEnabled())
          {
            crosstabActionManager.registerAction(adapter, alignRight, area, target);     
            alignAol.add(alignRight.getActionType());
          }
          
          HttpAction alignCenter = crosstabActionManager.getAlignCategoryAction(adapter, "RS_ALIGN_CATEGORY_CENTER_ACTION");
          if(alignCenter.isEnabled())
          {
            crosstabActionManager.registerAction(adapter, alignCenter, area, target);      
            alignAol.add(alignCenter.getActionType());
          }
    
          aol.add(alignAol);
        }
      }
      
      //
      // Hide
      //
      
      {
        HttpAction hideCategory = crosstabActionManager.getHideCategoryAction(adapter);
  
        if(hideCategory.isEnabled())
        {
          crosstabActionManager.registerAction(adapter, hideCategory, area, target);   
          aol.add(hideCategory.getActionType());    
        }
      }
      
      //
      // SWAP
      //
      
      {
        // Unlike the other submenus, the swap entry is registered and listed without an isEnabled
        // check, and its list stays enabled even when empty.
        HttpAction swapCategoryAol = crosstabActionManager.getSwapCategoryMenuItemAction(adapter);
        if(swapCategoryAol.isEnabled())
        {
          crosstabActionManager.registerAction(adapter, swapCategoryAol, area, target);      
          
          ActionOrderList swapAol =
              new ActionOrderList("swapDataItem", 2);
          
          swapAol.setActionType(swapCategoryAol.getActionType());    
          swapAol.setEnabledIfEmpty(true);
    
    
          HttpAction swapCategory = crosstabActionManager.getSwapCategoryAction(adapter, isRow);
          crosstabActionManager.registerAction(adapter,swapCategory, area, target);   
          swapAol.add(swapCategory.getActionType()); 
          aol.add(swapAol);
        }
      }
      
      ++contextActionCount;
    }
    else
    {
      ++contextNullCount;
    }
    //
    // Interactive
    //
    if(olap)
    {
      // A new separator group starts here, so separatorEnabled is recomputed from aol's current
      // size. Drill up needs the drill capability, and expand all and collapse all need the
      // expand-all capability.
      boolean separatorEnabled = aol.size() > 0; 
      boolean separatorAdded = false;
      
      final boolean olapDrillAllowed = capabilities.isOLAPDrillAllowed();
      final boolean olapExpandAllAllowed = capabilities.isOLAPExpandAndCollapseAllAllowed();
      
      if(olapDrillAllowed)
      {
        HttpAction drillUp = crosstabActionManager.getDrillUpAction(adapter);
        if(drillUp.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
  
          crosstabActionManager.registerAction(adapter, drillUp, area, target);   
          aol.add(drillUp.getActionType());     
        }
      }
        
      if(olapExpandAllAllowed)
      {
        HttpAction expandAll = crosstabActionManager.getExpandAllAction(adapter, isRow);
        if(expandAll.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
          crosstabActionManager.registerAction(adapter, expandAll, area, target);     
          aol.add(expandAll.getActionType());
        }
          
        HttpAction collapseAll = crosstabActionManager.getCollapseAllAction(adapter, isRow);
        if(collapseAll.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
          crosstabActionManager.registerAction(adapter, collapseAll, area, target);     
          aol.add(collapseAll.getActionType());
        }
      }
      ++contextActionCount;
    }
    else
    {
      ++contextNullCount;
    }
    //
    // Report
    //
    
    if(tableAndGraphBasicEditAllowed)
    {
      // Third group, with its own separator flags; rotate is its only entry.
      boolean separatorEnabled = aol.size() > 0; 
      boolean separatorAdded = false;
      
      //
      // Rotate
      //    
      {
        HttpAction rotate = crosstabActionManager.getRotateAction(adapter);
        if(rotate.isEnabled())
        {
          separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(aol, separatorEnabled, separatorAdded);
          crosstabActionManager.registerAction(adapter, rotate, area, target);     
          aol.add(rotate.getActionType());
        }
      }
      ++contextActionCount;
    }
    else
    {
      // Without basic edit, topAol ends as a single "EMPTY_LABEL_ACTION" typed as the title label
      // action, so the title keeps that one entry.
      topAol.add("EMPTY_LABEL_ACTION");
      topAol.setActionType("TITLE_LABEL_ACTION");      

      ++contextNullCount;
    }
    // Stores the finished list for the title area; in the edit branch topAol's own action type is
    // never set.
    actionProvider.setActionOrderList(_ACTION_SUPPORT_TYPE, topAol, target, area);
       
  }

  /**
   * Sets up the actions for measure and category 
   * @param isRow if true the row header is being
   *    set up.
   */
  
  private void _setupHeaderAreaActions(MDTableAdapter adapter, boolean isRow)
  {
    // Header list: expand, collapse and drill down go straight into regAOL, followed by three
    // nested lists typed MEASURE_LABEL_ACTION, LAST_HEADER_LABEL_ACTION and HEADER_LABEL_ACTION,
    // each filled by its own helper.
    SessionScopeManager scopeManager = CitationAdapterUtils.getSessionScopeManager(adapter);
    CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    OLAPTableView target = _getOlapTableView(adapter);


    Capabilities capabilities = scopeManager.getCapabilities();
    final boolean tableAndGraphBasicEditAllowed = capabilities.isTableAndGraphBasicEditAllowed();
    boolean olap = CitationAdapterUtils.isOLAP(adapter);
    
    String area = _getHeaderArea(isRow);     
    
    // Column header gets resizing here; the row side gets it from the row title area.
    if(!isRow)
    {
      _setupResizingAction(adapter, area);
    }

    // With basic edit allowed the three label types get a localized click hint and are made
    // active; without it their hint is cleared and they go inactive.
    _setContextMenuTooltip(adapter, area, "MEASURE_LABEL_ACTION", tableAndGraphBasicEditAllowed); 
    _setContextMenuTooltip(adapter, area, "HEADER_LABEL_ACTION", tableAndGraphBasicEditAllowed); 
    _setContextMenuTooltip(adapter, area, "LAST_HEADER_LABEL_ACTION", tableAndGraphBasicEditAllowed); 

    ActionOrderList regAOL = _newHeaderAOL();
    
  
    // Expand and collapse need an OLAP table and the expand-and-collapse capability; drill down
    // below is gated on the drill capability instead.
    if (olap && capabilities.isOLAPExpandAndCollapseAllowed())
    {
      {
        HttpAction expand = crosstabActionManager.getExpandAction(adapter, isRow);
        if(expand.isEnabled())
        {
          crosstabActionManager.registerAction(adapter, expand, area, target);     
          regAOL.add(expand.getActionType());
        }           
      }
      {
        HttpAction collapse = crosstabActionManager.getCollapseAction(adapter, isRow);
        if(collapse.isEnabled())
        {
          crosstabActionManager.registerAction(adapter, collapse, area, target);  
          regAOL.add(collapse.getActionType());
        }
      }
    }
  
    if (olap && capabilities.isOLAPDrillAllowed())
    {
      HttpAction drillDown = crosstabActionManager.getDrillDownAction(adapter);
      if(drillDown.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, drillDown, area, target);     
        regAOL.add(drillDown.getActionType());
      }
    }


    // The three nested lists are added whatever their helpers do, so each stays in regAOL even
    // when its helper returns early and leaves it empty. Only the last one sets enabledIfEmpty,
    // and it sets it to true.
    ActionOrderList popAOL1 = 
        new ActionOrderList("rowPopList1", 4);
    popAOL1.setActionType("MEASURE_LABEL_ACTION");
    _prepareMeasureHeaderAol(popAOL1, adapter, isRow);   
    regAOL.add(popAOL1);
    
    ActionOrderList popAOL = 
        new ActionOrderList("rowPopList", 4); 
    popAOL.setActionType("LAST_HEADER_LABEL_ACTION");
    _prepareInnermostCategoryHeaderAol(popAOL, adapter, isRow);    
    regAOL.add(popAOL); 
    
    ActionOrderList otherCatPopAOL = 
        new ActionOrderList("", 1);
    
    otherCatPopAOL.setEnabledIfEmpty(true);
    otherCatPopAOL.setActionType("HEADER_LABEL_ACTION");

    _prepareCategoryHeaderAol(otherCatPopAOL, adapter, isRow);    
    regAOL.add(otherCatPopAOL); 
    
    CitationAdapterUtils.getActionProvider(adapter).setActionOrderList(
      _ACTION_SUPPORT_TYPE, regAOL, target, area);  
  }  
  
  /**
   * Fills the measure header submenu, only when basic edit is allowed. Order: sort submenu, move
   * submenu, alignment submenu, hide, then filter, rank, drill to detail and rotate. When a
   * category sits inside a measure, sort, filter, rank, drill to detail and rotate are all
   * skipped, leaving move, alignment and hide.
   */
  private static void _prepareMeasureHeaderAol(
    ActionOrderList popAOL,
    MDTableAdapter adapter,
    boolean isRow)  
  {

    if(!CitationAdapterUtils.getSessionScopeManager(adapter).getCapabilities().isTableAndGraphBasicEditAllowed())
      return;
    
    // The cast throws ClassCastException if the view element is not a Table.
    final Table table = (Table)adapter.getViewElement();    
    final boolean categoryPositionedInsideMeasures = CitationTable.isCategoryPositionedInsideAMeasure(table);
    final CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    final boolean olap = CitationAdapterUtils.isOLAP(adapter);
    HttpAction action = null;
        
    final String area = _getHeaderArea(isRow);
    final OLAPTableView target = _getOlapTableView(adapter);
    
    if(!categoryPositionedInsideMeasures)
    {
      Collection sortAOLs = _prepareRowColSortActionEntries(adapter, isRow);
      if(sortAOLs != null)
        popAOL.addAll(sortAOLs);
    }
    
    {
      // Change Measure Position
      ActionOrderList moveAOL = _newChangeMeasurePositionAol(adapter, isRow);
      // Both submenu builders return null when their menu item action is disabled, and null leaves
      // popAOL unchanged.
      if(moveAOL != null)
        popAOL.add(moveAOL);
    }
    

    {
      ActionOrderList alignAOL = _newMeasureAlignmentAol(adapter, isRow);
      if(alignAOL != null)
        popAOL.add(alignAOL);
    }
    
    {
      // Hide is a plain entry, outside any separator group.
      HttpAction hideMeasure = crosstabActionManager.getHideMeasureAction(adapter);    
      if (hideMeasure.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, hideMeasure, area , target);
        popAOL.add(hideMeasure.getActionType());    
      }
    }

    {
      // Filter and rank form one separator group and pass the returned flag along. Drill to detail
      // and rotate each recompute separatorEnabled from the current size and pass false for
      // separatorAdded, not using earlier results.
      boolean separatorEnabled = popAOL.size() > 0; 
      boolean separatorAdded = false;
      
      if(!categoryPositionedInsideMeasures)
      {
        {
          action = crosstabActionManager.getContextualFilterAction(adapter, isRow);
          if(action.isEnabled())
          {
            separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(popAOL, separatorEnabled, separatorAdded);
            crosstabActionManager.registerAction(adapter, action, area, target);
            popAOL.add(action.getActionType());    
          }    
        }

        {
          action = crosstabActionManager.getContextualRankAction(adapter, isRow);
          if(action.isEnabled())
          {
            separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(popAOL, separatorEnabled, separatorAdded);
            crosstabActionManager.registerAction(adapter, action, area, target);
            popAOL.add(action.getActionType());    
          }    
        }
      }
    
      // Here drill to detail also needs an OLAP table, whereas the innermost category header
      // checks only isDrillToDetailApplicable.
      if(olap && !categoryPositionedInsideMeasures)
      {
        if(CrosstabActionManager.isDrillToDetailApplicable(adapter))
        {
          action = crosstabActionManager.getDrillToDetailHeaderAction(adapter);
          if(action.isEnabled())
          {
            separatorEnabled = popAOL.size() > 0; 
            ActionUtil.addMenuSeparatorIfNeeded(popAOL, separatorEnabled, false);
            crosstabActionManager.registerAction(adapter, action, area, target);
            popAOL.add(action.getActionType());    
          }
        }
      }

      if(!categoryPositionedInsideMeasures)
      {
        {
          action = crosstabActionManager.getRotateAction(adapter);
          if(action.isEnabled())
          {
            separatorEnabled = popAOL.size() > 0; 
            ActionUtil.addMenuSeparatorIfNeeded(popAOL, separatorEnabled, false);
            crosstabActionManager.registerAction(adapter, action, area, target);
            popAOL.add(action.getActionType());    
          }  
        }
      }
    }        
  }
  
  
  /**
   * Returns null when the align menu action is disabled. Otherwise the menu action is registered
   * first and each enabled left, right and center action follows; the list is returned even with
   * no entries, kept from taking a click.
   */
  private static ActionOrderList _newMeasureAlignmentAol(
    MDTableAdapter adapter,
    boolean isRow)
  {
    final CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    
    final HttpAction alignMenuAction = crosstabActionManager.getAlignMenuAction(adapter);
    if(!alignMenuAction.isEnabled())
      return null;

    final ActionOrderList alignAOL = new ActionOrderList("alignMeasureDataItems", 3);

    final OLAPTableView target = _getOlapTableView(adapter);
    // The same names that _getHeaderArea returns, written out inline.
    final String area = isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";

    HttpAction action;

    crosstabActionManager.registerAction(adapter, alignMenuAction, area, target);      
    alignAOL.setActionType(alignMenuAction.getActionType());     
    // We don't want this empty parcel to absorb a mouse click
    // if it is the only action.
    alignAOL.setEnabledIfEmpty(false); 

    {
      action =
          crosstabActionManager.getAlignMeasureAction(adapter, "RS_ALIGN_MEASURE_LEFT_ACTION");
      if (action.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, action, area, target);   
        alignAOL.add(action.getActionType());
      }      
    }
    
    {
      action = crosstabActionManager.getAlignMeasureAction(adapter, "RS_ALIGN_MEASURE_RIGHT_ACTION");
      if (action.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, action, area, target);   
        alignAOL.add(action.getActionType());
      }
    }
    
    {
      action = crosstabActionManager.getAlignMeasureAction(adapter, "RS_ALIGN_MEASURE_CENTER_ACTION");
      if (action.isEnabled())
      {
        crosstabActionManager.registerAction(adapter, action, area, target);   
        alignAOL.add(action.getActionType());
      }
    }
    return alignAOL;
  }
  
  /**
   * Returns null when the move menu item is disabled. Otherwise the menu item is registered and
   * moveAOL gets move in and move out, then a separator group for move to row or column and the
   * two shift actions.
   */
  private static ActionOrderList _newChangeMeasurePositionAol(
    MDTableAdapter adapter,
    boolean isRow)
  {
    HttpAction action;
    final String area = _getHeaderArea(isRow);
    CrosstabMoveActionManager crosstabMoveActionManager =
      CitationAdapterUtils.getReportActionManagers(adapter).getCrosstabMoveActionManager();
    final OLAPTableView target = _getOlapTableView(adapter);    
    boolean separatorEnabled, separatorAdded;

    
    action =
        crosstabMoveActionManager.getMoveMeasureMenuItemAction(adapter);
    if (action.isEnabled())
    {
      crosstabMoveActionManager.registerAction(adapter, action, area, target);   

      ActionOrderList moveAOL =
          new ActionOrderList("changeMeasurePosition", 6);

      moveAOL.setActionType(action.getActionType());
      // We don't want this empty parcel to absorb a mouse click
      // if it is the only action.
      moveAOL.setEnabledIfEmpty(false);
      
      action =
          crosstabMoveActionManager.getMoveMeasuresLeftRightAction(adapter,
            "MOVE_MEASURE_IN_ACTION", isRow);
      if (action.isEnabled())
      {
        crosstabMoveActionManager.registerAction(adapter, action, area, target);   
        moveAOL.add(action.getActionType());
      }
      
      action =
          crosstabMoveActionManager.getMoveMeasuresLeftRightAction(adapter,
            "MOVE_MEASURE_OUT_ACTION", isRow);
      if (action.isEnabled())
      {
        crosstabMoveActionManager.registerAction(adapter, action, area, target);   
        moveAOL.add(action.getActionType());
      }

      // The separator group depends on the in and out entries: if move in is enabled and move out
      // is not, size 1 makes separatorEnabled true before the later entries are tried, and each
      // call's returned flag is passed to the next.
      separatorEnabled = moveAOL.size() > 0; 
      separatorAdded = false;
      
      action =
          crosstabMoveActionManager.getMoveMeasuresToRowOrColumnAction(adapter, isRow);
      if(action.isEnabled())
      {
        separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(moveAOL, separatorEnabled, separatorAdded);

        crosstabMoveActionManager.registerAction(adapter, action, area, target);   
        moveAOL.add(action.getActionType());
      }

      action = crosstabMoveActionManager.getMoveMeasuresUpDownAction(adapter,
        "RS_SHIFT_MEASURES_IN_ACTION", isRow);
      if(action.isEnabled())
      {
        separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(moveAOL, separatorEnabled, separatorAdded);

        crosstabMoveActionManager.registerAction(adapter, action, area, target);   
        moveAOL.add(action.getActionType());
      }

      action = crosstabMoveActionManager.getMoveMeasuresUpDownAction(adapter,
        "RS_SHIFT_MEASURES_OUT_ACTION", isRow);
      if(action.isEnabled())
      {
        separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(moveAOL, separatorEnabled, separatorAdded);

        crosstabMoveActionManager.registerAction(adapter, action, area, target);   
        moveAOL.add(action.getActionType());
      }
      // The list comes back even when no sub-entry was enabled; enabledIfEmpty(false) keeps it
      // from taking a click.
      return moveAOL;
    }
    return null;
  }  
  
  /**
   * Returns an empty list, never null, when the sort menu item is disabled, so a caller's null
   * check passes and addAll adds nothing. Otherwise it returns a one-element list holding the sort
   * submenu.
   */
  private static Collection _prepareRowColSortActionEntries(
    MDTableAdapter adapter,
    boolean isRow)
  {
    // Builds the header sort submenu: ascending, descending, remove all sorting, then for OLAP the
    // across-hierarchy pair.
    final CrosstabSortActionManager crosstabSortActionManager =
      CitationAdapterUtils.getReportActionManagers(adapter).getCrosstabSortActionManager();
    
    HttpAction action = 
      crosstabSortActionManager.getHeaderSortMenuItemAction(adapter);
    
    if(!action.isEnabled()) return Collections.EMPTY_LIST;

      
    
    final boolean olap = CitationAdapterUtils.isOLAP(adapter);
    final String area = _getHeaderArea(isRow);    
    final OLAPTableView target = _getOlapTableView(adapter);
          
    ActionOrderList sortAOL  =
      new ActionOrderList("sortHeaderDataItems" , 5);

    sortAOL.setActionType(action.getActionType());
    // We don't want this empty parcel to absorb a mouse click
    // if it is the only action.
    sortAOL.setEnabledIfEmpty(false);    

    {
      action = crosstabSortActionManager.getHeaderSortAscendingAction(adapter, isRow);
      if(action.isEnabled())
      {
        crosstabSortActionManager.registerAction(adapter, action, area, target);      
        sortAOL.add(action.getActionType());
      }
    }
    
    {
      action = crosstabSortActionManager.getHeaderSortDescendingAction(adapter, isRow);
      if(action.isEnabled())
      {
        crosstabSortActionManager.registerAction(adapter, action, area, target);      
        sortAOL.add(action.getActionType());
      }
    }
    
    {
      action = crosstabSortActionManager.getRemoveAllSortingAction(adapter);
      if(action.isEnabled())
      {
        crosstabSortActionManager.registerAction(adapter, action, area, target);      
        sortAOL.add(action.getActionType());
      }
    }

    // separatorEnabled is true only if one of the first three entries was added; the helper's
    // returned flag is not kept, since no further separator call follows.
    if(olap)
    {
      final boolean separatorEnabled = sortAOL.size() > 0; 
      final boolean separatorAdded = false;
      
      if(olap)
      {
        ActionUtil.addMenuSeparatorIfNeeded(sortAOL, separatorEnabled, separatorAdded);
        
        {
          action = crosstabSortActionManager.getSortAcrossHierarchyAscendingAction(adapter, isRow);
          if(action.isEnabled())
          {
            crosstabSortActionManager.registerAction(adapter, action, area, target);      
            sortAOL.add(action.getActionType());
          }
        }
  
        {
          action = crosstabSortActionManager.getSortAcrossHierarchyDescendingAction(adapter, isRow);
          if(action.isEnabled())
          {
            crosstabSortActionManager.registerAction(adapter, action, area, target);      
            sortAOL.add(action.getActionType());
          }
        }
      }
    }

    // Collections.singletonList gives an immutable one-element list; callers copy its content into
    // their own lists with addAll.
    return Collections.singletonList(sortAOL);  
  }
  
  
  /**
   * Outer category headers get at most one entry, isolate, which needs basic edit, an OLAP table
   * and advanced edit.
   */
  private static void _prepareCategoryHeaderAol(
    ActionOrderList popAOL,
    MDTableAdapter adapter,
    boolean isRow)
  {
    Capabilities capabilities = 
      CitationAdapterUtils.getSessionScopeManager(adapter).getCapabilities();
    
    if(!capabilities.isTableAndGraphBasicEditAllowed())
      return;
    
    HttpAction action;
        
    // isolate
    if(CitationAdapterUtils.isOLAP(adapter) &&
      capabilities.isTableAndGraphAdvancedEditAllowed())
    {
       
      CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter); 
      action = crosstabActionManager.getIsolateAction(adapter, isRow); 
      if (action.isEnabled())
      {
        // The same header area and table-view target as the other header entries, fetched inline.
        crosstabActionManager.registerAction(adapter, action, _getHeaderArea(isRow),
                _getOlapTableView(adapter));
        popAOL.add(action.getActionType());
      }
    }
  }
  
  /**
   * Fills the innermost category header submenu: isolate first, then sort, filter, rank, drill to
   * detail and rotate. Every entry but isolate and drill to detail also needs basicEntriesAllowed.
   */
  private static void _prepareInnermostCategoryHeaderAol(
    ActionOrderList popAOL,
    MDTableAdapter adapter,
    boolean isRow)
  {
    Capabilities capabilities = 
      CitationAdapterUtils.getSessionScopeManager(adapter).getCapabilities();
    
    if(!capabilities.isTableAndGraphBasicEditAllowed())
      return;
    
    HttpAction action;
    
    CrosstabActionManager crosstabActionManager = _getCrosstabActionManager(adapter);
    boolean separatorEnabled, separatorAdded;

    boolean olap = CitationAdapterUtils.isOLAP(adapter);
    String area = _getHeaderArea(isRow);     
    OLAPTableView target = _getOlapTableView(adapter);

    // Starts true, given the return above, and is then narrowed by the two table checks. Example:
    // the row header of a table with a row measure and a category inside a measure keeps it true;
    // the column header of a table without a column measure sets it false, leaving only isolate
    // and drill to detail.
    boolean basicEntriesAllowed = capabilities.isTableAndGraphBasicEditAllowed();
    if(basicEntriesAllowed)
    {
      Table table = (Table)adapter.getViewElement();
            
      if(isRow ? !CitationTable.hasRowMeasure(table) :
          !CitationTable.hasColumnMeasure(table))
      {
        basicEntriesAllowed = false;
      }
    }
    
    // basic entries are only offered when the category sits inside a measure
    if(basicEntriesAllowed)
    {
      if(!CitationTable.isCategoryPositionedInsideAMeasure((Table)adapter.getViewElement()))
      {      
        basicEntriesAllowed = false;
      }
    }
    
    // isolate
    if(olap && capabilities.isTableAndGraphAdvancedEditAllowed())
    {
      action = crosstabActionManager.getIsolateAction(adapter, isRow); 
      if (action.isEnabled())
      {
        
        crosstabActionManager.registerAction(adapter, action, area, target);
        popAOL.add(action.getActionType());
      }
    }

    //
    // SORT
    //
      
    separatorEnabled = popAOL.size() > 0; 
    // Sorting forms its own separator group, decided by whether isolate was added; filter and rank
    // then form another, recomputed from the size after sorting.
    separatorAdded = false;

    if(basicEntriesAllowed)
    {
      Collection entries =  
        _prepareRowColSortActionEntries(adapter, isRow);
      if(!CommonUtils.isEmpty(entries))
      {
        ActionUtil.addMenuSeparatorIfNeeded(
          popAOL, separatorEnabled, separatorAdded);    
        popAOL.addAll(entries);
      }
    }

    separatorEnabled = popAOL.size() > 0; 
    separatorAdded = false;
      
    if(basicEntriesAllowed)
    {      
      // Filter and rank share separatorAdded, so the flag returned for filter is passed to rank.
      action = crosstabActionManager.getContextualFilterAction(adapter, isRow);
      
      if(action.isEnabled())
      {
        separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(
          popAOL, separatorEnabled, separatorAdded);
  
        crosstabActionManager.registerAction(adapter, action, area, target);      
        popAOL.add(action.getActionType());
      }
    }
    
    if(basicEntriesAllowed)
    {
      action = crosstabActionManager.getContextualRankAction(adapter, isRow);
      
      if(action.isEnabled())
      {
        separatorAdded = ActionUtil.addMenuSeparatorIfNeeded(
          popAOL, separatorEnabled, separatorAdded);
  
        crosstabActionManager.registerAction(adapter, action, area, target);      
        popAOL.add(action.getActionType());
      }
    }
    
    // Drill to detail here needs neither an OLAP table nor basicEntriesAllowed, only
    // isDrillToDetailApplicable and the basic-edit check above; it recomputes separatorEnabled and
    // passes false.
    if(CrosstabActionManager.isDrillToDetailApplicable(adapter))
    {
      action = crosstabActionManager.getDrillToDetailHeaderAction(adapter);
          
      if(action.isEnabled())
      {
        separatorEnabled = popAOL.size() > 0; 

        ActionUtil.addMenuSeparatorIfNeeded(
          popAOL, separatorEnabled, false);
  
        crosstabActionManager.registerAction(adapter, action, area, target);      
        popAOL.add(action.getActionType());
      }
    }

    // adding rotate option to table/graph
    if(basicEntriesAllowed)
    {
      // Rotate comes last and follows the same recompute-and-pass-false separator pattern as drill
      // to detail.
      action = crosstabActionManager.getRotateAction(adapter);
      if(action.isEnabled())
      {    
        separatorEnabled = popAOL.size() > 0; 
        
        ActionUtil.addMenuSeparatorIfNeeded(
          popAOL, separatorEnabled, false);
        crosstabActionManager.registerAction(adapter, action, area, target);     
        popAOL.add(action.getActionType());
      }
    }
  }
    
  /**
   * Looks up the provider's default action for this support type, area and action type and sets
   * its tooltip. With reset true it gets the localized "view.report.clickForOptions.txt" text and
   * is made active; with false the text is cleared and it is made inactive. A null default action
   * throws NullPointerException.
   */
  private static void _setContextMenuTooltip(
    MDTableAdapter adapter, 
    String area, 
    String action_type,
    boolean reset)
  {
    // The hint text follows the report session's locale.
    Locale locale = adapter.getReportSession().getLocale();
    String key = "view.report.clickForOptions.txt";
    String value = L10N.getL10N(locale).getString(key);
    
    HttpActionProvider actionProvider = _getActionProvider(adapter);

    // Get a default action
    HttpAction defaultAction = (HttpAction) 
    actionProvider.getDefaultAction( 
        "OLAP_TABLEVIEW_SUPPORT", 
        area, action_type);
    
    if (reset)
    {
      defaultAction.putValue("ShortDescription", value);
      defaultAction.setActive(true);
    }
    else
    {
      defaultAction.putValue("ShortDescription", null);
      defaultAction.setActive(false);
    }
  }  

  /**
   * Sets the view's resizable flag on every call, true or false, but registers the resize action
   * only when resizing is allowed. It runs for the row title area and the column header area, so
   * setupTableBodyActions writes the flag twice.
   */
  private static void _setupResizingAction(MDTableAdapter adapter, String area)
  {
    final boolean resizingAllowed = MDTableAdapterHelper.isResizingAllowed(adapter);
    _getOlapTableView(adapter).setColumnsResizable(resizingAllowed);
    
    if(resizingAllowed)
    {
      CrosstabActionManager manager = _getCrosstabActionManager(adapter);      
      // The resize action is built for the given area, so the row title and column header areas
      // each get their own.
      manager.registerAction(adapter,
        manager.getResizeColumnAction(adapter, area), area, _getOlapTableView(adapter));
    }
  }
}
