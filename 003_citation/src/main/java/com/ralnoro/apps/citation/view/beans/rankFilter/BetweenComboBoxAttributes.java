/*
 * Holds the state of a paired minimum/maximum combo box: an identifier, the list of choices with
 * their count, and the chosen lower and upper values; getValueChoiceAt reads the choices by
 * position.
 */
package com.ralnoro.apps.citation.view.beans.rankFilter;

import java.util.List;

public class BetweenComboBoxAttributes {
  String comboBoxId;
  int valueCount;
  String selectedMinValue;
  String selectedMaxValue;
  List valueChoices;
  
  public void setComboBoxId(String s) {
    comboBoxId = s;		
  }
  
  public String getComboBoxId() {
    return comboBoxId;
  }
  
  public void setValueCount(int i) {
    valueCount = i;		
  }
  
  public int getValueCount() {
    return valueCount;
  }
  
  public void setSelectedMinValue(String minVal) {
    selectedMinValue = minVal;		
  }
  
  public String getSelectedMinValue() {
    return selectedMinValue;
  }
  
  public void setSelectedMaxValue(String maxVal) {
    selectedMaxValue = maxVal;		
  }
  
  public String getSelectedMaxValue() {
    return selectedMaxValue;
  }
  
  public void setValueChoices(List values) {
    valueChoices = values;		
  }
  
  public List getValueChoices() {
    return valueChoices;
  }
  
  /**
   * The index is checked against valueCount, not the list's size, so valueCount must not exceed
   * the length of valueChoices; any index below 0 or at or above valueCount gives null. Elements
   * are cast to String.
   */
  public String getValueChoiceAt(int index) {
    if (index >= 0 && index < valueCount)
      return (String)valueChoices.get(index);
    else 
      return null;		
  }
}
