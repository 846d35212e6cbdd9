package com.ralnoro.apps.citation.model.rom2.actions;

/**
 * A prompt that can receive a value. mergePromptParameterList sets its id from a parameter name
 * and its selected level from that parameter's OLAP level.
 */
public class PromptInfo
{
    private String _label = null;
    private String _id = null;
    private String _selectedLevel = null;
    /**
     * List of candidate data item for a prompt. There will be more than one if the
     * prompt controls a grouped type item
     */
    private DataItemInfo[] _mappableDataItems = null;

    /**
     * @param l
     *            The label.
     * @param id
     *            The id.
     */
    public PromptInfo(String l, String id)
    {
        super();
        setLabel(l);
        setId(id);
    }

    /**
     * Default constructor
     */
    public PromptInfo()
    {
    }

    /**
     * @return Returns the label.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return _id;
    }

    /**
     * @return Returns the selected level.
     */
    public String getSelectedLevel()
    {
        return _selectedLevel;
    }

    /**
     * @param l
     *            The label to set.
     */
    public void setLabel(String l)
    {
        _label = l;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(String id)
    {
        _id = id;
    }

    /**
     * @param variableLevel
     *            The selected level to set.
     */
    public void setSelectedLevel(String variableLevel)
    {
        _selectedLevel = variableLevel;
    }

    /**
     * @param idx
     *            index of the mappable data item.
     * @return the mappable data item at the index given.
     */
    public DataItemInfo getMappableDataItem(int idx)
    {
        // There is no null or bounds check; call getMappableDataItemCount first, since it returns
        // 0 when no items are set.
        return _mappableDataItems[idx];
    }

    /**
     * @return the number of mappable data items.
     */
    public int getMappableDataItemCount()
    {
        return _mappableDataItems == null ? 0 : _mappableDataItems.length;
    }

    /**
     * @param mappableDI
     *            The mappable data items to set.
     */
    public void setMappableDataItems(DataItemInfo[] mappableDI)
    {
        // The array is kept as given, so later changes by the caller show through.
        _mappableDataItems = mappableDI;
    }

}
