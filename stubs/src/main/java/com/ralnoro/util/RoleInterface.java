// Stand-in for the maker's platform interface com.ralnoro.util.RoleInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.util;

public interface RoleInterface {
    void addRoleItem(Object a0);
    void addRoleItems(java.util.List a0);
    int getMaxRoleItemCount();
    int getMinRoleItemCount();
    String getRoleClosedIcon();
    String getRoleDescription();
    String getRoleDetailedLabel();
    java.util.List getRoleItems();
    String getRoleName();
    void moveRoleItem(Object a0, int a1);
    void removeAllRoleItems();
    void removeRoleItem(Object a0);
}
