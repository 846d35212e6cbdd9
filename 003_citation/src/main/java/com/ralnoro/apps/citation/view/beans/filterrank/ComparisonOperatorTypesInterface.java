package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;

import java.util.HashMap;
import java.util.Map;

/**
 * These constants are the keys the filter/rank beans use in place of iQ ComparisonOperator
 * objects. MISSING and NOT_MISSING have values that differ from their constant names.
 */
public interface ComparisonOperatorTypesInterface
{
   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_EQ object
    */   
   public static final String OPERATOR_EQUAL = "OPERATOR_EQUAL";
   
   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_NEQ object
    */   
   public static final String OPERATOR_NOT_EQUAL = "OPERATOR_NOT_EQUAL";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_GT object
    */   
   public static final String OPERATOR_GREATER_THAN = "OPERATOR_GREATER_THAN";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_GE object
    */   
   public static final String OPERATOR_GREATER_THAN_OR_EQUAL = "OPERATOR_GREATER_THAN_OR_EQUAL";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_LT object
    */   
   public static final String OPERATOR_LESS_THAN = "OPERATOR_LESS_THAN";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator COMPARE_LE object
    */   
   public static final String OPERATOR_LESS_THAN_OR_EQUAL = "OPERATOR_LESS_THAN_OR_EQUAL";

   /**
    * The between keys have no entry in ComparisonOperatorTypesUtil, so looking them up there gives
    * null.
    */
   public static final String OPERATOR_BETWEEN = "OPERATOR_BETWEEN";

   public static final String OPERATOR_NOT_BETWEEN = "OPERATOR_NOT_BETWEEN";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator MISSING object
    */   
   public static final String OPERATOR_MISSING = "MISSING";

   /**
    * A convenience constant representing the value currently associated with the 
    * iQ ComparisonOperator NOT_MISSING object
    */   
   public static final String OPERATOR_NOT_MISSING = "NOT_MISSING";

   /**
    * Converts between operator keys and iQ ComparisonOperator objects in both directions, using a
    * single map.
    */
   public static class ComparisonOperatorTypesUtil
   {
      /**
       * One map serves both directions: String keys map to operators and operator keys map to
       * Strings. The two kinds of keys never collide because they are of different types.
       */
      private static Map _comparisonOpMap = new HashMap(6); //we have 6 operators
      
      //static initializer for this beans operator to iQ ComparisonOperator
      //conversion map.  In other words, this is the conversion of a Citation
      //comparison operator abstraction to a representation that IQ
      //understands and vice versa.
      static
      {
         //Citation key, IQ object pairs
         _comparisonOpMap.put(OPERATOR_EQUAL , ComparisonOperator.COMPARE_EQ);
         _comparisonOpMap.put(OPERATOR_NOT_EQUAL , ComparisonOperator.COMPARE_NEQ);
         _comparisonOpMap.put(OPERATOR_GREATER_THAN , ComparisonOperator.COMPARE_GT);
         _comparisonOpMap.put(OPERATOR_GREATER_THAN_OR_EQUAL , ComparisonOperator.COMPARE_GE);
         _comparisonOpMap.put(OPERATOR_LESS_THAN , ComparisonOperator.COMPARE_LT);
         _comparisonOpMap.put(OPERATOR_LESS_THAN_OR_EQUAL , ComparisonOperator.COMPARE_LE);         
         
         //IQ object - Citation key tuples
         _comparisonOpMap.put(ComparisonOperator.COMPARE_EQ, OPERATOR_EQUAL );
         _comparisonOpMap.put(ComparisonOperator.COMPARE_NEQ,  OPERATOR_NOT_EQUAL);
         _comparisonOpMap.put(ComparisonOperator.COMPARE_GT, OPERATOR_GREATER_THAN);
         _comparisonOpMap.put(ComparisonOperator.COMPARE_GE, OPERATOR_GREATER_THAN_OR_EQUAL);
         _comparisonOpMap.put(ComparisonOperator.COMPARE_LT, OPERATOR_LESS_THAN);
         _comparisonOpMap.put(ComparisonOperator.COMPARE_LE, OPERATOR_LESS_THAN_OR_EQUAL);         
      }
      
      
      /**
       * Returns null for any key other than the six mapped ones, including between, missing and
       * not-missing.
       */
      public static ComparisonOperator toIqComparisonOperator( String comparisonOperatorAbstraction )
      {
         return (ComparisonOperator)_comparisonOpMap.get( comparisonOperatorAbstraction );
      }
      
      /**
       * Returns null for an operator outside the six mapped ones.
       */
      public static String toComparisonOperatorKey( ComparisonOperator iqComparisonOperator )
      {
         return (String)_comparisonOpMap.get( iqComparisonOperator );
      }
      
   }
}
