package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Iterator;
import java.util.List;

/**
 * A data item offered as a prompt value source. Its id is matched against a parameter's data + '.'
 * + variable key, and its OLAP level against the parameter's level.
 */
public class DataItemInfo
{
    public final static DataItemInfo[] EMPTY_DATA_ITEMS = new DataItemInfo[0];
    private String _guid = null;
    private String _label = null;
    private String _id = null;
    private String _olapLevel = null;
    private String _dataId = null;
    private String _displayName = null;
    private DataItem _dataItem = null;

    public DataItemInfo(String label, String id, String dataId)
    {
        setLabel(label);
        setId(id);
        // Unlike label and id, the data id has no setter, so it can only be set through a
        // constructor.
        _dataId = dataId;
    }

    public DataItemInfo(String label, String id, String dataId, String olapLevel)
    {
        this(label, id, dataId);
        setOLAPLevel(olapLevel);
    }

    /**
     * @param dataItem
     *            The dataItem to set.
     */
    public void setDataItem(DataItem dataItem)
    {
        _dataItem = dataItem;
    }

    /**
     * @return Returns the dataItem.
     */
    public DataItem getDataItem()
    {
        return _dataItem;
    }

    /**
     * Get the label associated with this display item.
     *
     * @return the label associated with this display item.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Set the the label associated with this display item.
     *
     * @param label
     *            the label associated with this display item.
     */
    public void setLabel(String label)
    {
        _label = label;
    }

    /**
     * Get item's Id.
     *
     * @return the Id.
     */
    public String getId()
    {
        return _id;
    }

    /**
     * Set item's Id.
     *
     * @param id
     *            the Id.
     */
    public void setId(String id)
    {
        _id = id;
    }

    /**
     * Return the data ID.
     *
     * @return the data ID.
     */
    public String getDataId()
    {
        return _dataId;
    }

    /**
     * Return the display name of a data item.
     * <p>
     * If the display name is not defined but the item has olap level information, the
     * olap level without its square brackets will be used.
     *
     * @return the display name of a data item.
     */
    public String getDisplayName()
    {
        // Precedence is the explicit display name, then the OLAP level with brackets removed, then
        // the label. For example, level "[Time].[Year]" displays as "Time.Year".
        if (_displayName != null)
        {
            return _displayName;
        }
        else
        {
            if (_olapLevel == null)
            {
                return _label;
            }
            else
            {
                return _olapLevel.replaceAll("\\[", "").replaceAll("\\]", "");
            }
        }
    }

    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public String getGuid()
    {
        // Computed from hashCode on first use and then cached, so it stays the same for this
        // instance. lookupDataItemByGUID matches against this value.
        if (_guid == null)
            _guid = String.valueOf(hashCode());
        return _guid;
    }

    /**
     * Method returns the OLAP level of the data item.
     *
     * @return the OLAP level of the data item.
     */
    public String getOLAPLevel()
    {
        return _olapLevel;
    }

    /**
     * Method to set the OLAP level.
     *
     * @param olapLevel
     *            The olapLevel to set.
     */
    public void setOLAPLevel(String olapLevel)
    {
        _olapLevel = olapLevel;
    }

    /**
     * check if a <code>DataItemInfo</code> in the candidates list matches the item ID
     * passed.
     */
    public static boolean containsId(List candidates, String id)
    {
        // A blank id never matches. candidates must not be null here, unlike in
        // lookupDataItemByGUID.
        if (CommonUtils.isEmptyOrWhiteSpace(id))
            return false;
        for (Iterator iter = candidates.iterator(); iter.hasNext();)
        {
            DataItemInfo tmpItem = (DataItemInfo) iter.next();
            if (CommonUtils.equalsConsiderNull(tmpItem.getId(), id))
                return true;
        }
        return false;
    }

    /**
     * Look in a list of <code>DataItemInfo</code> for an item that matches the GUID passed.
     */
    public static DataItemInfo lookupDataItemByGUID(List candidates, String guid)
    {
        // A null or empty list returns null.
        if (CommonUtils.isEmpty(candidates))
            return null;
        for (Iterator iter = candidates.iterator(); iter.hasNext();)
        {
            DataItemInfo tmpItem = (DataItemInfo) iter.next();
            if (CommonUtils.equalsConsiderNull(tmpItem.getGuid(), guid))
                return tmpItem;
        }
        return null;
    }

    /**
     * Method to create an appropriate display name from a <code>DataItemInfo</code>.
     * <li>If the item has an olap level, use it without its square brackets, otherwise the label
     * <li>If the item is a group break, format that name with the group break message
     *
     * @param item
     *            The display item from which to extract the display name.
     * @param l10n
     *            the <code>L10N</code> to use for NLS retrieval.
     * @return String The display name for the <code>DataItemInfo</code> passed.
     */
    public static String createDisplayName(DataItemInfo item, boolean isGroupBreak, L10N l10n)
    {
        String displayName = item.getLabel();

        // Show the olap level without its square brackets
        String olapLevel = item.getOLAPLevel();
        // Unlike getDisplayName, this ignores any explicit display name. It also falls back to the
        // label when the level is empty, not only when it is null.
        if (CommonUtils.isNotEmpty(olapLevel))
        {
            displayName = olapLevel.replaceAll("\\[", "").replaceAll("\\]", "");
        }

        // The group break format is applied last, so it wraps the level name after the brackets
        // are removed.
        if (isGroupBreak)
            displayName = l10n.processFormat("reportLinking.dialog.prompt.value.candidate.type.group.break.fmt.txt", displayName);
        return displayName;
    }

}
