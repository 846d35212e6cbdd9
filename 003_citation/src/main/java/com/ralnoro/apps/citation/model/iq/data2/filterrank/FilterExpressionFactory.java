package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.DateValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.TimeValueExpression;
import com.ralnoro.iquery.metadata.expr.TimestampValueExpression;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Package-private static builders for filter expressions.
 */
class FilterExpressionFactory
{
    public static ExpressionInterface newCompoundExpression(final List subexpr, final ConditionalRelationType relation, boolean isNot)
    {
        // Holds the list's monitor while reading it, so callers that also synchronize on the list
        // cannot change it during the build.
        synchronized (subexpr)
        {
            ExpressionInterface result = null;
            final int n = subexpr.size();
    
            switch (n)
            {
                case 0:
                    // An empty list is rejected, since there is nothing to combine.
                    throw new IllegalArgumentException("ERROR: List of sub expressions for compound expression must not be empty!!!");
    
                case 1:
                    // A single sub-expression is returned as is. relation and isNot are not
                    // applied in this case.
                    result = (ExpressionInterface)subexpr.get(0);
                    break;
    
                default:
                    final CompoundConditionalExpression compound = new CompoundConditionalExpression();
                    compound.setIsNegated(isNot);
                    compound.setRelationType(relation);
    
                    // Two elements form one left/right pair. Three or more go to the recursive
                    // chain.
                    if (2 == n)
                    {
                        compound.setLeftExpression((ExpressionInterface)subexpr.get(0));
                        compound.setRightExpression((ExpressionInterface)subexpr.get(1));
                    }
                    else
                    {
                        // For example, n = 3 gives (F1, (F2, (F3, F3))): the last level repeats
                        // its final sub-expression on both sides.
                        _buildCompoundExpression(compound, subexpr, 0, n - 1);
                    }
    
                    result = compound;
                    break;
            }
    
            return result;
        }
    }
    
    /**
     * Recursive private helper method to build hierarchy of compound expressions based on list of subexpressions. If
     * sub-expressions List has n elements, creates recursive structure with n levels, where each level takes one
     * sub-expression as its left expression and the last level uses the final sub-expression on both sides - see the
     * following example for an expression with 5 sub-expressions:
     * <br>
     * <br>
     * <code><b>CompoundExpr</b>(level 1, leftExpr: F1, rightExpr: CompoundExpr1)<br>
     * &nbsp;&nbsp;+<b>CompoundExpr1</b>(level 2, leftExpr: F2, rightExpr: CompoundExpr2)<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;+<b>CompoundExpr2</b>(level 3, leftExpr: F3, rightExpr: CompoundExpr3)<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;+<b>CompoundExpr3</b>(level 4, leftExpr: F4, rightExpr: CompoundExpr4)<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;+<b>CompoundExpr4</b>(level 5, leftExpr: F5, rightExpr: F5)</code> <br>
     * <br>
     * Of course, number of levels/sub-expressions can be much larger.
     */
    private static void _buildCompoundExpression(CompoundConditionalExpression compoundExpr, final List subexpr,
                                                                                                      final int index,
                                                                                                      final int last)
    {
        if (index <= last)
        {
            compoundExpr.setLeftExpression((ExpressionInterface)subexpr.get(index));
    
            final int nextIndex = index + 1;
    
            if (nextIndex <= last)
            {
                final CompoundConditionalExpression nextCompoundExpr = new CompoundConditionalExpression();
                // Each nested level copies the relation from its parent. Only the outer level
                // carries the negation.
                nextCompoundExpr.setIsNegated(false);
                nextCompoundExpr.setRelationType(compoundExpr.getRelationType());
                _buildCompoundExpression(nextCompoundExpr, subexpr, nextIndex, last);
                compoundExpr.setRightExpression(nextCompoundExpr);
            }
            else
            {
                // The final level has no further sub-expression, so its left expression is reused
                // on the right.
                compoundExpr.setRightExpression(compoundExpr.getLeftExpression());
            }
        }
    }


    public static StringExpression newStringExpression(final String expressionString)
    {
        // Uses expression type code 3 when none is given.
        return newStringExpression(expressionString, 3);
    }

    public static StringExpression newStringExpression(final String expressionString, final int expressionType)
    {
        final StringExpression result = new StringExpression();
        result.setText(expressionString);
        result.setExpressionType(expressionType);
        return result;
    }

    public static ConstantExpression newConstantExpression(final String value, final int expressionType)
    {
        final ConstantExpression constant = new ConstantExpression();
        constant.setValue(value);
        constant.setExpressionType(expressionType);
        return constant;
    }

    /**
     * @param date
     *        java.util.Date
     *
     * @return ExpressionInterface date/datetime/time constant cooresponding to the input Date date
     */
    public static ExpressionInterface newConstantDateExpression(final Date date)
    {
        ExpressionInterface result;

        // Time and Timestamp extend java.util.Date, so they are tested first. Any other Date
        // becomes a DateValueExpression.
        if (date instanceof Time)
        {
            result = new TimeValueExpression(date);
        }
        else if (date instanceof Timestamp)
        {
            result = new TimestampValueExpression(date);
        }
        else
        {
            result = new DateValueExpression(date);
        }

        return result;
    }
}
