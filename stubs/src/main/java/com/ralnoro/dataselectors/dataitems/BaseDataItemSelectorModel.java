// Stand-in for the maker's platform class com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel:
// the model of a data item selector: the roles of an element (columns, categories, measures, hidden...)
// and the items each holds, the items of the data source by id (mapDataSource), the selected items.
// process() runs the command of a request (its properties bean: moveitems to a role, none chosen: nothing
// moves; moveup/movedown, select); commit() hands the roles to the subclass's addResultItemsToQuery, which updates the element.
// Failures are answered in the map under EXCEPTION_OCCURRED.
package com.ralnoro.dataselectors.dataitems;

public class BaseDataItemSelectorModel implements com.ralnoro.dataselectors.SelectorProcessInterface, com.ralnoro.dataselectors.SelectorCommitInterface {
    /** The command the current request asks for (e.g. "moveitems"). */
    protected String action;
    // the data source's items by id
    private final java.util.Map<String, Object> _itemMap = new java.util.LinkedHashMap<>();
    private String[] _selectedItems;
    private final Command _command = new Command();

    /** The parameters of a selector command: action, the ids of the items it moves, the role they go to. */
    public static class Command {
        private String _action;
        private String[] _items;
        private String _targetRole;

        public String getAction() {
            return _action;
        }
        public void setAction(String a0) {
            _action = a0;
        }
        public String[] getSelectedItems() {
            return _items;
        }
        public void setSelectedItems(String[] a0) {
            _items = a0;
        }
        public String getTargetRole() {
            return _targetRole;
        }
        public void setTargetRole(String a0) {
            _targetRole = a0;
        }
    }

    public Object getPropertiesBean() {
        return _command;
    }

    /** Runs the command the properties bean holds, then forgets it. */
    public java.util.Map process() {
        java.util.Map result = new java.util.HashMap();
        try {
            action = _command.getAction() == null ? "select" : _command.getAction();
            if (_command.getSelectedItems() != null) {
                setSelectedItems(_command.getSelectedItems());
            }
            java.util.List items = new java.util.ArrayList();
            for (String id : _selectedItems == null ? new String[0] : _selectedItems) {
                if (getItemFromItemMap(id) != null) {
                    items.add(getItemFromItemMap(id));
                }
            }
            if ("moveitems".equals(action)) {
                com.ralnoro.util.RoleInterface target = null;
                for (com.ralnoro.util.RoleInterface role : getRoles()) {
                    if (role.getRoleName().equals(_command.getTargetRole())) {
                        target = role;
                    }
                }
                // no role chosen: nothing moves
                if (target == null && _command.getTargetRole() != null && !_command.getTargetRole().isEmpty()) {
                    throw new IllegalArgumentException("No role " + _command.getTargetRole());
                }
                if (target != null) {
                    moveItemsToRole(items, target);
                }
            } else if ("moveup".equals(action) || "movedown".equals(action)) {
                moveItemsUpDown(items, "moveup".equals(action) ? -1 : 1);
            }
        } catch (Exception e) {
            result.put("EXCEPTION_OCCURRED", e);
        } finally {
            _command.setAction(null);
            _command.setSelectedItems(null);
            _command.setTargetRole(null);
        }
        return result;
    }

    /** The roles' items go to the element (addResultItemsToQuery). */
    public java.util.Map commit() {
        java.util.Map result = new java.util.HashMap();
        try {
            addResultItemsToQuery(getRoles(), null);
        } catch (Exception e) {
            result.put("EXCEPTION_OCCURRED", e);
        }
        return result;
    }

    /** Updates the element from the roles; a model that maps no roles to an element has nothing to do. */
    protected void addResultItemsToQuery(com.ralnoro.util.RoleInterface[] roles, String name) throws Exception {
    }

    /** The roles of the selector (the subclasses' roles). */
    public com.ralnoro.util.RoleInterface[] getRoles() {
        return new com.ralnoro.util.RoleInterface[0];
    }

    /** The items the roles may hold (the subclasses' data source). */
    public java.util.List getRoleItems() {
        return new java.util.ArrayList();
    }

    /** An item's id in the item map. */
    protected String getItemID(Object item) {
        return String.valueOf(item);
    }

    /** An item's label. */
    protected String getItemLabel(Object item) {
        return String.valueOf(item);
    }

    /** The id and label of an item, as the selector panel writes them. */
    public String itemId(Object item) {
        return getItemID(item);
    }
    public String itemLabel(Object item) {
        return getItemLabel(item);
    }

    public com.ralnoro.util.RoleInterface findRoleForItem(Object a0) {
        for (com.ralnoro.util.RoleInterface role : getRoles()) {
            if (role.getRoleItems().contains(a0)) {
                return role;
            }
        }
        return null;
    }
    public Object getItemFromItemMap(String a0) {
        return _itemMap.get(a0);
    }
    /** The label of a role: its name, unless a subclass gives one. */
    protected String getRoleLabel(String a0) {
        return a0;
    }
    public String[] getSelectedItems() {
        return _selectedItems;
    }
    /** Maps the data source's items by their ids. */
    public void mapDataSource() {
        _itemMap.clear();
        for (Object item : getRoleItems()) {
            _itemMap.put(getItemID(item), item);
        }
    }
    /** Takes the items out of the roles that hold them and adds them to the role, in their order. */
    protected void moveItemsToRole(java.util.List a0, com.ralnoro.util.RoleInterface a1) {
        for (Object item : a0) {
            com.ralnoro.util.RoleInterface from = findRoleForItem(item);
            if (from != null) {
                from.removeRoleItem(item);
            }
            a1.addRoleItem(item);
        }
    }
    /** Moves each item one place up (a negative direction) or down in its role. */
    protected void moveItemsUpDown(java.util.List a0, int a1) {
        for (Object item : a0) {
            com.ralnoro.util.RoleInterface role = findRoleForItem(item);
            if (role != null) {
                int at = role.getRoleItems().indexOf(item) + (a1 < 0 ? -1 : 1);
                if (at >= 0 && at < role.getRoleItems().size()) {
                    role.moveRoleItem(item, at);
                }
            }
        }
    }
    /** Moves the items to the position in their roles. */
    protected void moveItemsToPosition(java.util.List a0, int a1) {
        for (Object item : a0) {
            com.ralnoro.util.RoleInterface role = findRoleForItem(item);
            if (role != null) {
                role.moveRoleItem(item, Math.max(0, Math.min(a1, role.getRoleItems().size() - 1)));
            }
        }
    }
    /** The selected items are in a role and none is first in it. */
    public boolean isItemMoveUpValid() {
        return canMove(true);
    }
    public boolean isItemMoveDownValid() {
        return canMove(false);
    }
    private boolean canMove(boolean up) {
        if (_selectedItems == null || _selectedItems.length == 0) {
            return false;
        }
        for (String id : _selectedItems) {
            Object item = getItemFromItemMap(id);
            com.ralnoro.util.RoleInterface role = item == null ? null : findRoleForItem(item);
            if (role == null) {
                return false;
            }
            int at = role.getRoleItems().indexOf(item);
            if (up ? at == 0 : at == role.getRoleItems().size() - 1) {
                return false;
            }
        }
        return true;
    }
    /** No message of its own (the subclasses say what the assignment lacks). */
    public String getStatusMessage() {
        return null;
    }
    public void setSelectedItems(String[] a0) {
        _selectedItems = a0;
    }

    /** A role of the selector: its name, label, description, the least and most items it holds (0: any number), its items. */
    public static class Role implements com.ralnoro.util.RoleInterface {
        private String _name;
        private String _label;
        private String _description;
        private int _min;
        private int _max;
        private String _closedIcon;
        private String _detailedLabel;
        private final java.util.List<Object> _items = new java.util.ArrayList<>();

        public Role(Object a0, String a1, String a2, String a3, int a4, int a5) {
            _name = a1;
            _label = a2;
            _description = a3;
            _min = a4;
            _max = a5;
        }
        public Role() {
        }
        public void addRoleItem(Object a0) {
            if (!_items.contains(a0)) {
                _items.add(a0);
            }
        }
        public void addRoleItems(java.util.List a0) {
            for (Object o : a0) {
                addRoleItem(o);
            }
        }
        public int getMaxRoleItemCount() {
            return _max;
        }
        public int getMinRoleItemCount() {
            return _min;
        }
        public String getRoleClosedIcon() {
            return _closedIcon;
        }
        public String getRoleDescription() {
            return _description;
        }
        public String getRoleDetailedLabel() {
            return _detailedLabel == null ? _label : _detailedLabel;
        }
        /** The role's label. */
        public String getRoleLabel() {
            return _label;
        }
        public java.util.List getRoleItems() {
            return new java.util.ArrayList(_items);
        }
        public String getRoleName() {
            return _name;
        }
        public void moveRoleItem(Object a0, int a1) {
            if (_items.remove(a0)) {
                _items.add(Math.max(0, Math.min(a1, _items.size())), a0);
            }
        }
        public void removeAllRoleItems() {
            _items.clear();
        }
        public void removeRoleItem(Object a0) {
            _items.remove(a0);
        }
        public void setRoleClosedIcon(String a0) {
            _closedIcon = a0;
        }
        public void setRoleDetailedLabel(String a0) {
            _detailedLabel = a0;
        }
    }
}
