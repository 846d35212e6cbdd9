/*
 * Time range filter that also holds an optional LevelMemento, which stays null until it is set.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap;

import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;

public class DataItemTimeRangeFilter2 extends DataItemTimeRangeFilter
{
	private LevelMemento _levelMemento = null;
	
	public LevelMemento getLevelMemento()
	{
		return _levelMemento;
	}
	
	public void setLevelMemento(LevelMemento memento)
	{
		_levelMemento = memento;
	}
}
