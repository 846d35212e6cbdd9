/*
 * Carries a member property request: the caller sets the data item, and the property names and
 * defined member properties are filled in as results.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import java.util.ArrayList;
import java.util.List;

public class MemberPropertyRequest {
    // The input
    private DataItemBean _dataItem;

    // The output
    private List _propertyNames = null;
    private MemberPropertyBean[] _definedMemberProperties = null;

    public DataItemBean getDataItem() {
        return _dataItem;
    }

    public void setDataItem(DataItemBean dataItem) {
        _dataItem = dataItem;
    }

    /**
     * @return A <code>List</code> of <code>String</code> property names.
     */
    public List getMemberPropertyNames() {
        // Created on demand, so this never returns null, even after a null was set.
        if (_propertyNames == null) {
            _propertyNames = new ArrayList();
        }
        return _propertyNames;
    }

    public void setMemberPropertyNames(List propertyNames) {
        _propertyNames = propertyNames;
    }

    /**
     * Stays null until the setter is called; there is no lazy default here.
     */
    public MemberPropertyBean[] getDefinedMemberProperties() {
        return _definedMemberProperties;
    }

    public void setDefinedMemberProperties(MemberPropertyBean[] definedMemberProperties) {
        _definedMemberProperties = definedMemberProperties;
    }
}
