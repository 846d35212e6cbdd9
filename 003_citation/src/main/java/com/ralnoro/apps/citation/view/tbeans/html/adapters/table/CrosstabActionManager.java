/*
 * Each public getter picks a variant from the adapter (whether rendering can be attempted, whether
 * the table is ROM2 compatible, whether the action goes through Ajax). It then builds a cache key
 * from the action kind, its parameters and that variant. The building blocks _navigation, _edit,
 * _dialog and _contextualFilterRank wrap the kind-specific Preparer in the setup their group
 * shares. _cached creates each action once under the manager's lock, prepares it, finishes it for
 * its variant and stores it. Breadcrumb actions are handed to a BreadcrumbActionManager that is
 * created on first use.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeFilterRankRowColStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.filterrank.ViewTimeIsolateInvocationCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabAlignCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabAlignMeasureCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabHideCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabHideMeasureCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ResizeColumnROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.RotateROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseAllCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSExpandAllCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSExpandCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapCategoryContext;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapCategoryItemStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.swap.SwapItemMenuActionStrategy;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.BreadcrumbActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the actions of crosstab (multidimensional) tables: OLAP navigation (drill, expand,
 * collapse, breadcrumb), alignment and hiding of categories and measures, swapping categories,
 * rotation, contextual filter, rank and isolate, drill to detail, find, member properties and
 * column resizing. As in the other table action managers each kind of action has up to three
 * variants (disabled, non-Ajax and Ajax), each created once per manager and then shared by
 * every adapter this manager serves; what differs per cell goes through dynamic attributes.
 */
public class CrosstabActionManager
  extends TableActionManager
{
  /**
   * Support name passed to the action provider when _cached asks it for a new action instance.
   */
  private static final String _SUPPORT = "OLAP_TABLEVIEW_SUPPORT";

  /**
   * Variant codes: each is appended to the cache key, so one action kind can hold up to three
   * cached actions, and _cached switches on it to finish the action.
   */
  private static final int _DISABLED = 0;
  private static final int _NON_AJAX = 1;
  private static final int _AJAX = 2;

  /** The action types callers pass to getAlignCategoryAction and getAlignMeasureAction. */
  public static final String RS_ALIGN_CATEGORY_LEFT_ACTION = "RS_ALIGN_CATEGORY_LEFT_ACTION";
  public static final String RS_ALIGN_CATEGORY_RIGHT_ACTION = "RS_ALIGN_CATEGORY_RIGHT_ACTION";
  public static final String RS_ALIGN_CATEGORY_CENTER_ACTION = "RS_ALIGN_CATEGORY_CENTER_ACTION";
  /**
   * _alignment and _prepareAlignment test the suffixes _LEFT_ACTION and _RIGHT_ACTION; any other
   * value, including the two CENTER constants, falls to center.
   */
  public static final String RS_ALIGN_MEASURE_LEFT_ACTION = "RS_ALIGN_MEASURE_LEFT_ACTION";
  public static final String RS_ALIGN_MEASURE_RIGHT_ACTION = "RS_ALIGN_MEASURE_RIGHT_ACTION";
  public static final String RS_ALIGN_MEASURE_CENTER_ACTION = "RS_ALIGN_MEASURE_CENTER_ACTION";

  /** Built actions by variant key; each is created once and then shared. */
  private final Map _actions = new HashMap();

  /**
   * Null until the first breadcrumb action is requested; it is then created by
   * _getBreadcrumbActionManager and later closed by close.
   */
  private BreadcrumbActionManager _breadcrumbManager = null;

  /** Builds the variant-independent part of an action. */
  private interface Preparer
  {
    /**
     * Called once per cache key, before the variant is applied. Anything a Preparer captures
     * (action type, isRow, area) must therefore also be part of the key, or later callers get the
     * action built for the first one.
     */
    void prepare(HttpAction action);
  }

  public CrosstabActionManager(SessionScopeManager manager)
  {
    super(manager);
  }

  /**
   * The breadcrumb manager is closed if it was ever created. The cached actions stay.
   */
  @Override
  public void close()
  {
    // Only closed if a breadcrumb action was ever requested, since the manager is created lazily.
    if (_breadcrumbManager != null)
      _breadcrumbManager.close();
    super.close();
  }

  // ---------------------------------------------------------------- rules

  /** Drill to detail needs an OLAP table. */
  public static boolean isDrillToDetailApplicable(MDTableAdapter adapter)
  {
    return CitationAdapterUtils.isOLAP(adapter);
  }

  /** Crosstabs show percent of total only for summarizable measures. */
  public static boolean isPercentOfTotalEditingEnabled(CitationTable table)
  {
    // Short-circuits, so a null table yields false without being touched.
    return (table != null) && table.isCrosstab() && table.hasSummarizableMeasures();
  }

  @Override
  protected boolean isPercentOfTotalActionEnabled(AbstractTableAdapter adapter)
  {
    // Both checks come first, so the ROM2 object is only read for a table that can be edited and
    // rendered.
    if ((!isRom2EditingCompatible(adapter)) || (!canRenderingAttemptBeMade(adapter)))
      return false;
    // The cast assumes the adapter's ROM2 object is a CitationTable; a null object passes the cast
    // and yields false below.
    CitationTable table = (CitationTable) CitationAdapterUtils.getROM2Object(adapter);
    return isPercentOfTotalEditingEnabled(table);
  }

  // ---------------------------------------------------------------- totals

  @Override
  public HttpAction getTotalsAction(AbstractTableAdapter adapter)
  {
    // The disabled totals action comes from the superclass and is not stored in this manager's
    // cache.
    if (!isRom2CompatibleAndRenderable(adapter))
      return getTotalsActionDisabled();
    // Totals use the TYPE_OTHER_ACTION Ajax check. The key is "totals.ajax" or "totals.nonAjax",
    // and dialog=true makes _cached give the action the dialog URL templates.
    final boolean ajax = isAjaxAction(adapter, TYPE_OTHER_ACTION);
    return _cached(ajax ? "totals.ajax" : "totals.nonAjax", null, null, null, ajax ? _AJAX : _NON_AJAX, true,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          prepareTotalsActionCommonProperties(action);
          // The dialog name and the features key both use the TOTALS entry.
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.TOTALS");
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.TOTALS");
        }
      });
  }

  // ---------------------------------------------------------------- OLAP navigation

  public HttpAction getBreadcrumbDrillToLevelAction(MDTableAdapter adapter)
  {
    // The enabled flag is computed on every call, from the session's OLAP drill capability and the
    // table's state, and is passed to the breadcrumb manager with the adapter.
    return _getBreadcrumbActionManager().getDrillToLevelAction(adapter, _isBreadcrumbEnabled(adapter));
  }

  public HttpAction getBreadcrumbDrillToMemberAction(MDTableAdapter adapter)
  {
    return _getBreadcrumbActionManager().getDrillToMemberAction(adapter, _isBreadcrumbEnabled(adapter));
  }

  public HttpAction getDrillDownAction(MDTableAdapter adapter)
  {
    // Drill down is always looked up in the row header area and takes no row/column parameter, so
    // its key is just "drillDown." plus the variant, e.g. "drillDown.2" for the Ajax one.
    return _navigation(adapter, "drillDown", "ROW_HEADER_AREA", "DRILL_DOWN_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSDrillDownCommand()); }
      });
  }

  public HttpAction getDrillUpAction(MDTableAdapter adapter)
  {
    // Drill up uses the row title area, unlike drill down.
    return _navigation(adapter, "drillUp", "ROW_TITLE_AREA", "DRILL_UP_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSDrillUpCommand()); }
      });
  }

  public HttpAction getExpandAction(MDTableAdapter adapter, boolean isRow)
  {
    // The key carries isRow because the area differs. For example, getExpandAction(adapter, false)
    // on a renderable table with Ajax builds key "expand.false.2" in COLUMN_HEADER_AREA.
    return _navigation(adapter, "expand." + isRow, _headerArea(isRow), "EXPAND_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSExpandCommand()); }
      });
  }

  public HttpAction getCollapseAction(MDTableAdapter adapter, boolean isRow)
  {
    return _navigation(adapter, "collapse." + isRow, _headerArea(isRow), "COLLAPSE_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSCollapseCommand()); }
      });
  }

  public HttpAction getExpandAllAction(MDTableAdapter adapter, boolean isRow)
  {
    // Expand all and collapse all use the title areas, while expand and collapse use the header
    // areas.
    return _navigation(adapter, "expandAll." + isRow, _titleArea(isRow), "EXPAND_ALL_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSExpandAllCommand()); }
      });
  }

  public HttpAction getCollapseAllAction(MDTableAdapter adapter, boolean isRow)
  {
    return _navigation(adapter, "collapseAll." + isRow, _titleArea(isRow), "COLLAPSE_ALL_ACTION",
      new Preparer() {
        public void prepare(HttpAction action) { action.setCommand(new WRSCollapseAllCommand()); }
      });
  }

  // ---------------------------------------------------------------- edit: align, hide, swap, rotate, resize

  /** The "Align" menu item; the alignment actions are its entries. */
  public HttpAction getAlignMenuAction(MDTableAdapter adapter)
  {
    // Only disabled or non-Ajax, so the key is "alignMenu.0" or "alignMenu.1". With no provider
    // the action is a plain HttpAction.
    final int variant = isRom2CompatibleAndRenderable(adapter) ? _NON_AJAX : _DISABLED;
    return _cached("alignMenu." + variant, null, null, null, variant, false,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          prepareCommonProperties(action);
          action.setActionType("ALIGN_MENU_ACTION");
          setDisplayLabel(action, getResourceBundle().getString("view.report.align.txt"));
        }
      });
  }

  /** actionType is one of the RS_ALIGN_CATEGORY_*_ACTION constants. */
  public HttpAction getAlignCategoryAction(MDTableAdapter adapter, final String actionType)
  {
    // Category alignment is looked up in the row title area and measure alignment in the row
    // header area; both use the TYPE_OTHER_ACTION Ajax check. The key includes actionType, so
    // left, right and center are cached apart.
    return _edit(adapter, "alignCategory." + actionType, _titleArea(true), actionType, TYPE_OTHER_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          CrosstabAlignCategoryCommand command = new CrosstabAlignCategoryCommand();
          // The alignment comes from the suffix of actionType; e.g. RS_ALIGN_CATEGORY_LEFT_ACTION
          // gives ALIGN_MEMBER_LEFT.
          command.setAlignment(_alignment(actionType));
          action.setCommand(command);
          _prepareAlignment(action, actionType);
        }
      });
  }

  /** actionType is one of the RS_ALIGN_MEASURE_*_ACTION constants. */
  public HttpAction getAlignMeasureAction(MDTableAdapter adapter, final String actionType)
  {
    return _edit(adapter, "alignMeasure." + actionType, _headerArea(true), actionType, TYPE_OTHER_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          CrosstabAlignMeasureCommand command = new CrosstabAlignMeasureCommand();
          command.setAlignment(_alignment(actionType));
          action.setCommand(command);
          _prepareAlignment(action, actionType);
        }
      });
  }

  public HttpAction getHideCategoryAction(MDTableAdapter adapter)
  {
    // Hide, swap and isolate use the TYPE_DATA_ACTION Ajax check, while align and rotate use
    // TYPE_OTHER_ACTION.
    return _edit(adapter, "hideCategory", _titleArea(true), "RS_HIDE_CATEGORY_ACTION", TYPE_DATA_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          action.setCommand(new CrosstabHideCategoryCommand());
          setDisplayLabel(action, getResourceBundle().getString("view.report.hide.txt"));
        }
      });
  }

  public HttpAction getHideMeasureAction(MDTableAdapter adapter)
  {
    return _edit(adapter, "hideMeasure", _headerArea(true), "RS_HIDE_MEASURE_ACTION", TYPE_DATA_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          action.setCommand(new CrosstabHideMeasureCommand());
          setDisplayLabel(action, getResourceBundle().getString("view.report.hide.txt"));
        }
      });
  }

  /** The "Swap" menu item; its entries are the categories to swap with. */
  public HttpAction getSwapCategoryMenuItemAction(MDTableAdapter adapter)
  {
    // One swap menu serves rows and columns: its key has no isRow, and it is always looked up in
    // the row title area.
    return _edit(adapter, "swapMenu", _titleArea(true), "RS_SWAP_CATEGORY_MENU_ACTION", TYPE_DATA_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          action.setActionStrategy(new SwapItemMenuActionStrategy(new SwapCategoryContext()));
          setDisplayLabel(action, getResourceBundle().getString("view.report.swap.txt"));
        }
      });
  }

  public HttpAction getSwapCategoryAction(MDTableAdapter adapter, boolean isRow)
  {
    // Each swap entry is keyed by isRow and uses the matching title area.
    return _edit(adapter, "swap." + isRow, _titleArea(isRow), "RS_SWAP_CATEGORY_ACTION", TYPE_DATA_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          action.setActionStrategy(new SwapCategoryItemStrategy(new SwapCategoryContext()));
        }
      });
  }

  public HttpAction getRotateAction(MDTableAdapter adapter)
  {
    return _edit(adapter, "rotate", _titleArea(true), "RS_ROTATE_ACTION", TYPE_OTHER_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          // Rotate is the only edit action here that also sets an enabled and a disabled image.
          action.setCommand(new RotateROM2Command());
          setDisplayLabel(action, getResourceBundle().getString("view.report.rotate.txt"));
          setImage(action, "wrs_Rotate");
          setDisabledImage(action, "wrs_Rotate_disabled");
        }
      });
  }

  /** Resizing is done by dragging the column edge, so there is no Ajax variant. */
  public HttpAction getResizeColumnAction(MDTableAdapter adapter, String area)
  {
    // The provider is passed on together with the area and RESIZE_COLUMN_ACTION, so _cached asks
    // it for the instance.
    HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);
    final int variant = isRom2CompatibleAndRenderable(adapter) ? _NON_AJAX : _DISABLED;
    // The area is part of the key, so each area has its own cached resize action, e.g.
    // "resize.ROW_HEADER_AREA.1" for the non-Ajax one.
    return _cached("resize." + area + "." + variant, provider, area, "RESIZE_COLUMN_ACTION", variant, false,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          prepareCustomActionCommonProperties(action);
          action.setCommand(new ResizeColumnROM2Command());
          action.setActionStrategy(new CitationResizeColumnStrategy());
        }
      });
  }

  // ---------------------------------------------------------------- analysis: filter, rank, isolate, detail

  public HttpAction getContextualFilterAction(MDTableAdapter adapter, boolean isRow)
  {
    // Filter and rank differ only by the action type handed to the strategy.
    return _contextualFilterRank(adapter, ViewTimeFilterRankRowColStrategy.RS_CONTEXTUAL_FILTER_ACTION, isRow);
  }

  public HttpAction getContextualRankAction(MDTableAdapter adapter, boolean isRow)
  {
    return _contextualFilterRank(adapter, ViewTimeFilterRankRowColStrategy.RS_CONTEXTUAL_RANK_ACTION, isRow);
  }

  public HttpAction getIsolateAction(MDTableAdapter adapter, boolean isRow)
  {
    // Isolate is found in the header area of the row or of the column.
    return _edit(adapter, "isolate." + isRow, _headerArea(isRow), "RS_ISOLATE_ACTION", TYPE_DATA_ACTION,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          action.setCommand(new ViewTimeIsolateInvocationCommand());
          setDisplayLabel(action, getResourceBundle().getString("view.report.isolate.txt"));
        }
      });
  }

  /**
   * Drill to detail from a data cell. The primary variant is attached to the cell itself, the
   * other one is an entry of the cell's popup menu.
   */
  public HttpAction getDrillToDetailDataCellAction(MDTableAdapter adapter, final boolean primary)
  {
    // The popup variant's action type gets the suffix _POPUP: primary=false gives
    // RS_DRILL_TO_DETAIL_CELL_ACTION_POPUP under key "detailCell.false." plus the variant.
    return _dialog(adapter, "detailCell." + primary, "DATA_CELL_AREA", "RS_DRILL_TO_DETAIL_CELL_ACTION"
      + (primary ? "" : "_POPUP"), "drillToDetail.do", "cwDialogManager.DRILL_TO_DETAIL",
      "view.report.drillToDetail.txt");
  }

  public HttpAction getDrillToDetailHeaderAction(MDTableAdapter adapter)
  {
    return _dialog(adapter, "detailHeader", _headerArea(true), "RS_DRILL_TO_DETAIL_HEADER_ACTION",
      "drillToDetail.do", "cwDialogManager.DRILL_TO_DETAIL", "view.report.drillToDetail.txt");
  }

  public HttpAction getFindAction(MDTableAdapter adapter)
  {
    // Find and member properties sit in the popup menu area and open their own dialog URLs.
    return _dialog(adapter, "find", "POPMENU_AREA", "RS_OLAP_FIND_ACTION", "openViewModeOLAPFindDialog.do",
      "cwDialogManager.OLAP_FIND", "view.report.find.txt");
  }

  public HttpAction getMemberPropertiesAction(MDTableAdapter adapter)
  {
    return _dialog(adapter, "memberProperties", "POPMENU_AREA", "RS_MEMBER_PROPERTIES_ACTION", "memberProperties.do",
      "cwDialogManager.MEMBER_PROPERTIES", "view.report.memberProperties.txt");
  }

  // ---------------------------------------------------------------- building blocks

  private static String _headerArea(boolean isRow)
  {
    return isRow ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
  }

  private static String _titleArea(boolean isRow)
  {
    return isRow ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
  }

  private synchronized BreadcrumbActionManager _getBreadcrumbActionManager()
  {
    // Creation runs under the manager's lock, so concurrent first calls create only one breadcrumb
    // manager.
    if (_breadcrumbManager == null)
      _breadcrumbManager = new BreadcrumbActionManager(getSessionScopeManager());
    return _breadcrumbManager;
  }

  private boolean _isBreadcrumbEnabled(MDTableAdapter adapter)
  {
    // Both must hold: the session's capabilities allow OLAP drilling, and the table is ROM2
    // compatible and renderable.
    return getSessionScopeManager().getCapabilities().isOLAPDrillAllowed() && isRom2CompatibleAndRenderable(adapter);
  }

  private static int _alignment(String actionType)
  {
    // actionType must not be null. Only the suffix counts, so a category type and a measure type
    // with the same suffix map to the same alignment; anything else is center.
    if (actionType.endsWith("_LEFT_ACTION"))
      return CrosstabAlignCategoryCommand.ALIGN_MEMBER_LEFT;
    if (actionType.endsWith("_RIGHT_ACTION"))
      return CrosstabAlignCategoryCommand.ALIGN_MEMBER_RIGHT;
    return CrosstabAlignCategoryCommand.ALIGN_MEMBER_CENTER;
  }

  /** The label of an alignment action. */
  private void _prepareAlignment(HttpAction action, String actionType)
  {
    // The label key is chosen by the same suffix rule as _alignment, so the label and the
    // command's alignment agree.
    String labelKey;
    if (actionType.endsWith("_LEFT_ACTION"))
      labelKey = "view.report.listTable.align.member.left.txt";
    else if (actionType.endsWith("_RIGHT_ACTION"))
      labelKey = "view.report.listTable.align.member.right.txt";
    else
      labelKey = "view.report.listTable.align.member.center.txt";
    setDisplayLabel(action, getResourceBundle().getString(labelKey));
  }

  /** Drill, expand and collapse: disabled when the table cannot be rendered. */
  private HttpAction _navigation(MDTableAdapter adapter, String key, String area, String actionType, final Preparer preparer)
  {
    HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);
    // Navigation is disabled only when no rendering attempt can be made; unlike the edit actions,
    // it does not require ROM2 compatibility. The Ajax check uses the data action type.
    int variant = !canRenderingAttemptBeMade(adapter) ? _DISABLED
      : isAjaxAction(adapter, TYPE_DATA_ACTION) ? _AJAX : _NON_AJAX;
    return _cached(key + "." + variant, provider, area, actionType, variant, false,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          // Every navigation action is marked as a data action for Ajax handling before the
          // kind-specific command is set.
          ActionUtil.assignConstantCustomAttribute(action, AJAX_ACTION_TYPE, TYPE_DATA_ACTION);
          preparer.prepare(action);
        }
      });
  }

  /** Editing actions: disabled when the table is not editable and renderable. */
  private HttpAction _edit(MDTableAdapter adapter, String key, String area, final String actionType,
                           final String ajaxType, final Preparer preparer)
  {
    HttpActionProvider provider = CitationAdapterUtils.getActionProvider(adapter);
    // The Ajax check uses the caller's ajaxType, and the same value is written into the action
    // below, so the variant and the attribute agree.
    int variant = !isRom2CompatibleAndRenderable(adapter) ? _DISABLED
      : isAjaxAction(adapter, ajaxType) ? _AJAX : _NON_AJAX;
    return _cached(key + "." + variant, provider, area, actionType, variant, false,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          // This runs before the kind-specific preparer, which can therefore change anything set
          // here.
          prepareCustomActionCommonProperties(action);
          action.setActionType(actionType);
          ActionUtil.assignConstantCustomAttribute(action, AJAX_ACTION_TYPE, ajaxType);
          // The Ajax action type stays on the action but is made not visible.
          ActionUtil.makeAttributeVisible(action, AJAX_ACTION_TYPE, false);
          preparer.prepare(action);
        }
      });
  }

  /** Contextual filter or rank on a row or column, through the filter and rank dialog. */
  private HttpAction _contextualFilterRank(MDTableAdapter adapter, final String actionType, final boolean isRow)
  {
    int variant = !isRom2CompatibleAndRenderable(adapter) ? _DISABLED
      : isAjaxAction(adapter, TYPE_DATA_ACTION) ? _AJAX : _NON_AJAX;
    // The key is actionType, isRow and variant. No provider or area is passed, so the action is a
    // plain HttpAction, and dialog=true gives it the dialog URL templates.
    return _cached(actionType + "." + isRow + "." + variant, null, null, null, variant, true,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          prepareCustomActionCommonProperties(action);
          ViewTimeFilterRankRowColStrategy strategy = new ViewTimeFilterRankRowColStrategy(actionType, isRow);
          // The strategy sets up the action for the header area of the row or column and the
          // current locale. Since the result is cached, the locale of the first call stays with
          // it.
          strategy.initializeAction(action, _headerArea(isRow), getLocale());
          action.setActionStrategy(strategy);
        }
      });
  }

  /** An action that opens a dialog of the report viewer. */
  private HttpAction _dialog(MDTableAdapter adapter, String key, String area, final String actionType,
                             final String dialogUrl, final String dialogName, final String labelKey)
  {
    // Dialog actions use the no-Ajax action type both for the Ajax check and for the attribute
    // below.
    int variant = !isRom2CompatibleAndRenderable(adapter) ? _DISABLED
      : isAjaxAction(adapter, TYPE_NO_AJAX_ACTION) ? _AJAX : _NON_AJAX;
    // actionType is not passed to _cached, so no provider is asked and the action starts as a
    // plain HttpAction; the type is set in the preparer instead.
    return _cached(key + "." + variant, null, area, null, variant, true,
      new Preparer() {
        public void prepare(HttpAction action)
        {
          prepareCustomActionCommonProperties(action);
          action.setActionType(actionType);
          ActionUtil.assignConstantCustomAttribute(action, AJAX_ACTION_TYPE, TYPE_NO_AJAX_ACTION);
          ActionUtil.makeAttributeVisible(action, AJAX_ACTION_TYPE, false, true);
          // Marked external and given the dialog command, target, URL, name and features key. The
          // non-Ajax finish in _cached also sets cwDlgClosedKey to cwRedrawReport.
          action.setExternal(true);
          setDisplayLabel(action, getResourceBundle().getString(labelKey));
          ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");
          ActionUtil.assignConstantHiddenAttribute(action, "Target", null);
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", dialogUrl);
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", dialogName);
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", dialogName);
        }
      });
  }

  /**
   * The action under key, created on the first request: from the provider (when given) for the
   * area and action type, prepared, then finished for its variant. Dialog actions get the open
   * dialog URL templates, the others the visual adapter's Ajax template.
   */
  private synchronized HttpAction _cached(String key, HttpActionProvider provider, String area, String actionType,
                                          int variant, boolean dialog, Preparer preparer)
  {
    // A hit returns the shared action as it was first built, whatever provider or adapter the
    // current caller has.
    HttpAction action = (HttpAction) _actions.get(key);
    if (action != null)
      return action;
    // The provider is used only when provider, area and action type are all given; otherwise a
    // plain HttpAction is created.
    action = (provider != null && area != null && actionType != null)
      ? (HttpAction) provider.newActionInstance(_SUPPORT, area, actionType)
      : new HttpAction();
    // The preparer runs before the variant finish, so the disabled properties and URL templates
    // set below are applied last.
    preparer.prepare(action);
    switch (variant)
    {
      case _DISABLED:
        // Disabled actions get no URL template here.
        prepareCommonDisabledActionProperties(action);
        break;
      case _AJAX:
        // For Ajax, the source adapter id attribute's visibility is adjusted, and the URL template
        // depends on whether the action opens a dialog.
        ActionUtil.makeAttributeVisible(action, ACTION_SOURCE_ADAPTER_ID_KEY, false, true);
        action.setURLTemplate(dialog ? newAjaxOpenDlgActionTemplate(true) : newVisualAdapterAjaxActionTemplate());
        break;
      default:
        // Non-Ajax actions get a template only when they open a dialog; the others keep whatever
        // the provider or preparer gave them.
        if (dialog)
        {
          action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
          ActionUtil.assignConstantHiddenAttribute(action, "cwDlgClosedKey", "cwRedrawReport");
        }
        break;
    }
    // The action is stored only once fully built; because the method is synchronized, no caller
    // sees a half-prepared action.
    _actions.put(key, action);
    return action;
  }
}
