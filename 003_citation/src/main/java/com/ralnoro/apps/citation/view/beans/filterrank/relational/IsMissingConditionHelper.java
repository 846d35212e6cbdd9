/*
 * Recognizes, inspects and builds the missing-value conditions that filter items carry.
 * isMissingCondition accepts either a single null test or a compound expression that holds at
 * least one null test somewhere inside it, and matches it by comparing that node's negation flag
 * with the requested operator flag. getDataItemBasedOn searches the same kind of structure for the
 * first null test and returns the first data item that the null test's compared expression depends
 * on. newIsMissingCondition builds the compound form: an OR of a null test and an equality test
 * against a "." constant, both on one unformatted data item expression.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper for working with IS_MISSING conditions contained by filter items.
 */
public class IsMissingConditionHelper
{
   /**
    * Helper class--no constructor.
    */
   private IsMissingConditionHelper()
   {
      // No instantiation.
   }


   /**
    * Delegates with the filter item's expression, so a filter item whose expression is null gives
    * false.
    */
   public static boolean isMissingCondition(FilterItem filterItem, boolean isMissingOperator)
   {
      return isMissingCondition(filterItem.getExpression(), isMissingOperator);
   }



   /**
    * Checks whether <code>expression</code> is an IS_MISSING condition whose negation matches
    * <code>isMissingOperator</code>.
    * 
    * @param expression
    *           may be <code>null</code>
    */
   @SuppressWarnings("unchecked")
   public static boolean isMissingCondition(ExpressionInterface expression, boolean isMissingOperator)
   {
      // With nothing to inspect, there is no condition to match.
      if (expression == null)
      {
         return false;
      }

      if (expression instanceof SimpleConditionalExpression_TestForNull)
      {
         // For a single null test only its own negation flag counts; for example, a test that is
         // not negated matches when isMissingOperator is false.
         return ((SimpleConditionalExpression_TestForNull)expression).isNegated() == isMissingOperator;
      }
      if (expression instanceof CompoundConditionalExpression)
      {
         CompoundConditionalExpression compoundExpression = (CompoundConditionalExpression)expression;
         // Collects null tests nested anywhere in the compound, passing 65535 as the search's
         // limit argument.
         Collection<SimpleConditionalExpression_TestForNull> referencedItems = DataUtils.getReferencedItems(
            compoundExpression, SimpleConditionalExpression_TestForNull.class, 65535);
         // A compound with no null test inside it is never a missing condition, however it is
         // negated.
         if (referencedItems.isEmpty())
         {
            return false;
         }
         // The compound's own negation flag decides the match, not the flags of the null tests
         // nested inside it.
         return compoundExpression.isNegated() == isMissingOperator;
      }

      return false;
   }



   /**
    * Gets the data item on which <code>expression</code> is based.
    * 
    * @param expression
    *           according to {@link #isMissingCondition(ExpressionInterface,boolean)}
    * @return data item, or <code>null</code> if none found
    */
   @SuppressWarnings("unchecked")
   public static DataItem getDataItemBasedOn(ExpressionInterface expression)
   {
      // Only model items can be searched for nested conditions, so any other expression, and null,
      // yields null.
      if (!(expression instanceof AbstractModelItem))
      {
         return null;
      }

      Collection<SimpleConditionalExpression_TestForNull> conditions = DataUtils.getReferencedItems(
         (AbstractModelItem)expression, SimpleConditionalExpression_TestForNull.class, 65535);
      if (conditions.isEmpty())
      {
         return null;
      }

      // When several null tests are found, only the first one the collection's iterator yields is
      // used.
      SimpleConditionalExpression_TestForNull condition = conditions.iterator().next();
      List<DataItem> dataItems = FilterRankUtil.findImmediateDataItemDependencies(condition.getWhatToCompare());
      // Only immediate dependencies of the compared expression are considered, and the first one
      // wins.
      return dataItems.isEmpty() ? null : dataItems.get(0);
   }



   /**
    * Creates a new <code>IS_MISSING</code> condition.
    * 
    * @param dataItem
    *           not <code>null</code>
    * @return not <code>null</code>
    */
   public static ExpressionInterface newIsMissingCondition(DataItem dataItem, final boolean isMissingOperator)
      throws FilterRankException
   {
      // The compared value is the raw data item: formatting is off and there is no character
      // fallback when the item has no format.
      final DataItemFormattingExpression whatToCompare;
      {
         DataItemFormattingExpression tmp =
            new DataItemFormattingExpression();
         tmp.setDataItem(dataItem);
         tmp.setIsFormatted(false);
         tmp.setIsCharacterFormattedWhenNoFormat(false);
         whatToCompare = tmp;
      }
      // The "." constant takes type 3 when the compared expression is of type 3, type 11 otherwise.
      final int dotType = whatToCompare.getExpressionType() == 3
         ? 3
         : 11;

      final ConstantExpression dotValue =
         RelationalFilterExpressionFactory.newConstantExpression(".", dotType);

      // Compares the data item for equality with the "." constant, whose type follows the rule
      // stated above.
      final ExpressionInterface comparison = RelationalFilterExpressionFactory.newComparisonExpression(
         whatToCompare, ComparisonOperator.COMPARE_EQ, dotValue, false);

      final SimpleConditionalExpression_TestForNull isMissingExpression =
         new SimpleConditionalExpression_TestForNull();
      // The null test and the equality test share the same whatToCompare instance, so both
      // operands look at the same data item.
      isMissingExpression.setWhatToCompare(whatToCompare);

      // The null test goes first and the "." comparison second; getDataItemBasedOn finds the null
      // test by searching rather than by its position.
      final List<ExpressionInterface> operands = new ArrayList<ExpressionInterface>(2);
      operands.add(isMissingExpression);
      operands.add(comparison);

      // The operator flag goes to the compound factory and not to the null test, which keeps its
      // default settings.
      return RelationalFilterExpressionFactory.newCompoundExpression(
         operands, ConditionalRelationType.OR, isMissingOperator);
   }
}
