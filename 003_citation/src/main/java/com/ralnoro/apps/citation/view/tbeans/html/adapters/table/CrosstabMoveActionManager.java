/*
 * Builds and caches the HttpAction objects behind the crosstab's move and shift commands: moving
 * measures or categories to the other axis, shifting them in, out, up or down, and the two Move
 * menu items. Five of the public getters choose one of three variants for the given adapter: a
 * disabled action when isRom2CompatibleAndRenderable is false, an ajax action when isAjaxAction
 * matches TYPE_OTHER_ACTION, and a plain action otherwise. Each variant is built on first request
 * by a _create method, shaped by a shared _prepare method, stored in its own field and then
 * returned on every later call. All slot checks and stores run inside synchronized methods, so
 * they share this instance's lock.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.MoveROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftMeasureROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftMeasuresCrossCategoryROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftROM2Command;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.olap.ShiftCommand;
import com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter;

/**
 * One cached action is held per combination of axis (row or column), direction or type, and
 * variant. All cache fields start null and are filled lazily, so a slot stays null until its
 * getter is first called, and an action is only ever built from the provider of the adapter passed
 * on that first call.
 */
public class CrosstabMoveActionManager extends CrosstabActionManager
{
  /**
   * Only hands the session scope manager to the superclass; no action is created here.
   */
  public CrosstabMoveActionManager(SessionScopeManager scopeManager)
  {
    super(scopeManager);
  }

  /**
   * Delegates only to the superclass; none of the cached action fields in this class are reset, so
   * the same action objects remain in place afterwards.
   */
  @Override
  public void close()
  {
    super.close();
  }

  ////////////////////////////////////////
  // move measure on members dimension
  ////////////////////////////////////////
  
  private HttpAction _moveMeasureMenuItemAction = 
    null;
  
  /**
   * Returns the single Move menu item for measures in the row header area. Unlike the other
   * getters it has no disabled or ajax variant: the first call builds it with that adapter's
   * action provider, and each later call returns the same object whatever adapter is passed.
   */
  public synchronized HttpAction getMoveMeasureMenuItemAction(AbstractMDTableAdapter adapter)
  {
    if ( _moveMeasureMenuItemAction == null )
    {
      HttpActionProvider actionProvider = 
        CitationAdapterUtils.getActionProvider(adapter);
      
      // The provider's newActionInstance result is cast to HttpAction. This call uses the same
      // group, area and type string triple as every provider-built action in this class, here
      // ROW_HEADER_AREA with MOVE_MEASURE_LABEL_ACTION.
      HttpAction a =
        (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                     "ROW_HEADER_AREA",
                                                     "MOVE_MEASURE_LABEL_ACTION");      
      prepareCommonMoveCategoryMenuActionProperties(a);
      // The field is assigned only after the menu properties are applied, and because the method
      // is synchronized no other caller can observe the slot before that.
      _moveMeasureMenuItemAction = a;      
    }

    return _moveMeasureMenuItemAction;
  }

  ////////////////////////////////////////
  // move measure cross category
  ////////////////////////////////////////

  public HttpAction getMoveMeasuresLeftRightAction(AbstractMDTableAdapter adapter,
                                                   String               actionType,
                                                   boolean              isRow)
  {
    // The provider is resolved before a variant is chosen, but it is only consumed if the chosen
    // slot is still empty. Example: isRow true and MOVE_MEASURE_IN_ACTION on an adapter that
    // passes the compatibility check and matches the ajax type ends in
    // _rowShiftMeasuresInActionAjaxified.
    HttpActionProvider actionProvider = 
      CitationAdapterUtils.getActionProvider(adapter);

    // The disabled test comes first, so an adapter that fails it always gets a disabled action and
    // never reaches the ajax test, even if it would match TYPE_OTHER_ACTION.
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getMoveMeasuresLeftRightActionDisabled(actionProvider, 
                                                     actionType,
                                                     isRow);
    
    // TYPE_OTHER_ACTION here is the same value the shared preparation stores as the
    // AJAX_ACTION_TYPE attribute on every action of this path.
    if ( isAjaxAction(adapter, "TYPE_OTHER_ACTION") )
      return 
        _getAjaxifiedMoveMeasuresLeftRightAction(actionProvider,
                                                 actionType,
                                                 isRow);
    
    return 
      _getMoveMeasuresLeftRightActionNonAjax(actionProvider, 
                                             actionType,
                                             isRow);
  }
  
  /**
   * Six slots for measure shifts of the in type: row or column axis, each with a non-ajax,
   * ajaxified and disabled variant. Each is written once, by the matching synchronized getter.
   */
  private HttpAction _rowShiftMeasuresInActionNonAjax =
    null;

  private HttpAction _rowShiftMeasuresInActionAjaxified =
    null;

  private HttpAction _rowShiftMeasuresInActionDisabled =
    null;

  private HttpAction _columnShiftMeasuresInActionNonAjax =
    null;

  private HttpAction _columnShiftMeasuresInActionAjaxified =
    null;

  private HttpAction _columnShiftMeasuresInActionDisabled =
    null;

  /**
   * Action-type value compared in _prepareCommonMoveMeasuresUpDownActionProperties; when it
   * matches, the up/down measure action gets the left or up label and a shift direction of 0.
   */
  public static final String RS_SHIFT_MEASURES_IN_ACTION = "RS_SHIFT_MEASURES_IN_ACTION";
  
  /**
   * Six slots matching the in slots above. The left/right getters put every actionType other than
   * MOVE_MEASURE_IN_ACTION into these out slots.
   */
  private HttpAction _rowShiftMeasuresOutActionNonAjax =
    null;

  private HttpAction _rowShiftMeasuresOutActionAjaxified =
    null;

  private HttpAction _rowShiftMeasuresOutActionDisabled =
    null;

  private HttpAction _columnShiftMeasuresOutActionNonAjax =
    null;

  private HttpAction _columnShiftMeasuresOutActionAjaxified =
    null;

  private HttpAction _columnShiftMeasuresOutActionDisabled =
    null;

  /**
   * Its value is the same literal the up/down getters compare against to pick the Down slots, so
   * callers can pass this constant to getMoveMeasuresUpDownAction.
   */
  public static final String RS_SHIFT_MEASURES_OUT_ACTION = "RS_SHIFT_MEASURES_OUT_ACTION";
  
  /**
   * Returns the disabled left/right measure action for the axis and type, creating it on first
   * use. The key is two-valued: MOVE_MEASURE_IN_ACTION picks the In slot and any other non-null
   * string picks the Out slot, so the cached Out action keeps whichever type it was first built
   * with.
   */
  synchronized HttpAction _getMoveMeasuresLeftRightActionDisabled(HttpActionProvider actionProvider,
                                                                  String             actionType,
                                                                  boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftMeasuresInActionDisabled == null )
        {
          // Only the first request for this slot reaches the factory; on later calls the provider
          // argument is not used at all.
          _rowShiftMeasuresInActionDisabled =
            _createMoveMeasuresLeftRightActionDisabled(actionProvider, 
                                                       actionType, 
                                                       isRow);
        }
        
        return 
          _rowShiftMeasuresInActionDisabled;
      }
      else
      {
        // Example: MOVE_MEASURE_OUT_ACTION with isRow true reaches this slot and is created for
        // the row header area with move type 1.
        if ( _rowShiftMeasuresOutActionDisabled == null )
        {
          _rowShiftMeasuresOutActionDisabled =
            _createMoveMeasuresLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _rowShiftMeasuresOutActionDisabled;
      }
    }
    else
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftMeasuresInActionDisabled == null )
        {
          _columnShiftMeasuresInActionDisabled =
            _createMoveMeasuresLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _columnShiftMeasuresInActionDisabled;
      }
      else
      {
        if ( _columnShiftMeasuresOutActionDisabled == null )
        {
          _columnShiftMeasuresOutActionDisabled =
            _createMoveMeasuresLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _columnShiftMeasuresOutActionDisabled;
      }
    }    
  }
  
  /**
   * Creates a disabled left/right measure action: the provider instance is made for the row or
   * column header area according to isRow, the shared preparation sets its type, command and
   * label, and the disabled properties come last.
   */
  private HttpAction _createMoveMeasuresLeftRightActionDisabled(HttpActionProvider actionProvider,
                                                                String             actionType,
                                                                boolean            isRow )
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   actionType);

    _prepareCommonMoveMeasuresLeftRightActionProperties(a, actionType, isRow);
    // Applied after the shared preparation, so the disabled settings are the last ones written to
    // the fully prepared action.
    prepareCommonDisabledActionProperties(a);            

    return 
      a;
  }

  /**
   * Non-ajax getter with the same keying as the disabled one: per axis, MOVE_MEASURE_IN_ACTION
   * versus every other string.
   */
  synchronized HttpAction _getMoveMeasuresLeftRightActionNonAjax(HttpActionProvider actionProvider,
                                                                 String             actionType,
                                                                 boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftMeasuresInActionNonAjax == null )
        {
          _rowShiftMeasuresInActionNonAjax =
            _createMoveMeasuresLeftRightActionNonAjax(actionProvider, actionType, isRow);;
        }
        
        return
          _rowShiftMeasuresInActionNonAjax;
      }
      else
      {
        if ( _rowShiftMeasuresOutActionNonAjax == null )
        {
          _rowShiftMeasuresOutActionNonAjax =
            _createMoveMeasuresLeftRightActionNonAjax(actionProvider, actionType, isRow);;
        }
        
        return
          _rowShiftMeasuresOutActionNonAjax;
      }
    }
    else
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftMeasuresInActionNonAjax == null )
        {
          _columnShiftMeasuresInActionNonAjax =
            _createMoveMeasuresLeftRightActionNonAjax(actionProvider, actionType, isRow);;
        }
        
        return
          _columnShiftMeasuresInActionNonAjax;
      }
      else
      {
        if ( _columnShiftMeasuresOutActionNonAjax == null )
        {
          _columnShiftMeasuresOutActionNonAjax =
            _createMoveMeasuresLeftRightActionNonAjax(actionProvider, actionType, isRow);;
        }
        
        return
          _columnShiftMeasuresOutActionNonAjax;
      }
    }    
  }
  
  /**
   * Plain variant: the provider instance plus the shared preparation, with neither the ajax URL
   * template nor the disabled properties.
   */
  private HttpAction _createMoveMeasuresLeftRightActionNonAjax(HttpActionProvider actionProvider,
                                                               String             actionType, 
                                                               boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   actionType);

    _prepareCommonMoveMeasuresLeftRightActionProperties(a, actionType, isRow);                                                   

    return 
      a;
  }

  /**
   * Ajax getter with the same keying as the other two; its four slots are filled only by
   * _createAjaxifiedMoveMeasuresLeftRightAction.
   */
  synchronized HttpAction _getAjaxifiedMoveMeasuresLeftRightAction(HttpActionProvider actionProvider,
                                                                   String             actionType,
                                                                   boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftMeasuresInActionAjaxified == null )
        {
          _rowShiftMeasuresInActionAjaxified =
            _createAjaxifiedMoveMeasuresLeftRightAction(actionProvider, actionType, isRow);
        }
        
        return
          _rowShiftMeasuresInActionAjaxified;
      }
      else
      {
        if ( _rowShiftMeasuresOutActionAjaxified == null )
        {
          _rowShiftMeasuresOutActionAjaxified =
            _createAjaxifiedMoveMeasuresLeftRightAction(actionProvider, actionType, isRow);;
        }
        
        return
          _rowShiftMeasuresOutActionAjaxified;
      }
    }
    else
    {
      if ( "MOVE_MEASURE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftMeasuresInActionAjaxified == null )
        {
          _columnShiftMeasuresInActionAjaxified =
            _createAjaxifiedMoveMeasuresLeftRightAction(actionProvider, actionType, isRow);
        }
        
        return
          _columnShiftMeasuresInActionAjaxified;
      }
      else
      {
        if ( _columnShiftMeasuresOutActionAjaxified == null )
        {
          _columnShiftMeasuresOutActionAjaxified =
            _createAjaxifiedMoveMeasuresLeftRightAction(actionProvider, actionType, isRow);
        }
        
        return
          _columnShiftMeasuresOutActionAjaxified;
      }
    }    
  }

  /**
   * Creates the ajax variant. The shared preparation runs first, then DRAW_ELEMENT_ID_PARM is made
   * visible and the URL template is set to the visual-adapter ajax template, so that template is
   * the one the action ends with whatever the preparation wrote.
   */
  private HttpAction _createAjaxifiedMoveMeasuresLeftRightAction(HttpActionProvider actionProvider, 
                                                                 String             actionType,
                                                                 boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   actionType);

    _prepareCommonMoveMeasuresLeftRightActionProperties(a, actionType, isRow);
    
    ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", false, true);
    a.setURLTemplate(newVisualAdapterAjaxActionTemplate());

    return 
      a;
  }

  /**
   * Shared setup for every left/right measure variant: common custom-action properties, the action
   * type, a constant AJAX_ACTION_TYPE of TYPE_OTHER_ACTION, a ShiftMeasureROM2Command carrying the
   * move type, and a label that is marked dynamic. actionType must not be null, since equals is
   * called on it.
   */
  private void _prepareCommonMoveMeasuresLeftRightActionProperties(HttpAction a,
                                                                   String     actionType,
                                                                   boolean    isRow)
  {
    prepareCustomActionCommonProperties(a);
    
    a.setActionType(actionType);
    
    // This constant attribute holds the TYPE_OTHER_ACTION value that the public getter tests with
    // isAjaxAction.
    ActionUtil.assignConstantCustomAttribute(a, 
                                             "AJAX_ACTION_TYPE", 
                                             "TYPE_OTHER_ACTION");
    
    ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", false);
    
    // The move type stays 0 unless the type is exactly MOVE_MEASURE_OUT_ACTION. Example:
    // MOVE_MEASURE_IN_ACTION leaves 0, MOVE_MEASURE_OUT_ACTION gives 1, and any other string also
    // leaves 0.
    int moveType = 0; 

    String displayLabelValueFmt = null;
        
    if ( actionType.equals("MOVE_MEASURE_OUT_ACTION") )
      moveType = 1;
        
    L10N l10n = 
      getResourceBundle();
        
    // Row header actions take the moveCategory pattern and column header actions the
    // moveCategoryTo pattern; both are processed with the %areaValue%() and %direction%() tokens,
    // and the result is what setDisplayLabel receives below.
    if ( isRow )
      displayLabelValueFmt = 
        l10n.processFormat("view.report.moveCategory.fmt.txt", 
                           "%areaValue%()", "%direction%()");
    else
      displayLabelValueFmt = 
        l10n.processFormat("view.report.moveCategoryTo.fmt.txt", 
                           "%areaValue%()", "%direction%()");
        
    // This short-description pattern is not put on the action itself; it is passed to the
    // command's constructor.
    String shortDescriptionValueFmt = 
      l10n.processFormat("view.report.moveLabel.fmt.txt", "%moveLabel%()");
        
    ShiftMeasureROM2Command command =
      new ShiftMeasureROM2Command(shortDescriptionValueFmt);
    
    command.setMoveType(moveType);

    a.setCommand(command);

    // The label is stored first and only then flagged dynamic, the same order every preparation in
    // this class uses.
    setDisplayLabel(a, displayLabelValueFmt);
    ActionUtil.makeAttributeDynamic(a, "Label", true);
  }

  ////////////////////////////////////
  // move measures
  ////////////////////////////////////

  public HttpAction getMoveMeasuresToRowOrColumnAction(AbstractMDTableAdapter adapter,
                                                       boolean                 isRow)
  {
    // Same disabled, ajax, plain choice as the left/right getter, but keyed by axis alone, because
    // every action on this path has type MOVE_ACTION; there is one slot per axis and variant.
    HttpActionProvider actionProvider = 
      CitationAdapterUtils.getActionProvider(adapter);
    
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getMoveMeasuresToRowOrColumnActionDisabled(actionProvider, isRow);

    if ( isAjaxAction(adapter, "TYPE_OTHER_ACTION") )
      return 
        _getAjaxifiedMoveMeasuresToRowOrColumnAction(actionProvider, isRow);

    return 
      _getMoveMeasuresToRowOrColumnActionNonAjax(actionProvider, isRow);
  }

  /**
   * Six slots, one per axis and variant; row and column actions are kept apart because they are
   * created for different header areas and carry different labels.
   */
  private HttpAction _rowMoveMeasuresToRowOrColumnActionNonAjax =
    null;

  private HttpAction _rowMoveMeasuresToRowOrColumnActionAjaxified =
    null;

  private HttpAction _rowMoveMeasuresToRowOrColumnActionDisabled =
    null;

  private HttpAction _columnMoveMeasuresToRowOrColumnActionNonAjax =
    null;

  private HttpAction _columnMoveMeasuresToRowOrColumnActionAjaxified =
    null;

  private HttpAction _columnMoveMeasuresToRowOrColumnActionDisabled =
    null;

  /**
   * Disabled getter for moving measures to the other axis; isRow alone picks the slot.
   */
  synchronized HttpAction _getMoveMeasuresToRowOrColumnActionDisabled(HttpActionProvider actionProvider,
                                                                      boolean            isRow)
  {
    if ( isRow )
    {
      if ( _rowMoveMeasuresToRowOrColumnActionDisabled == null )
      {
        _rowMoveMeasuresToRowOrColumnActionDisabled =
          _createMoveMeasuresToRowOrColumnActionDisabled(actionProvider, isRow);
      }
      
      return 
        _rowMoveMeasuresToRowOrColumnActionDisabled;
    }
    else
    {
      if ( _columnMoveMeasuresToRowOrColumnActionDisabled == null )
      {
        _columnMoveMeasuresToRowOrColumnActionDisabled =
          _createMoveMeasuresToRowOrColumnActionDisabled(actionProvider, isRow);
      }
      
      return 
        _columnMoveMeasuresToRowOrColumnActionDisabled;
    }    
  }

  /**
   * Creates the action for ROW_HEADER_AREA or COLUMN_HEADER_AREA with type MOVE_ACTION, runs the
   * shared preparation, then applies the disabled properties last.
   */
  private HttpAction _createMoveMeasuresToRowOrColumnActionDisabled(HttpActionProvider actionProvider, 
                                                                    boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   "MOVE_ACTION");

    _prepareCommonMoveMeasuresToRowOrColumnActionProperties(a, isRow);
    prepareCommonDisabledActionProperties(a);            

    return 
      a;
  }

  /**
   * Non-ajax getter with the same row or column keying, filled by
   * _createMoveMeasuresToRowOrColumnActionNonAjax.
   */
  synchronized HttpAction _getMoveMeasuresToRowOrColumnActionNonAjax(HttpActionProvider actionProvider,
                                                                     boolean            isRow)
  {
    if ( isRow )
    {
      if ( _rowMoveMeasuresToRowOrColumnActionNonAjax == null )
      {
        _rowMoveMeasuresToRowOrColumnActionNonAjax =
          _createMoveMeasuresToRowOrColumnActionNonAjax(actionProvider, isRow);
      }
      
      return 
        _rowMoveMeasuresToRowOrColumnActionNonAjax;
    }
    else
    {
      if ( _columnMoveMeasuresToRowOrColumnActionNonAjax == null )
      {
        _columnMoveMeasuresToRowOrColumnActionNonAjax =
          _createMoveMeasuresToRowOrColumnActionNonAjax(actionProvider, isRow);
      }
      
      return 
        _columnMoveMeasuresToRowOrColumnActionNonAjax;
    }    
  }

  /**
   * Plain action: provider instance plus shared preparation, nothing more.
   */
  private HttpAction _createMoveMeasuresToRowOrColumnActionNonAjax(HttpActionProvider actionProvider,
                                                                   boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   "MOVE_ACTION");

    _prepareCommonMoveMeasuresToRowOrColumnActionProperties(a, isRow);
    return 
      a;
  }

  /**
   * Ajax getter for moving measures to the other axis; each slot is created once per axis.
   */
  synchronized HttpAction _getAjaxifiedMoveMeasuresToRowOrColumnAction(HttpActionProvider actionProvider,
                                                                       boolean            isRow)
  {
    if ( isRow )
    {
      if ( _rowMoveMeasuresToRowOrColumnActionAjaxified == null )
      {
        _rowMoveMeasuresToRowOrColumnActionAjaxified =
          _createAjaxifiedMoveMeasuresToRowOrColumnAction(actionProvider, isRow);
      }
      
      return
        _rowMoveMeasuresToRowOrColumnActionAjaxified;
    }
    else
    {
      if ( _columnMoveMeasuresToRowOrColumnActionAjaxified == null )
      {
        _columnMoveMeasuresToRowOrColumnActionAjaxified =
          _createAjaxifiedMoveMeasuresToRowOrColumnAction(actionProvider, isRow);
      }
      
      return
        _columnMoveMeasuresToRowOrColumnActionAjaxified;
    }    
  }

  /**
   * After the shared preparation it makes DRAW_ELEMENT_ID_PARM visible and sets the visual-adapter
   * ajax URL template, matching the left/right ajax factory step for step.
   */
  private HttpAction _createAjaxifiedMoveMeasuresToRowOrColumnAction(HttpActionProvider actionProvider, 
                                                                     boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                   (isRow) 
                                                   ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA",
                                                   "MOVE_ACTION");

    _prepareCommonMoveMeasuresToRowOrColumnActionProperties(a, isRow);    
    
    ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", false, true);
    a.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    
    return 
      a;
  }

  /**
   * Shared setup for moving measures between axes: type MOVE_ACTION, a constant AJAX_ACTION_TYPE
   * of TYPE_OTHER_ACTION, a MoveROM2Command built from the short-description pattern, and a
   * dynamic label. Unlike the left/right path the label is a plain bundle string, not a processed
   * format.
   */
  private void _prepareCommonMoveMeasuresToRowOrColumnActionProperties(HttpAction a,
                                                                       boolean    isRow)
  {
    prepareCustomActionCommonProperties(a);
    
    a.setActionType("MOVE_ACTION");

    ActionUtil.assignConstantCustomAttribute(a, 
                                             "AJAX_ACTION_TYPE", 
                                             "TYPE_OTHER_ACTION");
    
    ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", false);
                                             
    L10N l10n =
      getResourceBundle();
              
    String shortDescriptionValueFmt =
      l10n.processFormat("view.report.moveLabel.fmt.txt", "%moveLabel%()");
      
    // Row header actions get the label whose key ends in columns and column header actions the one
    // ending in rows, so each label names the axis opposite to its own header.
    String displayLabelValue =
      (isRow) 
      ? l10n.getString("view.report.moveDirection.moveMeasures.columns.txt")
      : l10n.getString("view.report.moveDirection.moveMeasures.rows.txt");
      
    // MoveROM2Command receives only the short-description pattern; no move type is set on it,
    // unlike the shift commands.
    MoveROM2Command command =
      new MoveROM2Command(shortDescriptionValueFmt);

    a.setCommand(command);
    setDisplayLabel(a, displayLabelValue);
    ActionUtil.makeAttributeDynamic(a, "Label", true);    
  }

  ////////////////////////////////////////
  // move category other menu item action
  ////////////////////////////////////////
  
  private HttpAction _moveCategoryMenuItemAction = 
    null;

  /**
   * Disabled twin of the category Move menu item; both slots are filled lazily and never reset by
   * this class.
   */
  private HttpAction _moveCategoryMenuItemActionDisabled = 
    null;
 
  /**
   * Two-way choice only: the disabled item when isRom2CompatibleAndRenderable is false, the
   * enabled item otherwise, with no ajax variant. Being synchronized, it also covers the two
   * private helpers it calls, which are not synchronized themselves.
   */
  public synchronized HttpAction getMoveCategoryMenuItemAction(AbstractMDTableAdapter adapter)
  {
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getMoveCategoryMenuItemActionDisabled(adapter);
    
    return _getMoveCategoryMenuItemAction(adapter);
  }

  /**
   * Creates the enabled category Move item for ROW_TITLE_AREA with type MOVE_LABEL_ACTION on the
   * first call; the adapter is used only then, to reach its action provider.
   */
  private HttpAction _getMoveCategoryMenuItemAction(AbstractMDTableAdapter adapter)
  {
    if ( _moveCategoryMenuItemAction == null )
    {
      HttpActionProvider actionProvider = 
        CitationAdapterUtils.getActionProvider(adapter);
      
      HttpAction a =
        (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                     "ROW_TITLE_AREA",
                                                     "MOVE_LABEL_ACTION");      
      prepareCommonMoveCategoryMenuActionProperties(a);
      _moveCategoryMenuItemAction = a;      
    }

    return _moveCategoryMenuItemAction;
  }

  /**
   * Menu-item setup shared by the measure and category Move items: common properties, a null short
   * description, the localized view.report.move.txt name, and setLink(false). It sets no command
   * or action type, unlike the _prepareCommon methods for the move and shift actions.
   */
  private void prepareCommonMoveCategoryMenuActionProperties(HttpAction a)
  {
    prepareCommonProperties(a);

    // The short description is overwritten with null after the common properties run, so nothing
    // they put there survives.
    a.putValue("ShortDescription", null);
    a.putValue("Name", getResourceBundle().getString("view.report.move.txt"));
    a.setLink(false);
  }
  
  /**
   * Same construction as the enabled item with the disabled properties added last; it has its own
   * slot, so the enabled and disabled items are never the same object.
   */
  private HttpAction _getMoveCategoryMenuItemActionDisabled(AbstractMDTableAdapter adapter)
  {
    if ( _moveCategoryMenuItemActionDisabled == null )
    {
      HttpActionProvider actionProvider = 
        CitationAdapterUtils.getActionProvider(adapter);
      
      HttpAction a =
        (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                     "ROW_TITLE_AREA",
                                                     "MOVE_LABEL_ACTION");              
      prepareCommonMoveCategoryMenuActionProperties(a);
      prepareCommonDisabledActionProperties(a);
      _moveCategoryMenuItemActionDisabled = a;
    }

    return _moveCategoryMenuItemActionDisabled;
  }

  ////////////////////////////////////
  // move categories
  ////////////////////////////////////

  public HttpAction getMoveCategoriesToRowOrColumnAction(AbstractMDTableAdapter adapter,
                                                         boolean                 isRow)
  {
    // The same three-way choice for moving categories to the other axis; these actions are created
    // for the title areas instead of the header areas.
    HttpActionProvider actionProvider = 
      CitationAdapterUtils.getActionProvider(adapter);
    
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getMoveCategoriesToRowOrColumnActionDisabled(actionProvider, isRow);

    if ( isAjaxAction(adapter, "TYPE_OTHER_ACTION") )
      return 
        _getAjaxifiedMoveCategoriesToRowOrColumnAction(actionProvider, isRow);

    return 
      _getMoveCategoriesToRowOrColumnActionNonAjax(actionProvider, isRow);
  }

  /**
   * Six slots for category axis moves, one per axis and variant.
   */
  private HttpAction _rowMoveCategoriesToRowOrColumnActionNonAjax =
    null;

  private HttpAction _rowMoveCategoriesToRowOrColumnActionAjaxified =
    null;

  private HttpAction _rowMoveCategoriesToRowOrColumnActionDisabled =
    null;

  private HttpAction _columnMoveCategoriesToRowOrColumnActionNonAjax =
    null;

  private HttpAction _columnMoveCategoriesToRowOrColumnActionAjaxified =
    null;

  private HttpAction _columnMoveCategoriesToRowOrColumnActionDisabled =
    null;

  /**
   * Disabled getter for category axis moves; isRow picks the row or column title slot.
   */
  synchronized HttpAction _getMoveCategoriesToRowOrColumnActionDisabled(HttpActionProvider actionProvider, 
                                                                     boolean            isRow)
  {
    if ( isRow )
    {
      if ( _rowMoveCategoriesToRowOrColumnActionDisabled == null )
      {
        _rowMoveCategoriesToRowOrColumnActionDisabled =
          _createMoveCategoriesToRowOrColumnActionDisabled(actionProvider, isRow);
      }
      
      return 
        _rowMoveCategoriesToRowOrColumnActionDisabled;
    }
    else
    {
      if ( _columnMoveCategoriesToRowOrColumnActionDisabled == null )
      {
        _columnMoveCategoriesToRowOrColumnActionDisabled =
          _createMoveCategoriesToRowOrColumnActionDisabled(actionProvider, isRow);
      }
      
      return 
        _columnMoveCategoriesToRowOrColumnActionDisabled;
    }    
  }

  /**
   * Creates the action in ROW_TITLE_AREA or COLUMN_TITLE_AREA with type MOVE_ACTION, runs the
   * shared preparation, then applies the disabled properties.
   */
  private HttpAction _createMoveCategoriesToRowOrColumnActionDisabled(HttpActionProvider actionProvider, 
                                                                      boolean            isRow)
  {    
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow)
                                                   ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA",
                                                   "MOVE_ACTION");
    

    _prepareCommonMoveCategoriesToRowOrColumnActionProperties(a, isRow);
    prepareCommonDisabledActionProperties(a);
    
    return 
      a;
  }

  /**
   * Non-ajax getter with the same axis keying as the disabled one.
   */
  synchronized HttpAction _getMoveCategoriesToRowOrColumnActionNonAjax(HttpActionProvider actionProvider,
                                                                    boolean            isRow)
  {
    if ( isRow )
    {
      if ( _rowMoveCategoriesToRowOrColumnActionNonAjax == null )
      {
        _rowMoveCategoriesToRowOrColumnActionNonAjax =
          _createMoveCategoriesToRowOrColumnActionNonAjax(actionProvider, isRow);
      }
      
      return 
        _rowMoveCategoriesToRowOrColumnActionNonAjax;
    }
    else
    {
      if ( _columnMoveCategoriesToRowOrColumnActionNonAjax == null )
      {
        _columnMoveCategoriesToRowOrColumnActionNonAjax =
          _createMoveCategoriesToRowOrColumnActionNonAjax(actionProvider, isRow);
      }
      
      return 
        _columnMoveCategoriesToRowOrColumnActionNonAjax;
    }
  }

  /**
   * Plain action: title-area instance plus the shared preparation.
   */
  private HttpAction _createMoveCategoriesToRowOrColumnActionNonAjax(HttpActionProvider actionProvider,
                                                                     boolean   isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow) 
                                                   ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA",
                                                   "MOVE_ACTION");

    _prepareCommonMoveCategoriesToRowOrColumnActionProperties(a, isRow);
    
    return 
      a;
  }

  /**
   * Ajax getter for category axis moves, creating each slot once per axis.
   */
  synchronized HttpAction _getAjaxifiedMoveCategoriesToRowOrColumnAction(HttpActionProvider actionProvider,
                                                                         boolean            isRow)
  
  {
    if ( isRow )
    {
      if ( _rowMoveCategoriesToRowOrColumnActionAjaxified == null )
      {
        _rowMoveCategoriesToRowOrColumnActionAjaxified =
          _createAjaxifiedMoveCategoriesToRowOrColumnAction(actionProvider, isRow);
      }
      
      return
        _rowMoveCategoriesToRowOrColumnActionAjaxified;
    }
    else
    {
      if ( _columnMoveCategoriesToRowOrColumnActionAjaxified == null )
      {
        _columnMoveCategoriesToRowOrColumnActionAjaxified =
          _createAjaxifiedMoveCategoriesToRowOrColumnAction(actionProvider, isRow);;
      }
      
      return
        _columnMoveCategoriesToRowOrColumnActionAjaxified;
    }
  }

  /**
   * Ajax factory: shared preparation first, then DRAW_ELEMENT_ID_PARM made visible and the ajax
   * URL template set last.
   */
  private HttpAction _createAjaxifiedMoveCategoriesToRowOrColumnAction(HttpActionProvider actionProvider, 
                                                                       boolean            isRow)
  {
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   (isRow) 
                                                   ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA",                                                   
                                                   "MOVE_ACTION");

    _prepareCommonMoveCategoriesToRowOrColumnActionProperties(a, isRow);
    
    ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", false, true);
    a.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    
    return a;
  }

  /**
   * Shared setup for category axis moves. It matches the measure version except that the label is
   * a processed format given the %areaValue%() token: the columns pattern for row titles and the
   * rows pattern for column titles.
   */
  private void _prepareCommonMoveCategoriesToRowOrColumnActionProperties(HttpAction a,
                                                                         boolean    isRow)
  {
    prepareCustomActionCommonProperties(a);
        
    a.setActionType("MOVE_ACTION");

    ActionUtil.assignConstantCustomAttribute(a, 
                                             "AJAX_ACTION_TYPE", 
                                             "TYPE_OTHER_ACTION");

    ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", false);
                                             
    L10N l10n = 
      getResourceBundle();
            
    String shortDescriptionValueFmt =
      l10n.processFormat("view.report.moveLabel.fmt.txt", 
                         "%moveLabel%()");

    String displayLabelValueFmt = null;
                
    // Example: isRow true selects view.report.moveDirection.moveCategory.columns.fmt.txt, and
    // isRow false selects the key with rows in its place.
    if ( isRow)
    {
      displayLabelValueFmt =
        l10n.processFormat("view.report.moveDirection.moveCategory.columns.fmt.txt", 
                           "%areaValue%()");
    }
    else 
    {
      displayLabelValueFmt =
        l10n.processFormat("view.report.moveDirection.moveCategory.rows.fmt.txt",
                           "%areaValue%()");
    }
        
    // As for measure axis moves, the command gets only the short-description pattern and no move
    // type.
    MoveROM2Command command =
      new MoveROM2Command(shortDescriptionValueFmt);

    a.setCommand(command);
    setDisplayLabel(a, displayLabelValueFmt);
    ActionUtil.makeAttributeDynamic(a, "Label", true);        
  }

  ////////////////////////////////////
  // shift categories
  ////////////////////////////////////

  private HttpAction _rowShiftCategoriesInActionNonAjax =
    null;

  /**
   * Twelve slots for category shifts: two axes, in or out, and three variants. The getters key in
   * versus out on whether the type equals MOVE_IN_ACTION.
   */
  private HttpAction _rowShiftCategoriesInActionAjaxified =
    null;

  private HttpAction _rowShiftCategoriesInActionDisabled =
    null;

  private HttpAction _columnShiftCategoriesInActionNonAjax =
    null;

  private HttpAction _columnShiftCategoriesInActionAjaxified =
    null;

  private HttpAction _columnShiftCategoriesInActionDisabled =
    null;

  private HttpAction _rowShiftCategoriesOutActionNonAjax =
    null;

  private HttpAction _rowShiftCategoriesOutActionAjaxified =
    null;

  private HttpAction _rowShiftCategoriesOutActionDisabled =
    null;

  private HttpAction _columnShiftCategoriesOutActionNonAjax =
    null;

  private HttpAction _columnShiftCategoriesOutActionAjaxified =
    null;

  private HttpAction _columnShiftCategoriesOutActionDisabled =
    null;
  
  /**
   * Turns isIn into MOVE_IN_ACTION or MOVE_OUT_ACTION, so unlike the measure getters the caller
   * cannot pass an arbitrary type; that string then drives both the slot and the command's move
   * type. Example: isIn false and isRow true on a compatible non-ajax adapter gives
   * MOVE_OUT_ACTION and the _rowShiftCategoriesOutActionNonAjax slot.
   */
  public HttpAction getShiftCategoryAction(AbstractMDTableAdapter adapter, 
                                           boolean               isIn,
                                           boolean               isRow)
  {    
    String actionType = 
      (isIn) ? "MOVE_IN_ACTION" : "MOVE_OUT_ACTION";
    
    HttpActionProvider actionProvider = 
      CitationAdapterUtils.getActionProvider(adapter);
    
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getShiftCategoryActionDisabled(actionProvider, actionType, isRow);

    if ( isAjaxAction(adapter, "TYPE_OTHER_ACTION") )
      return 
        _getAjaxifiedShiftCategoryAction(actionProvider, actionType, isRow);

    // The non-ajax getter on this path, though named for left/right category moves, fills the same
    // category-shift slots declared above.
    return 
      _getMoveCategoriesLeftRightActionNonAjax(actionProvider, actionType, isRow);
  }

  /**
   * Disabled getter for category shifts; MOVE_IN_ACTION picks the In slot and any other string the
   * Out slot, per axis.
   */
  synchronized HttpAction _getShiftCategoryActionDisabled(HttpActionProvider actionProvider, 
                                                          String             actionType,
                                                          boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftCategoriesInActionDisabled == null )
        {
          _rowShiftCategoriesInActionDisabled =
            _createMoveCategoriesLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _rowShiftCategoriesInActionDisabled;
      }
      else
      {
        if ( _rowShiftCategoriesOutActionDisabled == null )
        {
          _rowShiftCategoriesOutActionDisabled =
            _createMoveCategoriesLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _rowShiftCategoriesOutActionDisabled;
      }
    }
    else
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftCategoriesInActionDisabled == null )
        {
          _columnShiftCategoriesInActionDisabled =
            _createMoveCategoriesLeftRightActionDisabled(actionProvider, actionType, isRow);
        }
        
        return
          _columnShiftCategoriesInActionDisabled;
      }
      else
      {
        if ( _columnShiftCategoriesOutActionDisabled == null )
        {
          _columnShiftCategoriesOutActionDisabled =
            _createMoveCategoriesLeftRightActionDisabled(actionProvider, actionType, isRow);          
        }
        
        return
          _columnShiftCategoriesOutActionDisabled;
      }
    }
  }

  /**
   * The title area is computed once and passed both to the provider and to the preparation, where
   * it decides which label format is applied.
   */
  private HttpAction _createMoveCategoriesLeftRightActionDisabled(HttpActionProvider actionProvider, 
                                                                  String             actionType,
                                                                  boolean            isRow)
  {
    String tableAreaName = 
      (isRow)
      ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
    
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   tableAreaName,
                                                   actionType);
    
    _prepareCommonShiftCategoryActionProperties(a, actionType, tableAreaName, isRow);    
    prepareCommonDisabledActionProperties(a);
    
    return 
      a;
  }

  /**
   * Non-ajax getter for category shifts, keyed by axis and by MOVE_IN_ACTION versus anything else.
   */
  synchronized HttpAction _getMoveCategoriesLeftRightActionNonAjax(HttpActionProvider actionProvider, 
                                                                   String             actionType,
                                                                   boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftCategoriesInActionNonAjax == null )
        {
          _rowShiftCategoriesInActionNonAjax =
            _createShiftCategoryActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _rowShiftCategoriesInActionNonAjax;
      }
      else
      {
        if ( _rowShiftCategoriesOutActionNonAjax == null )
        {
          _rowShiftCategoriesOutActionNonAjax =
            _createShiftCategoryActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _rowShiftCategoriesOutActionNonAjax;
      }
    }
    else
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftCategoriesInActionNonAjax == null )
        {
          _columnShiftCategoriesInActionNonAjax =
            _createShiftCategoryActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _columnShiftCategoriesInActionNonAjax;
      }
      else
      {
        if ( _columnShiftCategoriesOutActionNonAjax == null )
        {
          _columnShiftCategoriesOutActionNonAjax =
            _createShiftCategoryActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _columnShiftCategoriesOutActionNonAjax;
      }
    }
  }

  /**
   * Plain factory: title-area instance plus shared preparation, with no ajax template and no
   * disabled properties.
   */
  private HttpAction _createShiftCategoryActionNonAjax(HttpActionProvider actionProvider,  
                                                       String             actionType,
                                                       boolean            isRow)
  {
    String tableAreaName = 
      (isRow)
      ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
    
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
						   tableAreaName,
						   actionType);
    _prepareCommonShiftCategoryActionProperties(a, actionType, tableAreaName, isRow);    
    
    return 
      a;
  }

  /**
   * Ajax getter for category shifts; each of its four slots is built once by
   * _createAjaxifiedShiftCategoryAction.
   */
  synchronized HttpAction _getAjaxifiedShiftCategoryAction(HttpActionProvider actionProvider, 
                                                           String             actionType,
                                                           boolean            isRow)
  {
    if ( isRow )
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _rowShiftCategoriesInActionAjaxified == null )
        {
          _rowShiftCategoriesInActionAjaxified =
            _createAjaxifiedShiftCategoryAction(actionProvider, actionType, isRow);
        }
        
        return
          _rowShiftCategoriesInActionAjaxified;
      }
      else
      {
        if ( _rowShiftCategoriesOutActionAjaxified == null )
        {
          _rowShiftCategoriesOutActionAjaxified =
            _createAjaxifiedShiftCategoryAction(actionProvider, actionType, isRow);
        }
        
        return
          _rowShiftCategoriesOutActionAjaxified;
      }
    }
    else
    {
      if ( "MOVE_IN_ACTION".equals(actionType) )
      {
        if ( _columnShiftCategoriesInActionAjaxified == null )
        {
          _columnShiftCategoriesInActionAjaxified =
            _createAjaxifiedShiftCategoryAction(actionProvider, actionType, isRow);          
        }
        
        return
          _columnShiftCategoriesInActionAjaxified;
      }
      else
      {
        if ( _columnShiftCategoriesOutActionAjaxified == null )
        {
          _columnShiftCategoriesOutActionAjaxified =
            _createAjaxifiedShiftCategoryAction(actionProvider, actionType, isRow);          
        }
        
        return
          _columnShiftCategoriesOutActionAjaxified;
      }
    }
  }  

  /**
   * Ajax factory: after the shared preparation, DRAW_ELEMENT_ID_PARM is made visible and the ajax
   * URL template replaces whatever template the preparation left.
   */
  private HttpAction _createAjaxifiedShiftCategoryAction(HttpActionProvider actionProvider, 
                                                         String             actionType,
                                                         boolean            isRow)
  {
    String tableAreaName =
      (isRow)
      ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
    
    HttpAction a =
      (HttpAction)actionProvider.newActionInstance("OLAP_TABLEVIEW_SUPPORT", 
                                                   tableAreaName,
                                                   actionType);

    _prepareCommonShiftCategoryActionProperties(a, actionType, tableAreaName, isRow);
    
    ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", false, true);
    a.setURLTemplate(newVisualAdapterAjaxActionTemplate());

    return a;
  }  

  /**
   * Shared setup for category shifts. Both label formats are processed, then one is applied
   * according to tableAreaName rather than isRow, and the command's move type is taken from the
   * ShiftCommand constants instead of raw numbers.
   */
  private void _prepareCommonShiftCategoryActionProperties(HttpAction a, 
                                                           String     actionType,
                                                           String     tableAreaName, 
                                                           boolean    isRow)
  {
    prepareCustomActionCommonProperties(a);
        
    a.setActionType(actionType);
    
    ActionUtil.assignConstantCustomAttribute(a, 
                                             "AJAX_ACTION_TYPE", 
                                             "TYPE_OTHER_ACTION");
    
    ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", false);
    
    L10N l10n = getResourceBundle();
    String shortDescriptionValueFmt =
      l10n.processFormat("view.report.moveLabel.fmt.txt",
                         "%moveLabel%()");

    // Both patterns get the %areaValue%() and %direction%() tokens, the same pair the left/right
    // measure labels use.
    String displayLabelRowsValueFmt =
      l10n.processFormat("view.report.moveCategory.fmt.txt",
			 "%areaValue%()",
                         "%direction%()");

    String displayLabelColumnsValueFmt =
      l10n.processFormat("view.report.moveCategoryTo.fmt.txt",
                         "%areaValue%()",
                         "%direction%()");
    
    // the same action can shift categories to the rows area or to the columns area. 
    // set up the label accordingly
    
    if ( "ROW_TITLE_AREA".equals(tableAreaName) )
      setDisplayLabel(a, displayLabelColumnsValueFmt);
    else
      setDisplayLabel(a, displayLabelRowsValueFmt);
                                                      
    ShiftROM2Command command =
      new ShiftROM2Command(shortDescriptionValueFmt);

    // Example: MOVE_IN_ACTION sets ShiftCommand.MOVE_IN, while MOVE_OUT_ACTION, or any other
    // string, sets ShiftCommand.MOVE_OUT.
    if ( "MOVE_IN_ACTION".equals(actionType) )
      command.setMoveType(ShiftCommand.MOVE_IN);
    else
      command.setMoveType(ShiftCommand.MOVE_OUT);
    
    a.setCommand(command);

    ActionUtil.makeAttributeDynamic(a, "Label", true);
  }  

  ////////////////////////////////////
  // move measures up-down
  ////////////////////////////////////

  private HttpAction _rowMoveMeasuresUpActionNonAjax =
    null;

  /**
   * Twelve slots for measure shifts up or down: two axes, up or down, three variants. The getters
   * store the RS_SHIFT_MEASURES_OUT_ACTION type in the Down slots and every other type in the Up
   * slots.
   */
  private HttpAction _rowMoveMeasuresUpActionAjaxified =
    null;

  private HttpAction _rowMoveMeasuresUpActionDisabled =
    null;

  private HttpAction _columnMoveMeasuresUpActionNonAjax =
    null;

  private HttpAction _columnMoveMeasuresUpActionAjaxified =
    null;

  private HttpAction _columnMoveMeasuresUpActionDisabled =
    null;

  private HttpAction _rowMoveMeasuresDownActionNonAjax =
    null;

  private HttpAction _rowMoveMeasuresDownActionAjaxified =
    null;

  private HttpAction _rowMoveMeasuresDownActionDisabled =
    null;

  private HttpAction _columnMoveMeasuresDownActionNonAjax =
    null;

  private HttpAction _columnMoveMeasuresDownActionAjaxified =
    null;

  private HttpAction _columnMoveMeasuresDownActionDisabled =
    null;

  /**
   * Same disabled, ajax, plain choice; actionType goes unchanged both to slot selection and to the
   * preparation, where RS_SHIFT_MEASURES_OUT_ACTION and RS_SHIFT_MEASURES_IN_ACTION are the values
   * compared.
   */
  public HttpAction getMoveMeasuresUpDownAction(AbstractMDTableAdapter adapter,
                                                String                actionType, 
                                                boolean               isRow)
  {
    HttpActionProvider actionProvider = 
      CitationAdapterUtils.getActionProvider(adapter);
    
    if ( !isRom2CompatibleAndRenderable(adapter) )
      return _getMoveMeasuresUpDownActionDisabled(actionProvider, actionType, isRow);

    if ( isAjaxAction(adapter, "TYPE_OTHER_ACTION") )
      return 
        _getAjaxifiedMoveMeasuresUpDownAction(actionProvider, actionType, isRow);

    return 
      _getMoveMeasuresUpDownActionNonAjax(actionProvider, actionType, isRow);
  }

  /**
   * Disabled getter; unlike the other paths it tests for the out value first, so
   * RS_SHIFT_MEASURES_OUT_ACTION fills a Down slot and any other string fills an Up slot, per
   * axis.
   */
  synchronized HttpAction _getMoveMeasuresUpDownActionDisabled(HttpActionProvider actionProvider,
                                                               String             actionType, 
                                                               boolean            isRow)
  {
    if ( isRow )
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _rowMoveMeasuresDownActionDisabled == null )
        {
          _rowMoveMeasuresDownActionDisabled =
            _createMoveMeasuresUpDownActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresDownActionDisabled;
      }
      else
      {
        if ( _rowMoveMeasuresUpActionDisabled == null )
        {
          _rowMoveMeasuresUpActionDisabled =
            _createMoveMeasuresUpDownActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresUpActionDisabled;
      }
    }
    else
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _columnMoveMeasuresDownActionDisabled == null )
        {
          _columnMoveMeasuresDownActionDisabled =
            _createMoveMeasuresUpDownActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresDownActionDisabled;
      }
      else
      {
        if ( _columnMoveMeasuresUpActionDisabled == null )
        {
          _columnMoveMeasuresUpActionDisabled =
            _createMoveMeasuresUpDownActionDisabled(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresUpActionDisabled;
      }
    }
  }

  /**
   * Creates the action with new HttpAction() instead of a provider instance, so no group, area or
   * type strings are supplied at creation; type, command and label come from the shared
   * preparation, and the disabled properties follow.
   */
  private HttpAction _createMoveMeasuresUpDownActionDisabled(HttpActionProvider actionProvider, 
                                                             String             actionType,
                                                             boolean            isRow)
  {
    HttpAction a = 
      new HttpAction(); 
               
    _prepareCommonMoveMeasuresUpDownActionProperties(a, actionType, isRow);
    prepareCommonDisabledActionProperties(a);
    
    return 
      a;
  }

  /**
   * Non-ajax getter: a Down slot for RS_SHIFT_MEASURES_OUT_ACTION, an Up slot otherwise, one pair
   * per axis.
   */
  synchronized HttpAction _getMoveMeasuresUpDownActionNonAjax(HttpActionProvider actionProvider,
                                                              String             actionType, 
                                                              boolean            isRow)
  {
    if ( isRow )
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _rowMoveMeasuresDownActionNonAjax == null )
        {
          _rowMoveMeasuresDownActionNonAjax =
            _createMoveMeasuresUpDownActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresDownActionNonAjax;
      }
      else
      {
        if ( _rowMoveMeasuresUpActionNonAjax == null )
        {
          _rowMoveMeasuresUpActionNonAjax =
            _createMoveMeasuresUpDownActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresUpActionNonAjax;
      }
    }
    else
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _columnMoveMeasuresDownActionNonAjax == null )
        {
          _columnMoveMeasuresDownActionNonAjax =
            _createMoveMeasuresUpDownActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresDownActionNonAjax;
      }
      else
      {
        if ( _columnMoveMeasuresUpActionNonAjax == null )
        {
          _columnMoveMeasuresUpActionNonAjax =
            _createMoveMeasuresUpDownActionNonAjax(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresUpActionNonAjax;
      }
    }    
  }

  /**
   * Plain factory: a fresh HttpAction plus the shared preparation.
   */
  private HttpAction _createMoveMeasuresUpDownActionNonAjax(HttpActionProvider actionProvider,
                                                            String             actionType, 
                                                            boolean            isRow)
  {
    HttpAction a = 
      new HttpAction(); 

    _prepareCommonMoveMeasuresUpDownActionProperties(a, actionType, isRow);    
    
    return 
      a;
  }

  /**
   * Ajax getter for measure up/down shifts; each of its four slots is created once.
   */
  synchronized HttpAction _getAjaxifiedMoveMeasuresUpDownAction(HttpActionProvider actionProvider,
                                                                String             actionType, 
                                                                boolean            isRow)
  {
    if ( isRow )
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _rowMoveMeasuresDownActionAjaxified == null )
        {
          _rowMoveMeasuresDownActionAjaxified =
            _createAjaxifiedMoveMeasuresUpDownAction(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresDownActionAjaxified;
      }
      else
      {
        if ( _rowMoveMeasuresUpActionAjaxified == null )
        {
          _rowMoveMeasuresUpActionAjaxified =
            _createAjaxifiedMoveMeasuresUpDownAction(actionProvider, actionType, isRow);
        }
        
        return 
          _rowMoveMeasuresUpActionAjaxified;
      }
    }
    else
    {
      if ( "RS_SHIFT_MEASURES_OUT_ACTION".equals(actionType) )
      {
        if ( _columnMoveMeasuresDownActionAjaxified == null )
        {
          _columnMoveMeasuresDownActionAjaxified =
            _createAjaxifiedMoveMeasuresUpDownAction(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresDownActionAjaxified;
      }
      else
      {
        if ( _columnMoveMeasuresUpActionAjaxified == null )
        {
          _columnMoveMeasuresUpActionAjaxified =
            _createAjaxifiedMoveMeasuresUpDownAction(actionProvider, actionType, isRow);
        }
        
        return 
          _columnMoveMeasuresUpActionAjaxified;
      }
    }    
  }

  /**
   * Ajax factory: a fresh HttpAction, the shared preparation, then DRAW_ELEMENT_ID_PARM made
   * visible and the ajax URL template set last.
   */
  private HttpAction _createAjaxifiedMoveMeasuresUpDownAction(HttpActionProvider actionProvider,
                                                              String             actionType, 
                                                              boolean            isRow)
  {
    HttpAction a =
      new HttpAction();

    _prepareCommonMoveMeasuresUpDownActionProperties(a, actionType, isRow);    
    ActionUtil.makeAttributeVisible(a, "DRAW_ELEMENT_ID_PARM", false, true);
    a.setURLTemplate(newVisualAdapterAjaxActionTemplate());
    
    return 
      a;
  }

  /**
   * Shared setup for measure up/down shifts. The label is a plain bundle string chosen by type and
   * axis, and the command is a ShiftMeasuresCrossCategoryROM2Command built from the raw actionType
   * and a direction of 0 or 1.
   */
  private void _prepareCommonMoveMeasuresUpDownActionProperties(HttpAction a, 
                                                                String     actionType,
                                                                boolean    isRow)
  {
    prepareCustomActionCommonProperties(a);
    
    a.setActionType(actionType);
    
    ActionUtil.assignConstantCustomAttribute(a, 
                                             "AJAX_ACTION_TYPE", 
                                             "TYPE_OTHER_ACTION");
            
    ActionUtil.makeAttributeVisible(a, "AJAX_ACTION_TYPE", false);    

    String displayLabelValueFmt = null;
    int    shiftDirection       = 1;

    L10N l10n = getResourceBundle();
    
    // Example: RS_SHIFT_MEASURES_IN_ACTION with isRow true gives the left label and direction 0,
    // and with isRow false the up label and direction 0. Any other type,
    // RS_SHIFT_MEASURES_OUT_ACTION included, gives the right (row) or down (column) label and
    // direction 1.
    if ( RS_SHIFT_MEASURES_IN_ACTION.equals(actionType) )
    {
      displayLabelValueFmt = 
        (isRow) 
        ? l10n.getString("view.report.moveDirection.shiftMeasures.left.txt")
        : l10n.getString("view.report.moveDirection.shiftMeasures.up.txt");

      shiftDirection       = 0;
    }
    else
    {
      displayLabelValueFmt = 
        (isRow) 
        ? l10n.getString("view.report.moveDirection.shiftMeasures.right.txt")
        : l10n.getString("view.report.moveDirection.shiftMeasures.down.txt");

      shiftDirection       = 1;
    }

    // Unlike the other shift commands, this one is given the action type itself together with the
    // direction, and no short-description pattern.
    ShiftMeasuresCrossCategoryROM2Command command =
      new ShiftMeasuresCrossCategoryROM2Command(actionType, shiftDirection);

    a.setCommand(command);
    
    setDisplayLabel(a, displayLabelValueFmt);          
    // As on every path here, Label is flagged dynamic only after setDisplayLabel has stored the
    // chosen string.
    ActionUtil.makeAttributeDynamic(a, "Label", true);    
  }
}
