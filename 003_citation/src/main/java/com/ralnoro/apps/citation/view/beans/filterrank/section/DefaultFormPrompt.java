/*
 * Plain form prompt with a label, id and description, all null until package code sets them, and
 * never cascadable; DefaultFormIQPrompt fills these from a metadata prompt and decides
 * cascadability itself.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

public class DefaultFormPrompt
  implements FormPromptInterface
{

  DefaultFormPrompt()
  {
    _label = null;
    _id = null;
    _description = null;
  }

  public String getLabel()
  {
    return _label;
  }

  void setLabel(String value)
  {
    _label = value;
  }

  public String getId()
  {
    return _id;
  }

  void setId(String value)
  {
    _id = value;
  }

  public String getDescription()
  {
    return _description;
  }

  void setDescription(String value)
  {
    _description = value;
  }

  public boolean isCascadable()
  {
    return false;
  }

  private String _label;
  private String _id;
  private String _description;
}
