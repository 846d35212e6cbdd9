package com.ralnoro.apps.citation.model.rom2.actions;

/**
 * Maps one value source data item to a receiving prompt. createParameterList turns each usable
 * rule into a Parameter named after the receiver prompt id.
 */
public class PromptRule
{
	/**
	 * A shared zero-length array for use in place of null.
	 */
	public static final PromptRule[] EMPTY_PROMPT_RULES = new PromptRule[0];
    private String _valueSourceDataItemId = null;
    private String _dataIdForValueSourceDataItem = null;
    private String _receiverPromptId = null;
    private String _valueSourceLevel = null;

    /**
     * @return Returns the receiverPromptId.
     */
    public String getReceiverPromptId()
    {
        return _receiverPromptId;
    }
    /**
     * @param receiverPromptId the receiverPromptId to set.
     */
    public void setReceiverPromptId(String receiverPromptId)
    {
        _receiverPromptId = receiverPromptId;
    }
    /**
     * @return Returns the valueSourceDataItemId.
     */
    public String getValueSourceDataItemId()
    {
        return _valueSourceDataItemId;
    }
    /**
     * @param valueSourceDataItemId the valueSourceDataItemId to set.
     */
    public void setValueSourceDataItemId(String valueSourceDataItemId)
    {
        _valueSourceDataItemId = valueSourceDataItemId;
    }
    /**
     * @return Returns the data ID of the value source data item.
     */
    public String getDataIdForValueSourceDataItem()
    {
        return _dataIdForValueSourceDataItem;
    }
    /**
     * @param dataId the data ID of the value source data item to set.
     */
    public void setDataIdForValueSourceDataItem(String dataId)
    {
        _dataIdForValueSourceDataItem = dataId;
    }
    /**
     * @return Returns the valueSourceLevel.
     */
    public String getOLAPValueSourceLevel()
    {
        // May be null. The Parameter then carries no level, and findParameterByValue matches it
        // against a data item at any level.
        return _valueSourceLevel;
    }
    /**
     * @param valueSourceLevel the valueSourceLevel to set.
     */
    public void setOLAPValueSourceLevel(String valueSourceLevel)
    {
        _valueSourceLevel = valueSourceLevel;
    }

}
