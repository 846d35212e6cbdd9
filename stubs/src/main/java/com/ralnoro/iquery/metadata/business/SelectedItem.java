// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.SelectedItem: a result
// item of a query with the role it has (and its format type).
package com.ralnoro.iquery.metadata.business;

public class SelectedItem implements Cloneable {
    private DataItem _item;
    private Role _role;
    private int _formatType;

    public SelectedItem(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.business.Role a1) {
        _item = a0;
        _role = a1;
    }
    public SelectedItem() {
    }
    public int getFormatType() {
        return _formatType;
    }
    public com.ralnoro.iquery.metadata.business.DataItem getItem() {
        return _item;
    }
    public com.ralnoro.iquery.metadata.business.Role getRole() {
        return _role;
    }
    public void setFormatType(int a0) {
        _formatType = a0;
    }
    public void setRole(com.ralnoro.iquery.metadata.business.Role a0) {
        _role = a0;
    }
    /** A copy of this selection (item and role). */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
