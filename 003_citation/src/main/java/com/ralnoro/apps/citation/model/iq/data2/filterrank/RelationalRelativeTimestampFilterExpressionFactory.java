/*
 * Timestamp counterpart of the relative date factory: through one shared instance it creates
 * RelativeTimestampValueExpression objects for the inherited logic and gives "now" as a clone of
 * the DATETIME constant. A cloning failure is logged and turned into a null result, which callers
 * must check.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.RelativeTimestampValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;
import com.ralnoro.apps.citation.util.Log;

public class RelationalRelativeTimestampFilterExpressionFactory extends AbstractRelationalRelativeDateFilterFactory
{
	private static RelationalRelativeTimestampFilterExpressionFactory __INSTANCE = new RelationalRelativeTimestampFilterExpressionFactory();
	
	RelationalRelativeTimestampFilterExpressionFactory()
	{
		super();
	}
	
	public static RelationalRelativeTimestampFilterExpressionFactory getInstance()
	{
		return __INSTANCE;
	}
	
	@Override
	protected ExpressionInterface newNativeRelativeDateTimeValue(ExpressionInterface base,
			TimeShiftUnit shiftUnit, TimeShiftDirection direction, int amount, TimeShiftAlignment alignment)
	{
		return new RelativeTimestampValueExpression(base, shiftUnit, direction, amount, alignment);
	}

	@Override
	public ExpressionInterface newNowExpression()
	{
		try
		{
			// A clone keeps callers from changing the shared DATETIME constant through the
			// returned expression.
			return (ExpressionInterface)RelativeTimestampValueExpression.DATETIME.clone();
		}
		catch(Exception e)
		{
			getLog().log(Log.ERROR, "<UNEXPECTED>", e); //$NON-NLS-1$
			return null;
		}
	}
	
	public ExpressionInterface newCurrentDateTimeExpression()
	{
		return newNowExpression();
	}
	
	/**
	 * Uses the inherited last-year logic, which builds on newNowExpression and so on the current
	 * date-time.
	 */
	public ExpressionInterface newCurrentDateTimeOfPreviousYearExpression()
	{
		return newNowOfLastYearExpression();
	}
}
