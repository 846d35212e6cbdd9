/*
 * Holds, for one data item, the member properties it offers and the names picked from them. The
 * item and the offered properties are fixed by the constructor and kept as passed, while the
 * selection starts empty and is replaced whole by the setter.
 */
package com.ralnoro.apps.citation.view.beans.report.edit.memberproperty;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;

import java.io.Serializable;

/**
 * The member properties dialog's settings of one hierarchy (data item) of a table: the member
 * properties it offers and the names the user selected.
 */
public class DataItemMemberPropertySettings implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final DataItemBean _dataItem;
    private final MemberPropertyBean[] _availableMemberProperties;
    /**
     * Starts as an empty array, so callers never get null, even before any selection is set.
     */
    private String[] _selectedMemberPropertyNames = new String[0];

    public DataItemMemberPropertySettings(DataItemBean dataItem, MemberPropertyBean[] availableMemberProperties)
    {
        _dataItem = dataItem;
        _availableMemberProperties = availableMemberProperties;
    }

    public DataItemBean getDataItem()
    {
        return _dataItem;
    }

    public MemberPropertyBean[] getAvailableMemberProperties()
    {
        return _availableMemberProperties;
    }

    public String[] getSelectedMemberPropertyNames()
    {
        return _selectedMemberPropertyNames;
    }

    public void setSelectedMemberPropertyNames(String[] names)
    {
        // A null selection is stored as an empty array to keep that rule. Any other array is kept
        // as passed, so later changes to it show here.
        _selectedMemberPropertyNames = (names == null) ? new String[0] : names;
    }
}
