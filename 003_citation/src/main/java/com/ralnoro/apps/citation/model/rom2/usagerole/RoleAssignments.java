/*
 * Holds a mutable mapping from usage roles to ordered lists of data items. It supports lookup,
 * adding, removing and swapping of items. A role's list is created lazily the first time any
 * method asks for it, so reads such as getItemsInRole can leave an empty list behind for that
 * role.
 */
package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoleAssignments {
  /**
   * Role to List of DataItemBean. It is created on first use by _getRoleToDataItemsMap, so every
   * method sees a non-null map.
   */
  private Map _roleToDataItems = null;

  public RoleAssignments() {

  }

  public UsageRole getRole(DataItemBean item) {
    Map roleToDataItems = _getRoleToDataItemsMap();
    if (!roleToDataItems.isEmpty()) {
      // Returns the first list found to contain the item. HashMap iteration order is undefined, so
      // if an item sits in two lists, which role is reported is not fixed.
      for (Map.Entry entry : (Set<Map.Entry>)roleToDataItems.entrySet()) {
        List items = (List)entry.getValue();
        if (items.contains(item)) {
          UsageRole role = (UsageRole)entry.getKey();
          return role;
        }
      }
    }
    return null;
  }

  public List getItemsInRole(UsageRole role) {
    // The returned list can be changed without affecting this object, but the call still registers
    // an empty list for an unknown role.
    List result = ListFactory.newList(_getRoleItemsInternal(role));
    return result; // a copy of the role's list
  }

  public void addDataItemsToRole(List items, UsageRole toRole) {
    if (CommonUtils.isEmpty(items)) return;
    List theRoleLst = _getRoleItemsInternal(toRole);
    CommonUtils.addNonDuplicates(items, theRoleLst);
  }

  public void removeDataItemsFromRole(List items, UsageRole fromRole) {
    // Does nothing when the role has no list or an empty one, so it avoids creating an entry for
    // that role.
    if (CommonUtils.isEmpty(items) || !_isItemsAssignedToRole(fromRole)) return;
    List theRoleLst = _getRoleItemsInternal(fromRole);
    theRoleLst.removeAll(items);
  }

  public void removeDataItemsFromCurrentRole(Collection items) {
    if (CommonUtils.isEmpty(items)) return;
    Map roleToDataItems = _getRoleToDataItemsMap();
    if (!roleToDataItems.isEmpty()) {
      for (Map.Entry entry : (Set<Map.Entry>)roleToDataItems.entrySet()) {
        List roleItems = (List)entry.getValue();
        // Strips the items from every role's list, because an item's current role is not looked up
        // first.
        roleItems.removeAll(items);
      }

    }
  }

  public void swap(DataItemBean first, DataItemBean second) {
    if (first == second || first == null || second == null) return;
    // Unlike the silent return above, items without a role are rejected with an exception.
    if (getRole(first) == null) throw new IllegalArgumentException();
    if (getRole(second) == null) throw new IllegalArgumentException();
    List firstRoleItems = _getRoleItemsInternal(getRole(first));
    int firstRoleIndex = firstRoleItems.indexOf(first);

    List secondRoleItems = _getRoleItemsInternal(getRole(second));
    int secondRoleIndex = secondRoleItems.indexOf(second);

    // When both items share one role, the two lists are the same object, so the two set calls
    // exchange positions within that single list.
    firstRoleItems.set(firstRoleIndex, second);
    secondRoleItems.set(secondRoleIndex, first);
  }

  public Collection getDataItems() {
    List result = null;
    Map roleToDataItems = _getRoleToDataItemsMap();
    if (!roleToDataItems.isEmpty()) {
      for (Map.Entry entry : (Set<Map.Entry>)roleToDataItems.entrySet()) {
        List items = (List)entry.getValue();
        // Roles with empty lists are skipped. The result list is created only once a non-empty
        // role is found.
        if (CommonUtils.isEmpty(items)) continue;
        result = CommonUtils.nonNull(result);
        CommonUtils.addNonDuplicates(items, result);
      }
    }
    // Ensures a non-null result even when no role holds any item.
    result = CommonUtils.nonNull(result, 0);
    return result;
  }

  private Map _getRoleToDataItemsMap() {
    if (_roleToDataItems == null) {
      _roleToDataItems = new HashMap();
    }
    return _roleToDataItems;
  }

  private List _getRoleItemsInternal(UsageRole role) {
    Map roleToItems = _getRoleToDataItemsMap();
    List lst = (List)roleToItems.get(role);

    if (lst == null) {
      lst = ListFactory.newList();
      roleToItems.put(role, lst);
    }

    return lst;
  }

  private boolean _isItemsAssignedToRole(UsageRole role) {
    Map roleToItems = _getRoleToDataItemsMap();
    List lst = (List)roleToItems.get(role);
    return (!CommonUtils.isEmpty(lst));
  }
}
