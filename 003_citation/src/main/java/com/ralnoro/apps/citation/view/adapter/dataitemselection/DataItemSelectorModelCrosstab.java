/*
 * Adapts a CitationTable to the data-item selector for crosstab layouts, with columns, rows and
 * hidden roles seeded from the table's current axes. The up/down, to-role and to-position moves
 * build on the parent's moves so that measures in a role stay one contiguous block, either by
 * carrying the whole measure block along or by regrouping after the move. getMoveTargetRoles
 * narrows where a selection may go: it keeps items that are not ROLAP aggregated out of rows and
 * columns on non-OLAP tables, and it protects percent-of-total items and the categories they
 * depend on. getStatusMessage reports layout problems in a fixed priority order. The unused-item
 * list it relies on is cached until init runs again.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An adapter for a table item selector; Crosstab type.
 */
public class DataItemSelectorModelCrosstab extends DataItemSelectorModelTable
{

  /**
   * Cache for getUnusedDataItems; null means not yet computed, and init resets it so a
   * re-initialised model recomputes it from the table.
   */
  private List _unusedItems = null;
  
  public DataItemSelectorModelCrosstab(CitationTable table, SessionScopeManager manager)
  {
    super(table, manager);
  }
  
  /**
   * Replaces the parent's roles with exactly three, in the order columns, rows, hidden. The cache
   * is cleared and the data source mapped before the initial selection is applied, so the
   * selection works against the new roles.
   */
  protected void init()
  {
    super.init();
    
    getRolesAsList().clear();
    
    getRolesAsList().add(createColumnRole());
    getRolesAsList().add(createRowsRole());
    getRolesAsList().add(createHiddenRole());
       
    _unusedItems = null;
    mapDataSource();
    setInitialItemSelection();    
  }
  
  /**
   * Builds the columns role from resource-bundle text and a theme icon, then fills it with the
   * items the table already has on the matching axis, so the selector opens on the table's current
   * layout.
   */
  protected RoleInterface createColumnRole()
  {
    Role columnsRole = new Role(this, ROLE_COLUMNS, getRoleLabel(ROLE_COLUMNS), getResourceBundle().getString("dataItem.data.role.desc.columns.txt"),  1, 0);
    columnsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_COLUMNS));
    columnsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Crosstab_Columns"));
    initRoleAssignmentsBasedOnTableAssigments(columnsRole);
    
    return columnsRole;
  }
  
  /**
   * Same as createColumnRole, but for the rows axis with its own text and icon.
   */
  protected RoleInterface createRowsRole()
  {
    Role rowsRole = new Role(this, ROLE_ROWS, getRoleLabel(ROLE_ROWS), getResourceBundle().getString("dataItem.data.role.desc.rows.txt"),  1, 0);
    rowsRole.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_ROWS));
    rowsRole.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Crosstab_Rows"));
    initRoleAssignmentsBasedOnTableAssigments(rowsRole);
    
    return rowsRole;    
  }
  
  /**
   * Maps the role name to a table axis code and appends that axis's items in the table's order; it
   * appends, so the role should start empty, as it does when freshly built.
   */
  protected void initRoleAssignmentsBasedOnTableAssigments(Role config)
  {
    int axisCode = toCitationTableAxis(config.getRoleName());
    List items = getTable().getAxisItems(axisCode);
   
    Iterator iterator = items.iterator();
    while(iterator.hasNext())
    {
      DataItemBean item = (DataItemBean) iterator.next();
      config.addRoleItem(item);
    }   
  }

  /**
   * True if at least one element is a measure; an empty list gives false.
   */
  private boolean hasMeasure(List list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (isMeasure(list.get(i)))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True if at least one element is not a measure; an empty list gives false.
   */
  private boolean hasCategory(List list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (!isMeasure(list.get(i)))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A selection made only of measures goes through moveMeasuresOnly, which may drag the whole
   * measure block. A mixed or category selection moves normally, and then the role of the first
   * selected item is regrouped so its measures stay adjacent. An empty selection does nothing.
   */
  protected void moveItemsUpDown(List list, int direction)
  {
    if (list.size() > 0)
    {
      if (!hasCategory(list))
      {
        moveMeasuresOnly(list, direction);
      }
      else
      {
        super.moveItemsUpDown(list, direction);
        keepMeasuresTogether(findRoleForItem(list.get(0)).getRoleItems(), direction);
      }
    }
  }

  /**
   * Pulls the role's measures next to the outermost measure in the direction of travel. For a
   * negative direction it anchors on the last measure and walks backwards, passing each earlier
   * measure to moveRoleItem with the offset first - i, after which first drops by one. Example:
   * [M0, C1, M2] anchors at index 2 with first = 1, and M0 gets offset 1. A positive direction
   * mirrors this from the first measure, which gives negative offsets.
   */
  private void keepMeasuresTogether(List list, int direction)
  {
    Object currentMeasure;
    int first = 0;
    // For a non-empty list holding no measure this stays null, but then neither loop reaches
    // moveRoleItem.
    RoleInterface config = null;
    if (direction < 0)
    {
      for (int i = list.size() - 1; i >= 0; i--)
      {
        if (isMeasure(list.get(i)))
        {
          config = findRoleForItem(list.get(i));
          first = i - 1;
          break;
        }
      }
      for (int i = first; i >= 0; i--)
      {
        if (isMeasure(list.get(i)))
        {
          currentMeasure = list.get(i);
          config.moveRoleItem(currentMeasure, first - i);
          first = first - 1;
        }
      }
    }
    else
    {
      for (int i = 0; i < list.size(); i++)
      {
        if (isMeasure(list.get(i)))
        {
          config = findRoleForItem(list.get(i));
          first = i + 1;
          break;
        }
      }
      for (int i = first; i < list.size(); i++)
      {
        if (isMeasure(list.get(i)))
        {
          currentMeasure = list.get(i);
          config.moveRoleItem(currentMeasure, first - i);
          first = first + 1;
        }
      }
    }
  }

  /**
   * Handles a selection made only of measures by looking at the role item just beyond it in the
   * direction of travel. If there is no such item, or it is another measure, the selection moves
   * within the measure block by itself. If it is a category, moving the selection alone would
   * split the block, so every measure of the role is moved instead, through includeMeasures.
   */
  private void moveMeasuresOnly(List list, int direction)
  {
    if (list.isEmpty())
    {
      return;
    }
    Object neighbor;
    // Neighbours are looked up in the role of the first selected item.
    List dataItems = findRoleForItem(list.get(0)).getRoleItems();
    if (hasMeasure(list) && !hasCategory(list))
    {
      if (direction < 0)
      {
        Object firstMeasure = firstMeasure(list);
        neighbor = null;
        // Index 0 means the measure already leads the role, so there is no neighbour and the plain
        // move is used.
        if (dataItems.indexOf(firstMeasure) > 0)
        {
          neighbor = dataItems.get(dataItems.indexOf(firstMeasure) - 1);
        }
        if (neighbor == null || isMeasure(neighbor))
        {
          super.moveItemsUpDown(list, direction);
        }
        else
        {
          super.moveItemsUpDown(includeMeasures(list), direction);
        }
      }
      else
      {
        Object lastMeasure = lastMeasure(list);
        neighbor = null;
        // The check uses the last measure, and the neighbour is taken after the last selected
        // element; in a measures-only selection these are the same item.
        if (dataItems.indexOf(lastMeasure) < dataItems.size() - 1)
        {
          neighbor = dataItems.get(dataItems.indexOf((list.get(list.size() - 1))) + 1);
        }
        if (neighbor == null || isMeasure(neighbor))
        {
          super.moveItemsUpDown(list, direction);
        }
        else
        {
          super.moveItemsUpDown(includeMeasures(list), direction);
        }
      }
    }
  }

  /**
   * Returns the first measure in list order, or null if there is none; lastMeasure below scans
   * from the end instead.
   */
  private Object firstMeasure(List list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (isMeasure(list.get(i)))
      {
        return list.get(i);
      }
    }
    return null;
  }

  private Object lastMeasure(List list)
  {
    for (int i = list.size() - 1; i >= 0; i--)
    {
      if (isMeasure(list.get(i)))
      {
        return list.get(i);
      }
    }
    return null;
  }

  /**
   * Returns the measures of the list in their original order, as a new list.
   */
  private List getAllMeasures(List list)
  {
    List res = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
      if (isMeasure(list.get(i)))
      {
        res.add(list.get(i));
      }
    }
    return res;
  }

  /**
   * Expands a selection so it carries the role's whole measure block. At the first selected
   * measure it inserts every measure of the role in role order, and later selected measures are
   * dropped because they are already included; categories keep their selection order. Example:
   * selection [C1, M3] in a role whose measures are [M2, M3] yields [C1, M2, M3]. An empty
   * selection is returned unchanged.
   */
  private List includeMeasures(List list)
  {
    if (list.isEmpty())
    {
      return list;
    }
    List res = new ArrayList();
    List dataItems = findRoleForItem(list.get(0)).getRoleItems();
    boolean hasMeasureBeenAdded = false;
    List allMeasures = getAllMeasures(dataItems);
    for (int i = 0; i < list.size(); i++)
    {
      if ((!hasMeasureBeenAdded) && isMeasure(list.get(i)))
      {
        hasMeasureBeenAdded = true;
        for (int j = 0; j < allMeasures.size(); j++)
        {
          if (!res.contains(allMeasures.get(j)))
          {
            res.add(allMeasures.get(j));
          }
        }
      }
      else if (!isMeasure(list.get(i)))
      {
        res.add(list.get(i));
      }
    }
    return res;
  }

  /**
   * When the target is visible, a move that carries a measure drags the rest of its block along.
   * The source block is the visible role of the first selected measure. For measures coming from a
   * role that is not visible it is columns if columns holds a measure, else rows, and the scan
   * goes on because such a measure does not end it. Unselected measures of that block are added
   * unless the block is the target itself; after the parent move the target is regrouped.
   */
  protected void moveItemsToRole(List list, RoleInterface config)
  {
    if (isVisible(config))
    {
      RoleInterface first = null;
      for (int i = 0; i < list.size(); i++)
      {
        RoleInterface tmp = findRoleForItem(list.get(i));
        if (isMeasure(list.get(i)))
        {
          if (isVisible(tmp))
          {
            first = tmp;
            break;
          }
          if (!getAllMeasures(getRoleByName(ROLE_COLUMNS).getRoleItems()).isEmpty())
          {
              first = getRoleByName(ROLE_COLUMNS);
          }
          else if (!getAllMeasures(getRoleByName(ROLE_ROWS).getRoleItems()).isEmpty())
          {
              first = getRoleByName(ROLE_ROWS);
          }
        }
      }
      if (first != null && first != config)
      {
        // Adding mutates the caller's list, so the parent move below sees the enlarged selection.
        List items = first.getRoleItems();
        if (items != null)
        {
          for (int i = 0; i < items.size(); i++)
          {
            if (isMeasure(items.get(i)))
            {
              if (!list.contains(items.get(i)))
                list.add(items.get(i));
            }
          }
        }
      }
    }

    super.moveItemsToRole(list, config);
    List listAfterAddingGroup = config.getRoleItems();
    config.removeAllRoleItems();
    config.addRoleItems(listAfterAddingGroup);
    keepMeasuresTogether(config);
  }

  /**
   * Moves the selection to an index. A selection with no measure moves as it is, and then the
   * first item's role is regrouped. A selection with measures moves alone only when every item is
   * a measure and the slot at targetPosition or just before it holds a measure, that is, the drop
   * lands inside or at the edge of the block. Otherwise the whole block moves, through
   * includeMeasures.
   */
  protected void moveItemsToPosition(List list, int targetPosition)
  {
    if (!hasMeasure(list))
    {
      super.moveItemsToPosition(list, targetPosition);
      keepMeasuresTogether(findRoleForItem(list.get(0)));
    }
    else
    {
      boolean targetPositionsItemIsMeasure = false;

      // Look at the items at targetPosition and targetPosition - 1; positions
      // outside the role's item list are left as null.
      RoleInterface roleInterface = findRoleForItem(list.get(0));
      Object object_targetPos = null;
      Object object_targetPosMinus1 = null;
      try {
          object_targetPos = roleInterface.getRoleItems().get(targetPosition);
      } catch (IndexOutOfBoundsException nope) {}
      try {
          object_targetPosMinus1 = roleInterface.getRoleItems().get(targetPosition - 1);
      } catch (IndexOutOfBoundsException nope) {}

      // Example: in role [C0, C1, M2, M3], target 3 sees M3 and M2, so a measures-only selection
      // moves alone, while target 1 sees C1 and C0, so the whole block moves.
      if ( (isMeasure(object_targetPos)) || (isMeasure(object_targetPosMinus1)) )
      {
        targetPositionsItemIsMeasure= true;
      }

      boolean areAllMeasures = true;
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        Object object = iterator.next();
        if (!isMeasure(object))
        {
          areAllMeasures = false;
          break;
        }
      }

      if (areAllMeasures && targetPositionsItemIsMeasure)
      {
          super.moveItemsToPosition(list, targetPosition);
      }
      else
      {
          super.moveItemsToPosition(includeMeasures(list), targetPosition);
      }
    }
  }

  /**
   * Valid only when the parent allows the move and at least one item is selected;
   * isItemMoveDownValid applies the same rule.
   */
  public boolean isItemMoveUpValid()
  {
    if (!super.isItemMoveUpValid())
    {
      return false;
    }

    String[] itemIds = getSelectedItems();
    if (CommonUtils.isEmpty(itemIds))
    {
      return false;
    }
    
    return true;
  }

  public boolean isItemMoveDownValid()
  {
    if (!super.isItemMoveDownValid())
    {
      return false;
    }

    String[] itemIds = getSelectedItems();
    if (itemIds.length == 0)
    {
        return false;
    }

    return true;
  }

  /**
   * Makes a role's measures one contiguous block without moving their first run. The scan skips
   * leading categories, passes the first run of measures and stops at the next category, leaving i
   * there. The list is then rebuilt as everything before i, the remaining measures, then the
   * remaining categories, each group in original order. Example: [C0, M1, C2, M3, C4] stops at i =
   * 2 and becomes [C0, M1, M3, C2, C4].
   */
  private void keepMeasuresTogether(RoleInterface roleInterface)
  {
    /**
     * for keeping all measures in one continuous block
     * in the columns and rows lists
     */

    /**
     * if its hidden, do nothing
     * measures could be hidden
     */
    if ("ROLE_HIDDEN".equals(roleInterface.getRoleName()))
    {
      return;
    }

    List list = roleInterface.getRoleItems();
    boolean measureFlag = false;
    int i = 0;
    while (i < list.size())
    {
      if (!measureFlag)
      {
        if (isMeasure(list.get(i)))
        {
          measureFlag = true;
          i++;
        }
        else
        {
          i++;
        }
      }
      else
      {
        if (isMeasure(list.get(i)))
          i++;
        else
          break;
      }
    }

    // If i is the last index, only one category follows the run, so the block is already
    // contiguous; if no measure was found, nothing is rebuilt either.
    if (measureFlag && i + 1 < list.size())
    {
      List listMeasure = new ArrayList();
      List listRest = new ArrayList();

      for (int j = 0; j < i; j++)
      {
        listMeasure.add(list.get(j));
      }

      for (int j = i; j < list.size(); j++)
      {
        if (isMeasure(list.get(j)))
        {
          listMeasure.add(list.get(j));
        }
        else
        {
          listRest.add(list.get(j));
        }
      }
      listMeasure.addAll(listRest);
      roleInterface.removeAllRoleItems();
      roleInterface.addRoleItems(listMeasure);
    }
  }

  /**
   * Narrows the parent's candidate roles for the current selection; with nothing selected it
   * returns null rather than a list.
   */
  public List getMoveTargetRoles()
  {
    List candidates = super.getMoveTargetRoles();
    String[] selectedItems = getSelectedItems();
    if (selectedItems == null || selectedItems.length < 1) return null;
    List items = new ArrayList(selectedItems.length);
    for (int i = 0; i < selectedItems.length; i++)
    {
      items.add(getItemFromItemMap(selectedItems[i]));
    }

    // Items that are not ROLAP aggregated can't go into rows or columns (non-OLAP tables only)
    if (!getTable().isOLAP())
    {
        for (Iterator iter = items.iterator(); iter.hasNext();)
        {
          DataItemBean item = (DataItemBean) iter.next();
          if (!item.isROLAPAggregated())
          {
            candidates.remove(getRoleByName(ROLE_COLUMNS));
            candidates.remove(getRoleByName(ROLE_ROWS));
            // Returning here skips the percent-of-total checks below.
            return candidates;
          }
        }
    }


    // Selected categories that visible percent-of-total items depend on can't go to the hidden or unused roles
    if (_cannotMoveSelectionToHiddenDueToPotCategoryDependencies())
    {
      RoleInterface role = getRoleByName("ROLE_HIDDEN");
      if (role != null)
      {
        candidates.remove(role);
      }
      RoleInterface role2 = getRoleByName("ROLE_UNUSED");
      if (role2 != null)
      {
        candidates.remove(role2);
      }  
    }
    
    // A selected percent-of-total item whose category dependencies are neither selected nor
    // already visible must stay out of rows and columns.
    if (_cannotMoveSelectionOutOfHiddenDueToPotDependencies())
    {
      RoleInterface role = getRoleByName(ROLE_ROWS);
      if (role != null)
      {
        candidates.remove(role);
      }
      RoleInterface role2 = getRoleByName(ROLE_COLUMNS);
      if (role2 != null)
      {
        candidates.remove(role2);
      }  
    }

    return candidates;
  }

  // Find the result item candidates that are not yet in the table's result set (cached)
  private List getUnusedDataItems()
  {
    // Computed once per init. A CitationReportException is logged as a warning, and whatever was
    // gathered up to that point, possibly nothing, is still cached.
    if (_unusedItems == null)
    {
      List unusedItems = ListFactory.newList();

      CitationTable table = getTable();

      List usedItems = Arrays.asList(table.getResultSetDataItems());

      try {
        List allowedItems = table.getTableTypeAgnosticResultItemCandidates(usedItems);
        for (Iterator iter = allowedItems.iterator(); iter.hasNext();)
        {
          DataItemBean item = (DataItemBean) iter.next();
          if (!usedItems.contains(item))
          {
            unusedItems.add(item);
          }
        }
      }
      catch (CitationReportException ex)
      {
        getLog().log(Log.WARN, getResourceBundle().processFormat("dataItem.data.error.table.update.fmt.txt", table), ex);
      }

      _unusedItems = unusedItems;
    }
    
    return _unusedItems;
  }

  /**
   * Checks run in priority order. Too many categories wins outright and drops the parent's
   * message. Next come unused ROLAP items that are not ROLAP aggregated, placed after any parent
   * message with a blank line between. Then the parent's message alone, then a missing measure or
   * category among visible roles, then a relative-time item with no time dimension. A null result
   * means no problem was found.
   */
  public String getStatusMessage()
  {
    String parentStatusMessage = super.getStatusMessage();

    boolean measureFound = false;
    boolean columnFound = false;
    boolean relTimeFound = false;
    boolean timeFound = false;
    if (numCategories() > DataRetrievalUtil.MAX_CATEGORIES_PER_ROLAP_QUERY)
    {
        return getResourceBundle().getString("dataItem.data.status.message.table.crosstab.tooManyActiveCategories.txt");
    }
    
    StringBuffer invalidUnusedDataItems = new StringBuffer(50);
    List roleList = getRolesAsList();
    List itemsInRole = null;
    // Only items in visible roles set the flags, so measures or categories in the hidden role do
    // not count.
    for (Iterator rolesIter = roleList.iterator(); rolesIter.hasNext();)
    {
      RoleInterface config = (RoleInterface)rolesIter.next();
      itemsInRole = config.getRoleItems();
      if (itemsInRole == null)
        continue;
      for (Iterator itemsIter = itemsInRole.iterator(); itemsIter.hasNext();)
      {
        DataItemBean item = (DataItemBean) itemsIter.next();
        if (isVisible(config))
        {
          if (isMeasure(item))
          {
            measureFound = true;
          }
          else
          {
            columnFound = true;
          }
          if (item.isTimeDimension())
          {
            timeFound = true;
          }
          if (item.isRelativeTimeItem())
          {
            relTimeFound = true;
          }
        }
      }
    }

    if (getTable().isROLAP())
    {
      List unusedItems = getUnusedDataItems();
      if (unusedItems.size() > 0)
      {
        for (Iterator iter = unusedItems.iterator(); iter.hasNext();)
        {
          DataItemBean item = (DataItemBean) iter.next();
          if (!item.isROLAPAggregated())
          {
            if (invalidUnusedDataItems.length() > 0)
            {
              invalidUnusedDataItems.append(", ");
            }
            // Labels are comma-joined, so items labelled A and B give A, B for the format message.
            invalidUnusedDataItems.append(item.getLabel());
          }
        }
      }
    }

    if (invalidUnusedDataItems.length() > 0)
    {
      String statusMessage = getResourceBundle().processFormat("dataItem.data.status.message.table.crosstab.unsupportedAggTypes.fmt.txt", invalidUnusedDataItems);
      // If there's already a status message then need to put some space between the existing message
      // and this one.
      if (parentStatusMessage != null)
      {
        statusMessage = new StringBuffer(parentStatusMessage).append("<br /><br />").append(statusMessage).toString();
      }
      return statusMessage;
    }
    if (parentStatusMessage != null)
    {
      return parentStatusMessage;
    }
    if (!measureFound || !columnFound)
    {
      return getResourceBundle().getString("dataItem.data.status.message.table.crosstab.noMeasuresAndColumns.txt");
    }
    if (relTimeFound && !timeFound)
    {
      return getResourceBundle().getString("dataItem.data.status.message.table.crosstab.relativeTimeError.txt");
    }
    return null;
    
  }
  
  /**
   * True when a selected percent-of-total item depends on a category that is neither selected nor
   * in a visible role; getMoveTargetRoles then removes rows and columns from the targets.
   * Dependencies are looked up among the items returned by getRoleItems().
   */
  private boolean _cannotMoveSelectionOutOfHiddenDueToPotDependencies()
  {
    String[] selectedItems = getSelectedItems();
    if (selectedItems == null || selectedItems.length < 1) return false;

    List selection = new ArrayList(selectedItems.length);
    for (int i = 0; i < selectedItems.length; i++)
    {
      selection.add(getItemFromItemMap(selectedItems[i]));
    }

    // Don't allow percent items with hidden dependencies to be added to the table object
    List active = _getVisibleDataItemsInActiveSession();
    List sourceItems = this.getRoleItems();

    Iterator iterator = selection.iterator();
    while (iterator.hasNext())
    {
      DataItemBean item = (DataItemBean) iterator.next();
      if (!item.isPercentageItem()) continue;

      Collection dependencies = getDataItemDependencies(item, sourceItems);
      Iterator depIter = dependencies.iterator();
      while (depIter.hasNext())
      {
        DataItemBean dep = (DataItemBean) depIter.next();
        if (!dep.isCategory()) continue; // Only interested in categories

        // If not selected and not active then bug out!
        if (!selection.contains(dep) && !active.contains(dep))
        {
          return true;
        }
      }
    }

    return false;

  }
  /**
   * True when a selected category has a visible percent-of-total item depending on it that is not
   * selected too, so moving the category alone to hidden or unused would leave that item without
   * it. With no visible percent-of-total items it answers false at once.
   */
  private boolean _cannotMoveSelectionToHiddenDueToPotCategoryDependencies()
  {
    String[] selectedItems = getSelectedItems();
    if (selectedItems == null || selectedItems.length < 1) return false; 

    List selection = new ArrayList(selectedItems.length);
    for (int i = 0; i < selectedItems.length; i++)
    {
      selection.add(getItemFromItemMap(selectedItems[i]));
    }

    List activePots = _getVisiblePotsInActiveSession();
    
    if (activePots.isEmpty()) return false; // Nothing to worry about if there are no pots in session

    Iterator iterator = selection.iterator();
    while (iterator.hasNext())
    {
      DataItemBean item = (DataItemBean) iterator.next();
      if (!item.isCategory()) continue;

      // Find the visible percent-of-total items that depend on this category
      Collection parentPots = getDependentPercentOfTotals(item, activePots);
      if (parentPots.isEmpty()) continue;

      // Check that any parent pots are also being moved at the same time
      Iterator potIter = parentPots.iterator();
      while (potIter.hasNext())
      {
        DataItemBean potItem = (DataItemBean) potIter.next();
        if (!selection.contains(potItem))
        {
          return true;
        }
      }
      
    }

    return false;

  }
  
  /**
   * Keeps only the percentage items among the table's dependents, removing the others in place
   * from the collection the table returned.
   */
  private Collection getDependentPercentOfTotals(DataItemBean item, Collection dataitems)
  {
    Collection dependencies =  getDependentDataItems(item, dataitems);
    Iterator iterator = dependencies.iterator();
    while (iterator.hasNext())
    {
      DataItemBean current = (DataItemBean) iterator.next();
      if (!current.isPercentageItem())
      {
        iterator.remove();
      }
    }
    return dependencies;
  }

  private Collection getDependentDataItems(DataItemBean item, Collection dataItems)
  {
    return getTable().getDependentDataItems(item, dataItems);
  }

  private Collection getDataItemDependencies(DataItemBean item, Collection dataItems)
  {
    return getTable().getDataItemDependencies(item, dataItems);
  }

  /**
   * Concatenates the items of every visible role in role order, keeping duplicates; a role with no
   * item list adds nothing.
   */
  private List _getVisibleDataItemsInActiveSession()
  {
    List activeVisible = null;
    List roles = getRolesAsList();
    Iterator iterator = roles.iterator();
    while (iterator.hasNext())
    {
      RoleInterface role = (RoleInterface) iterator.next();
      if (!isVisible(role)) continue;
      List items = role.getRoleItems();
      if (items != null)
      {
        activeVisible = CommonUtils.nonNull(activeVisible);
        activeVisible.addAll(items);
      }
    }
    return CommonUtils.nonNull(activeVisible, 0);
  }

  /**
   * Works like _getVisibleDataItemsInActiveSession but keeps only percentage items.
   */
  private List _getVisiblePotsInActiveSession()
  {
    List activeVisiblePots = null;
    List roles = getRolesAsList();
    Iterator iterator = roles.iterator();
    while (iterator.hasNext())
    {
      RoleInterface role = (RoleInterface) iterator.next();
      if (!isVisible(role)) continue;
      Collection items = role.getRoleItems();
      if (items != null)
      {
        Iterator iterator2 = items.iterator();
        while (iterator2.hasNext())
        {
          DataItemBean dataItem = (DataItemBean) iterator2.next();
          if (dataItem.isPercentageItem())
          {
            activeVisiblePots = CommonUtils.nonNull(activeVisiblePots);
            activeVisiblePots.add(dataItem);
          }
        }
      }
    }
    return CommonUtils.nonNull(activeVisiblePots, 0);
  }

}
