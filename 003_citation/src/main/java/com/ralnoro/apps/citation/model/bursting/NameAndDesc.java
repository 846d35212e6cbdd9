package com.ralnoro.apps.citation.model.bursting;

/**
 * The name and description of a burst set (distribution list).
 */
public class NameAndDesc
{
	private final String _name;
	private final String _desc;

	public NameAndDesc(String name, String desc)
	{
		_name = name;
		_desc = desc;
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _desc;
	}

	public String toString()
	{
		return _name;
	}
}
