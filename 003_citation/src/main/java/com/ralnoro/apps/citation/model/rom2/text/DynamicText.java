package com.ralnoro.apps.citation.model.rom2.text;

/**
 * A dynamic item of a text element (a value filled in at rendering): its data type, the label it
 * is shown with, and the data item it refers to, if any.
 */
public class DynamicText
{
	private int _type;
	private final String _label;
	private String _dataItem;

	public DynamicText(int type, String label)
	{
		_type = type;
		_label = label;
	}

	public int getType()
	{
		return _type;
	}

	public void setType(int type)
	{
		_type = type;
	}

	public String getLabel()
	{
		return _label;
	}

	public String getDataItem()
	{
		return _dataItem;
	}

	public void setDataItem(String dataItem)
	{
		_dataItem = dataItem;
	}
}
