// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.SelectedItem: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class SelectedItem implements Cloneable {
    public SelectedItem(com.ralnoro.iquery.metadata.business.DataItem a0, com.ralnoro.iquery.metadata.business.Role a1) {
    }
    public SelectedItem() {
    }
    public int getFormatType() {
        throw new UnsupportedOperationException("SelectedItem.getFormatType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getItem() {
        throw new UnsupportedOperationException("SelectedItem.getItem: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Role getRole() {
        throw new UnsupportedOperationException("SelectedItem.getRole: not available in this stand-in");
    }
    public void setFormatType(int a0) {
        throw new UnsupportedOperationException("SelectedItem.setFormatType: not available in this stand-in");
    }
    public void setRole(com.ralnoro.iquery.metadata.business.Role a0) {
        throw new UnsupportedOperationException("SelectedItem.setRole: not available in this stand-in");
    }
    /** A copy of this selection (item and role). */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
