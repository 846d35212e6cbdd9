package com.ralnoro.apps.citation.view.beans.report.edit.memberproperty;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * The form of the member properties dialog of an OLAP table: for each hierarchy of the table
 * that has member properties, the properties offered and the ones selected.
 */
public class MemberPropertiesDialogFormBean extends ActionForm
{
    private static final long serialVersionUID = 1L;

    private CitationTable _table = null;
    private List _availableMemberProperties = Collections.EMPTY_LIST;

    /**
     * The member property settings (DataItemMemberPropertySettings) of the table's hierarchies
     * that have member properties.
     *
     * @param visibleOnly true for the visible data items of the table only
     */
    public static List prepareMemberPropertyInfo(CitationTable table, boolean visibleOnly, SessionScopeManager ssm)
        throws DataSelectionException
    {
        List items = visibleOnly ? table.getVisibleResultSetDataItems() : Arrays.asList(table.getResultSetDataItems());
        List settings = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            DataItemBean item = (DataItemBean) items.get(i);
            if (!item.isMemberPropertiesSupported())
                continue;
            MemberPropertyBean[] properties = item.getAvailableMemberProperties(ssm);
            if (properties != null && properties.length > 0)
                settings.add(new DataItemMemberPropertySettings(item, properties));
        }
        return settings;
    }

    /** Whether some hierarchy of the table has member properties to offer. */
    public static boolean isMemberPropertyAvailable(CitationTable table, boolean visibleOnly, SessionScopeManager ssm)
    {
        try
        {
            return !prepareMemberPropertyInfo(table, visibleOnly, ssm).isEmpty();
        }
        catch (DataSelectionException e)
        {
            return false;
        }
    }

    public CitationTable getTable()
    {
        return _table;
    }

    public void setTable(CitationTable table)
    {
        _table = table;
    }

    public List getAvailableMemberProperties()
    {
        return _availableMemberProperties;
    }

    public void setAvailableMemberProperties(List availableMemberProperties)
    {
        _availableMemberProperties = (availableMemberProperties == null) ? Collections.EMPTY_LIST : availableMemberProperties;
    }
}
