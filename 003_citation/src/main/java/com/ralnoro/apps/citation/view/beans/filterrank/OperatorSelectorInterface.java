package com.ralnoro.apps.citation.view.beans.filterrank;

/**
 * Holds the selected operator of a Filter/Rank UI object.
 */
public interface OperatorSelectorInterface {

   public String getOperator();

   public void setOperator(String operator);
}
