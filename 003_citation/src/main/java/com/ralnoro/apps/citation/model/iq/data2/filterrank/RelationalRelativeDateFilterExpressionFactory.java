/*
 * Makes relative date expressions, such as today, tomorrow and yesterday, for relational filters
 * through one shared instance. The inherited factory logic calls newNativeRelativeDateTimeValue to
 * create RelativeDateValueExpression objects. The named day expressions are clones of shared
 * constants, and if cloning fails the error is logged and null is returned, so callers must handle
 * a null result.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.RelativeDateValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;
import com.ralnoro.apps.citation.util.Log;

public class RelationalRelativeDateFilterExpressionFactory extends AbstractRelationalRelativeDateFilterFactory
{
	private static RelationalRelativeDateFilterExpressionFactory __INSTANCE = new RelationalRelativeDateFilterExpressionFactory();
	
	/**
	 * Package-private, so code outside this package reaches the factory only through getInstance.
	 */
	RelationalRelativeDateFilterExpressionFactory()
	{
		super();
	}
	
	public static RelationalRelativeDateFilterExpressionFactory getInstance()
	{
		return __INSTANCE;
	}
	
	@Override
	protected ExpressionInterface newNativeRelativeDateTimeValue(ExpressionInterface base,
			TimeShiftUnit shiftUnit, TimeShiftDirection direction, int amount, TimeShiftAlignment alignment)
	{
		return new RelativeDateValueExpression(base, shiftUnit, direction, amount, alignment);
	}

	@Override
	public ExpressionInterface newNowExpression()
	{
		try
		{
			// Cloning hands each caller a separate object, so changes made to the returned
			// expression do not reach the shared TODAY constant.
			return (ExpressionInterface)RelativeDateValueExpression.TODAY.clone();
		}
		catch(Exception e)
		{
			getLog().log(Log.ERROR, "<UNEXPECTED>", e); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Same result as newNowExpression, because for dates "now" is the TODAY constant.
	 */
	public ExpressionInterface newTodayExpression()
	{
		return newNowExpression();
	}
	
	public ExpressionInterface newTomorrowExpression()
	{
		try
		{
			return (ExpressionInterface)RelativeDateValueExpression.TOMORROW.clone();
		}
		catch(Exception e)
		{
			getLog().log(Log.ERROR, "<UNEXPECTED>", e); //$NON-NLS-1$
			return null;
		}
	}
	
	public ExpressionInterface newYesterdayExpression()
	{
		try
		{
			return (ExpressionInterface)RelativeDateValueExpression.YESTERDAY.clone();
		}
		catch(Exception e)
		{
			getLog().log(Log.ERROR, "<UNEXPECTED>", e); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Delegates to the inherited newNowOfLastYearExpression, whose result is built from this
	 * class's expressions.
	 */
	public ExpressionInterface newTodayOfPreviousYearExpression()
	{
		return newNowOfLastYearExpression();
	}
}
