/*
 * Builds and caches the HttpAction objects for a listing (non-crosstab) table's column header and
 * toolbar: sort ascending and descending, shift column, align, hide, resize, sort priority and
 * totals. Each public getter first checks the adapter with isRom2CompatibleAndRenderable and
 * returns a disabled variant if the check fails. Otherwise it asks isAjaxAction whether to return
 * the Ajax or the non-Ajax variant. Every variant is created once by a synchronized lazy getter,
 * stored in its own field and reused by all later calls on this manager. A shared prepare method
 * gives each family its command, label, images and attributes, and the variant-specific create
 * methods add to that.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ListingAlignDataItemCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ListingHideColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ResizeColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ShiftColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;

/**
 * Extends TableActionManager with listing-specific actions and overrides some of its totals and
 * export dialog settings. The lazy getters are synchronized on this instance, so concurrent
 * callers see at most one creation per cached field.
 */
public class ListingActionManager
  extends TableActionManager
{
  /**
   * Caches for the totals dialog action, one field per variant; the disabled totals action comes
   * from the superclass getTotalsActionDisabled.
   */
  private HttpAction totalsActionNonAjax = null;
  private HttpAction _totalsActionAjaxified = null;
  /**
   * Sort ascending caches for the non-Ajax, Ajax and disabled variants, each filled on first use.
   */
  private HttpAction _sortAscendingActionNonAjax = null;
  private HttpAction _sortAscendingActionAjaxified = null;
  private HttpAction _sortAscendingActionDisabled = null;
  private HttpAction _sortDescendingActionNonAjax = null;
  private HttpAction _sortDescendingActionAjaxified = null;
  private HttpAction _sortDescendingActionDisabled = null;
  /**
   * Shift-column caches are split by direction and variant, six in all; left is chosen only for
   * MOVE_COLUMN_LEFT_ACTION and any other type goes to the right fields.
   */
  private HttpAction _shiftColumnLeftActionNonAjax = null;
  private HttpAction _shiftColumnLeftActionAjaxified = null;
  private HttpAction _shiftColumnLeftActionDisabled = null;
  private HttpAction _shiftColumnRightActionNonAjax = null;
  private HttpAction _shiftColumnRightActionAjaxified = null;
  private HttpAction _shiftColumnRightActionDisabled = null;
  /**
   * Alignment caches, three directions by three variants; left and right are matched by their
   * constants and any other type falls into the center fields.
   */
  private HttpAction _alignColumnLeftActionNonAjax = null;
  private HttpAction _alignColumnLeftActionAjaxified = null;
  private HttpAction _alignColumnLeftActionDisabled = null;
  private HttpAction _alignColumnRightActionNonAjax = null;
  private HttpAction _alignColumnRightActionAjaxified = null;
  private HttpAction _alignColumnRightActionDisabled = null;
  private HttpAction _alignColumnCenterActionNonAjax = null;
  private HttpAction _alignColumnCenterActionAjaxified = null;
  private HttpAction _alignColumnCenterActionDisabled = null;
  /**
   * Action type strings for the three alignment actions; getAlignColumnAction callers pass one of
   * these, and the getters and prepareAlignColumnActionCommonProperties compare against the same
   * literals.
   */
  public static final String RS_ALIGN_MEMBER_LEFT_ACTION = "RS_ALIGN_MEMBER_LEFT_ACTION";
  public static final String RS_ALIGN_MEMBER_RIGHT_ACTION = "RS_ALIGN_MEMBER_RIGHT_ACTION";
  public static final String RS_ALIGN_MEMBER_CENTER_ACTION = "RS_ALIGN_MEMBER_CENTER_ACTION";
  /**
   * Hide-column caches; there is only one hide action per variant because the column is filled in
   * per use.
   */
  private HttpAction _hideActionNonAjax = null;
  private HttpAction _hideActionAjaxified = null;
  private HttpAction _hideActionDisabled = null;
  /**
   * Resize has only a non-Ajax cache, since getResizeColumnAction never picks a disabled or Ajax
   * variant.
   */
  private HttpAction _resizeColumnActionNonAjax = null;
  private HttpAction _sortPriorityActionNonAjax = null;
  private HttpAction _sortPriorityActionAjaxified = null;
  private HttpAction _sortPriorityActionDisabled = null;
  /**
   * Holds the same text that _prepareCommonSortPriorityActionProperties passes literally to
   * setActionType.
   */
  private static final String RS_SORT_PRIORITY_ACTION = "RS_SORT_PRIORITY_ACTION";
  
  public ListingActionManager(SessionScopeManager manager)
  {
    super(manager);
  }
  
  /**
   * Only delegates to the superclass; the cached action fields in this class are left as they are.
   */
  @Override
  public void close()
  {
    super.close();
  }
  
  @Override
  public HttpAction getTotalsAction(AbstractTableAdapter adapter)
  {
    // Totals are classed as TYPE_OTHER_ACTION for the Ajax decision, not TYPE_DATA_ACTION as
    // sorting is. If the adapter fails the ROM2 check, the disabled action is returned without
    // consulting isAjaxAction.
    return !isRom2CompatibleAndRenderable(adapter) ? getTotalsActionDisabled() : isAjaxAction(adapter, "TYPE_OTHER_ACTION") ? _getAjaxifiedTotalsAction() : _getTotalsActionNonAjax();
  }
  
  /**
   * Creates the non-Ajax totals action on the first call and returns the same instance afterwards.
   */
  synchronized HttpAction _getTotalsActionNonAjax()
  {
    if (this.totalsActionNonAjax == null) {
      this.totalsActionNonAjax = _createTotalsActionNonAjax();
    }
    return this.totalsActionNonAjax;
  }
  
  private HttpAction _createTotalsActionNonAjax()
  {
    // A plain HttpAction is used here, not one from an action provider, so all its settings come
    // from the prepare call and the lines after it.
    HttpAction action = new HttpAction();
    prepareTotalsActionCommonProperties(action);
    // The non-Ajax form opens the dialog through a page template. The hidden cwDlgClosedKey value
    // tells the page to redraw the report when the dialog closes; the Ajax form does not set it.
    action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgClosedKey", "cwRedrawReport");
    return action;
  }
  
  @Override
  protected void prepareTotalsActionCommonProperties(HttpAction action)
  {
    // The superclass settings are applied first, so the two dialog keys below replace any values
    // it gave them for the same attribute names.
    super.prepareTotalsActionCommonProperties(action);
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.RELATIONAL_TOTALS");
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.RELATIONAL_TOTALS");
  }
  
  synchronized HttpAction _getAjaxifiedTotalsAction()
  {
    if (this._totalsActionAjaxified == null) {
      this._totalsActionAjaxified = _createAjaxifiedTotalsAction();
    }
    return this._totalsActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedTotalsAction()
  {
    HttpAction action = new HttpAction();
    prepareTotalsActionCommonProperties(action);
    // Ajax variants expose DRAW_ELEMENT_ID_PARM so the request can name the element to redraw, and
    // they use an Ajax dialog template instead of the page one.
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    
    action.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
    return action;
  }
  
  @Override
  protected boolean isPercentOfTotalActionEnabled(AbstractTableAdapter adapter)
  {
    // Both ROM2 editing compatibility and renderability must hold. The ROM2 object must then be a
    // CitationTable or null, or the cast below throws ClassCastException.
    if ((!isRom2EditingCompatible(adapter)) || (!canRenderingAttemptBeMade(adapter))) {
      return false;
    }
    CitationTable table = (CitationTable)CitationAdapterUtils.getROM2Object(adapter);
    return (table != null) && (isPercentOfTotalEditingEnabled(table));
  }
  
  /**
   * Percent of total is offered only for a non-null table that is not a crosstab and has
   * summarizable measures. Example: a listing with one summable measure gives true, while the same
   * data laid out as a crosstab gives false.
   */
  public static boolean isPercentOfTotalEditingEnabled(CitationTable table)
  {
    return (table != null) && (!table.isCrosstab()) && (table.hasSummarizableMeasures());
  }
  
  /**
   * The provider is looked up before the ROM2 check because every sort variant, the disabled one
   * included, is created from it.
   */
  public HttpAction getSortAscendingAction(TableAdapter adapter)
  {
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(adapter);
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return _getSortAscendingActionDisabled(actionProvider);
    }
    return isAjaxAction(adapter, "TYPE_DATA_ACTION") ? _getAjaxifiedSortAscendingAction(actionProvider) : _getSortAscendingActionNonAjax(actionProvider);
  }
  
  /**
   * The provider is used only on the first call, when the action is created. Later calls return
   * the cached action even if they pass a different provider.
   */
  synchronized HttpAction _getSortAscendingActionDisabled(HttpActionProvider provider)
  {
    if (this._sortAscendingActionDisabled == null) {
      this._sortAscendingActionDisabled = _createSortAscendingActionDisabled(provider);
    }
    return this._sortAscendingActionDisabled;
  }
  
  private HttpAction _createSortAscendingActionDisabled(HttpActionProvider provider)
  {
    // The provider builds the base instance for this area and action type, and the common sort
    // settings are applied on top of it.
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_ASCENDING_ACTION");
    _prepareCommonSortAscendingActionProperties(action, "SORT_COLUMN_ASCENDING_ACTION");
    // Disabled settings are applied after the common ones, so they are the last to touch the
    // action.
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider provider)
  {
    if (this._sortAscendingActionNonAjax == null) {
      this._sortAscendingActionNonAjax = _createSortAscendingActionNonAjax(provider);
    }
    return this._sortAscendingActionNonAjax;
  }
  
  /**
   * The non-Ajax variant keeps whatever URL template the provider instance came with; only the
   * Ajax variant replaces it.
   */
  private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_ASCENDING_ACTION");
    _prepareCommonSortAscendingActionProperties(action, "SORT_COLUMN_ASCENDING_ACTION");
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedSortAscendingAction(HttpActionProvider provider)
  {
    if (this._sortAscendingActionAjaxified == null) {
      this._sortAscendingActionAjaxified = _createAjaxifiedSortAscendingAction(provider);
    }
    return this._sortAscendingActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_ASCENDING_ACTION");
    _prepareCommonSortAscendingActionProperties(action, "SORT_COLUMN_ASCENDING_ACTION");
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    // The visual-adapter Ajax template replaces the provider's URL so the click is handled by an
    // Ajax request.
    action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    return action;
  }
  
  /**
   * The AJAX_ACTION_TYPE attribute is set to TYPE_DATA_ACTION, the same class that
   * getSortAscendingAction passes to isAjaxAction, and it is kept hidden. WRSSortCommand gets 0
   * here and 1 in the descending counterpart, which is the only command difference between the
   * two.
   */
  private void _prepareCommonSortAscendingActionProperties(HttpAction action, String actionType)
  {
    prepareCustomActionCommonProperties(action);
    action.setActionType(actionType);
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    action.setCommand(new WRSSortCommand(0));
    setDisplayLabel(action, getResourceBundle().getString("view.report.sortAscending.txt"));
    
    setImage(action, "wrs_SortAscending");
    // Both an enabled and a disabled image are set, so the disabled variant can show its own icon.
    setDisabledImage(action, "wrs_SortAscending_disabled");
  }
  
  /**
   * Works the same way as getSortAscendingAction, with the descending action type, command
   * argument, label and images.
   */
  public HttpAction getSortDescendingAction(TableAdapter adapter)
  {
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(adapter);
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return _getSortDescendingActionDisabled(actionProvider);
    }
    return isAjaxAction(adapter, "TYPE_DATA_ACTION") ? _getAjaxifiedSortDescendingAction(actionProvider) : _getSortDescendingActionNonAjax(actionProvider);
  }
  
  /**
   * As with ascending, the provider passed on later calls is ignored once the field is filled.
   */
  synchronized HttpAction _getSortDescendingActionDisabled(HttpActionProvider provider)
  {
    if (this._sortDescendingActionDisabled == null) {
      this._sortDescendingActionDisabled = _createSortDescendingActionDisabled(provider);
    }
    return this._sortDescendingActionDisabled;
  }
  
  private HttpAction _createSortDescendingActionDisabled(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_DESCENDING_ACTION");
    _prepareCommonSortDescendingActionProperties(action, "SORT_COLUMN_DESCENDING_ACTION");
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider provider)
  {
    if (this._sortDescendingActionNonAjax == null) {
      this._sortDescendingActionNonAjax = _createSortDescendingActionNonAjax(provider);
    }
    return this._sortDescendingActionNonAjax;
  }
  
  private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_DESCENDING_ACTION");
    _prepareCommonSortDescendingActionProperties(action, "SORT_COLUMN_DESCENDING_ACTION");
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedSortDescendingAction(HttpActionProvider provider)
  {
    if (this._sortDescendingActionAjaxified == null) {
      this._sortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(provider);
    }
    return this._sortDescendingActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "SORT_COLUMN_DESCENDING_ACTION");
    _prepareCommonSortDescendingActionProperties(action, "SORT_COLUMN_DESCENDING_ACTION");
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    return action;
  }
  
  /**
   * Identical to the ascending version apart from WRSSortCommand(1), the descending label key and
   * the descending images.
   */
  private void _prepareCommonSortDescendingActionProperties(HttpAction action, String actionType)
  {
    prepareCustomActionCommonProperties(action);
    action.setActionType(actionType);
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    action.setCommand(new WRSSortCommand(1));
    setDisplayLabel(action, getResourceBundle().getString("view.report.sortDescending.txt"));
    
    setImage(action, "wrs_SortDescending");
    setDisabledImage(action, "wrs_SortDescending_disabled");
  }
  
  /**
   * actionType should be MOVE_COLUMN_LEFT_ACTION or MOVE_COLUMN_RIGHT_ACTION. Shifting is a
   * TYPE_OTHER_ACTION for the Ajax decision.
   */
  public HttpAction getShiftColumnAction(TableAdapter adapter, String actionType)
  {
    HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(adapter);
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return _getShiftColumnActionDisabled(actionProvider, actionType);
    }
    return isAjaxAction(adapter, "TYPE_OTHER_ACTION") ? _getAjaxifiedShiftColumnAction(actionProvider, actionType) : _getShiftColumnActionNonAjax(actionProvider, actionType);
  }
  
  /**
   * Only the left type is tested, so a null or unknown actionType shares the right-direction
   * cache. Whichever type fills that cache first decides the action it holds.
   */
  synchronized HttpAction _getShiftColumnActionDisabled(HttpActionProvider provider, String actionType)
  {
    if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType))
    {
      if (this._shiftColumnLeftActionDisabled == null) {
        this._shiftColumnLeftActionDisabled = _createShiftColumnActionDisabled(provider, actionType);
      }
      return this._shiftColumnLeftActionDisabled;
    }
    if (this._shiftColumnRightActionDisabled == null) {
      this._shiftColumnRightActionDisabled = _createShiftColumnActionDisabled(provider, actionType);
    }
    return this._shiftColumnRightActionDisabled;
  }
  
  private HttpAction _createShiftColumnActionDisabled(HttpActionProvider provider, String actionType)
  {
    // The actionType string is passed straight to the provider, so left and right get separately
    // created base instances.
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);
    _prepareCommonShiftColumnActionProperties(action, actionType);
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getShiftColumnActionNonAjax(HttpActionProvider provider, String actionType)
  {
    if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType))
    {
      if (this._shiftColumnLeftActionNonAjax == null) {
        this._shiftColumnLeftActionNonAjax = _createShiftColumnActionNonAjax(provider, actionType);
      }
      return this._shiftColumnLeftActionNonAjax;
    }
    if (this._shiftColumnRightActionNonAjax == null) {
      this._shiftColumnRightActionNonAjax = _createShiftColumnActionNonAjax(provider, actionType);
    }
    return this._shiftColumnRightActionNonAjax;
  }
  
  private HttpAction _createShiftColumnActionNonAjax(HttpActionProvider provider, String actionType)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);
    _prepareCommonShiftColumnActionProperties(action, actionType);
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedShiftColumnAction(HttpActionProvider provider, String actionType)
  {
    if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType))
    {
      if (this._shiftColumnLeftActionAjaxified == null) {
        this._shiftColumnLeftActionAjaxified = _createAjaxifiedShiftColumnAction(provider, actionType);
      }
      return this._shiftColumnLeftActionAjaxified;
    }
    if (this._shiftColumnRightActionAjaxified == null) {
      this._shiftColumnRightActionAjaxified = _createAjaxifiedShiftColumnAction(provider, actionType);
    }
    return this._shiftColumnRightActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedShiftColumnAction(HttpActionProvider provider, String actionType)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);
    _prepareCommonShiftColumnActionProperties(action, actionType);
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    return action;
  }
  
  /**
   * The label and the distance are decided by two separate tests. Left gives the moveLeft label
   * and distance -1, right gives the moveRight label and distance 1, and any other type gets the
   * moveRight label with distance -1.
   */
  private void _prepareCommonShiftColumnActionProperties(HttpAction action, String actionType)
  {
    prepareCustomActionCommonProperties(action);
    action.setActionType(actionType);
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    L10N resourceBundle = getResourceBundle();
    
    String label = actionType.equals("MOVE_COLUMN_LEFT_ACTION") ? resourceBundle.getString("view.report.moveLeft.txt") : resourceBundle.getString("view.report.moveRight.txt");
    
    int distance = -1;
    if (actionType.equals("MOVE_COLUMN_RIGHT_ACTION")) {
      distance = 1;
    }
    // The localized label is passed to the command as well as used as the action's display label.
    ShiftColumnCommand command = new ShiftColumnCommand(label);
    
    command.setDistanceToMoveColumn(distance);
    action.setCommand(command);
    setDisplayLabel(action, label);
  }
  
  /**
   * Unlike the sort and shift getters, this one needs no action provider, because every alignment
   * variant is a plain new HttpAction.
   */
  public HttpAction getAlignColumnAction(AbstractTableAdapter adapter, String actionType)
  {
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return getAlignColumnActionDisabled(actionType);
    }
    return isAjaxAction(adapter, "TYPE_OTHER_ACTION") ? _getAjaxifiedAlignColumnAction(actionType) : _getAlignColumnActionNonAjax(actionType);
  }
  
  /**
   * Left and right are matched exactly; anything else, including null, is cached and built as
   * center.
   */
  synchronized HttpAction getAlignColumnActionDisabled(String actionType)
  {
    if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType))
    {
      if (this._alignColumnLeftActionDisabled == null) {
        this._alignColumnLeftActionDisabled = _createAlignColumnActionDisabled(actionType);
      }
      return this._alignColumnLeftActionDisabled;
    }
    if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType))
    {
      if (this._alignColumnRightActionDisabled == null) {
        this._alignColumnRightActionDisabled = _createAlignColumnActionDisabled(actionType);
      }
      return this._alignColumnRightActionDisabled;
    }
    if (this._alignColumnCenterActionDisabled == null) {
      this._alignColumnCenterActionDisabled = _createAlignColumnActionDisabled(actionType);
    }
    return this._alignColumnCenterActionDisabled;
  }
  
  /**
   * The common properties are applied first, then the disabled settings on top of them.
   */
  private HttpAction _createAlignColumnActionDisabled(String actionType)
  {
    HttpAction action = new HttpAction();
    prepareAlignColumnActionCommonProperties(action, actionType);
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getAlignColumnActionNonAjax(String actionType)
  {
    if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType))
    {
      if (this._alignColumnLeftActionNonAjax == null) {
        this._alignColumnLeftActionNonAjax = _createAlignColumnActionNonAjax(actionType);
      }
      return this._alignColumnLeftActionNonAjax;
    }
    if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType))
    {
      if (this._alignColumnRightActionNonAjax == null) {
        this._alignColumnRightActionNonAjax = _createAlignColumnActionNonAjax(actionType);
      }
      return this._alignColumnRightActionNonAjax;
    }
    if (this._alignColumnCenterActionNonAjax == null) {
      this._alignColumnCenterActionNonAjax = _createAlignColumnActionNonAjax(actionType);
    }
    return this._alignColumnCenterActionNonAjax;
  }
  
  private HttpAction _createAlignColumnActionNonAjax(String actionType)
  {
    HttpAction action = new HttpAction();
    prepareAlignColumnActionCommonProperties(action, actionType);
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedAlignColumnAction(String actionType)
  {
    if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType))
    {
      if (this._alignColumnLeftActionAjaxified == null) {
        this._alignColumnLeftActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
      }
      return this._alignColumnLeftActionAjaxified;
    }
    if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType))
    {
      if (this._alignColumnRightActionAjaxified == null) {
        this._alignColumnRightActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
      }
      return this._alignColumnRightActionAjaxified;
    }
    if (this._alignColumnCenterActionAjaxified == null) {
      this._alignColumnCenterActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
    }
    return this._alignColumnCenterActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedAlignColumnAction(String actionType)
  {
    HttpAction action = new HttpAction();
    prepareAlignColumnActionCommonProperties(action, actionType);
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    return action;
  }
  
  /**
   * Protected so a subclass can change how alignment actions are set up. The command's alignment
   * constant and the label key are picked together from actionType, with center as the fallback
   * branch.
   */
  protected void prepareAlignColumnActionCommonProperties(HttpAction action, String actionType)
  {
    prepareCustomActionCommonProperties(action);
    action.setActionType(actionType);
    L10N resourceBundle = getResourceBundle();
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    ListingAlignDataItemCommand command = new ListingAlignDataItemCommand();
    action.setCommand(command);
    String label;
    if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType))
    {
      command.setAlignment(ListingAlignDataItemCommand.ALIGN_MEMBER_LEFT);
      label = resourceBundle.getString("view.report.listTable.align.member.left.txt");
    }
    else if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType))
    {
      command.setAlignment(ListingAlignDataItemCommand.ALIGN_MEMBER_RIGHT);
      label = resourceBundle.getString("view.report.listTable.align.member.right.txt");
    }
    else
    {
      command.setAlignment(ListingAlignDataItemCommand.ALIGN_MEMBER_CENTER);
      label = resourceBundle.getString("view.report.listTable.align.member.center.txt");
    }
    setDisplayLabel(action, label);
    
    // The column value starts as null and is marked hidden, dynamic and command-bound. One cached
    // action serves every column, so the column cannot be fixed when it is created.
    action.putValue("column", null);
    ActionUtil.makeAttributeVisible(action, "column", false);
    ActionUtil.makeAttributeDynamic(action, "column", true);
    action.getAttributeDescriptor("column").setSupplementalProperty("COMMAND", Boolean.TRUE);
  }
  
  /**
   * Hiding is a TYPE_DATA_ACTION for the Ajax decision, like sorting.
   */
  public HttpAction getHideAction(AbstractTableAdapter adapter)
  {
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return getHideActionDisabled();
    }
    return isAjaxAction(adapter, "TYPE_DATA_ACTION") ? _getAjaxifiedHideAction() : _getHideActionNonAjax();
  }
  
  /**
   * The action is created on the first call and kept; every later call returns that same instance.
   */
  synchronized HttpAction getHideActionDisabled()
  {
    if (this._hideActionDisabled == null) {
      this._hideActionDisabled = _createHideActionDisabled();
    }
    return this._hideActionDisabled;
  }
  
  private HttpAction _createHideActionDisabled()
  {
    HttpAction action = new HttpAction();
    prepareHideActionCommonProperties(action);
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getHideActionNonAjax()
  {
    if (this._hideActionNonAjax == null) {
      this._hideActionNonAjax = _createHideActionNonAjax();
    }
    return this._hideActionNonAjax;
  }
  
  private HttpAction _createHideActionNonAjax()
  {
    HttpAction action = new HttpAction();
    prepareHideActionCommonProperties(action);
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedHideAction()
  {
    if (this._hideActionAjaxified == null) {
      this._hideActionAjaxified = _createAjaxifiedHideAction();
    }
    return this._hideActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedHideAction()
  {
    HttpAction action = new HttpAction();
    prepareHideActionCommonProperties(action);
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    action.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    return action;
  }
  
  /**
   * Protected so a subclass can adjust the hide action. The action type is RS_REMOVE_MEMBER_ACTION
   * and the command is a ListingHideColumnCommand.
   */
  protected void prepareHideActionCommonProperties(HttpAction action)
  {
    prepareCustomActionCommonProperties(action);
    action.setActionType("RS_REMOVE_MEMBER_ACTION");
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    action.setCommand(new ListingHideColumnCommand());
    
    // The label is formatted with the %areaValue%() placeholder token rather than a real column
    // name. The Label attribute is then marked dynamic below, so the text can vary per use of the
    // shared action.
    setDisplayLabel(action, getResourceBundle().processFormat("view.report.hide.member.fmt.txt", "%areaValue%()"));
    
    setImage(action, "wrs_RemoveMember");
    setDisabledImage(action, "wrs_RemoveMember_dis");
    
    // Same column attribute setup as the alignment actions: null at creation, hidden, dynamic and
    // flagged as a COMMAND property.
    action.putValue("column", null);
    ActionUtil.makeAttributeVisible(action, "column", false);
    ActionUtil.makeAttributeDynamic(action, "column", true);
    action.getAttributeDescriptor("column").setSupplementalProperty("COMMAND", Boolean.TRUE);
    ActionUtil.makeAttributeDynamic(action, "Label", true);
  }
  
  /**
   * Resize always returns the single non-Ajax action. It never checks ROM2 compatibility or asks
   * isAjaxAction.
   */
  public HttpAction getResizeColumnAction(TableAdapter adapter)
  {
    return _getResizeColumnActionNonAjax(CitationAdapterUtils.getActionProvider(adapter));
  }
  
  synchronized HttpAction _getResizeColumnActionNonAjax(HttpActionProvider provider)
  {
    if (this._resizeColumnActionNonAjax == null) {
      this._resizeColumnActionNonAjax = _createResizeColumnActionNonAjax(provider);
    }
    return this._resizeColumnActionNonAjax;
  }
  
  /**
   * As with sorting, the provider is used only when the cached field is still null.
   */
  private HttpAction _createResizeColumnActionNonAjax(HttpActionProvider provider)
  {
    HttpAction action = (HttpAction)provider.newActionInstance("TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", "RESIZE_COLUMN_ACTION");
    _prepareCommonResizeColumnActionProperties(action);
    return action;
  }
  
  private void _prepareCommonResizeColumnActionProperties(HttpAction action)
  {
    // The strategy is initialized against this action with the column-header action key and the
    // manager's locale before it is attached as the action's strategy.
    CitationResizeColumnStrategy strategy = new CitationResizeColumnStrategy();
    strategy.initializeAction(action, "COLUMN_HEADER_ACTION", getLocale());
    
    action.setActionStrategy(strategy);
    
    // TYPE_NO_AJAX_ACTION marks this action as handled without Ajax, matching the getter's fixed
    // choice of the non-Ajax variant.
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    action.setCommand(new ResizeColumnCommand());
  }
  
  /**
   * Sort priority opens a dialog but is classed as a TYPE_DATA_ACTION for the Ajax decision.
   */
  public HttpAction getSortPriorityAction(TableAdapter adapter)
  {
    if (!isRom2CompatibleAndRenderable(adapter)) {
      return _getSortPriorityActionDisabled();
    }
    return isAjaxAction(adapter, "TYPE_DATA_ACTION") ? _getAjaxifiedSortPriorityAction() : _getSortPriorityActionNonAjax();
  }
  
  synchronized HttpAction _getSortPriorityActionDisabled()
  {
    if (this._sortPriorityActionDisabled == null) {
      this._sortPriorityActionDisabled = _createSortPriorityActionDisabled();
    }
    return this._sortPriorityActionDisabled;
  }
  
  private HttpAction _createSortPriorityActionDisabled()
  {
    HttpAction action = new HttpAction();
    _prepareCommonSortPriorityActionProperties(action);
    prepareCommonDisabledActionProperties(action);
    return action;
  }
  
  synchronized HttpAction _getSortPriorityActionNonAjax()
  {
    if (this._sortPriorityActionNonAjax == null) {
      this._sortPriorityActionNonAjax = _createSortPriorityActionNonAjax();
    }
    return this._sortPriorityActionNonAjax;
  }
  
  private HttpAction _createSortPriorityActionNonAjax()
  {
    HttpAction action = new HttpAction();
    _prepareCommonSortPriorityActionProperties(action);
    
    // Like the non-Ajax totals action, this opens the dialog through a page template and redraws
    // the report when the dialog closes.
    action.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgClosedKey", "cwRedrawReport");
    return action;
  }
  
  synchronized HttpAction _getAjaxifiedSortPriorityAction()
  {
    if (this._sortPriorityActionAjaxified == null) {
      this._sortPriorityActionAjaxified = _createAjaxifiedSortPriorityAction();
    }
    return this._sortPriorityActionAjaxified;
  }
  
  private HttpAction _createAjaxifiedSortPriorityAction()
  {
    HttpAction action = new HttpAction();
    _prepareCommonSortPriorityActionProperties(action);
    ActionUtil.makeAttributeVisible(action, "DRAW_ELEMENT_ID_PARM", false, true);
    // The Ajax form exposes DRAW_ELEMENT_ID_PARM and opens the dialog through the Ajax dialog
    // template.
    action.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
    return action;
  }
  
  /**
   * Marks the action external and wires it to the sort dialog through its URL, name and features
   * key attributes. dialogCommand is assigned with assignCustomAttribute rather than the
   * constant-hidden helper used for the dialog keys.
   */
  private void _prepareCommonSortPriorityActionProperties(HttpAction action)
  {
    prepareCustomActionCommonProperties(action);
    action.setExternal(true);
    action.setActionType("RS_SORT_PRIORITY_ACTION");
    ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
    ActionUtil.makeAttributeVisible(action, "AJAX_ACTION_TYPE", false);
    
    L10N resourceBundle = getResourceBundle();
    
    // One SortSelector is created per cached action and stored as a constant hidden attribute, so
    // every use of that cached action carries the same selector object.
    SortSelector selector = new SortSelector();
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgUrl", "openViewModeSortDialog.do");
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.SORT");
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.SORT");
    ActionUtil.assignCustomAttribute(action, "dialogCommand", "openDialog");
    setDisplayLabel(action, resourceBundle.getString("report.element.toolbar.action.sort.priority.tooltip.txt"));
    
    // mode and model start as null; model is hidden and mode keeps its default visibility.
    action.putValue("mode", null);
    action.putValue("model", null);
    ActionUtil.makeAttributeVisible(action, "model", false);
    ActionUtil.assignConstantHiddenAttribute(action, "selector", selector);
  }
  
  /**
   * Keeps the superclass export settings and points the dialog name and features key at the
   * table-specific export dialog.
   */
  @Override
  protected void prepareExportToExcelActionCommonProperties(SelectorAction action)
  {
    super.prepareExportToExcelActionCommonProperties(action);
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgName", "cwDialogManager.EXPORT_TO_EXCEL_TABLE");
    ActionUtil.assignConstantHiddenAttribute(action, "cwDlgFeaturesKey", "cwDialogManager.EXPORT_TO_EXCEL_TABLE");
  }
}
