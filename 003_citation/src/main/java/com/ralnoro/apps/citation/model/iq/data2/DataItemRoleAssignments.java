/*
 * Groups data items by role in a map from each role's persistent form to a synchronized list of
 * items. The list for a role is created on first request and handed out live, so callers add and
 * remove items directly and a role can map to an empty list. Each query method therefore skips
 * empty lists. Every method locks this object. Iteration follows the LinkedHashMap insertion
 * order, which is the order in which roles were first requested. dispose drops the map, and the
 * next getItemsInRole call rebuilds it.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataItemRoleAssignments {
    /**
     * Null until the first getItemsInRole call and again after dispose; each value is a list from
     * Collections.synchronizedList.
     */
    private Map/*<role, "synchronized(List<DataItem>)">*/ _roleMap;

    public synchronized boolean isEmpty() {
        if (_roleMap == null || _roleMap.isEmpty()) return true;
        List/*<DataItem>*/ tmpList;
        for (Iterator i = _roleMap.entrySet().iterator(); i.hasNext();) {
            tmpList = (List)((Map.Entry)i.next()).getValue();
            if (CommonUtils.isNotEmpty(tmpList)) {
                return false;
            }
        }
        return true;
    }

    /*
     * ---------------------
     * ( _roleMap accessors )-------------------------------------------------------------
     * ---------------------
     */

    static Object _toMapKey(Role role) {
        // Roles are keyed by their persistent form, so two Role objects with equal persistent
        // forms share one list.
        return role.getPersistentForm();
    }

    static Role _mapKeyToRole(Object mapKey) {
        // Reverses _toMapKey; the key is cast to String because that is what _toMapKey stores.
        return Role.fromPersistentForm((String)mapKey);
    }

    public synchronized List getRolesWithDataItems() {
        List roles = null;
        if (_roleMap == null || _roleMap.isEmpty()) return Collections.emptyList();
        List/*<DataItem>*/ tmpList;
        for (Iterator i = _roleMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            tmpList = (List)entry.getValue();
            if (CommonUtils.isNotEmpty(tmpList)) {
                // The result list is created only when the first non-empty role is found, so a map
                // holding only empty lists returns the shared empty list.
                roles = CommonUtils.nonNull(roles, 3);
                roles.add(_mapKeyToRole(entry.getKey()));
            }
        }
        return (roles == null ? Collections.emptyList() : roles);
    }

    public synchronized boolean hasItemsInRole(Role role) {
        if (_roleMap == null) return false;
        return CommonUtils.isNotEmpty((List)_roleMap.get(_toMapKey(role)));
    }

    public synchronized List getItemsInRole(Role role) {
        if (_roleMap == null) {
            _roleMap = new LinkedHashMap();
        }
        final Object key = _toMapKey(role);
        // Returns the live list, not a copy, so changes the caller makes show up in every query
        // method.
        List/*<DataItem>*/ itemsInRole = (List)_roleMap.get(key);
        if (itemsInRole == null) {
            // must be thread safe
            itemsInRole = Collections.synchronizedList(new ArrayList());
            _roleMap.put(key, itemsInRole);
        }
        return itemsInRole;
    }

    /**
     * Returns the first role in map order whose list holds the item, or null when no list contains
     * it.
     */
    public synchronized Role getDataItemRole(DataItem dataItem) {
        if (_roleMap == null || _roleMap.isEmpty()) return null;
        List/*<DataItem>*/ tmpList;
        for (Iterator i = _roleMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry/*<Role, List<DataItem>>*/ entry = (Map.Entry)i.next();
            tmpList = (List)entry.getValue();
            if (CommonUtils.isNotEmpty(tmpList)) {
                if (tmpList.contains(dataItem)) {
                    return _mapKeyToRole(entry.getKey());
                }
            }
        }
        return null;
    }

    /**
     * @return A <code>Set</code> of <code>DataItem</code> objects.
     */
    public synchronized Set getDataItems() {
        if (_roleMap == null || _roleMap.isEmpty()) return Collections.EMPTY_SET;
        Set dataItems = null;
        List tmpList;
        int capacityEstimate, numItems;
        // The set is sized from the first non-empty list only; for example, a first list of 20
        // items gives ceil(20 / 0.75) = 27, while a list of 9 or fewer uses 11.
        int defaultCapacity = 11;
        int optimalThreshold = 9;
        for (Iterator i = _roleMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry/*<Role, List<DataItem>>*/ entry = (Map.Entry)i.next();
            tmpList = (List)entry.getValue();
            if (CommonUtils.isNotEmpty(tmpList)) {
                if (dataItems == null) {
                    capacityEstimate = defaultCapacity;
                    numItems = tmpList.size();
                    if (numItems > optimalThreshold) {
                        capacityEstimate = (int)Math.ceil(numItems / 0.75);
                    }
                    dataItems = new HashSet(capacityEstimate);
                }
                // addAll iterates the list, and a synchronized list has to be locked by hand while
                // it is iterated, so adds from other threads cannot interleave.
                synchronized (tmpList) {
                    dataItems.addAll(tmpList);
                }
            }
        }
        // The set removes duplicates, so an item listed under two roles appears once.
        return (dataItems == null ? Collections.EMPTY_SET : dataItems);
    }

    /*
     * -----------------------
     * ( Instance management )-------------------------------------------------------------
     * -----------------------
     */

    public synchronized void dispose() {
        // Lists already handed out keep their items; only the map is cleared and released.
        if (_roleMap != null) {
            _roleMap.clear();
        }
        _roleMap = null;
    }
}
