package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;

/**
 * An abstract class that defines a place to put core methods that implement the
 * ConditionAbstractionInterface interface.  This is a way to provide common functionality to 
 * ConditionAbstraction subclasses.
 */
public abstract class ConditionAbstraction
   implements ConditionAbstractionInterface
{

   /**
    * The name of the FilterRank condition.  This is the name that the UI will
    * provide to the user as the name of the FilterRank condition.
    */
   private String _label = null;

   /**
    * The modelObject object is the filterRank object from the model
    */
   private Object _modelObject = null;

   /**
    * The _effectiveModelObject is the iQ filterRank expression that is the
    * "effective" form of the condition, stored so that callers do not have
    * to create it again.
    */
   private Object _effectiveModelObject = null;


   /**
    * Protected to make it so that it can only be instantiated by subclasses.
    */
   protected ConditionAbstraction()
   {
   }

   /**
    * Every subclass will have a chance to override this so that they can indicate
    * accordingly to the caller if they are a rank construct or not.
    *
    * @return this method will return false always.
    */
   public boolean isRank()
   {
      // Non-rank conditions rely on this default; rank subclasses override it to return true.
      return false;
   }

   /**
    * Set the (display) name of this FilterRank item.
    *
    * @param label The display name of the item.
    */
   public void setLabel(String label)
   {
      _label = label;
   }

   /**
    * Returns the (display) name of this FilterRank item.
    */
   public String getLabel()
   {
      return _label;
   }

   /**
    * Returns the filterRank model object from iQ, such as an Expression or RankExpression.
    *
    * @return the model object for the filterRank object
    */
   public Object getModelObject()
   {
      return _modelObject;
   }

   /**
    * The "modelObject" ia an iQ object such as Expression or RankExpression.  This
    * has a one-to-one correspondence with the filterRank object at hand.  Because of
    * this correspondence, it is easy to relate information from this model object
    * to the UI and vice-versa.
    *
    * @param modelObject the model object for the filterRank object (e.g. Expression, RankExpression, etc)
    */
   public void setModelObject(Object modelObject)
   {
      // Setting this does not touch the effective model object; the two are stored independently.
      _modelObject = modelObject;
   }

   /**
    * The "effectiveModelObject" ia an iQ object such as Expression or RankExpression.  This
    * has a one-to-one correspondence with the filterRank object at hand.  Sometimes, in the case
    * of missing and non-missing comparison operators, the modelObject that is compared against
    * users' selections is different.  Therefore, it is a good idea to store the
    * recently created "effective" object to be used by the caller so that it doesn't have
    * to also create the object.
    *
    * @param effectiveModelObject the effective model object for the filterRank object (e.g. Expression, RankExpression, etc)
    */
   public void setEffectiveModelObject(Object effectiveModelObject)
   {
      // Callers set this once they have built the effective expression, so later readers can reuse
      // it instead of building it again.
      _effectiveModelObject = effectiveModelObject;
   }

   /**
    * Returns this instance's effective model object representation of this filterRank item.
    *
    * @return filterRank instance's "effective" model object.
    */
   public Object getEffectiveModelObject()
   {
      return _effectiveModelObject;
   }


   /**
    * Return the iq comparison operator based on our operator key.
    *
    * @param operatorKey one of the operator keys
    * @return the matching iQ comparison operator, or null if there is none
    */
   public static ComparisonOperator mapToIQComparisonOperator(String operatorKey)
   {
      // equals is called on the constant, so a null key falls through to the final null instead of
      // throwing. Keys outside the six, such as between or missing, also return null.
      if (ComparisonOperatorTypesInterface.OPERATOR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_EQ;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_NOT_EQUAL.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_NEQ;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_GT;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN_OR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_GE;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_LT;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN_OR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperator.COMPARE_LE;
      }

      return null;
   }

   /**
    * Return our operator key based on the iq comparison operator.
    *
    * @param operator an iQ comparison operator
    * @return the matching operator key, or null if there is none
    */
   public static String mapIQComparisonOperator(ComparisonOperator operator)
   {
      // Each match goes through FilterRankUtil.isOperatorsEqual, and the first match in the order
      // EQ, NEQ, GT, GE, LT, LE wins.
      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_EQ, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_EQUAL;
      }

      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_NEQ, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_NOT_EQUAL;
      }

      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_GT, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN;
      }

      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_GE, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN_OR_EQUAL;
      }

      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_LT, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN;
      }

      if (FilterRankUtil.isOperatorsEqual(ComparisonOperator.COMPARE_LE, operator))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN_OR_EQUAL;
      }

      // An operator matching none of the six gives null rather than a default key.
      return null;
   }

   /**
    * Given one of the operator keys, return the logical negation of
    * that operator.
    *
    * @param operatorKey a valid operator key
    * @return if given operatorKey is OPERATOR_EQUAL, return OPERATOR_NOT_EQUAL. <br />
    *         if given operatorKey is OPERATOR_NOT_EQUAL, return OPERATOR_EQUAL <br />
    *         if given operatorKey is OPERATOR_GREATER_THAN, return OPERATOR_LESS_THAN_OR_EQUAL <br />
    *         if given operatorKey is OPERATOR_GREATER_THAN_OR_EQUAL, return OPERATOR_LESS_THAN <br />
    *         if given operatorKey is OPERATOR_LESS_THAN, return OPERATOR_GREATER_THAN_OR_EQUAL <br />
    *         if given operatorKey is OPERATOR_LESS_THAN_OR_EQUAL, return OPERATOR_GREATER_THAN <br />
    *         otherwise, return null;
    */
   public static String getNegationEquivalent(String operatorKey)
   {
      // Ordering operators map to their logical complement, not their mirror, because not (x > y)
      // is x <= y. Example: for 5 and 3, GREATER_THAN is true and LESS_THAN_OR_EQUAL is false.
      if (ComparisonOperatorTypesInterface.OPERATOR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_NOT_EQUAL;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_NOT_EQUAL.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_EQUAL;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN_OR_EQUAL;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN_OR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN_OR_EQUAL;
      }

      if (ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN_OR_EQUAL.equals(operatorKey))
      {
         return ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN;
      }

      // Keys outside the six, including between and missing, and null have no negation here.
      return null;
   }


}
