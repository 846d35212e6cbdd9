/*
 * Decides whether a filter condition concerns dates or times. A relational comparison on a
 * formatted data item is never treated as one. Otherwise the answer is true if the expression
 * holds a fixed or relative time value expression, or if any data item it refers to directly is a
 * date or time.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;

import java.util.List;

public class TimeConditionHelper
{
	/**
	 * The expression classes searched for in a filter; a match of either kind makes the condition
	 * count as a time condition.
	 */
	private static final Class[] _TIME_VALUE_EXPRESSION_TYPES = new Class[] {
		AbstractTimeValueExpression.class, AbstractRelativeTimeValueExpression.class, };
	
	private TimeConditionHelper() {}
	
	public static boolean isSimpleTimeCondition(FilterItem item)
	{
		return isSimpleTimeCondition(item.getExpression());
	}
	
	public static boolean isSimpleTimeCondition(ExpressionInterface expression)
	{
		boolean bIsFormatted = false;
		
		if(expression instanceof RelationalConditionalExpression)
		{
			bIsFormatted = FilterFormattingHelper.isFormattedDataItemComparison((RelationalConditionalExpression) expression);
		}
		
		// This check comes first, so a formatted comparison returns false even if it would also
		// match the time value or data item tests below.
		if(bIsFormatted)
			return false;
		
		// Look for hard coded dates/times in the filter expression
		if (!FilterRankUtil.findResourceDependencies(expression, _TIME_VALUE_EXPRESSION_TYPES, 0xffff).isEmpty())
			return true;
		
		// Get all of the items directly referenced by the filter
		for (DataItem dataItem : (List<DataItem>) FilterRankUtil.findImmediateDataItemDependencies(expression))
		{
			// Only items referenced directly are checked, so a date item reached only through
			// another data item is not found here.
			if (DataItemBean.isDateOrTime(dataItem))
				return true;
		}
		
		return false;
	}
}
