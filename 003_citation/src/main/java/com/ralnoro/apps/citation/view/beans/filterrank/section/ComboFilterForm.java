/*
 * Struts form bean that carries the chosen relation type and the combination descriptor string for
 * combining filters, and delegates the AND- and OR-joined filter listings to its
 * FilterManagerForm.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import java.util.Locale;

import org.apache.struts.action.ActionForm;

public class ComboFilterForm extends ActionForm
{

  public ComboFilterForm()
  {
    _relationType = null;
    _combinationDescriptor = null;
    _filterManagerForm = null;
  }

  /**
   * Links the FilterManagerForm that the AND and OR listing getters delegate to.
   */
  ComboFilterForm(FilterManagerForm filterManagerForm)
  {
    _relationType = null;
    _combinationDescriptor = null;
    _filterManagerForm = null;
    _filterManagerForm = filterManagerForm;
  }

  public String getRelationType()
  {
    return _relationType;
  }

  public void setRelationType(String value)
  {
    _relationType = value;
  }

  public void setCombinationDescriptor(String value)
  {
    _combinationDescriptor = value;
  }

  public String getCombinationDescriptor()
  {
    return _combinationDescriptor;
  }

  public String getFiltersWithANDCombination(Locale locale)
  {
    return _filterManagerForm.getFiltersWithANDCombination(locale);
  }

  public String getFiltersWithORCombination(Locale locale)
  {
    return _filterManagerForm.getFiltersWithORCombination(locale);
  }

  /**
   * Dumps the class name, relation type and descriptor on tab-indented lines; the linked form is
   * not included.
   */
  public String toString()
  {
    return (new StringBuffer(500)).append(getClass().getName()).append(" Content dump:").append("\n\t").append("relationType\t= ").append(getRelationType()).append("\n\t").append("combinationDescriptor\t= ").append(getCombinationDescriptor()).append("\n\t").toString();
  }

  /**
   * RELATION_CUSTOM holds the same string as CombinationDescriptor.RELATION_ADVANCED, so all three
   * values match that class's relation constants.
   */
  public static final String RELATION_OR = "RELATION_OR";
  public static final String RELATION_AND = "RELATION_AND";
  public static final String RELATION_CUSTOM = "RELATION_ADVANCED";
  private String _relationType;
  private String _combinationDescriptor;
  private FilterManagerForm _filterManagerForm;
}
