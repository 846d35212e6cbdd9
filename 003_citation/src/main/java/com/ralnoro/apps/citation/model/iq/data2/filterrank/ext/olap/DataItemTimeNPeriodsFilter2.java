package com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter;

/**
 * Extension of the data item time n periods filter with memento information, specific to the
 * time filter dialog.
 */
public class DataItemTimeNPeriodsFilter2 extends DataItemTimeNPeriodsFilter
{
	/**
	 * Null until setLevelMemento is called; neither constructor sets it.
	 */
	private LevelMemento _levelMemento = null;
	
	
	/**
	 * Empty constructor.
	 */
	public DataItemTimeNPeriodsFilter2()
	{
		super();
	}
	
	
	/**
	 * Constructor to use directly.
	 * 
	 * @param n the number of periods.
	 * @param targetItemIdentifier the target item identifier.
	 * @param timeLevel the time level.
	 */
	public DataItemTimeNPeriodsFilter2(int n, String targetItemIdentifier, String timeLevel)
		throws IllegalArgumentException
	{
		// Both arguments are wrapped as constant expressions with different type codes. n goes in
		// as its decimal text, so n = 5 becomes "5".
		super(
			OlapFilterExpressionFactory.newConstantExpression(
				Integer.toString(n),
				2),
			targetItemIdentifier,
			OlapFilterExpressionFactory.newConstantExpression(
				timeLevel,
				3));
	}
	
	
	/**
	 * Gets the memento object.
	 * 
	 * @return the memento object.
	 */
	public LevelMemento getLevelMemento()
	{
		return _levelMemento;
	}
	
	
	/**
	 * Sets the memento object.
	 * 
	 * @param memento the memento object.
	 */
	public void setLevelMemento(LevelMemento memento)
	{
		_levelMemento = memento;
	}
}
