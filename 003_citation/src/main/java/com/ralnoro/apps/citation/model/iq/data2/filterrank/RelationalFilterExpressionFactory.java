/*
 * Builds relational filter and ranking objects for the filter-and-rank model through static
 * methods, each creating one expression or rank-filter object, filling it from the arguments and
 * returning it. Contains and like filters need a non-empty value list and read only its first
 * element as the search text or pattern, while the in filter takes a copy of the whole list.
 * Invalid input is reported as a FilterRankException with a localized message, except for bad rank
 * type or direction codes, which raise IllegalArgumentException.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;

import java.util.ArrayList;
import java.util.List;

public class RelationalFilterExpressionFactory extends FilterExpressionFactory
{
	/**
	 * Default wildcard and escape characters that the short newLikeExpression overload passes on;
	 * callers needing other characters use the six-argument overload.
	 */
	public static final char PATTERN_MATCH_MANY_CHAR = '*';
	public static final char PATTERN_MATCH_ONE_CHAR = '?';
	public static final char PATTERN_MATCH_ESCAPE_CHAR = '\\';
	public static ExpressionInterface newBetweenExpression(ExpressionInterface whatToCompare, ExpressionInterface leftExpression, 
			ExpressionInterface rightExpression, boolean isNegated)
	{
		SimpleConditionalExpression_Between filter = new SimpleConditionalExpression_Between();
		filter.setWhatToCompare(whatToCompare);
		filter.setLeftExpression(leftExpression);
		filter.setRightExpression(rightExpression);
		filter.setIsNegated(isNegated);
		return filter;
	}

	public static ExpressionInterface newComparisonExpression(ExpressionInterface leftExpression, ComparisonOperator operator, 
			ExpressionInterface rightExpression, boolean isNegated)
	{
		SimpleConditionalExpression_Comparison filter = new SimpleConditionalExpression_Comparison();
		filter.setLeftExpression(leftExpression);
		filter.setComparisonOperator(operator);
		filter.setRightExpression(rightExpression);
		filter.setIsNegated(isNegated);
		return filter;
	}

	/**
	 * Only the first element of dataValues becomes the contained value and any further elements
	 * are ignored; the element must be an ExpressionInterface or the cast throws
	 * ClassCastException.
	 */
	public static ExpressionInterface newContainsExpression(BusinessModel model, ExpressionInterface whatToCompare, List dataValues, boolean isNegated) throws FilterRankException
	{
		if(dataValues.isEmpty())
		{
			throw new FilterRankException(FilterRankException.CREATE,
					L10N.getThreadL10N().getString("error.create.filter.noDataValues.txt")); //$NON-NLS-1$
		}
		try
		{
			SimpleConditionalExpression_Contains filter = new SimpleConditionalExpression_Contains(model);
			filter.setWhatToCompare(whatToCompare);
			filter.setWhatToContain((ExpressionInterface)dataValues.get(0));
			filter.setIsNegated(isNegated);
			return filter;
		}
		catch(MetadataException e)
		{
			String id = "";
			try
			{
				// If the readable text also fails, the message is built with id left at its
				// initial value rather than losing the original error.
				id =  StringExpressionUtil.getInstance().getReadableText(whatToCompare);
			}
			catch(MetadataException e1)
			{
				//Ignore, just leave it blank
			}
			String msg = L10N.getThreadL10N().processFormat("wrs.view.beans.rankfilter.validateContainsFilteringNotAllowedOnItem.fmt.txt", id); //$NON-NLS-1$
			throw new FilterRankException(FilterRankException.CREATE, msg);
		}
	}

	/**
	 * Unlike contains and like, an empty dataValues list is accepted here and produces an in
	 * filter with an empty comparison list.
	 */
	public static ExpressionInterface newInExpression(ExpressionInterface whatToCompare, List dataValues, boolean isNegated)
	{
		SimpleConditionalExpression_In filter = new SimpleConditionalExpression_In();
		filter.setWhatToCompare(whatToCompare);
		//Copy the values into a new list
		List destList = new ArrayList(dataValues.size());
		destList.addAll(dataValues);
		filter.setComparisonList(destList);
		filter.setIsNegated(isNegated);
		return filter;
	}

	public static ExpressionInterface newLikeExpression(ExpressionInterface whatToCompare, List dataValues, boolean isNegated) throws FilterRankException
	{
		return newLikeExpression(whatToCompare, dataValues, isNegated, PATTERN_MATCH_ONE_CHAR, PATTERN_MATCH_MANY_CHAR, PATTERN_MATCH_ESCAPE_CHAR);
	}

	/**
	 * As with contains, only dataValues.get(0) is used as the pattern, and an empty list is
	 * rejected before any filter is created.
	 */
	public static ExpressionInterface newLikeExpression(ExpressionInterface whatToCompare, List dataValues, boolean isNegated, char matchOneChar, char matchManyChar, char escapeChar) throws FilterRankException
	{
		if(dataValues.isEmpty())
		{
			throw new FilterRankException(FilterRankException.CREATE,
					L10N.getThreadL10N().getString("error.create.filter.noDataValues.txt")); //$NON-NLS-1$
		}
		SimpleConditionalExpression_Like filter = new SimpleConditionalExpression_Like();
		filter.setWhatToCompare(whatToCompare);
		filter.setPatternExpression((ExpressionInterface)dataValues.get(0));
		filter.setIsNegated(isNegated);
		filter.setMatchOneCharacter(matchOneChar);
		filter.setMatchManyCharacter(matchManyChar);
		filter.setEscapeCharacter(escapeChar);
		return filter;
	}

	/**
	 * Checks type and which, each of which must be 0 or 1, and requires value to be zero or more
	 * before building the rank filter; isPercent only chooses the error code when value is
	 * negative.
	 */
	public static DataItemRankFilter newRanking(DataItem target,
			  int type,
			  int value,
			  int which,
			  boolean isPercent,
			  boolean includeTies
	 ) throws FilterRankException{
		L10N l10n = L10N.getThreadL10N();
		int errorCode = 0 ;
		//Validate the rank type (count or percent)
		switch(type)
		{
			case 0:
			case 1:
				break;
			default:
				throw new IllegalArgumentException(l10n.getString("rankAndFilter.ranking.createFilter.notCountOrPercent.message.txt")); //$NON-NLS-1$
		}

		//Validate whether this is top or bottom N
		switch(which)
		{
			case 0:
			case 1:
				break;
			default:
				throw new IllegalArgumentException(l10n.getString("rankAndFilter.ranking.createFilter.notTopOrBottom.message.txt")); //$NON-NLS-1$
		}
		//Validate this is a legal number
		if(value < 0)
		{
			if(isPercent)
			{
				errorCode = 11;
			}
			else
			{
				errorCode = 10;
			}
			String message = l10n.getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"); //$NON-NLS-1$
			throw new FilterRankException(errorCode, message);
		}
		// The rank type goes on through a setter after construction, while direction, amount and
		// tie handling are passed to the constructor.
		DataItemRankFilter filter = new DataItemRankFilter(which,value, includeTies);
		filter.setRankType(type);
		return filter;
	}
}
