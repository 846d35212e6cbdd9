package com.ralnoro.apps.citation.view.beans.filterrank;

/**
 * Simple value object holding the selected operator of a Filter/Rank UI object.
 */
public class OperatorSelector implements OperatorSelectorInterface{
   /**
    * Null until set; any string is accepted as the operator.
    */
   private String _operator = null;   
   
   public OperatorSelector(){
      super();
   }   
   
   public String getOperator() {
      return _operator;
   }
   
   public void setOperator(String operator) {
      _operator = operator;
   }   
}//class
