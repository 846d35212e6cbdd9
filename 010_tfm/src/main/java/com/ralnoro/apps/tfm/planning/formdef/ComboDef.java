/*
 * Form element for a selection list: the dimension it reads from, a filter string, and an initial
 * subset that the factory fills with either node ID strings or StructureNode copies.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import java.util.List;

public class ComboDef extends FormElement {
  
  static final long serialVersionUID = -452849856458087966L; 
  
  protected String dimension;
  protected String filter;
  protected List   initSubsetList;

  public String getDimension() {
    return (dimension);
  }

  public String getDimensionFilter() {
    return (filter);
  }

  public List getInitialSubset() {
    return (initSubsetList);
  }

  public void setDimension(String dim) {
    dimension = dim;
  }

  public void setDimensionFilter(String dimFilter) {
    filter = dimFilter;
  }

  public void setInitialSubset(List subset) {
    initSubsetList = subset;
  }
}
