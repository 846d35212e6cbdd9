package com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap;

/**
 * Memento information for defined filters on a level, specific to the time filter dialog.
 */
public class LevelMemento
{
	/**
	 * Null until set; any value is accepted.
	 */
	private String _levelIdentifier = null;
	
	public String getLevelIdentifier()
	{
		return _levelIdentifier;
	}
	
	public void setLevelIdentifier(String value)
	{
		_levelIdentifier = value;
	}
}
