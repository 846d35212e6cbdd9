// Stand-in for the maker's platform class com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.dataitems;

public class BaseDataItemSelectorModel {
    public com.ralnoro.util.RoleInterface findRoleForItem(Object a0) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.findRoleForItem: not available in this stand-in");
    }
    public Object getItemFromItemMap(String a0) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.getItemFromItemMap: not available in this stand-in");
    }
    /** The command the current request asks for (e.g. "moveitems"). */
    protected String action;

    protected String getRoleLabel(String a0) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.getRoleLabel: not available in this stand-in");
    }
    public String[] getSelectedItems() {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.getSelectedItems: not available in this stand-in");
    }
    public void mapDataSource() {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.mapDataSource: not available in this stand-in");
    }
    protected void moveItemsToRole(java.util.List a0, com.ralnoro.util.RoleInterface a1) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.moveItemsToRole: not available in this stand-in");
    }
    protected void moveItemsUpDown(java.util.List a0, int a1) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.moveItemsUpDown: not available in this stand-in");
    }
    protected void moveItemsToPosition(java.util.List a0, int a1) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.moveItemsToPosition: not available in this stand-in");
    }
    public boolean isItemMoveUpValid() {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.isItemMoveUpValid: not available in this stand-in");
    }
    public boolean isItemMoveDownValid() {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.isItemMoveDownValid: not available in this stand-in");
    }
    public String getStatusMessage() {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.getStatusMessage: not available in this stand-in");
    }
    public void setSelectedItems(String[] a0) {
        throw new UnsupportedOperationException("BaseDataItemSelectorModel.setSelectedItems: not available in this stand-in");
    }
    public static class Role implements com.ralnoro.util.RoleInterface {
        public Role(Object a0, String a1, String a2, String a3, int a4, int a5) {
        }
        public Role() {
        }
        public void addRoleItem(Object a0) {
            throw new UnsupportedOperationException("Role.addRoleItem: not available in this stand-in");
        }
        public void addRoleItems(java.util.List a0) {
            throw new UnsupportedOperationException("Role.addRoleItems: not available in this stand-in");
        }
        public int getMaxRoleItemCount() {
            throw new UnsupportedOperationException("Role.getMaxRoleItemCount: not available in this stand-in");
        }
        public int getMinRoleItemCount() {
            throw new UnsupportedOperationException("Role.getMinRoleItemCount: not available in this stand-in");
        }
        public String getRoleClosedIcon() {
            throw new UnsupportedOperationException("Role.getRoleClosedIcon: not available in this stand-in");
        }
        public String getRoleDescription() {
            throw new UnsupportedOperationException("Role.getRoleDescription: not available in this stand-in");
        }
        public String getRoleDetailedLabel() {
            throw new UnsupportedOperationException("Role.getRoleDetailedLabel: not available in this stand-in");
        }
        public java.util.List getRoleItems() {
            throw new UnsupportedOperationException("Role.getRoleItems: not available in this stand-in");
        }
        public String getRoleName() {
            throw new UnsupportedOperationException("Role.getRoleName: not available in this stand-in");
        }
        public void moveRoleItem(Object a0, int a1) {
            throw new UnsupportedOperationException("Role.moveRoleItem: not available in this stand-in");
        }
        public void removeAllRoleItems() {
            throw new UnsupportedOperationException("Role.removeAllRoleItems: not available in this stand-in");
        }
        public void removeRoleItem(Object a0) {
            throw new UnsupportedOperationException("Role.removeRoleItem: not available in this stand-in");
        }
        public void setRoleClosedIcon(String a0) {
            throw new UnsupportedOperationException("Role.setRoleClosedIcon: not available in this stand-in");
        }
        public void setRoleDetailedLabel(String a0) {
            throw new UnsupportedOperationException("Role.setRoleDetailedLabel: not available in this stand-in");
        }
    }
}
