package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class contains static factory methods to create objects related to filter/rank in the OLAP context.
 * @see <code>FilterExpressionFactory</code>
 */
public class OlapFilterExpressionFactory extends FilterExpressionFactory
{

    /**
     * Create an expression used to denote a member of a multi-dimensional OLAP dimension, which will then be matched in an OLAP cube, to isolate a member of the chart axis, which the user has selected.
     * @param oLAPName unique name of the member
     * @param label display label of the member
     * @param path display labels of the member's parent path; may be empty
     * @return the member expression
     */
    static public ExpressionInterface newMemberIdentifierExpression(final String oLAPName, final String label, final String[] path)
    {
        // The member's unique name becomes the text and the label is kept for display. Neither
        // value is checked, so null passes through unchanged.
        OLAPMemberStringExpression result = new OLAPMemberStringExpression();
        result.setExpressionType(3);
        result.setText(oLAPName);
        result.setDisplayLabel(label);
        // A parent path is set only when there is at least one label; a null or empty array leaves
        // it unset. Arrays.asList wraps the caller's array rather than copying it, so later writes
        // to that array show through.
        if (!CommonUtils.isEmpty(path))
            result.setParentPathDisplayLabels(Arrays.asList(path));

        return result;
    }

    // Data based comparisons - conditions on OLAP data, which are dependent on the whole cube (e.g., based on sums, averages or counts.)

    static public ExpressionInterface newDataBasedBetweenCondition(/*LHS*/final DataItem whatToFilter, /*RHS*/final DataItem whatToCompare, final ExpressionInterface lowerBound, final ExpressionInterface upperBound, final boolean isNegated) throws FilterRankException
    {
        // This wraps the single comparison item in a one-element list so it can share the
        // list-based overload.
        List rightHandSide = new ArrayList(1);
        rightHandSide.add(whatToCompare);
        return newDataBasedBetweenCondition(whatToFilter, rightHandSide, lowerBound, upperBound, isNegated);
    }
    static public ExpressionInterface newDataBasedBetweenCondition(/*LHS*/final ExpressionInterface whatToFilter, /*RHS*/final List whatToCompare, final ExpressionInterface lowerBound, final ExpressionInterface upperBound, final boolean isNegated)
    {
        // Each bound is wrapped in its own one-element list. A null bound still becomes a list
        // holding one null.
        DataBasedFilterExpression_Between result = new DataBasedFilterExpression_Between();
        result.setWhatToFilter(whatToFilter);
        result.setWhatToCompare(whatToCompare);
        List lb = new ArrayList(1);
        lb.add(lowerBound);
        result.setLowerBound(lb);
        List ub = new ArrayList(1);
        ub.add(upperBound);
        result.setUpperBound(ub);
        result.setIsNegated(isNegated);

        return result;
    }

    static public ExpressionInterface newDataBasedComparisonExpression(/*LHS*/ final DataItem whatToFilter, /*RHS*/ final DataItem dataSource, final ComparisonOperator operator, final ExpressionInterface constant)
    {
        // Collections.singletonList is immutable, so anything that later tries to add to this
        // filter's left expression will throw.
        return newDataBasedComparisonExpression(whatToFilter, Collections.singletonList(dataSource), operator, constant);
    }

    static public ExpressionInterface newDataBasedComparisonExpression(/*LHS*/ final DataItem whatToFilter, /*RHS*/ final List dataSources, final ComparisonOperator operator, final ExpressionInterface constant)
    {
        DataBasedFilterExpression result = new DataBasedFilterExpression();

        result.setWhatToFilter(whatToFilter);
        result.setLeftExpression(dataSources);
        // The right-hand side is always a one-element list holding the constant.
        List rhs = new ArrayList(1);
        rhs.add(constant);
        result.setRightExpression(rhs);
        result.setComparisonOperator(operator);

        return result;
    }

    static public StepInterface newDataBasedComparisonStep(/*LHS*/ final List dataSources, final ComparisonOperator operator, final ExpressionInterface constant)
    {
        DataItemDataBasedFilter step = new DataItemDataBasedFilter();
        step.setLeftExpression(dataSources);
        // The constant is wrapped in a one-element list, matching the expression form built above.
        List rhs = new ArrayList(1);
        rhs.add(constant);
        step.setRightExpression(rhs);
        step.setOperator(operator);

        return step;
    }

    /**
     * Method to create data based ranking.
     * @param whatToFilter data item to be ranked.
     * @param rankCriterion0 data item: a data item on which the rank is based.
     * @throws FilterRankException if the rank amount is negative
     */
    static public DataItemRankFilter newDataBasedRanking(/*LHS*/ final DataItem whatToFilter, final DataItem rankCriterion0, final int rankType, final int rankCardinality, final int order, boolean showOthers) throws FilterRankException
    {
        // The first argument passed on is rankCriterion0, which also forms the one-element
        // criteria array.
        return newDataBasedRanking(rankCriterion0, new ExpressionInterface[] {rankCriterion0}, rankType, rankCardinality, order, showOthers);
    }
    static public DataItemRankFilter newDataBasedRanking(/*LHS*/ final DataItem whatToFilter, final ExpressionInterface[] rankCriteria, final int rankType, final int rankCardinality, final int order, boolean showOthers) throws FilterRankException
    {
        // Negative amounts report error code 10 for count ranking and 11 for percent ranking, the
        // same codes newRowColumnRankCondition uses.
        int modifyRankingNumberErrorCode = 10;
        // The rank type is checked before the order, so a bad type always gives
        // IllegalArgumentException even when the order is also bad.
        switch(rankType)
        {
            default:
                throw new IllegalArgumentException("rankType is not valid: must be either COUNT or PERCENT.");
            case 0: // count
            break;
            case 1: // percent
            modifyRankingNumberErrorCode = 11;
            break;
        }
        switch(order)
        {
            default:
                throw new IllegalArgumentException("rankOrder is not valid: must be either TOP or BOTTOM.");
            case 0:
            case 1:
            // Zero is accepted. There is no upper limit here, even for percent;
            // newRowColumnRankCondition is the method that caps percent at 100.
            if (rankCardinality < 0)
            {
                // error code depending on whether or not PERCENT is the measurement of rank:
                throw new FilterRankException(modifyRankingNumberErrorCode, "rank amount is not valid: must be non-negative.");
            }
            // Arrays.asList is a fixed-size view over rankCriteria, not a copy.
            return new DataItemRankFilter(order, rankCardinality, Arrays.asList(rankCriteria), rankType, showOthers);
        }
    }

    // Constructing conditions and rank steps that apply to a chart, rather than the whole data set:
    static public StepInterface newRowColumnFilterCondition(final ExpressionInterface [] lhs, final ComparisonOperator operator, final ExpressionInterface rhs)
    {
        // The right expression is passed as null here and set straight after, as an immutable
        // one-element list.
        BusinessQueryDataBasedFilter step = new BusinessQueryDataBasedFilter(Arrays.asList(lhs), operator, null);
        step.setRightExpression(Collections.singletonList(rhs));
        return step;
    }

    static public StepInterface newRowColumnRankCondition(final ExpressionInterface [] lhs, final String rankOrder, final String rankType, final int rankCardinality, final boolean showOthers) throws FilterRankException
    {
        // All string checks are exact and case-sensitive: "count" or "top" are rejected. A null
        // type or order fails the check rather than throwing NullPointerException.
        boolean isPercentRank = "Percent".equals(rankType);
        L10N l10n = L10N.getThreadL10N();

        // Both a bad type and a bad order report error code 30 and differ only in their message.
        if (!("Count".equals(rankType) || isPercentRank))
            throw new FilterRankException(FilterRankException.CREATE, l10n.getString("rankAndFilter.ranking.createFilter.notCountOrPercent.message.txt"));
        if (!("Top".equals(rankOrder) || "Bottom".equals(rankOrder)))
            throw new FilterRankException(FilterRankException.CREATE, l10n.getString("rankAndFilter.ranking.createFilter.notTopOrBottom.message.txt"));
        if (isPercentRank)
        {
            // A percent amount must be between 0 and 100 inclusive. For example, 101 fails with
            // code 11, and "101" is formatted into the message.
            if (rankCardinality < 0 || rankCardinality > 100)
            {
                String amountStr = Integer.toString(rankCardinality);
                throw new FilterRankException(FilterRankException.INVALID_RANK_PERCENTAGE, l10n.processFormat("rankAndFilter.ranking.createFilter.percentageRankValueInvalid.message.fmt.txt", amountStr));
            }
        }
        else
            if (rankCardinality < 0)
            {
                String amountStr = Integer.toString(rankCardinality);
                throw new FilterRankException(FilterRankException.INVALID_RANK_AMOUNT, l10n.processFormat("rankAndFilter.ranking.createFilter.rankAmountValueInvalid.message.fmt.txt", amountStr));
            }
        return new BusinessQueryRankFilter(rankOrder, rankCardinality, Arrays.asList(lhs), rankType, showOthers);
    }

    // Category based comparisons - conditions on OLAP dimension member names etc.

    /**
     * Creates a <code>DataItemMemberFilter</code> from a list of member expressions.
     */
    static public StepInterface newMatchMembersStep(final List categoricalData)
    {
        DataItemMemberFilter newFilter = new DataItemMemberFilter();
        // Set explicitly to false, so the step keeps the listed members rather than excluding
        // them.
        newFilter.setIsNegated(false);
        newFilter.setMemberNames(categoricalData);
        return newFilter;
    }

    /**
     * Creates a <code>DataItemMemberPropertiesFilter</code> with the settings contained in the incoming parameters.
     * @param memberPropertyName Name of the member property.
     * @param comparisonOperator Syntax: "=" | "!=".
     * @param constant Property value.
     */
    static public StepInterface newMemberPropertyFilterStep(String memberPropertyName, ComparisonOperator comparisonOperator, String constant) throws FilterRankException
    {
        // The operator is compared by identity against the two constants, so a null operator is
        // rejected here.
        if (!(ComparisonOperator.COMPARE_EQ == comparisonOperator || ComparisonOperator.COMPARE_NEQ == comparisonOperator))
        {
            throw new IllegalArgumentException("Operators other than = and != are not allowed for comparisons involving String valued member properties");
        }
        DataItemMemberPropertiesFilter newFilter = new DataItemMemberPropertiesFilter();
        newFilter.setMemberPropertyName(memberPropertyName);
        newFilter.setOperator(comparisonOperator);
        // The value is passed through as text with no parsing or trimming.
        ConstantExpression rhsExpr = FilterExpressionFactory.newConstantExpression(constant, 3);
        List<ExpressionInterface> rhsList = new ArrayList<ExpressionInterface>(1);
        rhsList.add(rhsExpr);
        newFilter.setRightExpression(rhsList);

        return newFilter;
    }

    /**
     * Creates a <code>DataItemMemberPropertiesFilter</code> with the settings contained in the incoming parameters.
     * @param memberPropertyName Name of the member property.
     * @param comparisonOperator Comparison operator.
     * @param constant Numeric property value.
     */
    static public StepInterface newMemberPropertyFilterStep(String memberPropertyName, ComparisonOperator comparisonOperator, double constant)
    {
        // Unlike the String and boolean overloads, this one accepts any operator, because numeric
        // properties can be ordered.
        DataItemMemberPropertiesFilter newFilter = new DataItemMemberPropertiesFilter();
        newFilter.setMemberPropertyName(memberPropertyName);
        newFilter.setOperator(comparisonOperator);
        // Double.toString fixes the text form; for example, 5 becomes "5.0" and 1e10 becomes
        // "1.0E10".
        ConstantExpression rhsExpr = FilterExpressionFactory.newConstantExpression(Double.toString(constant), 2);
        List<ExpressionInterface> rhsList = new ArrayList<ExpressionInterface>(1);
        rhsList.add(rhsExpr);
        newFilter.setRightExpression(rhsList);

        return newFilter;
    }

    /**
     * Creates a <code>DataItemMemberPropertiesFilter</code> with the settings contained in the incoming parameters.
     * @param memberPropertyName Name of the member property.
     * @param comparisonOperator Syntax: "=" | "!=".
     * @param constant Boolean property value.
     */
    static public StepInterface newMemberPropertyFilterStep(String memberPropertyName, ComparisonOperator comparisonOperator, boolean constant) throws IllegalArgumentException
    {
        // Same operator rule as the String overload. Here a violation is declared as
        // IllegalArgumentException only.
        if (!(ComparisonOperator.COMPARE_EQ == comparisonOperator || ComparisonOperator.COMPARE_NEQ == comparisonOperator))
        {
            throw new IllegalArgumentException("Operators other than = and != are not allowed for comparisons involving Boolean valued member properties");
        }
        DataItemMemberPropertiesFilter newFilter = new DataItemMemberPropertiesFilter();
        newFilter.setMemberPropertyName(memberPropertyName);
        newFilter.setOperator(comparisonOperator);
        // The constant is stored as the text "true" or "false".
        ConstantExpression rhsExpr = FilterExpressionFactory.newConstantExpression(Boolean.toString(constant), 2);
        List<ExpressionInterface> rhsList = new ArrayList<ExpressionInterface>(1);
        rhsList.add(rhsExpr);
        newFilter.setRightExpression(rhsList);

        return newFilter;
    }

}
